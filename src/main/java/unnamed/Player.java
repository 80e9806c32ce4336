package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The hero: a 16×16 box moved by the arrows, drawn as a 24×22 figure standing on it. Fire strikes
 * the square in front (or opens a chest there); fire held fires a charged shot. Enemies knock him
 * back; he has no health.
 */
public final class Player {

    private static final int STEP = 4;           // px per frame, walking or knocked back
    private static final int CHARGE_FULL = 12;   // frames of fire held before the shot
    private static final int SHOT_SPEED = 6;
    private static final int KNOCK_FRAMES = 4;
    private static final int KNOCK_GRACE = 10;   // frames after a knock-back with no new one

    public Image sheet;          // 24×22 帧：0 站立，1 迈步
    public int mode;
    public int killCount;
    public int baseId;
    public Item carried;         // 携带的道具（null 为无）
    public int stars;
    public int facing = 1;       // 0 上 1 下 2 左 3 右

    private Image shot;
    private int x;               // 盒子左上角（世界坐标）
    private int y;
    private boolean moving;
    private int walkCounter;
    /**
     * Frames fire has been held; 0 when released, stops at CHARGE_FULL once the shot is fired.
     */
    private int charge;
    /**
     * Counts down from KNOCK_FRAMES + KNOCK_GRACE; above KNOCK_GRACE the knock-back moves him.
     */
    private int knockTimer;
    private int knockDx;
    private int knockDy;
    private boolean chestInReach;

    public Player() {
        this.sheet = Draw.loadImage("/spx/luojie");
        this.shot = Draw.loadImage("/spx/arrow");
    }

    public final void setCenter(int px, int py) {
        this.x = px - 8;
        this.y = py - 8;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return 16;
    }

    public final int getHeight() {
        return 16;
    }

    public final int getFacing() {
        return this.facing;
    }

    public final int getPlayerDepth() {
        return this.y + 16;
    }

    public final int getBaseId() {
        return this.baseId;
    }

    public final void update(Player player, MapScene scene, Vector sprites, Vector taoties,
            Vector projectiles, TileLayer topLayer, Vector objects, Vector boxes,
            Vector staticNpcs, Vector dynamicNpcs) {
        this.moving = false;
        if (this.knockTimer > 0) {
            --this.knockTimer;
            // While knocked back he is only pushed away.
            if (this.knockTimer >= KNOCK_GRACE) {
                step(scene, topLayer, objects, boxes, staticNpcs, dynamicNpcs, sprites, taoties,
                    this.knockDx, this.knockDy);
                return;
            }
        }
        if (GameState.scriptRunning) {
            // A scripted scene: he stands still, and the fire that ends it does not strike.
            this.charge = CHARGE_FULL;
        } else {
            // One arrow at a time: up, down, left, right.
            if (GameState.keyUp) {
                this.facing = 0;
                step(scene, topLayer, objects, boxes, staticNpcs, dynamicNpcs, sprites, taoties, 0, -STEP);
            } else if (GameState.keyDown) {
                this.facing = 1;
                step(scene, topLayer, objects, boxes, staticNpcs, dynamicNpcs, sprites, taoties, 0, STEP);
            } else if (GameState.keyLeft) {
                this.facing = 2;
                step(scene, topLayer, objects, boxes, staticNpcs, dynamicNpcs, sprites, taoties, -STEP, 0);
            } else if (GameState.keyRight) {
                this.facing = 3;
                step(scene, topLayer, objects, boxes, staticNpcs, dynamicNpcs, sprites, taoties, STEP, 0);
            }
            if (GameState.keyFire) {
                if (this.charge == 0) strike(scene, sprites, taoties, boxes);
                if (this.charge < CHARGE_FULL && ++this.charge == CHARGE_FULL) {
                    int dx = this.facing == 2 ? -SHOT_SPEED : this.facing == 3 ? SHOT_SPEED : 0;
                    int dy = this.facing == 0 ? -SHOT_SPEED : this.facing == 1 ? SHOT_SPEED : 0;
                    projectiles.addElement(new Bullet(this.shot, this.x + 8, this.y + 8, dx, dy,
                        true, scene, topLayer));
                }
            } else
                this.charge = 0;
        }
        // What is within 8 px of his box: the static NPCs to talk to, and a closed chest.
        int i;
        for (i = 0; i < staticNpcs.size(); ++i) {
            StaticNpc npc = (StaticNpc) staticNpcs.elementAt(i);
            npc.near = npc.intersects(this.x - 8, this.y - 8, 32, 32);
        }
        this.chestInReach = false;
        for (i = 0; i < boxes.size(); ++i) {
            Chest c = (Chest) boxes.elementAt(i);
            if (c.getMapId() == scene.mapId && !c.isExpired()
                    && c.intersects(this.x - 8, this.y - 8, 32, 32))
                this.chestInReach = true;
        }
    }

