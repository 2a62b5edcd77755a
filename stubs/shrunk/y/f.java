/* Stand-in declaration for a shrunk androidx content info interface that BotSettings implements; called members only. */
package y;

import android.content.ClipData;
import android.view.ContentInfo;

public interface f {
    int e();

    ClipData h();

    int l();

    ContentInfo q();
}
