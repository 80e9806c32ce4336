package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Blinds sweeps over the 240×320 screen in the current colour: bands n px apart, each filled
 * `step` rows (or columns) deep, so the screen is covered after n steps.
 */
public final class Panel {

    private Panel() {
    }

    public static void sweepHorizontal(Graphics g, int x, int y, int w, int h, int step, int n) {
        for (int i = y; i < 320; i += n) {
            g.fillRect(x, i, w, h * step);
        }
    }

    public static void sweepVertical(Graphics g, int x, int y, int w, int h, int step, int n) {
        for (int i = x; i < 240; i += n) {
            g.fillRect(i, y, w * step, h);
        }
    }
}
