package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An always active enemy that paces its own path, 1 px a frame in legs of 48 px, through whatever
 * stands there, and knocks back the player it touches.
 */
public final class TaotieMonster extends Enemy {

    // The four legs of each phase's path, as Enemy directions:
    // 0 left/right of its start, 1 up/down, 2 around a square
    private static final int[][] PATHS = { { 3, 2, 2, 3 }, { 1, 0, 0, 1 }, { 3, 1, 2, 0 } };

    private int phase;
    private int steps;

    public TaotieMonster(String sprite, Image img, int tileX, int tileY, int w, int h,
            int kind, int phase, int level) {
        super(sprite, img, tileX, tileY, w, h, kind, true, level);
        this.phase = phase;
    }

    public final void update(MapScene scene, Player player) {
        if (!ready()) return;
        int d = PATHS[this.phase][this.steps / 48];
        this.steps = (this.steps + 1) % 192;
        this.x += DX[d];
        this.y += DY[d];
        touch(scene, player, this.x, this.y);
    }

    public final void update(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer, Vector projectiles) {
        update(scene, player);
    }
}
