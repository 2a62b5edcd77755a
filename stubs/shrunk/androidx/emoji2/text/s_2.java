/* Stand-in declaration for a shrunk androidx emoji font loader that BackgroundTask uses; used members only, minimal body. */
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class s_2 {
    public final Object d = new Object();
    public Executor f;

    public void n(m_2 callback) {
    }
}
