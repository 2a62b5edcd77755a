/*
 * Deletes voice clip files left in the app's cache directory. Each VoicePlayer launches it once
 * when it is built. create makes a fresh copy bound to a new continuation and scope. invoke builds
 * that copy and runs its body straight away, and invokeSuspend does the deletion without ever
 * suspending.
 */
package app.quantum.ui;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.quantum.util.NullChecks;
import app.quantum.util.ErrorLogger;

import java.io.File;

public final class ClearCacheCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final VoicePlayer owner;

    public ClearCacheCoroutine(VoicePlayer voicePlayer, Continuation continuation) {
        super(2, continuation);
        this.owner = voicePlayer;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object scope, Continuation continuation) {
        ClearCacheCoroutine clearCacheCoroutine = new ClearCacheCoroutine(this.owner, continuation);
        clearCacheCoroutine.scope = scope;
        return clearCacheCoroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        ClearCacheCoroutine coroutine = (ClearCacheCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its return value is not needed and invoke always reports
        // Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        ErrorLogger.checkResult(result);
        VoicePlayer voicePlayer = this.owner;
        // Remove leftover voice clips from the cache directory.
        try {
            // listFiles returns null when the directory cannot be listed, which is treated as
            // nothing to delete.
            File[] listFiles = ((Context) voicePlayer.context).getCacheDir().listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    String name = file.getName();
                    NullChecks.checkNotNullExpressionValue(name, "getName(...)");
                    // Only names starting with qvoice_ or equal to qplay_active.mp3 are removed:
                    // qvoice_12.mp3 goes, qplay_other.mp3 stays. The result of delete is ignored,
                    // so a file that cannot be removed is left in place without notice.
                    if (name.startsWith("qvoice_") || NullChecks.areEqual(file.getName(), "qplay_active.mp3")) {
                        file.delete();
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure is logged and swallowed, so a cleanup error does not propagate out of
            // the coroutine.
            ErrorLogger.logError(th);
        }
        return Unit.INSTANCE;
    }
}
