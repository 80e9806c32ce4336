package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A size×size flower, always active, that stands and fires a seed toward the player every 50
 * frames.
 */
public final class FlowerMonster extends Enemy {

    private Image seedImg;

    public FlowerMonster(String sprite, Image img, Image seedImg, int tileX, int tileY,
            int size, int kind, int level) {
        super(sprite, img, tileX, tileY, size, size, kind, true, level);
        this.seedImg = seedImg;
    }

    public final void update(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer, Vector projectiles) {
        if (ready() && this.counter % 50 == 0)
            fireAt(this.seedImg, scene, player, topLayer, projectiles);
    }
}
