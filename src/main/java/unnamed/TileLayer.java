package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One grid of 16×16 tiles. Id 0 is an empty cell. The top layer also tells what blocks movement:
 * any non-empty cell, and any place off the map.
 */
public final class TileLayer {

    private Image[] tiles;
    private byte[][] ids;        // ids[row][col]
    private int cols;
    private int rows;
    /**
     * Screen position = world position + offset.
     */
    private int offsetX;
    private int offsetY;

    public TileLayer(Image[] tiles, byte[][] ids, int cols, int rows) {
        this.tiles = tiles;
        this.ids = ids;
        this.cols = cols;
        this.rows = rows;
    }

    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Draws only the cells inside the clip.
     */
    public final void draw(Graphics g) {
        // The shift floors, so a clip left of the map gives a negative column, clamped below.
        int c0 = (g.getClipX() - this.offsetX) >> 4;
        int r0 = (g.getClipY() - this.offsetY) >> 4;
        int c1 = (g.getClipX() + g.getClipWidth() - 1 - this.offsetX) >> 4;
        int r1 = (g.getClipY() + g.getClipHeight() - 1 - this.offsetY) >> 4;
        if (c0 < 0) c0 = 0;
        if (r0 < 0) r0 = 0;
        if (c1 > this.cols - 1) c1 = this.cols - 1;
        if (r1 > this.rows - 1) r1 = this.rows - 1;
        int r;
        int c;
        int id;
        for (r = r0; r <= r1; ++r) {
            for (c = c0; c <= c1; ++c) {
                id = this.ids[r][c];
                if (id != 0)
                    g.drawImage(this.tiles[id], (c << 4) + this.offsetX, (r << 4) + this.offsetY,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * True when the world-pixel rect leaves the map or touches a non-empty cell.
     */
    public final boolean isBlocked(int x, int y, int w, int h) {
        if (x < 0 || y < 0 || x + w > this.cols << 4 || y + h > this.rows << 4) return true;
        int c1 = (x + w - 1) >> 4;
        int r1 = (y + h - 1) >> 4;
        int r;
        int c;
        for (r = y >> 4; r <= r1; ++r)
            for (c = x >> 4; c <= c1; ++c)
                if (this.ids[r][c] != 0) return true;
        return false;
    }
}
