/* Stand-in declaration for a shrunk androidx callback interface that BotSettings implements; called members only. */
package i;

public interface b0_2 {
    void o();

    void r(int code, Object data);
}
