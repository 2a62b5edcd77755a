/*
 * Tests VoicePlayer, reached through the activity's voice field and the bridge's speakNative.
 * Servers answers and records HTTP requests. ShadowMediaPlayer is given a 1000 ms duration and no
 * preparation delay, so any data source can be prepared. A clip is fetched by posting to
 * action=ai_voice_speak and written to cache as qplay_active_<generation>.wav. The generation
 * counts speakNative calls from 1. The clip plays in the MediaPlayer held in the player field, and
 * a newer clip releases the older player.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import app.quantum.ui.NativeBridge;
import app.quantum.ui.VoicePlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private MainActivity a;
    private NativeBridge bridge;

    @Before
    public void setUp() throws Exception {
        Servers.install();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        a = ScreenKit.launch();
        bridge = ScreenKit.bridge(a);
    }

    /** Waits (the main looper running, the clock still) until a player other than old is started. */
    private MediaPlayer started(MediaPlayer old) throws InterruptedException {
        ScreenKit.waitFor(() -> a.voice.player != null && a.voice.player != old
                && shadowOf((MediaPlayer) a.voice.player).getState() == State.STARTED);
        MediaPlayer p = (MediaPlayer) a.voice.player;
        // waitFor gives up silently after about 5 s of polling, so the condition is asserted again
        // here to fail the test.
        assertTrue(p != null && p != old && shadowOf(p).getState() == State.STARTED);
        return p;
    }

    private long voiceRequests() {
        // Servers records each request as the method and path in one string, so this exact match
        // counts voice fetches.
        return Servers.requests().stream().filter(r -> r.equals("POST /api.php?action=ai_voice_speak")).count();
    }

    private DataSource slot(long generation) {
        // The expected data source for a given generation; a fresh player's first clip is
        // generation 1.
        return DataSource.toDataSource(new File(a.getCacheDir(), "qplay_active_" + generation + ".wav").getAbsolutePath());
    }

    @Test
    public void spokenKeyIsFetchedFromTheVoiceServerAndPlayed() throws Exception {
        long before = voiceRequests();
        bridge.speakNative("q_intro");
        MediaPlayer p = started(null);
        assertEquals(before + 1, voiceRequests());
        assertEquals(slot(1), shadowOf(p).getDataSource());
    }

    @Test
    public void newerClipReplacesOlderAndStopSilences() throws Exception {
        bridge.speakNative("welcome");
        // Two quick calls: the player found started holds slot 2, so the newer clip wins.
        bridge.speakNative("q_win");
        MediaPlayer second = started(null);
        assertEquals(slot(2), shadowOf(second).getDataSource());
        bridge.speakNative("q_loss");
        MediaPlayer third = started(second);
        assertEquals(State.END, shadowOf(second).getState());
        assertEquals(slot(3), shadowOf(third).getDataSource());
        a.voice.stop();
        assertNull(a.voice.player);
        assertEquals(State.END, shadowOf(third).getState());
    }

    @Test
    public void aClipThatFailsToOpenOrIsStoppedWhilePreparingLeavesNoPlayer() throws Exception {
        List<MediaPlayer> made = new ArrayList<>();
        // Opening slot 1 throws, and the create listener records every MediaPlayer built, so a
        // player that fails before it starts can still be checked for release.
        ShadowMediaPlayer.addException(slot(1), new IOException("corrupt clip"));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> made.add(p));
        bridge.speakNative("q_intro");
        ScreenKit.waitFor(() -> made.size() == 1);
        assertEquals(State.END, shadowOf(made.get(0)).getState());
        // Stopping the voice from inside creation hits the player while it is still preparing;
        // that player must end released, and none may be kept.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            made.add(p);
            a.voice.stop();
        });
        bridge.speakNative("q_win");
        ScreenKit.waitFor(() -> made.size() == 2);
        assertEquals(State.END, shadowOf(made.get(1)).getState());
        assertNull(a.voice.player);
    }

    @Test
    public void qKeysPlayFromACacheFileOver4096Bytes() throws Exception {
        File cached = new File(a.getCacheDir(), "qgem_v3_q_win_EUR_GBP_5.wav");
        // A file of exactly 4096 bytes is not enough: the first call still fetches and leaves the
        // file larger, and only the second call plays it without a request.
        Files.write(cached.toPath(), new byte[4096]);
        long before = voiceRequests();
        bridge.speakNative("q_win");
        MediaPlayer first = started(null);
        assertEquals(before + 1, voiceRequests());
        assertTrue(cached.length() > 4096);
        bridge.speakNative("q_win");
        started(first);
        assertEquals(before + 1, voiceRequests());
    }

    @Test
    public void buildingAVoicePlayerClearsOldClips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File[] files = {new File(app.getCacheDir(), "qvoice_12.mp3"), new File(app.getCacheDir(), "qplay_active.mp3"),
                new File(app.getCacheDir(), "qplay_other.mp3")};
        for (File f : files) Files.write(f.toPath(), new byte[8]);
        // Building the player removes the qvoice_12 and qplay_active files but keeps qplay_other;
        // idling lets any cleanup posted to the main looper finish before the checks.
        new VoicePlayer(app);
        ScreenKit.idle();
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());
    }
}
