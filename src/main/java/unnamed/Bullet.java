package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A shot flying in a straight line: the player's damages the enemy it reaches, an enemy's knocks
 * the player back. It dies on a hit, on a blocking cell or off the map.
 */
public final class Bullet {

    private Image img;
    private int x;
    private int y;
    private int w;
    private int h;
    private int dx;
    private int dy;
    private boolean fromPlayer;
    private MapScene scene;
    private TileLayer layer;
    private boolean alive = true;

    public Bullet(Image img, int x, int y, int dx, int dy, boolean fromPlayer,
            MapScene scene, TileLayer layer) {
        this.img = img;
        this.w = img.getWidth();
        this.h = img.getHeight();
        this.x = x - (this.w >> 1);
        this.y = y - (this.h >> 1);
        this.dx = dx;
        this.dy = dy;
        this.fromPlayer = fromPlayer;
        this.scene = scene;
        this.layer = layer;
    }

    public final void update(Player player, Vector sprites, Vector taoties) {
        if (!this.alive) return;
        this.x += this.dx;
        this.y += this.dy;
        if (this.layer.isBlocked(this.x, this.y, this.w, this.h)) {
            this.alive = false;
        } else if (this.fromPlayer) {
            this.alive = !hit(sprites) && !hit(taoties);
        } else if (player.intersects(this.x, this.y, this.w, this.h)) {
            player.knockBack(this.scene, this.x + (this.w >> 1), this.y + (this.h >> 1));
            this.alive = false;
        }
    }

    /**
     * Damages the first enemy of the list it reaches.
     */
    private boolean hit(Vector enemies) {
        for (int i = 0; i < enemies.size(); ++i) {
            Enemy e = (Enemy) enemies.elementAt(i);
            if (e.intersects(this.x, this.y, this.w, this.h)) {
                e.damage(60);
                return true;
            }
        }
        return false;
    }

    public final void draw(Graphics g, MapScene scene) {
        if (this.alive)
            g.drawImage(this.img, this.x - scene.getCameraX(), this.y - scene.getCameraY(),
                Graphics.TOP | Graphics.LEFT);
    }

    public final boolean isAlive() {
        return this.alive;
    }
}
