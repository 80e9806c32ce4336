/*
 * Drives the game's main menu on the headless phone and tells which option is shown by one screen
 * pixel, compared with colours sampled once from menu_letter.png. intro() boots the game for the
 * whole class and checks that the intro ignores an early key. Tests run in name order, and each
 * ends back on the main menu still showing the option it chose. The next choose() therefore starts
 * from there and steps right, relying on the wrap-around that a_ checks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The intro, the main menu and its pages, and New game, in the order a player meets them; each
 * test starts and ends on the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * One colour per option row, filled in intro(); option() returns the first index whose colour
     * matches, so the seven must differ.
     */
    private static final int[] optionColours = new int[7];
    private static final int RED = 0xC40707;

    @BeforeClass
    public static void intro() throws Exception {
        Phone.bootGame();
        Image letter = Image.createImage("/menu/menu_letter.png");
        // The seven labels are equal rows of the image, each sampled at its centre; a 140 px image
        // would be read at y 10, 30, … 130.
        int rowHeight = letter.getHeight() / 7;
        for (int i = 0; i < 7; i++) {
            int[] rgb = new int[1];
            letter.getRGB(rgb, 0, 1, letter.getWidth() / 2, i * rowHeight + rowHeight / 2, 1, 1);
            optionColours[i] = rgb[0] & 0xFFFFFF;
        }
        Phone.tap(Phone.FIRE);
        // The first FIRE lands while the intro is still sliding, so the sampled pixel matches no
        // option yet.
        assertEquals("a key during the intro's slide is ignored", -1, option());
        Phone.toMenu();
        assertEquals(0, option());
    }

    /** The option the main menu shows, or -1 when it shows none. */
    private static int option() {
        int colour = Phone.pixel(120, 288);
        for (int i = 0; i < 7; i++) {
            if (optionColours[i] == colour) {
                return i;
            }
        }
        return -1;
    }

    private static void choose(int target) {
        // Seven right steps cover a full loop, so an option that never appears ends the loop and
        // fails the assert below.
        for (int i = 0; i < 7 && option() != target; i++) {
            Phone.tap(Phone.RIGHT);
        }
        assertEquals(target, option());
        Phone.tap(Phone.FIRE);
    }

    @Test
    public void a_leftAndRightWrapOverTheSevenOptions() {
        // From option 0, left wraps to 6 and right comes back; seven right steps then return to 0.
        Phone.tap(Phone.LEFT);
        assertEquals(6, option());
        Phone.tap(Phone.RIGHT);
        assertEquals(0, option());
        for (int i = 1; i <= 6; i++) {
            Phone.tap(Phone.RIGHT);
            assertEquals(i, option());
        }
        Phone.tap(Phone.RIGHT);
        assertEquals(0, option());
    }

    @Test
    public void b_musicTogglesAndTheVolumeStaysWithinBounds() {
        // On option 2 the left soft key toggles music and the arrows move the volume by 10.
        choose(2);
        Sound sound = Sound.getInstance();
        assertFalse("music starts off", sound.isEnabled());
        Phone.tap(Phone.SOFT_LEFT);
        assertTrue(sound.isEnabled());
        int volume = Sound.getVolume();
        Phone.tap(Phone.LEFT);
        assertEquals(volume - 10, Sound.getVolume());
        // Twelve steps up would pass 100 if it were not capped: from a start of 100, 90 + 120 =
        // 210.
        for (int i = 0; i < 12; i++) {
            Phone.tap(Phone.RIGHT);
        }
        assertEquals(100, Sound.getVolume());
        // At 100 all ten bars are filled; one left step must empty the tenth, whose pixel is (147,
        // 230).
        assertEquals("the tenth bar is filled", RED, Phone.pixel(147, 230));
        Phone.tap(Phone.LEFT);
        assertNotEquals(RED, Phone.pixel(147, 230));
        for (int i = 0; i < 12; i++) {
            Phone.tap(Phone.LEFT);
        }
        assertEquals(0, Sound.getVolume());
        assertFalse("no bar is filled", Phone.hasColour(RED, 91, 186, 150, 246));
        Phone.tap(Phone.SOFT_LEFT);
        assertFalse(sound.isEnabled());
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(2, option());
    }

    @Test
    public void c_helpScrollsWithUpAndDown() {
        choose(3);
        // Whole-screen captures before and after one line of scrolling; up must restore the first
        // pixel for pixel.
        int[] first = Phone.screen();
        Phone.tap(Phone.DOWN);
        assertFalse("the text moved up a line", Arrays.equals(first, Phone.screen()));
        Phone.tap(Phone.UP);
        assertArrayEquals(first, Phone.screen());
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(3, option());
    }

    @Test
    public void d_aboutShowsItsLinesAndBackReturns() {
        choose(4);
        assertTrue(Phone.hasColour(RED, 60, 38, 180, 40 + Screen.FONT_HEIGHT * 4));
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(4, option());
    }

    @Test
    public void e_linksMoveTheHighlightAndHandTheLinkToTheDevice() {
        choose(5);
        // The highlight rows are 30 px apart at y 62, 92 and 122; up from the first wraps to the
        // third, and two downs go third, first, second.
        assertEquals(RED, Phone.pixel(82, 62));
        Phone.tap(Phone.UP);
        assertEquals("up wraps to the third link", RED, Phone.pixel(82, 122));
        assertNotEquals(RED, Phone.pixel(82, 62));
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        assertEquals(RED, Phone.pixel(82, 92));
        // The left soft key hands the highlighted second link to the device, so it shows in the
        // captured output.
        Phone.tap(Phone.SOFT_LEFT);
        assertTrue(Phone.output().contains("http://games.example/cshow.php?id=17229"));
        Phone.tap(Phone.SOFT_RIGHT);
        assertEquals(5, option());
    }

    @Test
    public void f_newGameLoadsMapZeroAfterTheBarFills() throws Exception {
        choose(0);
        assertEquals(2, GameState.state);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // The first string of load.s is skipped; the next 33 are the loading tips.
        DataInputStream tips = new DataInputStream(getClass().getResourceAsStream("/script/load.s"));
        tips.readUTF();
        for (int i = 0; i < 33; i++) {
            String tip = tips.readUTF();
            assertTrue("every tip fits the 228 px right of x 12: " + tip, font.stringWidth(tip) <= 228);
        }
        // The clock starts before the early FIRE, so the 3000 ms bound covers the whole fill of
        // the bar.
        long start = System.currentTimeMillis();
        Phone.tap(Phone.FIRE);
        assertEquals("a key before the bar is full does nothing", 2, GameState.state);
        Phone.enterPlay();
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(0, Phone.game.scene.mapId);
    }
}
