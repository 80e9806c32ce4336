/*
 * Drives the game from one thread: run calls frame about every 80 ms, and frame updates the
 * current state unless paused, draws into an offscreen buffer, then ages the key flags. paint only
 * copies that buffer to the screen. Key events set a mask of held bits and per-key latch flags;
 * frame, paint and the key handlers are synchronized on the canvas. The menu, the map scene and
 * the loading banner read and switch the static fields. Saving writes the story values and the
 * player to the first record of store "bx", then lets the scene save its map.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas and its loop: one frame about every 80 ms (update, then draw), the keys, and the
 * state that the menu, the loading screen and the map share.
 */
public final class GameState extends Canvas implements Runnable {

    // Bits of the keys that are down.
    private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16, SELECT = 32, BACK = 64;

    /**
     * Latches set on press and cleared by frame only once the key's bit is gone from keysDown, so
     * a tap released between frames is still seen by one update.
     */
    public static boolean keyUp, keyDown, keyLeft, keyRight, keyFire, keySelect, keyBack;
    public static boolean anyKeyPressed;
    /**
     * Bits of the keys held now, built from keyBit; keyReleased clears them.
     */
    private static int keysDown;

    /**
     * 0 main menu, 2 loading, 16 the loading's hand-over, 7 play.
     */
    public static int state;
    /**
     * Frame tick, cycling 0..6.
     */
    public static int game_frame;
    /**
     * While set, frame skips update and the tick but still draws.
     */
    public static boolean game_pause;
    /**
     * Play begins only while this is set; clearView clears it, and updateCamera and start set it.
     */
    public static boolean loadReady;
    public static boolean loadSaved;
    /**
     * A scripted scene runs while set: the player stands still until fire or the left soft key.
     */
    public static boolean scriptRunning;
    public static boolean game_flags0, game_flags1, game_locked;
    /**
     * Four story values, saved and loaded in index order; a new game resets them to zero.
     */
    public static int[] vars = new int[4];
    /**
     * The ten digit images for damage numbers.
     */
    public static Image[] fonts = new Image[10];

    private static String message;
    private static int messageTimer;
    private static MenuScreen menu;

    /**
     * frame draws into this buffer and paint copies it; both are synchronized, so paint never
     * copies a half-drawn frame.
     */
    private final Image buffer = Image.createImage(240, 320);
    Player player;
    MapScene scene;
    private boolean running = true;

    public GameState() {
        setFullScreenMode(true);
        for (int i = 0; i < 10; i++) {
            fonts[i] = Draw.loadImage("/font/" + i);
        }
        state = 0;
        menu = new MenuScreen(this);
    }

    public final void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            frame();
            repaint();
            // serviceRepaints waits for paint, so drawing counts toward the 80 ms budget.
            serviceRepaints();
            // Example: a 30 ms frame sleeps 50 ms; a frame over 80 ms starts the next at once,
            // with no catch-up.
            long wait = 80 - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void stop() {
        this.running = false;
    }

    private synchronized void frame() {
        if (!game_pause) {
            update();
            // Ticks run 0..6; in play, draw shows the script arrow on ticks 0..3, so it blinks.
            game_frame = (game_frame + 1) % 7;
        }
        draw(this.buffer.getGraphics());
        // A key that was let go stays seen for the one frame after its press.
        keyUp &= (keysDown & UP) != 0;
        keyDown &= (keysDown & DOWN) != 0;
        keyLeft &= (keysDown & LEFT) != 0;
        keyRight &= (keysDown & RIGHT) != 0;
        keyFire &= (keysDown & FIRE) != 0;
        keySelect &= (keysDown & SELECT) != 0;
        keyBack &= (keysDown & BACK) != 0;
        // Unlike the latches, this covers only presses since the last frame.
        anyKeyPressed = false;
    }

    private void update() {
        switch (state) {
            case 0:
                menu.update();
                break;
            case 2:
                // Hands over only while the banner is not done, the map is placed and a key was
                // pressed this frame.
                if (!ScrollBanner.getInstance().isDone() && loadReady && anyKeyPressed) {
                    state = 7;
                    // Clears the keys so the key that started play does not also act in it.
                    clearKeys();
                }
                break;
            case 7:
                if (messageTimer > 0) {
                    messageTimer--;
                }
                if (scriptRunning) {
                    // Fire or the select key ends a scene. Outside a scene, select saves and
                    // returns to the menu, so saving cannot happen during a scene.
                    if (keyFire || keySelect) {
                        scriptRunning = false;
                        clearKeys();
                    }
                } else if (keySelect) {
                    save();
                    clearKeys();
                    menu.loadImages();
                    state = 0;
                    // Returns before the scene update, so the saved scene is not advanced this
                    // frame.
                    return;
                }
                // Runs during scenes too; enemies and NPCs check scriptRunning themselves.
                this.scene.update();
                break;
        }
    }

    private void draw(Graphics g) {
        switch (state) {
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                menu.paint(g);
                // Restores the full clip after the menu paints, whatever clip it left.
                g.setClip(0, 0, 240, 320);
                break;
            case 2:
            // State 16 has no update case, so it changes only when other code sets state.
            case 16:
                g.setColor(0);
                ScrollBanner.getInstance().paint(g, 0);
                break;
            case 7:
                this.scene.render(g, fonts);
                // The arrow blinks at the bottom right while a scene waits for its key.
                if (scriptRunning && game_frame < 4) {
                    // Source x 11 is the second 11 px cell of the arrow sheet, the down arrow.
                    Draw.drawRegion(g, Draw.spriteSheet, 226, 306, 11, 0, 11, 11);
                }
                if (messageTimer > 0) {
                    Draw.fillPanel(g, 10, 140, 220, Screen.FONT_HEIGHT + 10);
                    Draw.drawText(g, message, 15, 145);
                }
                break;
        }
    }

