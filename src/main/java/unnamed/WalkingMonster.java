package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An enemy that wanders, turns at what blocks it and knocks back the player it touches.
 */
public final class WalkingMonster extends Enemy {

    public WalkingMonster(String sprite, Image img, int tileX, int tileY, int w, int h,
            int kind, boolean active, int level) {
        super(sprite, img, tileX, tileY, w, h, kind, active, level);
    }

    public final void update(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer, Vector projectiles) {
        if (ready()) wander(scene, player, boxes, objects, sprites, topLayer);
    }
}
