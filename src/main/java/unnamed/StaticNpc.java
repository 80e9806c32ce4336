package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A figure (or a sign) that stands at its tile. Its w×h footprint blocks; an id of 0 or more marks
 * one the player can talk to, and the tan mark shows over it while he is near.
 */
public final class StaticNpc {

    private Image img;
    private int x;               // 世界坐标（瓦片左上角）
    private int y;
    private int w;
    private int h;
    private int id;
    private boolean mirror;
    /**
     * Set by Player.update each frame: the player's box is within 8 px of the footprint.
     */
    boolean near;

    public StaticNpc(Image img, int tileX, int tileY, int w, int h, int id, boolean mirror) {
        this.img = img;
        this.x = tileX << 4;
        this.y = tileY << 4;
        this.w = w;
        this.h = h;
        this.id = id;
        this.mirror = mirror;
    }

    public final void draw(Graphics g, MapScene scene) {
        g.drawRegion(this.img, 0, 0, this.img.getWidth(), this.img.getHeight(),
            this.mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
            this.x - scene.getCameraX(), this.y - scene.getCameraY(), Graphics.TOP | Graphics.LEFT);
    }

    public final void drawOverlay(MapScene scene, Graphics g, Image tan) {
        if (this.near && this.id >= 0)
            g.drawImage(tan, this.x + ((this.img.getWidth() - tan.getWidth()) >> 1) - scene.getCameraX(),
                this.y - tan.getHeight() - scene.getCameraY(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * An empty footprint (the 0×0 signs) overlaps nothing.
     */
    public final boolean intersects(int x, int y, int w, int h) {
        return this.w > 0 && this.h > 0 && x < this.x + this.w && this.x < x + w
            && y < this.y + this.h && this.y < y + h;
    }
}
