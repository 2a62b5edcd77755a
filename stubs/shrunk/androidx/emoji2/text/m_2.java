/* Stand-in declaration for a shrunk androidx emoji load callback that BackgroundTask creates; constructor only. */
package androidx.emoji2.text;

import app.quantum.util.ErrorLogger;
import java.util.concurrent.ThreadPoolExecutor;

public class m_2 {
    public m_2(ErrorLogger loaderCallback, ThreadPoolExecutor executor) {
    }
}
