/* Stand-in declaration for a shrunk androidx input content info interface that FileChooserResultCallback calls; called members only. */
package C;

import android.content.ClipDescription;
import android.net.Uri;

public interface i_2 {
    ClipDescription a();

    void b();

    Uri c();

    Object d();

    Uri e();
}
