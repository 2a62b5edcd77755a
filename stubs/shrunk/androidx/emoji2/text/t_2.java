/* Stand-in declaration for a shrunk androidx emoji config that BackgroundTask reads; read fields only. */
package androidx.emoji2.text;

public class t_2 {
    public s_2 a;
}
