package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An enemy that walks toward the player, 1 px a frame on each axis that differs, and knocks him
 * back on touch.
 */
public final class Monster extends Enemy {

    public Monster(String sprite, Image img, int tileX, int tileY, int w, int h,
            int kind, boolean active, int level) {
        super(sprite, img, tileX, tileY, w, h, kind, active, level);
    }

    public final void update(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer, Vector projectiles) {
        if (!ready()) return;
        int ddx = player.getX() + (player.getWidth() >> 1) - this.x - (this.w >> 1);
        int ddy = player.getY() + (player.getHeight() >> 1) - this.y - (this.h >> 1);
        // One axis at a time, so it slides along what blocks the other
        step(scene, player, boxes, objects, sprites, topLayer, ddx > 0 ? 1 : ddx < 0 ? -1 : 0, 0);
        step(scene, player, boxes, objects, sprites, topLayer, 0, ddy > 0 ? 1 : ddy < 0 ? -1 : 0);
    }
}
