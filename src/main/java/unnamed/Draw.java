package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing, text and random helpers shared by every screen.
 */
public final class Draw {

    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Random random = new Random();
    /**
     * Four 11×11 arrows in a row: up, down, left, right.
     */
    public static final Image spriteSheet = loadImage("/tool/arrow");
    private static int scrollLine;

    private Draw() {
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path + ".png");
        } catch (IOException e) {
            System.out.println("load image error: " + path);
            return null;
        }
    }

    public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(Graphics g, String s, int x, int y) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The text in colour over a one-pixel outline; anchor 0 is top left.
     */
    public static void drawOutlinedText(Graphics g, String s, int x, int y, int colour, int outline,
                                        int anchor) {
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        g.setFont(font);
        g.setColor(outline);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                g.drawString(s, x + dx, y + dy, anchor);
            }
        }
        g.setColor(colour);
        g.drawString(s, x, y, anchor);
    }

    /**
     * The panel behind the map-name banner and the messages.
     */
    public static void fillPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x10A7);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFDF2F);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * The bar behind the chosen link.
     */
    public static void drawHighlight(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xC40707);
        g.fillRoundRect(x, y, w, h, 6, 6);
    }

    public static void drawBackKey(Graphics g) {
        drawOutlinedText(g, "返回", 240, 320, 0xFFDF2F, 0x10A7, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public static void drawConfirmKeys(Graphics g) {
        drawOutlinedText(g, "确定", 0, 320, 0xFFDF2F, 0x10A7, Graphics.BOTTOM | Graphics.LEFT);
        drawBackKey(g);
    }

    /**
     * The text wrapped to the screen width with x as both margins, `lines` lines from the scroll
     * line; with scroll, up and down move it.
     */
    public static void drawParagraph(Graphics g, String text, int x, int y, int lines, boolean scroll) {
        Vector rows = new Vector();
        int start = 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int w = font.charWidth(text.charAt(i));
            if (width + w > 240 - (x << 1)) {
                rows.addElement(text.substring(start, i));
                start = i;
                width = 0;
            }
            width += w;
        }
        rows.addElement(text.substring(start));
        if (scroll) {
            if (GameState.keyUp && scrollLine > 0) {
                scrollLine--;
            } else if (GameState.keyDown && scrollLine + 1 < rows.size()) {
                scrollLine++;
            }
            GameState.keyUp = false;
            GameState.keyDown = false;
        }
        for (int i = 0; i < lines && scrollLine + i < rows.size(); i++) {
            drawText(g, (String) rows.elementAt(scrollLine + i), x, y + i * Screen.FONT_HEIGHT);
        }
    }

    public static void resetScroll() {
        scrollLine = 0;
    }

    /**
     * True p times in 100.
     */
    public static boolean chance(int p) {
        return random.nextInt(100) < p;
    }

    /**
     * 0..n-1.
     */
    public static int randomInt(int n, boolean positive) {
        return random.nextInt(n);
    }

    /**
     * The value of the extra drop of an enemy defeated on a map.
     */
    public static int extraDropValue(int mapId) {
        return 1 + mapId / 3 + mapId / 7 * 5;
    }
}
