package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy on the map: a w×h box whose image is a row of w×h frames. Its health grows with its
 * level; the walking, collision, touch and shooting logic shared by the kinds lives here.
 */
public abstract class Enemy {

    // Step per direction, shared with the walking NPCs: 0 up, 1 down, 2 left, 3 right, 4 stand
    protected static final int[] DX = { 0, 0, -1, 1, 0 };
    protected static final int[] DY = { -1, 1, 0, 0, 0 };

    private Image img;
    private Animation anim;
    protected int x;
    protected int y;
    protected int w;
    protected int h;
    private int kind;
    private boolean active;
    private int health;
    /**
     * Frames lived; drives the animation and the firing timers.
     */
    protected int counter;
    private int dir = 4;
    private int turnTimer;
    private int lastDamage;
    private int hitTimer;

    protected Enemy(String sprite, Image img, int tileX, int tileY, int w, int h,
            int kind, boolean active, int level) {
        this.img = img;
        this.anim = new Animation(sprite);
        this.x = tileX << 4;
        this.y = tileY << 4;
        this.w = w;
        this.h = h;
        this.kind = kind;
        this.active = active;
        this.health = 10 + level * 2;
        // A random start keeps enemies of one map from moving and firing in step.
        this.counter = Draw.randomInt(40, true);
    }

    public abstract void update(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer, Vector projectiles);

    public void draw(Graphics g, MapScene scene) {
        drawAt(g, scene, getFrame());
    }

    public final void drawAt(Graphics g, MapScene scene, int frame) {
        Draw.drawRegion(g, this.img, this.x - scene.getCameraX(), this.y - scene.getCameraY(),
            frame * this.w, 0, this.w, this.h);
    }

    public final int getFrame() {
        return this.anim.frameAt(this.counter);
    }

    public final void drawShadow(Graphics g, MapScene scene) {
        g.setColor(0x202020);
        g.fillArc(this.x - scene.getCameraX() + 2, this.y + this.h - 3 - scene.getCameraY(),
            this.w - 4, 6, 0, 360);
    }

    /**
     * The last damage taken, in digits rising above its head, for 10 frames after the hit.
     */
    public final void drawOverlay(MapScene scene, Graphics g, Image[] fonts) {
        if (this.hitTimer <= 0) return;
        --this.hitTimer;
        String s = String.valueOf(this.lastDamage);
        int dw = fonts[0].getWidth();
        int sx = this.x + ((this.w - s.length() * dw) >> 1) - scene.getCameraX();
        int sy = this.y - fonts[0].getHeight() - (10 - this.hitTimer) - scene.getCameraY();
        for (int i = 0; i < s.length(); ++i)
            g.drawImage(fonts[s.charAt(i) - '0'], sx + i * dw, sy, Graphics.TOP | Graphics.LEFT);
    }

    public final boolean isDead() {
        return this.health <= 0;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void damage(int amount) {
        this.health -= amount;
        this.lastDamage = amount;
        this.hitTimer = 10;
    }

    public final boolean intersects(int x, int y, int w, int h) {
        return x < this.x + this.w && this.x < x + w && y < this.y + this.h && this.y < y + h;
    }

    /**
     * Counts the frame; true when the enemy may act (active and no scripted scene).
     */
    protected final boolean ready() {
        ++this.counter;
        return this.active && !GameState.scriptRunning;
    }

    /**
     * Knocks the player back when he overlaps this box moved to (nx, ny).
     */
    protected final boolean touch(MapScene scene, Player player, int nx, int ny) {
        if (!player.intersects(nx, ny, this.w, this.h)) return false;
        player.knockBack(scene, this.x + (this.w >> 1), this.y + (this.h >> 1));
        return true;
    }

    /**
     * Moves by (sx, sy) unless the player (who is knocked back), the top layer, an object, a chest
     * of this map or another enemy is in the way; an enemy already overlapped does not block.
     */
    protected final boolean step(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer, int sx, int sy) {
        int nx = this.x + sx;
        int ny = this.y + sy;
        if (touch(scene, player, nx, ny) || topLayer.isBlocked(nx, ny, this.w, this.h))
            return false;
        int i;
        for (i = 0; i < objects.size(); ++i)
            if (((MapObject) objects.elementAt(i)).intersects(nx, ny, this.w, this.h)) return false;
        for (i = 0; i < boxes.size(); ++i) {
            Chest c = (Chest) boxes.elementAt(i);
            if (c.getMapId() == scene.mapId && c.intersects(nx, ny, this.w, this.h)) return false;
        }
        for (i = 0; i < sprites.size(); ++i) {
            Enemy e = (Enemy) sprites.elementAt(i);
            if (e != this && e.intersects(nx, ny, this.w, this.h)
                    && !e.intersects(this.x, this.y, this.w, this.h)) return false;
        }
        this.x = nx;
        this.y = ny;
        return true;
    }

    /**
     * Walks 1 px a frame; picks a new direction (or a pause) every 20..39 frames and whenever the
     * step is blocked.
     */
    protected final void wander(MapScene scene, Player player, Vector boxes, Vector objects,
            Vector sprites, TileLayer topLayer) {
        if (--this.turnTimer < 0
                || !step(scene, player, boxes, objects, sprites, topLayer, DX[this.dir], DY[this.dir])) {
            this.dir = Draw.randomInt(5, true);
            this.turnTimer = 20 + Draw.randomInt(20, true);
        }
    }

    /**
     * Fires a bullet of img from its centre toward the player, 3 px a frame on the major axis.
     */
    protected final void fireAt(Image img, MapScene scene, Player player, TileLayer topLayer,
            Vector projectiles) {
        int cx = this.x + (this.w >> 1);
        int cy = this.y + (this.h >> 1);
        int ddx = player.getX() + (player.getWidth() >> 1) - cx;
        int ddy = player.getY() + (player.getHeight() >> 1) - cy;
        int bx = 0;
        int by = 0;
        if (Math.abs(ddx) >= Math.abs(ddy)) bx = ddx < 0 ? -3 : 3;
        else by = ddy < 0 ? -3 : 3;
        projectiles.addElement(new Bullet(img, cx, cy, bx, by, false, scene, topLayer));
    }
}
