package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import midlet.AppMid;

import org.microemu.app.Headless;

/**
 * Test helper: runs a MIDlet in MicroEmulator's headless mode (one per test JVM), presses its keys
 * and reads its screen and output.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    static GameState game;

    private Phone() {
    }

    /** Starts the MIDlet; output is also kept in {@link #captured}. */
    static void boot(String midlet) {
        PrintStream both = new PrintStream(System.out, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                synchronized (captured) {
                    captured.write(b, off, len);
                }
            }
        };
        System.setOut(both);
        Headless.main(new String[] {"--appclassloader", "system", midlet});
    }

    /** Starts the game and waits for its canvas. */
    static GameState bootGame() {
        if (game == null) {
            boot("midlet.AppMid");
            waitFor(() -> AppMid.getInstance() != null
                    && Display.getDisplay(AppMid.getInstance()).getCurrent() instanceof GameState, 10000);
            game = (GameState) Display.getDisplay(AppMid.getInstance()).getCurrent();
        }
        return game;
    }

    /** Taps fire until the intro gives way to the main menu (its first option shown). */
    static void toMenu() {
        int[] first = new int[1];
        try {
            Image.createImage("/menu/menu_letter.png").getRGB(first, 0, 1, 60, 12, 1, 1);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        waitFor(() -> {
            tap(FIRE);
            return pixel(120, 288) == (first[0] & 0xFFFFFF);
        }, 10000);
    }

    /** From the intro through New game (or Continue) into play. */
    static void play(boolean continueGame) {
        bootGame();
        toMenu();
        if (continueGame) {
            tap(RIGHT);
        }
        tap(FIRE);
        enterPlay();
    }

    /** Waits out the loading screen and enters play, by a key or through the controls page. */
    static void enterPlay() {
        waitFor(() -> GameState.state != 2 || !ScrollBanner.getInstance().isDone(), 5000);
        atomically(() -> {
            if (GameState.state == 2) {
                game.keyPressed(FIRE);
                game.keyReleased(FIRE);
            }
        });
        frames(2);
        if (GameState.state == 0) {
            tap(SOFT_RIGHT);
        }
        assertTrue(GameState.state == 7);
    }

    static String output() {
        synchronized (captured) {
            return new String(captured.toByteArray());
        }
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            frames(1);
        }
    }

    static void frames(int n) {
        try {
            Thread.sleep(n * 80L + 20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A quick press and release, then two frames. */
    static void tap(int keyCode) {
        synchronized (game) {
            game.keyPressed(keyCode);
            game.keyReleased(keyCode);
        }
        frames(2);
    }

    static void press(int keyCode) {
        game.keyPressed(keyCode);
    }

    static void release(int keyCode) {
        game.keyReleased(keyCode);
    }

    /** The screen, 240×320 colours 0xRRGGBB, row by row. */
    static int[] screen() {
        Image screen = Image.createImage(240, 320);
        game.paint(screen.getGraphics());
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    static int pixel(int x, int y) {
        return screen()[y * 240 + x];
    }

    static boolean hasColour(int colour, int x0, int y0, int x1, int y1) {
        int[] s = screen();
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (s[y * 240 + x] == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs code between two frames of the game's loop. */
    static void atomically(Runnable code) {
        synchronized (game) {
            code.run();
        }
    }
}
