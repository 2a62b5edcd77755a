/* Stand-in declaration for a shrunk androidx emoji loader interface that BotSettings implements; called members only. */
package androidx.emoji2.text;

import app.quantum.util.ErrorLogger;

public interface k_2 {
    void n(ErrorLogger loaderCallback);
}
