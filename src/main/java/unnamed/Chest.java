package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A chest on one map. Opening it gives the player the item it holds: the first (map 18) holds
 * item 10, the second (map 56) item 11.
 */
public final class Chest {

    private Image img;
    private int x;
    private int y;
    private int frame;
    private int mapId;
    private boolean first;
    private boolean opened;

    public Chest(Image img, int tileX, int tileY, int frame, int mapId, boolean first) {
        this.img = img;
        this.x = tileX << 4;
        this.y = tileY << 4;
        this.frame = frame;
        this.mapId = mapId;
        this.first = first;
    }

    /**
     * Cell frame while closed, frame + 1 once open.
     */
    public final void draw(Graphics g, MapScene scene) {
        int cell = this.opened ? this.frame + 1 : this.frame;
        Draw.drawRegion(g, this.img, this.x - scene.getCameraX(), this.y - scene.getCameraY(),
            cell << 4, 0, 16, 16);
    }

    public final int getMapId() {
        return this.mapId;
    }

    public final boolean isExpired() {
        return this.opened;
    }

    public final boolean intersects(int x, int y, int w, int h) {
        return x < this.x + 16 && this.x < x + w && y < this.y + 16 && this.y < y + h;
    }

    public final void open(Player player, MapScene scene) {
        if (this.opened) return;
        this.opened = true;
        player.carried = new Item(this.first ? 10 : 11);
        if (this.first) scene.chest1Opened = true;
        else scene.chest2Opened = true;
    }
}
