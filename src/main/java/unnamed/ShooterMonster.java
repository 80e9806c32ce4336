/*
 * An enemy that, on each update ready() lets through, wanders via the same wander call as the
 * walking enemy and, whenever the inherited counter is a multiple of 40, fires its bullet image at
 * the player into projectiles.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A walker that also fires a bullet toward the player every 40 frames.
 */
public final class ShooterMonster extends Enemy {

    private Image bulletImg;

    public ShooterMonster(String sprite, Image img, Image bulletImg, int tileX, int tileY,
            int w, int h, int kind, boolean active, int level) {
        super(sprite, img, tileX, tileY, w, h, kind, active, level);
        this.bulletImg = bulletImg;
    }

    public final void update(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer, Vector projectiles) {
        if (!ready()) return;
        wander(scene, player, boxes, objects, sprites, topLayer);
        if (this.counter % 40 == 0) fireAt(this.bulletImg, scene, player, topLayer, projectiles);
    }
}
