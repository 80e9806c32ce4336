/*
 * Walks the main menu to its exit option, asks to leave, backs out with the right soft key and
 * then confirms with the left one, checking each step by pixels: the option row's colour at (120,
 * 288), any lit pixel where the question is drawn, and a frame counter that stops advancing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    private static final int OPTION_ROW = 288;

    @Test
    public void exitAsksThenEndsTheMidlet() {
        Phone.bootGame();
        Phone.toMenu();
        Phone.tap(Phone.LEFT);
        int exitOption = Phone.pixel(120, OPTION_ROW);
        Phone.tap(Phone.FIRE);
        assertNotEquals("the menu gave way to the question", exitOption, Phone.pixel(120, OPTION_ROW));
        assertTrue("确认退出？ shows", textIn(0, 150, 120, 180));
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(exitOption, Phone.pixel(120, OPTION_ROW));
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.SOFT_LEFT);
        int frame = GameState.game_frame;
        Phone.frames(5);
        assertEquals("the loop has ended", frame, GameState.game_frame);
    }

    private static boolean textIn(int x0, int y0, int x1, int y1) {
        int[] s = Phone.screen();
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // Rows are 240 pixels wide; any non-zero value counts as drawn text.
                if (s[y * 240 + x] != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