    protected final synchronized void paint(Graphics g) {
        g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs on the event thread. A key that keyBit does not map gives 0 and only sets
     * anyKeyPressed.
     */
    protected final synchronized void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        keysDown |= bit;
        anyKeyPressed = true;
        keyUp |= bit == UP;
        keyDown |= bit == DOWN;
        keyLeft |= bit == LEFT;
        keyRight |= bit == RIGHT;
        keyFire |= bit == FIRE;
        keySelect |= bit == SELECT;
        keyBack |= bit == BACK;
    }

    protected final synchronized void keyReleased(int keyCode) {
        keysDown &= ~keyBit(keyCode);
    }

    /**
     * The two negative codes and the number keys are matched before game actions, so 2, 4, 5, 6
     * and 8 map the same on every device; other keys fall back to getGameAction.
     */
    private int keyBit(int keyCode) {
        switch (keyCode) {
            case -6:
                return SELECT;
            case -7:
                return BACK;
            case KEY_NUM2:
                return UP;
            case KEY_NUM8:
                return DOWN;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM5:
                return FIRE;
        }
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                return UP;
            case Canvas.DOWN:
                return DOWN;
            case Canvas.LEFT:
                return LEFT;
            case Canvas.RIGHT:
                return RIGHT;
            case Canvas.FIRE:
                return FIRE;
        }
        return 0;
    }

    public static void clearKeys() {
        keyUp = keyDown = keyLeft = keyRight = false;
        keyFire = keySelect = keyBack = anyKeyPressed = false;
    }

    /**
     * New game or Continue: with loadSaved, record 1 of "bx" restores the story and the player,
     * and the scene restores its map from record 2; a missing record starts a new game.
     */
    public final void start() {
        this.player = new Player();
        // load runs only when loadSaved is set; if it fails, the story resets, so Continue with no
        // save starts a new game.
        if (!loadSaved || !load(this.player)) {
            loadSaved = false;
            vars = new int[4];
            scriptRunning = false;
        }
        // The scene is built after the player is restored, so it starts from the loaded position.
        this.scene = new MapScene(this.player, this);
        loadSaved = false;
        loadReady = true;
    }

    private static boolean load(Player p) {
        try {
            RecordStore store = RecordStore.openRecordStore("bx", true);
            // Opening with true creates the store if it is absent; an empty store means nothing
            // was saved.
            if (store.getNumRecords() == 0) {
                store.closeRecordStore();
                return false;
            }
            // Reads in save's order: four values, the scene flag, x, y, the facing byte, the item
            // id, then stars.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            for (int i = 0; i < vars.length; i++) {
                vars[i] = dis.readInt();
            }
            scriptRunning = dis.readBoolean();
            int x = dis.readInt();
            int y = dis.readInt();
            // The saved x and y are the top left, and setCenter takes a centre. Example: x 100
            // with width 16 gives a centre x of 108.
            p.setCenter(x + (p.getWidth() >> 1), y + (p.getHeight() >> 1));
            p.facing = dis.readByte();
            int item = dis.readInt();
            // save writes -1 when nothing is carried.
            p.carried = item < 0 ? null : new Item(item);
            p.stars = dis.readInt();
            return true;
        } catch (Exception e) {
            System.out.println("load rms error");
            return false;
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < vars.length; i++) {
                dos.writeInt(vars[i]);
            }
            dos.writeBoolean(scriptRunning);
            dos.writeInt(this.player.getX());
            dos.writeInt(this.player.getY());
            dos.writeByte(this.player.getFacing());
            dos.writeInt(this.player.carried == null ? -1 : this.player.carried.getItemId());
            dos.writeInt(this.player.stars);
            byte[] data = baos.toByteArray();
            RecordStore store = RecordStore.openRecordStore("bx", true);
            try {
                // The first save adds the record, which gets id 1; later saves overwrite record 1.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                // The store is closed even when the write throws.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("save rms error");
        }
        // The scene saves its map even if writing the player record failed.
        this.scene.saveGame();
    }

    /**
     * Called at the start of every map load: the loading screen shows until the map is placed.
     */
    public final void clearView() {
        // State 2 shows the loading banner until updateCamera marks the map placed.
        state = 2;
        loadReady = false;
    }

    /**
     * Called after every camera jump: the map is placed.
     */
    public final void updateCamera() {
        loadReady = true;
    }

    public static void reset() {
        clearKeys();
        messageTimer = 0;
    }

    /**
     * Goes to state s; state 0 here is the menu's controls page, whose back key starts play.
     */
    public static void enter(int s) {
        if (s == 0) {
            // Page 6 of the menu is the controls page, whose back key starts play.
            menu.setState(6);
        }
        state = s;
    }

    public static void showMessage(String s) {
        message = s;
        // 25 frames is about 2 s at 80 ms a frame; only play counts it down.
        messageTimer = 25;
    }

    public static void beginScript(boolean flag) {
        scriptRunning = flag;
    }
}
