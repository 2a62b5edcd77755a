/* Stand-in declaration for a shrunk androidx API 31 content info helper whose statics BotSettings calls; platform hand-offs only. */
package y;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class c_2 {
    private c_2() {
    }

    public static Object c(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void h(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void g(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void f(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }
}
