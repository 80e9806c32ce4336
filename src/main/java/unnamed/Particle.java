package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A dropped star worth some value; it lies where it fell until the player collects it.
 */
public final class Particle {

    private Image star;
    private int x;
    private int y;
    private int value;
    private int kind;

    public Particle(Image star, int x, int y, int value, int kind) {
        this.star = star;
        this.x = x;
        this.y = y;
        this.value = value;
        this.kind = kind;
    }

    /**
     * The 17×17 cell (kind % 3) of the star image.
     */
    public final void draw(Graphics g, MapScene scene) {
        Draw.drawRegion(g, this.star, this.x - scene.getCameraX(), this.y - scene.getCameraY(),
            this.kind % 3 * 17, 0, 17, 17);
    }

    public final int getValue() {
        return this.value;
    }

    public final boolean intersects(int x, int y, int w, int h) {
        return x < this.x + 17 && this.x < x + w && y < this.y + 17 && this.y < y + h;
    }
}
