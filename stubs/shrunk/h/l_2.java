/* Stand-in declaration for a shrunk androidx menu builder callback that BotSettings implements; called members only. */
package h;

import android.view.MenuItem;

public interface l_2 {
    void f(n_2 menu);

    boolean g(n_2 menu, MenuItem item);
}
