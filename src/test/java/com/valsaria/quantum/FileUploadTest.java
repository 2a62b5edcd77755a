/*
 * Checks the file chooser that the trading WebView's chrome client opens. Each test launches the
 * activity and calls onShowFileChooser with a callback that collects whatever it is handed. It
 * then returns a result through the activity shadow and idles the main looper so the result
 * reaches that callback. One test returns a two-item multi-select; the other opens two choosers in
 * a row and expects the first callback to get null at once, with the later result going only to
 * the second.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 17: the trading page's file chooser. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    final Uri one = Uri.parse("content://media/external/images/1"), two = Uri.parse("content://media/external/images/2");

    @Test
    public void pickedFilesAreHandedToThePage() {
        MainActivity a = ScreenKit.launch();
        WebChromeClient chrome = shadowOf(a.quotexWeb).getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        // The parameters are null, so the GET_CONTENT request for any type checked next is built
        // by the app itself; true means the app kept the callback.
        assertTrue(chrome.onShowFileChooser(a.quotexWeb, got::add, null));
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("*/*", asked.intent.getType());
        // A multi-select result comes as ClipData, and the expected array keeps the item order:
        // one, then two.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        ScreenKit.idle();
        assertEquals(1, got.size());
        assertArrayEquals(new Uri[] {one, two}, got.get(0));
    }

    @Test
    public void aSecondChooserCancelsTheFirst() {
        MainActivity a = ScreenKit.launch();
        WebChromeClient chrome = shadowOf(a.quotexWeb).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>(), second = new ArrayList<>();
        chrome.onShowFileChooser(a.quotexWeb, first::add, null);
        chrome.onShowFileChooser(a.quotexWeb, second::add, null);
        assertEquals(1, first.size());
        // The null arrives before any idle, so the second call cancels the first chooser
        // synchronously.
        assertNull(first.get(0));
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // A single pick arrives as the intent's data rather than ClipData, yet still reaches the
        // callback as a one-element array.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(one));
        ScreenKit.idle();
        assertEquals(1, first.size());
        assertArrayEquals(new Uri[] {one}, second.get(0));
    }
}
