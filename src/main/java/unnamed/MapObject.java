package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A decoration placed in world pixels. Its w×h box sets its depth and, when solid, blocks movement.
 */
public final class MapObject {

    private Image img;
    private int x;
    private int y;
    private int w;
    private int h;
    private boolean mirror;
    private boolean solid;

    public MapObject(Image img, int x, int y, int w, int h, boolean mirror, boolean solid) {
        this.img = img;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.mirror = mirror;
        this.solid = solid;
    }

    public final void draw(Graphics g, MapScene scene) {
        g.drawRegion(this.img, 0, 0, this.img.getWidth(), this.img.getHeight(),
            this.mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
            this.x - scene.getCameraX(), this.y - scene.getCameraY(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The bottom of its box: drawn over the player when at or below the player's feet.
     */
    public final int getDepth() {
        return this.y + this.h;
    }

    public final boolean intersects(int x, int y, int w, int h) {
        return this.solid && x < this.x + this.w && this.x < x + w
            && y < this.y + this.h && this.y < y + h;
    }
}
