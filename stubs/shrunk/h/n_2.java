/* Stand-in declaration for a shrunk androidx menu internal (menu builder) that BotSettings passes around; called members only. */
package h;

public class n_2 {
    /** Root menu; a plain menu is its own root. */
    public n_2 k() {
        return this;
    }

    /** Close request; nothing to close in this stand-in. */
    public void c(boolean closeAllMenus) {
    }
}
