/* Stand-in declaration for a shrunk androidx content info builder interface that BotSettings implements; called members only. */
package y;

import android.net.Uri;
import android.os.Bundle;

public interface d_2 {
    void a(Bundle extras);

    void d(Uri linkUri);

    void t(int flags);

    g_2 j();
}
