/* Stand-in declaration for a shrunk androidx page change listener that BotSettings implements; called members only. */
package K;

public interface f {
    void c(int state);

    void m(int position, float offset);

    void s(int position);
}
