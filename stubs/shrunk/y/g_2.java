/* Stand-in declaration for a shrunk androidx content info payload that BotSettings and FileChooserResultCallback build; constructor only, plus the held value L_2 reads. */
package y;

public class g_2 {
    public final f a;

    public g_2(f content) {
        this.a = content;
    }
}
