/* Stand-in declaration for a shrunk androidx menu presenter callback that BotSettings implements; called members only. */
package h;

public interface y_2 {
    void b(n_2 menu, boolean allMenusAreClosing);

    boolean k(n_2 subMenu);
}
