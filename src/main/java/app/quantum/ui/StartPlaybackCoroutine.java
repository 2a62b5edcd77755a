/*
 * Plays one audio file for a VoicePlayer, tagged with the generation number that was current when
 * the request was made. Each check against generationCounter drops the request if stop or a newer
 * request has moved the counter on, so a stale request never starts sound. The completion and
 * error listeners it attaches carry the same generation. A finished or failed clip therefore
 * releases the player only while that clip is still the current one.
 */
package app.quantum.ui;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.quantum.util.ErrorLogger;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public final class StartPlaybackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long generation;
    public final VoicePlayer owner;
    public final File file;

    public StartPlaybackCoroutine(long generation, VoicePlayer voicePlayer, File file, Continuation continuation) {
        super(2, continuation);
        this.generation = generation;
        this.owner = voicePlayer;
        this.file = file;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object scope, Continuation continuation) {
        return new StartPlaybackCoroutine(this.generation, this.owner, this.file, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        Object invokeSuspend = ((StartPlaybackCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return invokeSuspend;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        ErrorLogger.checkResult(result);
        VoicePlayer voicePlayer = this.owner;
        long generation = this.generation;
        // A newer request has superseded this one.
        if (generation != ((AtomicLong) voicePlayer.generationCounter).get()) {
            return Unit.INSTANCE;
        }
        File file = this.file;
        // Releases any player left from an earlier clip before opening a new one, so only one
        // MediaPlayer is active.
        if (generation == ((AtomicLong) voicePlayer.generationCounter).get()) {
            voicePlayer.release();
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(generation, voicePlayer));
                mediaPlayer.setOnErrorListener(new PlaybackErrorListener(generation, voicePlayer));
                // prepare is synchronous and blocks until the file is ready, so the generation is
                // checked again afterwards in case the counter moved while it waited.
                mediaPlayer.prepare();
                if (generation == ((AtomicLong) voicePlayer.generationCounter).get()) {
                    voicePlayer.player = mediaPlayer;
                    mediaPlayer.start();
                } else {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                // When setting the source or preparing fails, the error is logged, the new player is
                // released and no sound starts; the stored player is released and cleared only while
                // this request is still the current one.
                ErrorLogger.logError(e);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (generation == ((AtomicLong) voicePlayer.generationCounter).get()) {
                    voicePlayer.release();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
