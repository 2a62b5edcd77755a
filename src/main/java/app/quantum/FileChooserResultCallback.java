/*
 * Hands the Uri list from a content-picking activity result to the WebView upload callback kept on
 * MainActivity, then clears that callback. It also turns an IME content item into a ClipData
 * payload and offers it to a view, with an optional permission step first on newer platforms. Both
 * paths cast the stored activity object, so it must be a MainActivity for results and a View for
 * content commits.
 */
package app.quantum;

import C.i_2;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResultCallback;

import com.valsaria.quantum.MainActivity;

import java.util.Collection;
import java.util.List;

import y.L_2;

public final class FileChooserResultCallback
        implements ActivityResultCallback {
    public final KeyEvent.Callback activity;

    public FileChooserResultCallback(KeyEvent.Callback callback) {
        this.activity = callback;
    }

    @Override
    public void onActivityResult(Object object) {
        Collection list = (List) object;
        MainActivity mainActivity = (MainActivity) this.activity;
        ValueCallback valueCallback = mainActivity.fileUploadCallback;
        if (valueCallback != null) {
            // toArray(new Uri[0]) sizes a new array to the list, so two picked items give a
            // two-element Uri array; an element that is not a Uri makes this throw.
            valueCallback.onReceiveValue(list.toArray(new Uri[0]));
        }
        // Cleared even when it was already null, so each callback gets at most one value from this
        // path.
        mainActivity.fileUploadCallback = null;
    }

    /**
     * Returns true only when the view consumed the whole payload, and returns false at once if the
     * permission step throws.
     */
    public boolean commitContent(BotSettings contentInfoCompat, int flags, Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean committed = false;
        // Bit 0 of flags asks for the permission step, which is only attempted from API 25.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((i_2) contentInfoCompat.delegate).b();
            }
            catch (Exception exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception);
                return committed;
            }
            Parcelable parcelable = (Parcelable) ((i_2) contentInfoCompat.delegate).d();
            // Copies the caller's bundle rather than changing it, then adds the platform content
            // info under the androidx extra key.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        i_2 inputContentInfo = (i_2) contentInfoCompat.delegate;
        ClipData clipData = new ClipData(inputContentInfo.a(), new ClipData.Item(inputContentInfo.e()));
        y.d_2 builder;
        // From API 31 the builder wraps a platform ContentInfo.Builder (BotSettings kind 16).
        // Earlier versions fill the compat builder's clip and source fields directly, with the
        // same value 2.
        if (sdkInt >= 31) {
            builder = new BotSettings(clipData, 2);
        } else {
            y.e_2 compatBuilder = new y.e_2();
            builder = compatBuilder;
            compatBuilder.b = clipData;
            compatBuilder.c = 2;
        }
        builder.d(inputContentInfo.c());
        builder.a(bundle);
        y.g_2 payload = builder.j();
        // Content counts as committed when the view consumed all of it.
        if (L_2.f((View) this.activity, payload) == null) {
            committed = true;
        }
        return committed;
    }
}