    /**
     * Moves by (dx, dy), one axis at a time, and the camera follows him, clamped to the map; the
     * step is undone, camera and all, when the strip of pixels it entered is blocked.
     */
    private void step(MapScene scene, TileLayer topLayer, Vector objects, Vector boxes,
            Vector staticNpcs, Vector dynamicNpcs, Vector sprites, Vector taoties, int dx, int dy) {
        int sx = dx > 0 ? this.x + 16 : this.x + dx;
        int sy = dy > 0 ? this.y + 16 : this.y + dy;
        int sw = dx == 0 ? 16 : Math.abs(dx);
        int sh = dy == 0 ? 16 : Math.abs(dy);
        this.x += dx;
        this.y += dy;
        // The same centring and clamp as MapScene.scrollTo.
        int cx = this.x + 8 - 120;
        int cy = this.y + 8 - 160;
        if (cx < 0) cx = 0;
        if (cy < 0) cy = 0;
        if (cx + 240 > scene.getPixelWidth()) cx = scene.getPixelWidth() - 240;
        if (cy + 320 > scene.getPixelHeight()) cy = scene.getPixelHeight() - 320;
        scene.setCameraX(cx);
        scene.setCameraY(cy);
        if (blocked(scene, topLayer, objects, boxes, staticNpcs, dynamicNpcs, sprites, taoties,
                sx, sy, sw, sh)) {
            this.x -= dx;
            this.y -= dy;
            scene.restoreCamera();
            return;
        }
        this.moving = true;
        ++this.walkCounter;
    }

    private boolean blocked(MapScene scene, TileLayer topLayer, Vector objects, Vector boxes,
            Vector staticNpcs, Vector dynamicNpcs, Vector sprites, Vector taoties,
            int sx, int sy, int sw, int sh) {
        if (topLayer.isBlocked(sx, sy, sw, sh)) return true;
        int i;
        for (i = 0; i < objects.size(); ++i)
            if (((MapObject) objects.elementAt(i)).intersects(sx, sy, sw, sh)) return true;
        for (i = 0; i < staticNpcs.size(); ++i)
            if (((StaticNpc) staticNpcs.elementAt(i)).intersects(sx, sy, sw, sh)) return true;
        for (i = 0; i < dynamicNpcs.size(); ++i)
            if (((Npc) dynamicNpcs.elementAt(i)).intersects(sx, sy, sw, sh)) return true;
        for (i = 0; i < sprites.size(); ++i)
            if (((Enemy) sprites.elementAt(i)).intersects(sx, sy, sw, sh)) return true;
        for (i = 0; i < taoties.size(); ++i)
            if (((Enemy) taoties.elementAt(i)).intersects(sx, sy, sw, sh)) return true;
        for (i = 0; i < boxes.size(); ++i) {
            Chest c = (Chest) boxes.elementAt(i);
            if (c.getMapId() == scene.mapId && c.intersects(sx, sy, sw, sh)) return true;
        }
        return false;
    }

    /**
     * Hits the 16×16 square in front: a closed chest of this map there opens; otherwise every
     * enemy the square overlaps takes 10.
     */
    private void strike(MapScene scene, Vector sprites, Vector taoties, Vector boxes) {
        int sx = this.x + (this.facing == 2 ? -16 : this.facing == 3 ? 16 : 0);
        int sy = this.y + (this.facing == 0 ? -16 : this.facing == 1 ? 16 : 0);
        int i;
        for (i = 0; i < boxes.size(); ++i) {
            Chest c = (Chest) boxes.elementAt(i);
            if (c.getMapId() == scene.mapId && !c.isExpired() && c.intersects(sx, sy, 16, 16)) {
                c.open(this, scene);
                return;
            }
        }
        Enemy e;
        for (i = 0; i < sprites.size(); ++i) {
            e = (Enemy) sprites.elementAt(i);
            if (e.intersects(sx, sy, 16, 16)) e.damage(10);
        }
        for (i = 0; i < taoties.size(); ++i) {
            e = (Enemy) taoties.elementAt(i);
            if (e.intersects(sx, sy, 16, 16)) e.damage(10);
        }
    }

    /**
     * The figure is centred on the box and stands on its bottom edge; it steps on alternate
     * 4-frame spans while walking and faces left mirrored.
     */
    public final void draw(Graphics g, MapScene scene) {
        int frame = this.moving && (this.walkCounter & 4) != 0 ? 1 : 0;
        g.drawRegion(this.sheet, frame * 24, 0, 24, 22,
            this.facing == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
            this.x - 4 - scene.getCameraX(), this.y - 6 - scene.getCameraY(),
            Graphics.TOP | Graphics.LEFT);
    }

    public final void drawOverlay(MapScene scene, Graphics g, Image tan) {
        if (this.chestInReach)
            g.drawImage(tan, this.x + ((16 - tan.getWidth()) >> 1) - scene.getCameraX(),
                this.y - 6 - tan.getHeight() - scene.getCameraY(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Every particle his box touches leaves the list and adds its value to his stars.
     */
    public final void collectParticles(Vector v) {
        for (int i = v.size() - 1; i >= 0; --i) {
            Particle p = (Particle) v.elementAt(i);
            if (p.intersects(this.x, this.y, 16, 16)) {
                this.stars += p.getValue();
                v.removeElementAt(i);
            }
        }
    }

    /**
     * Pushes him away from (fromX, fromY) along the major axis for KNOCK_FRAMES frames and jitters
     * the map; ignored while a knock-back or its grace runs.
     */
    public final void knockBack(MapScene scene, int fromX, int fromY) {
        if (this.knockTimer > 0) return;
        int dx = this.x + 8 - fromX;
        int dy = this.y + 8 - fromY;
        this.knockDx = 0;
        this.knockDy = 0;
        if (Math.abs(dx) >= Math.abs(dy)) this.knockDx = dx < 0 ? -STEP : STEP;
        else this.knockDy = dy < 0 ? -STEP : STEP;
        this.knockTimer = KNOCK_FRAMES + KNOCK_GRACE;
        scene.setJitterTimer(6);
    }

    public final boolean intersects(int x, int y, int w, int h) {
        return x < this.x + 16 && this.x < x + w && y < this.y + 16 && this.y < y + h;
    }
}
