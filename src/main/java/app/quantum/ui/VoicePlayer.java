/*
 * Serves two unrelated uses, chosen by the constructor and recorded in kind. Built from a Context
 * (kind 0), it manages voice playback. It holds a main-thread coroutine scope, the current
 * MediaPlayer in player, a job slot, and an AtomicLong generation counter that
 * StartPlaybackCoroutine and the playback listeners compare against. Building it also launches
 * ClearCacheCoroutine to remove old clips. Built from four values (kind 1), it only stores them in
 * the same loosely typed fields and formats them in toString. Each method casts the fields to what
 * its kind expects.
 */
package app.quantum.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Base64;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.JobSupport;
import app.quantum.util.NullChecks;
import app.quantum.util.ErrorLogger;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class VoicePlayer {
    /**
     * 0 for the playback form and 1 for the stored-values form; toString switches on it.
     */
    public final int kind;
    public final Object context;
    public final Object scope;
    /**
     * An AtomicLong in the playback form; in the other form, the three text values joined with
     * dashes.
     */
    public final Serializable generationCounter;
    /**
     * The current MediaPlayer in the playback form, or null when nothing is playing; the query
     * string in the other form.
     */
    public Object player;
    public Object job;

    public VoicePlayer(Context context) {
        this.kind = 0;
        NullChecks.checkNotNullParameter(context, "context");
        this.context = context;
        JobImpl jobImpl = new JobImpl(null);
        // The scope gets its own job and the main dispatcher, so its coroutines run on the main
        // thread.
        this.scope = CoroutineScopeKt.CoroutineScope(ErrorLogger.combineContexts(jobImpl, Dispatchers.getMain()));
        this.generationCounter = new AtomicLong(0L);
        BuildersKt.launch((CoroutineScope) this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearCacheCoroutine(this, null));
    }

    public VoicePlayer(String providerAuthority, String providerPackage, String query, List certificates) {
        this.kind = 1;
        providerAuthority.getClass();
        this.context = providerAuthority;
        providerPackage.getClass();
        this.scope = providerPackage;
        this.player = query;
        certificates.getClass();
        this.job = certificates;
        // For the values a, b and c this holds "a-b-c".
        this.generationCounter = providerAuthority + "-" + providerPackage + "-" + query;
    }

    /**
     * Stops, releases and clears the current player, whatever the generation. An error from stop,
     * for example on a player that was never started, is logged. The player is still released and
     * cleared, so the next request starts from null. Meant only for the playback form.
     */
    public void release() {
        try {
            MediaPlayer mediaPlayer = (MediaPlayer) this.player;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Throwable th) {
                    ErrorLogger.logError(th);
                }
            }
            MediaPlayer mediaPlayer2 = (MediaPlayer) this.player;
            if (mediaPlayer2 != null) {
                mediaPlayer2.release();
            }
        } catch (Throwable th) {
            ErrorLogger.logError(th);
        }
        this.player = null;
    }

    public void stop() {
        // Invalidate any pending playback before cancelling.
        ((AtomicLong) this.generationCounter).incrementAndGet();
        Job job = (Job) this.job;
        if (job != null) {
            ((JobSupport) job).cancel(null);
        }
        release();
    }

    @Override // java.lang.Object
    public String toString() {
        // The playback form uses Object's default text. The other form lists the three strings and
        // then each certificate group in brackets, with every byte array as a quoted Base64
        // string. Flag 0 is Base64.DEFAULT, which can wrap long output with newlines.
        if (this.kind != 1) {
            return super.toString();
        }
        StringBuilder sb = new StringBuilder("FontRequest {mProviderAuthority: " + ((String) this.context) + ", mProviderPackage: " + ((String) this.scope) + ", mQuery: " + ((String) this.player) + ", mCertificates:");
        int i = 0;
        while (true) {
            List certificates = (List) this.job;
            if (i >= certificates.size()) {
                return sb.append("}mCertificatesArray: 0").toString();
            }
            sb.append(" [");
            List certificate = (List) certificates.get(i);
            for (int k = 0; k < certificate.size(); k++) {
                sb.append(" \"");
                sb.append(Base64.encodeToString((byte[]) certificate.get(k), 0));
                sb.append("\"");
            }
            sb.append(" ]");
            i++;
        }
    }
}
