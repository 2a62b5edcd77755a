/* Stand-in declaration for a shrunk androidx hover runnable that BotSettings posts; constructor and run only. */
package h;

import app.quantum.BotSettings;

public class f implements Runnable {
    public f(BotSettings callback, g_2 next, p_2 item, n_2 menu) {
    }

    @Override
    public void run() {
    }
}
