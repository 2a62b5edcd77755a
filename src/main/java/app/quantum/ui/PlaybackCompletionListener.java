/*
 * Frees the VoicePlayer's media player when a clip finishes, but only if that clip still belongs
 * to the current playback generation.
 */
package app.quantum.ui;

import android.media.MediaPlayer;

import app.quantum.util.NullChecks;

import java.util.concurrent.atomic.AtomicLong;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final long generation;
    public final VoicePlayer owner;

    public PlaybackCompletionListener(long generation, VoicePlayer owner) {
        this.generation = generation;
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VoicePlayer voicePlayer = this.owner;
        NullChecks.checkNotNullParameter(voicePlayer, "this$0");
        // A mismatch means stop or a newer request has moved the counter on. The player now held
        // may then belong to another clip, so it is left alone.
        if (this.generation == ((AtomicLong) voicePlayer.generationCounter).get()) {
            voicePlayer.release();
        }
    }
}
