package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A walking NPC: its image is a row of w×h frames, its box is w×h. It wanders 1 px a frame and
 * does not step into the top layer, objects, static NPCs or the player.
 */
public final class Npc {

    private Image img;
    private Animation anim;
    private int x;               // 世界坐标
    private int y;
    private int w;
    private int h;
    private int id;
    private int dir = 4;
    /**
     * Frames left before the next choice of direction.
     */
    private int timer;
    /**
     * Frames walked; drives the animation.
     */
    private int counter;
    private boolean mirror;      // 向左走时镜像
    /**
     * The player's box is within 8 px of this box.
     */
    boolean near;

    public Npc(String sprite, Image img, int tileX, int tileY, int w, int h, int id) {
        this.img = img;
        this.anim = new Animation(sprite);
        this.x = tileX << 4;
        this.y = tileY << 4;
        this.w = w;
        this.h = h;
        this.id = id;
    }

    public final void update(MapScene scene, Player player, Vector objects, TileLayer topLayer,
            Vector staticNpcs) {
        this.near = player.intersects(this.x - 8, this.y - 8, this.w + 16, this.h + 16);
        // In a scripted scene it stands still.
        if (GameState.scriptRunning) return;
        // A random direction or a pause every 20..40 frames.
        if (--this.timer < 0) {
            this.dir = Draw.randomInt(5, true);
            this.timer = 20 + Draw.randomInt(21, true);
        }
        int dx = Enemy.DX[this.dir];
        int dy = Enemy.DY[this.dir];
        if (dx == 0 && dy == 0) return;
        // Only the 1 px strip the step enters is tested.
        int sx = dx > 0 ? this.x + this.w : this.x + dx;
        int sy = dy > 0 ? this.y + this.h : this.y + dy;
        int sw = dx == 0 ? this.w : 1;
        int sh = dy == 0 ? this.h : 1;
        boolean blocked = topLayer.isBlocked(sx, sy, sw, sh) || player.intersects(sx, sy, sw, sh);
        int i;
        for (i = 0; !blocked && i < objects.size(); ++i)
            blocked = ((MapObject) objects.elementAt(i)).intersects(sx, sy, sw, sh);
        for (i = 0; !blocked && i < staticNpcs.size(); ++i)
            blocked = ((StaticNpc) staticNpcs.elementAt(i)).intersects(sx, sy, sw, sh);
        if (blocked) {
            // Turns back the way it came.
            this.dir ^= 1;
            return;
        }
        this.x += dx;
        this.y += dy;
        if (dx != 0) this.mirror = dx < 0;
        ++this.counter;
    }

    public final void draw(Graphics g, MapScene scene) {
        g.drawRegion(this.img, this.anim.frameAt(this.counter) * this.w, 0, this.w, this.h,
            this.mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
            this.x - scene.getCameraX(), this.y - scene.getCameraY(), Graphics.TOP | Graphics.LEFT);
    }

    public final void drawOverlay(MapScene scene, Graphics g, Image tan) {
        if (this.near && this.id >= 0)
            g.drawImage(tan, this.x + ((this.w - tan.getWidth()) >> 1) - scene.getCameraX(),
                this.y - tan.getHeight() - scene.getCameraY(), Graphics.TOP | Graphics.LEFT);
    }

    public final boolean intersects(int x, int y, int w, int h) {
        return x < this.x + this.w && this.x < x + w && y < this.y + this.h && this.y < y + h;
    }
}
