package unnamed;

/**
 * The selection that the loading screen hands over with.
 */
public final class Menu {

    private static int selection;

    private Menu() {
    }

    public static void setSelection(int s) {
        selection = s;
    }

    public static int getSelection() {
        return selection;
    }
}
