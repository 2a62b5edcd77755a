/*
 * Frees the VoicePlayer's media player when playback reports an error, but only if the failing
 * clip still belongs to the current generation.
 */
package app.quantum.ui;

import android.media.MediaPlayer;

import app.quantum.util.NullChecks;

import java.util.concurrent.atomic.AtomicLong;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final long generation;
    public final VoicePlayer owner;

    public PlaybackErrorListener(long generation, VoicePlayer owner) {
        this.generation = generation;
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VoicePlayer voicePlayer = this.owner;
        NullChecks.checkNotNullParameter(voicePlayer, "this$0");
        if (this.generation == ((AtomicLong) voicePlayer.generationCounter).get()) {
            voicePlayer.release();
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener as well.
        return true;
    }
}
