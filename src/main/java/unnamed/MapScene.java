/*
 * Holds one playable map at a time and drives it frame by frame. loadMap reads the tile, overlay
 * and exit grids from a resource, picks a tile sheet, then refills the decoration, enemy, NPC and
 * chest lists from switches keyed by map id and the shared GameState values. scrollTo places the
 * player and clamps the camera. update moves the player, follows exits through processTransition
 * and applies shake or jitter, while render draws everything and also advances NPCs, enemies,
 * bullets, drops and cutscene stages. saveGame and loadGame keep the camera, map id and chest
 * flags, and the constructor uses loadGame to choose between resuming and a new game.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Every per-map list is a Vector created once in the constructor and emptied, never replaced, on
 * each load. Entities that were handed one of these lists therefore always see the current map's
 * contents. The methods share the camera fields, both tile layers and the GameState statics, so
 * call order matters: loadMap before scrollTo, and update before render within a frame.
 */
public final class MapScene {

    // ===== 地图尺寸与相机状态 =====

    private byte mapWidth;       // 地图宽（瓦片列数）
    /**
     * Row count of tileIds, also cast to byte. Besides the pixel-height uses, exitFlagAt clamps
     * its row index to mapHeight - 1 and render caps the visible row range with it.
     */
    private byte mapHeight;      // 地图高（瓦片行数）
    /**
     * Written by loadMap and by loadGame and stored as a single byte by saveGame. render uses it
     * to index Screen.mapNames, to select lamp and cutscene drawing, to filter chests, and in the
     * drop-value formulas.
     */
    public byte mapId;           // 当前地图编号
    /**
     * Pixel offset of the left edge of the 240-px view into the map. The layers get its negation
     * as their offset, and render subtracts it from world x coordinates to get screen x.
     */
    private int cameraX;         // 相机世界X偏移
    /**
     * Pixel offset of the top edge of the 320-px view, used the same way as cameraX for the
     * vertical axis.
     */
    private int cameraY;         // 相机世界Y偏移
    /**
     * Snapshot taken by scrollTo, loadGame, the shaking branch of update and the start of each
     * normal update. restoreCamera copies it back, undoing any camera change made since the
     * snapshot.
     */
    private int prevCameraX;     // 上一帧相机X
    private int prevCameraY;

    // ===== 瓦片层（双层渲染：底层 baseLayer, 顶层 topLayer）=====

    private TileLayer topLayer;
    /**
     * Built over tileIds and drawn first in render. Both layers share tileImages, so a given id in
     * either grid names the same tile image.
     */
    private TileLayer baseLayer;
    /**
     * Row-major grid indexed [row][col], read first from the map file. Its dimensions define the
     * map size that loadTileSheet copies into mapWidth and mapHeight.
     */
    private byte[][] tileIds;
    /**
     * Second grid from the map file, same size as tileIds, indexed [row][col].
     */
    private byte[][] overlayIds;
    /**
     * Third grid from the map file. Nonzero entries are read by exitFlagAt in update and drawn as
     * arrows in render; values 1 to 5 are the ones processTransition routes.
     */
    private byte[][] flags;      // 出口/触发标记（0=无）

    // ===== 图像资源 =====

    private Image tileSheet;
    /**
     * Fixed 77 slots allocated in the constructor. loadTileSheet overwrites slots from index 0 up
     * to the new sheet's tile count; slots past that count keep images from an earlier sheet.
     */
    private Image[] tileImages;
    /**
     * Loaded once in the constructor and passed to drawOverlay on static NPCs, dynamic NPCs and
     * the player.
     */
    private Image tanImage;
    /**
     * Loaded once in the constructor; every drop Particle and the star animation in render use it.
     */
    private Image starImage;
    /**
     * Loaded only for the map group that uses tile sheet 6, and nulled for every other map.
     * render's lamp switch draws it for maps 13 to 18, all of which belong to that group.
     */
    private Image lampImage;
    /**
     * Loaded lazily on the first spawnBoxes call and then kept across map changes, since
     * loadTileSheet and loadMap never clear it.
     */
    private Image boxImage;
    /**
     * Nulled at the start of NPC loading, then set for map 8 and for maps 0 and 56 under the
     * script condition. render draws it in the cutscene stages for maps 0 and 8.
     */
    private Image npcImage;      // 过场动画中使用的静态 NPC 图

    // ===== 游戏对象列表 =====

    private Vector objects;          // 地图装饰物
    /**
     * Enemies that drawSprites updates, draws and removes once dead; render also redraws their
     * shadows and frames after bullets.
     */
    private Vector sprites;          // 普通敌人
    /**
     * Kept apart from sprites because these enemies use a different update signature, take no
     * other lists, and have their own drop formula in render.
     */
    private Vector taoties;          // 饕餮类敌人
    /**
     * Supplied by the constructor and never reassigned; scrollTo, update and render all act on
     * this same object.
     */
    private Player player;
    /**
     * Only drawn here, never updated; dynamic NPCs and the player receive the list in their update
     * calls.
     */
    private Vector staticNpcs;       // 静态 NPC
    /**
     * Updated and drawn inside render, so they move once per rendered frame rather than in
     * update().
     */
    private Vector dynamicNpcs;      // 动态 NPC（会走动）
    /**
     * Unlike the other lists, loadMap never clears it. spawnBoxes removes only expired chests, so
     * chests from earlier maps stay listed and render filters by map id before drawing.
     */
    private Vector boxes;            // 宝箱/奖励箱
    /**
     * Cleared on every load. It is handed to enemy and player update calls, and render updates
     * each bullet against the player, sprites and taoties, then removes dead ones.
     */
    private Vector projectiles;

    // ===== 地图事件状态 =====
    public boolean chest1Opened;     // 宝箱1是否已开
    /**
     * Gates the chest that spawnBoxes adds on map 56; saved and restored with the camera.
     */
    public boolean chest2Opened;     // 宝箱2是否已开

    /**
     * Cleared by loadMap. Dead enemies add drops to it in render and drawSprites, and
     * player.collectParticles reads it during each normal update.
     */
    private Vector particleList;     // 掉落星星/粒子

    /**
     * Byte counter shared by the map 0 and 8 cutscene stages. The largest value reached is 102 in
     * stage 35, which stays below the byte limit of 127.
     */
    private byte animCounter;        // 通用地图动画计数
    /**
     * Byte advanced by one per unpaused frame during the vars[1] == 41 fade, serving both as the
     * sweep step and as the end test.
     */
    private byte fadeCounter;
    /**
     * Frames left to show the map name; loadMap sets it and render counts it down.
     */
    private byte nameBannerTimer;    // 进入地图时显示名字的计时
    /**
     * Selects the branch of update. While it is set, the player is still updated, but particles
     * are not collected and exits are not checked.
     */
    private boolean shaking;
    /**
     * Horizontal shake amount, moved 4 toward zero on each shaking update; the camera x is derived
     * from it in that branch.
     */
    private int shakeX;
    /**
     * Vertical counterpart of shakeX, eased and used the same way.
     */
    private int shakeY;
    /**
     * Number of remaining updates that apply the small layer jitter; setJitterTimer starts it and
     * update counts it down.
     */
    private int jitterTimer;         // 瓦片偏移动画计时

    /**
     * Receives clearView on every map load and updateCamera after every recentring of the camera.
     */
    private GameState game;

    // =========================================================================
    // loadMap —— 地图加载主分派函数
    // =========================================================================

    public final void loadMap(int id) {
        // 释放旧资源
        ScrollBanner.getInstance().loadScript(true);
        // Replaces all per-map state for map id: resets shared view and game state, reads the
        // three grids, builds the layers, then refills decoration, enemies, NPCs and chests. It
        // never moves the camera or the player, so callers follow it with scrollTo, or, on resume,
        // keep the camera that loadGame restored. Every spawn switch reads GameState.vars and
        // scriptRunning as they are at call time, which is why many transitions change those
        // values only after loadMap returns.
        game.clearView();
        GameState.reset();
        // Drops still lying on the previous map are discarded so they cannot be collected on the
        // new one.
        particleList.removeAllElements();

        // The banner shows for 30 frames after every load. render counts it down only while
        // scriptRunning is false.
        nameBannerTimer = 30;
        // Stored as a byte; the ids used in this class run from 0 to 56. render, the drop formulas
        // and the chest filter read this field, while the switches below use the id parameter.
        mapId = (byte) id;

        // The old grids are released and a collection requested before the new arrays are
        // allocated, so the old and new grids need not be held in memory together.
        this.tileIds = null;
        this.overlayIds = null;
        this.flags = null;
        System.gc();

        // ---- 读瓦片数据 ----
        InputStream is = this.getClass().getResourceAsStream("/mapdata/" + id + ".map");
        DataInputStream dis = new DataInputStream(is);
        try {
            // The header is two 4-byte ints, rows then columns. Three planes of rows × cols bytes
            // follow, each row-major. A 20-row, 15-column map is 8 + 3 × 300 = 908 bytes.
            int rows = dis.readInt();
            int cols = dis.readInt();
            // The arrays are allocated right after the header. If a later read fails, the
            // IOException is only printed, and every cell not yet read stays 0.
            this.tileIds    = new byte[rows][cols];
            this.overlayIds = new byte[rows][cols];
            this.flags      = new byte[rows][cols];

            int r;
            int c;
            // The plane order is fixed: tile ids, then overlay ids, then exit flags. A map file
            // written in any other order would be read into the wrong grids.
            for (r = 0; r < rows; ++r)
                for (c = 0; c < cols; ++c)
                    tileIds[r][c] = dis.readByte();
            for (r = 0; r < rows; ++r)
                for (c = 0; c < cols; ++c)
                    overlayIds[r][c] = dis.readByte();
            for (r = 0; r < rows; ++r)
                for (c = 0; c < cols; ++c)
                    flags[r][c] = dis.readByte();
        } catch (IOException e) {
            System.out.println("load map error!@");
        } finally {
            // Closing the DataInputStream also closes the underlying resource stream; a failure
            // here is only printed.
            try { dis.close(); }
            catch (IOException e) { System.out.println("get map data error"); }
        }

        // ---- 按地图加载瓦片集 ----
        loadTileSheet(id);

        // ---- 按地图加载装饰物 ----
        objects.removeAllElements();
        switch (id) {
            case 0: case 56:
                // Each case loads an image once and reuses that Image for all of its placements.
                // Every call passes the image, two coordinates, two sizes and two flags.
                Image f01 = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(f01,  32,  32, 16, 16, false, true));
                objects.addElement(new MapObject(f01, 160,  16, 16, 16, false, true));
                objects.addElement(new MapObject(f01, 192,  96, 16, 16, false, true));
                objects.addElement(new MapObject(f01,  16, 144, 16, 16, false, true));
                Image f02 = Draw.loadImage("/obj/02");
                objects.addElement(new MapObject(f02, 192, 192, 28,  8, false, true));
                break;
            case 1:
                Image f012 = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(f012,  16,  48, 16, 16, false, true));
                objects.addElement(new MapObject(f012, 176,  32, 16, 16, false, true));
                objects.addElement(new MapObject(f012, 144,  96, 16, 16, false, true));
                objects.addElement(new MapObject(f012,  64, 176, 16, 16, false, true));
                break;
            case 2:
                Image f013 = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(f013, 160,  64, 16, 16, false, true));
                objects.addElement(new MapObject(f013,  32, 112, 16, 16, false, true));
                objects.addElement(new MapObject(f013, 144, 176, 16, 16, false, true));
                objects.addElement(new MapObject(f013, 192, 176, 16, 16, false, true));
                break;
            case 3:
                Image t2 = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2,  96, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2,  48, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2, 160, 256, 40, 24, false, true));
                objects.addElement(new MapObject(t2, 208, 256, 40, 24, false, true));
                break;
            case 4:
                Image t2b = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2b, 144,  96, 40, 24, false, true));
                objects.addElement(new MapObject(t2b,  96, 192, 40, 24, false, true));
                objects.addElement(new MapObject(t2b, 144, 192, 40, 24, false, true));
                break;
            case 5:
                Image t2c = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2c,   0,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2c,  48,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2c,  96,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2c,   0, 160, 40, 24, false, true));
                objects.addElement(new MapObject(t2c,  48, 160, 40, 24, false, true));
                objects.addElement(new MapObject(t2c,  96, 160, 40, 24, false, true));
                objects.addElement(new MapObject(t2c, 160, 128, 40, 24, false, true));
                objects.addElement(new MapObject(t2c, 208, 128, 40, 24, false, true));
                objects.addElement(new MapObject(t2c, 160, 240, 40, 24, false, true));
                objects.addElement(new MapObject(t2c, 208, 240, 40, 24, false, true));
                break;
            case 6:
                Image house = Draw.loadImage("/obj/house");
                objects.addElement(new MapObject(house,   0,  144, 96, 48, true, true));
                Image t1 = Draw.loadImage("/obj/tree1");
                objects.addElement(new MapObject(t1,    0,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t1,  224,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t1,  176,   0, 40, 24, false, true));
                objects.addElement(new MapObject(t1,  112, 144, 40, 24, false, true));
                break;
            case 7:
                Image chuang = Draw.loadImage("/obj/chuang");
                objects.addElement(new MapObject(chuang,  32, 64, 32, 32, false, true));
                objects.addElement(new MapObject(chuang, 128, 64, 32, 32, false, true));
                objects.addElement(new MapObject(chuang, 176, 64, 32, 32, false, true));
                Image win = Draw.loadImage("/obj/window");
                objects.addElement(new MapObject(win, 160, 16, 16, 16, false, true));
                objects.addElement(new MapObject(win,  48, 16, 16, 16, false, true));
                objects.addElement(new MapObject(win,  32, 16, 16, 16, false, true));
                Image hua = Draw.loadImage("/obj/hua");
                objects.addElement(new MapObject(hua, 208,  96, 16, 16, false, true));
                objects.addElement(new MapObject(hua, 208, 112, 16, 16, false, true));
                objects.addElement(new MapObject(hua, 208, 256, 16, 16, false, true));
                objects.addElement(new MapObject(hua, 160, 256, 16, 16, false, true));
                Image yizi1 = Draw.loadImage("/obj/yizi1");
                objects.addElement(new MapObject(yizi1,  16, 48, 16, 16, false, true));
                objects.addElement(new MapObject(yizi1,  64, 48, 16, 16, false, true));
                objects.addElement(new MapObject(yizi1, 160, 48, 16, 16, false, true));
                Image yizi2 = Draw.loadImage("/obj/yizi2");
                objects.addElement(new MapObject(yizi2, 208,  64, 16, 32, false, true));
                objects.addElement(new MapObject(yizi2,  16, 176, 16, 32, false, true));
                objects.addElement(new MapObject(yizi2,  16, 208, 16, 32, false, true));
                Image table = Draw.loadImage("/obj/zhuozi");
                objects.addElement(new MapObject(table, 160, 176, 32, 32, false, true));
                objects.addElement(new MapObject(table,  64, 176, 32, 32, false, true));
                Image box = Draw.loadImage("/obj/boxf");
                objects.addElement(new MapObject(box,  96,  48, 16, 16, false, true));
                objects.addElement(new MapObject(box, 160,  64, 16, 16, false, true));
                break;
            case 8:
                Image d01 = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(d01,  48,  32, 16, 16, false, true));
                objects.addElement(new MapObject(d01, 160,  32, 16, 16, false, true));
                objects.addElement(new MapObject(d01,  16, 112, 16, 16, false, true));
                Image d03 = Draw.loadImage("/obj/03");
                objects.addElement(new MapObject(d03,   0, 144, 14, 14, false, true));
                break;
            case 9:
                Image dd01 = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(dd01, 112,  16, 16, 16, false, true));
                objects.addElement(new MapObject(dd01, 176,  48, 16, 16, false, true));
                objects.addElement(new MapObject(dd01,  64, 144, 16, 16, false, true));
                Image dd02 = Draw.loadImage("/obj/02");
                objects.addElement(new MapObject(dd02,  16, 224, 16,  8, false, true));
                Image dd03 = Draw.loadImage("/obj/03");
                objects.addElement(new MapObject(dd03,  96,  96, 14, 16, false, true));
                objects.addElement(new MapObject(dd03,  80, 208, 14, 16, false, true));
                break;
            case 10:
                Image e01 = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(e01,  64,  32, 16, 16, false, true));
                objects.addElement(new MapObject(e01, 144,  16, 16, 16, false, true));
                objects.addElement(new MapObject(e01, 144, 128, 16, 16, false, true));
                Image e03 = Draw.loadImage("/obj/03");
                objects.addElement(new MapObject(e03, 176,  64, 14, 16, false, true));
                Image e02 = Draw.loadImage("/obj/02");
                objects.addElement(new MapObject(e02,  16, 224, 16,  8, false, true));
                break;
            case 11:
                Image bed11 = Draw.loadImage("/obj/chuang");
                objects.addElement(new MapObject(bed11, 112,  64, 32, 32, false, true));
                objects.addElement(new MapObject(bed11, 176,  64, 32, 32, false, true));
                Image window11 = Draw.loadImage("/obj/window");
                objects.addElement(new MapObject(window11, 144,  16, 16, 16, false, true));
                objects.addElement(new MapObject(window11, 160,  16, 16, 16, false, true));
                Image flower11 = Draw.loadImage("/obj/hua");
                objects.addElement(new MapObject(flower11, 208,  96, 16, 16, false, true));
                objects.addElement(new MapObject(flower11, 208, 112, 16, 16, false, true));
                objects.addElement(new MapObject(flower11, 160, 256, 16, 16, false, true));
                objects.addElement(new MapObject(flower11, 208, 256, 16, 16, false, true));
                Image chair11 = Draw.loadImage("/obj/yizi1");
                objects.addElement(new MapObject(chair11, 144,  48, 16, 16, false, true));
                objects.addElement(new MapObject(chair11, 160,  48, 16, 16, false, true));
                Image bench11 = Draw.loadImage("/obj/yizi2");
                objects.addElement(new MapObject(bench11,  96,  64, 16, 32, false, true));
                objects.addElement(new MapObject(bench11, 208,  64, 16, 32, false, true));
                objects.addElement(new MapObject(bench11,  16, 192, 16, 32, false, true));
                objects.addElement(new MapObject(bench11,  16, 224, 16, 32, false, true));
                Image table11 = Draw.loadImage("/obj/zhuozi");
                objects.addElement(new MapObject(table11, 160, 176, 32, 32, false, true));
                break;
            case 12:
                Image obj01Img = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(obj01Img,  16,  48, 16, 16, false, true));
                Image obj03Img = Draw.loadImage("/obj/03");
                objects.addElement(new MapObject(obj03Img,   0, 224, 14, 16, false, true));
                Image home12 = Draw.loadImage("/obj/home");
                objects.addElement(new MapObject(home12,  64,  16, 68, 26, false, true));
                objects.addElement(new MapObject(home12, 128, 160, 68, 26, false, true));
                break;
            case 13:
                Image pit13 = Draw.loadImage("/obj/keng");
                objects.addElement(new MapObject(pit13,  64, 160, 31, 27, false, true));
                objects.addElement(new MapObject(pit13, 144, 288, 31, 27, false, true));
                break;
            case 14:
                Image pit14 = Draw.loadImage("/obj/keng");
                objects.addElement(new MapObject(pit14, 112, 240, 31, 27, false, true));
                objects.addElement(new MapObject(pit14,  64, 176, 31, 27, false, true));
                objects.addElement(new MapObject(pit14, 208, 160, 31, 27, false, true));
                break;
            case 15:
                Image pit15 = Draw.loadImage("/obj/keng");
                objects.addElement(new MapObject(pit15,  32, 160, 31, 27, false, true));
                objects.addElement(new MapObject(pit15, 176, 272, 31, 27, false, true));
                break;
            case 16:
                Image pit16 = Draw.loadImage("/obj/keng");
                objects.addElement(new MapObject(pit16,  16, 144, 31, 27, false, true));
                objects.addElement(new MapObject(pit16, 208, 192, 31, 27, false, true));
                break;
            case 17:
                Image pit17 = Draw.loadImage("/obj/keng");
                objects.addElement(new MapObject(pit17,   0, 240, 31, 27, false, true));
                break;
            case 19:
                Image bigTable = Draw.loadImage("/obj/dazhuozi");
                objects.addElement(new MapObject(bigTable, 89, 86, 62, 30, false, true));
                Image bigChair = Draw.loadImage("/obj/dayizi");
                objects.addElement(new MapObject(bigChair, 112,  64, 16, 22, false, true));
                Image mapImg = Draw.loadImage("/obj/map");
                objects.addElement(new MapObject(mapImg,  96,  16, 16, 22, false, true));
                Image book = Draw.loadImage("/obj/book");
                objects.addElement(new MapObject(book,  16,  16, 48, 22, false, true));
                // The same image at the same position is added twice, differing only in the first
                // flag. Maps 21, 22 and 23 do the same with their flag images.
                objects.addElement(new MapObject(book,  16,  16, 48, 22, true, true));
                Image clock = Draw.loadImage("/obj/zhong");
                objects.addElement(new MapObject(clock, 192,  32, 16, 22, false, true));
                Image chestImg = Draw.loadImage("/obj/boxf");
                objects.addElement(new MapObject(chestImg, 176,  64, 16, 16, false, true));
                break;
            case 20:
                Image xz = Draw.loadImage("/obj/zhuzi");
                objects.addElement(new MapObject(xz,  96,  80, 32, 22, false, true));
                objects.addElement(new MapObject(xz, 192,  80, 32, 22, false, true));
                objects.addElement(new MapObject(xz,  96, 256, 32, 22, false, true));
                objects.addElement(new MapObject(xz, 192, 256, 32, 22, false, true));
                Image pic = Draw.loadImage("/obj/pic");
                objects.addElement(new MapObject(pic,  48,  16, 16, 22, false, true));
                objects.addElement(new MapObject(pic, 240,  16, 16, 22, false, true));
                break;
            case 21:
                Image sz = Draw.loadImage("/obj/zhuzi");
                objects.addElement(new MapObject(sz,  64,  80, 32, 22, false, true));
                objects.addElement(new MapObject(sz, 144,  80, 32, 22, false, true));
                Image qz = Draw.loadImage("/obj/qizi");
                objects.addElement(new MapObject(qz,  61,  16, 16, 22, false, true));
                objects.addElement(new MapObject(qz,  61,  16, 16, 22, true, true));
                objects.addElement(new MapObject(qz, 160,  16, 16, 22, false, true));
                objects.addElement(new MapObject(qz, 160,  16, 16, 22, true, true));
                break;
            case 22:
                Image qq = Draw.loadImage("/obj/qizi");
                objects.addElement(new MapObject(qq,  77,  16, 16, 22, false, true));
                objects.addElement(new MapObject(qq,  77,  16, 16, 22, true, true));
                objects.addElement(new MapObject(qq, 144,  16, 16, 22, false, true));
                objects.addElement(new MapObject(qq, 144,  16, 16, 22, true, true));
                break;
            case 23:
                Image mm = Draw.loadImage("/obj/map");
                objects.addElement(new MapObject(mm, 96,  16, 16, 22, false, true));
                Image qqq = Draw.loadImage("/obj/qizi");
                objects.addElement(new MapObject(qqq, 43,  16, 16, 22, false, true));
                objects.addElement(new MapObject(qqq, 43,  16, 16, 22, true, true));
                objects.addElement(new MapObject(qqq, 176, 16, 16, 22, false, true));
                objects.addElement(new MapObject(qqq, 176, 16, 16, 22, true, true));
                break;
            case 24:
                Image dp = Draw.loadImage("/obj/dunpai");
                objects.addElement(new MapObject(dp,  80, 16, 16, 22, false, true));
                objects.addElement(new MapObject(dp, 144, 16, 16, 22, false, true));
                break;
            case 25:
                Image zz2 = Draw.loadImage("/obj/zhuzi");
                objects.addElement(new MapObject(zz2,  64,  96, 32, 22, false, true));
                objects.addElement(new MapObject(zz2, 144,  96, 32, 22, false, true));
                break;
            case 26:
                Image t1a = Draw.loadImage("/obj/tree1");
                objects.addElement(new MapObject(t1a,   0,  32, 32, 22, false, true));
                objects.addElement(new MapObject(t1a, 112, 16, 32, 22, false, true));
                objects.addElement(new MapObject(t1a,   0, 160, 32, 22, false, true));
                objects.addElement(new MapObject(t1a, 128, 160, 32, 22, false, true));
                objects.addElement(new MapObject(t1a, 256, 176, 32, 22, false, true));
                break;
            case 27:
                Image t1b = Draw.loadImage("/obj/tree1");
                objects.addElement(new MapObject(t1b,   0, 208, 32, 22, false, true));
                objects.addElement(new MapObject(t1b,  96, 112, 32, 22, false, true));
                break;
            case 28:
                Image t1c = Draw.loadImage("/obj/tree1");
                objects.addElement(new MapObject(t1c,  32, 96, 32, 22, false, true));
                objects.addElement(new MapObject(t1c, 160, 176, 32, 22, false, true));
                objects.addElement(new MapObject(t1c, 112, 256, 32, 22, false, true));
                break;
            case 29:
                Image t1d = Draw.loadImage("/obj/tree1");
                objects.addElement(new MapObject(t1d,   0, 48, 32, 22, false, true));
                objects.addElement(new MapObject(t1d, 176, 176, 32, 22, false, true));
                objects.addElement(new MapObject(t1d,   0, 256, 32, 22, false, true));
                break;
            case 30:
                Image ch = Draw.loadImage("/obj/chuang");
                objects.addElement(new MapObject(ch,  16, 64, 32, 44, false, true));
                Image wn = Draw.loadImage("/obj/window");
                objects.addElement(new MapObject(wn,  64, 16, 32, 22, false, true));
                Image yz1 = Draw.loadImage("/obj/yizi1");
                objects.addElement(new MapObject(yz1, 64, 48, 16, 16, false, true));
                Image hh = Draw.loadImage("/obj/hua");
                objects.addElement(new MapObject(hh,  80, 48, 16, 16, false, true));
                objects.addElement(new MapObject(hh, 112, 48, 16, 16, false, true));
                objects.addElement(new MapObject(hh,  16, 256, 16, 16, false, true));
                objects.addElement(new MapObject(hh,  64, 256, 16, 16, false, true));
                Image yz2 = Draw.loadImage("/obj/yizi2");
                objects.addElement(new MapObject(yz2, 128, 48, 16, 16, false, true));
                Image zz3 = Draw.loadImage("/obj/zhuozi");
                objects.addElement(new MapObject(zz3, 32, 176, 30, 30, false, true));
                Image bx = Draw.loadImage("/obj/boxf");
                objects.addElement(new MapObject(bx,  192, 64, 16, 16, false, true));
                break;
            case 31:
                Image ho = Draw.loadImage("/obj/home");
                objects.addElement(new MapObject(ho, 64,  16, 68, 36, false, true));
                objects.addElement(new MapObject(ho, 128, 96, 68, 36, false, true));
                break;
            case 32:
                Image t2d = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2d,   0,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2d,  48,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2d,  96,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2d,  48, 160, 40, 24, false, true));
                objects.addElement(new MapObject(t2d, 176, 128, 40, 24, false, true));
                objects.addElement(new MapObject(t2d,  96,   0, 40, 24, false, true));
                objects.addElement(new MapObject(t2d, 176, 224, 40, 24, false, true));
                break;
            case 33:
                Image t2e = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2e,   0,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2e,  48, 128, 40, 24, false, true));
                objects.addElement(new MapObject(t2e,  32, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2e, 176, 224, 40, 24, false, true));
                break;
            case 34:
                Image t2f = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2f,   0,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2f,  48,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2f,  96,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2f, 112,   0, 40, 24, false, true));
                objects.addElement(new MapObject(t2f, 176, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2f,  96, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2f, 176, 240, 40, 24, false, true));
                break;
            case 35:
                Image t2g = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2g,   0, 80, 40, 24, false, true));
                objects.addElement(new MapObject(t2g,  48, 80, 40, 24, false, true));
                objects.addElement(new MapObject(t2g, 176, 224, 40, 24, false, true));
                break;
            case 36:
                Image t2h = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2h, 176, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2h,  96, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2h, 176, 224, 40, 24, false, true));
                break;
            case 37:
                Image t2i = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2i, 112, 176, 40, 24, false, true));
                break;
            case 38:
                Image t2j = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2j,  16,  64, 40, 24, false, true));
                objects.addElement(new MapObject(t2j, 112, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2j, 176, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2j, 192, 224, 40, 24, false, true));
                break;
            case 39:
                Image t2k = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2k, 48,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2k, 80, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2k, 176, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2k, 192, 224, 40, 24, false, true));
                break;
            case 40:
                Image t2l = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2l, 48,   48, 40, 24, false, true));
                objects.addElement(new MapObject(t2l, 112, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2l, 176, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2l, 240, 224, 40, 24, false, true));
                break;
            case 41:
                Image ho2 = Draw.loadImage("/obj/home");
                objects.addElement(new MapObject(ho2,  96,   0, 68, 36, false, true));
                objects.addElement(new MapObject(ho2,   0, 144, 68, 36, false, true));
                break;
            case 45:
                Image kk = Draw.loadImage("/obj/keng");
                objects.addElement(new MapObject(kk, 112, 240, 22, 22, false, true));
                objects.addElement(new MapObject(kk,  64, 144, 22, 22, false, true));
                break;
            case 47:
                Image kk2 = Draw.loadImage("/obj/keng");
                objects.addElement(new MapObject(kk2,  64, 224, 22, 22, false, true));
                objects.addElement(new MapObject(kk2, 224, 160, 22, 22, false, true));
                break;
            case 49:
                Image m01 = Draw.loadImage("/obj/01");
                objects.addElement(new MapObject(m01,  48,  48, 16, 16, false, true));
                objects.addElement(new MapObject(m01, 112, 176, 16, 16, false, true));
                objects.addElement(new MapObject(m01,  80,  16, 16, 16, false, true));
                objects.addElement(new MapObject(m01, 176,  64, 16, 16, false, true));
                break;
            case 50:
                Image t2m = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2m,  48,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2m,   0,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2m, 128, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2m,  80, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2m,  32, 176, 40, 24, false, true));
                break;
            case 51:
                Image t2n = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2n,  48,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2n,   0,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2n, 176, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2n,  48,  80, 40, 24, false, true));
                objects.addElement(new MapObject(t2n,  32, 176, 40, 24, false, true));
                break;
            case 52:
                Image t2o = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2o,  48,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2o,   0,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2o,  80, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2o,  32, 176, 40, 24, false, true));
                break;
            case 53:
                Image t2p = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2p,   48,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2p,  128, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2p,   80, 176, 40, 24, false, true));
                break;
            case 54:
                Image t2q = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2q,  48,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2q,   0,  48, 40, 24, false, true));
                objects.addElement(new MapObject(t2q,  80, 176, 40, 24, false, true));
                objects.addElement(new MapObject(t2q,  32, 176, 40, 24, false, true));
                break;
            case 55:
                Image t2r = Draw.loadImage("/obj/tree2");
                objects.addElement(new MapObject(t2r,  64, 128, 40, 24, false, true));
                break;
        }

        // ---- 按地图加载敌人 ----
        sprites.removeAllElements();
        projectiles.removeAllElements();
        taoties.removeAllElements();

        // Normal enemies go into sprites and one type into taoties. Maps 6, 7, 11, 12, 22, 29, 30,
        // 31 and 41 have no case and get no enemies.
        switch (id) {
            case 0:
            case 56:
                // On maps 0 and 56 the set depends on vars[0]. The value 0 gives one Monster and
                // five ShooterMonsters. The values 159 and 166 give a single shenv shooter. The
                // value 170, with scriptRunning set, gives one xieshen.
                if (GameState.vars[0] == 0) {
                    Image xsImg = Draw.loadImage("/spx/xieshen");
                    sprites.addElement(new Monster(
                        "/spx/xieshen.sprite", xsImg, 6, 4, 24, 44, 99, true, 55));
                    Image emImg = Draw.loadImage("/spx/xiaoemo");
                    Image arrowImg = Draw.loadImage("/spx/arrow1");
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emImg, arrowImg, 3, -7, 16, 24, 0, false, 1));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emImg, arrowImg, 5, -7, 16, 24, 2, false, 1));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emImg, arrowImg, 6, -8, 16, 24, 1, false, 1));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emImg, arrowImg, 7, -7, 16, 24, 3, false, 1));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emImg, arrowImg, 9, -7, 16, 24, 4, false, 1));
                } else if ((GameState.vars[0] == 159 || GameState.vars[0] == 166) && GameState.vars[0] != 170) {
                    Image sv = Draw.loadImage("/spx/shenv");
                    Image arrow2Img = Draw.loadImage("/spx/arrow2");
                    sprites.addElement(new ShooterMonster(
                        "/spx/shenv.sprite", sv, arrow2Img, 7, 5, 22, 48, 96, true, 25));
                } else if (GameState.vars[0] == 170 && GameState.scriptRunning) {
                    Image xsImg = Draw.loadImage("/spx/xieshen");
                    sprites.addElement(new Monster(
                        "/spx/xieshen.sprite", xsImg, 7, 1, 24, 44, 99, true, 55));
                }
                break;
            case 1:
                Image emI = Draw.loadImage("/spx/xiaoemo");
                Image finI = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emI, finI, 3, 12, 18, 24, 33, true, 21));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emI, finI, 8, 12, 18, 24, 33, true, 21));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emI, finI, 6, 14, 18, 24, 33, true, 21));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emI, finI, 2, 13, 18, 24, 33, true, 21));
                break;
            case 2:
                Image flowerImg = Draw.loadImage("/spx/flower");
                Image ziImg = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerImg, ziImg, 9, 8, 32, 1, 19));
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerImg, ziImg, 2, 5, 32, 1, 19));
                Image emII = Draw.loadImage("/spx/xiaoemo");
                Image finII = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emII, finII, 3, 2, 18, 24, 33, true, 19));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emII, finII, 8, 5, 18, 24, 33, true, 19));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emII, finII, 6, 4, 18, 24, 33, true, 19));
                break;
            case 3:
                Image flowerI = Draw.loadImage("/spx/flower");
                Image ziI = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerI, ziI, 6, 6, 32, 1, 17));
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerI, ziI, 12, 13, 32, 1, 17));
                Image slimeI = Draw.loadImage("/spx/shilaimu");
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeI, 3, 2, 20, 16, 34, true, 17));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeI, 8, 6, 20, 16, 34, true, 17));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeI, 7, 4, 20, 16, 34, true, 17));
                break;
            case 4:
                Image flowerII = Draw.loadImage("/spx/flower");
                Image ziII = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerII, ziII, 6, 6, 32, 1, 15));
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerII, ziII, 12, 13, 32, 1, 15));
                Image slimeII = Draw.loadImage("/spx/shilaimu");
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeII, 3, 2, 20, 16, 34, true, 15));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeII, 4, 13, 20, 16, 34, true, 15));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeII, 5, 14, 20, 16, 34, true, 15));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeII, 2, 15, 20, 16, 34, true, 15));
                break;
            case 5:
                Image flowerIII = Draw.loadImage("/spx/flower");
                Image ziIII = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerIII, ziIII, 13, 15, 32, 1, 13));
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerIII, ziIII, 12, 2, 32, 1, 13));
                Image tt = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt, 4, 8,  16, 28, 0, 0, 13));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt, 6, 8,  16, 28, 2, 1, 13));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt, 3, 4,  16, 28, 1, 2, 13));
                break;
            case 8:
                // Map 8 spawns its enemies only while scriptRunning is false.
                if (!GameState.scriptRunning) {
                    Image flowerIV = Draw.loadImage("/spx/flower");
                    Image ziIV = Draw.loadImage("/spx/zi");
                    sprites.addElement(new FlowerMonster(
                        "/spx/flower.sprite", flowerIV, ziIV, 7, 2, 32, 1, 7));
                    sprites.addElement(new FlowerMonster(
                        "/spx/flower.sprite", flowerIV, ziIV, 12, 7, 32, 1, 7));
                    Image slimeIII = Draw.loadImage("/spx/shilaimu");
                    sprites.addElement(new WalkingMonster(
                        "/spx/shilaimu.sprite", slimeIII, 3, 2, 20, 16, 34, true, 7));
                    sprites.addElement(new WalkingMonster(
                        "/spx/shilaimu.sprite", slimeIII, 13, 11, 20, 16, 34, true, 7));
                    sprites.addElement(new WalkingMonster(
                        "/spx/shilaimu.sprite", slimeIII, 8, 14, 20, 16, 34, true, 7));
                    sprites.addElement(new WalkingMonster(
                        "/spx/shilaimu.sprite", slimeIII, 2, 11, 20, 16, 34, true, 7));
                }
                break;
            case 9:
                Image flowerV = Draw.loadImage("/spx/flower");
                Image ziV = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerV, ziV, 3, 9, 32, 1, 9));
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerV, ziV, 12, 7, 32, 1, 9));
                Image tt2 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt2, 4, 8,  16, 28, 0, 0, 9));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt2, 6, 8,  16, 28, 2, 1, 9));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt2, 3, 4,  16, 28, 1, 2, 9));
                break;
            case 10:
                Image flowerVI = Draw.loadImage("/spx/flower");
                Image ziVI = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerVI, ziVI, 3, 4, 32, 1, 11));
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerVI, ziVI, 11, 8, 32, 1, 11));
                Image tt3 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt3, 4, 8,  16, 28, 0, 0, 11));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt3, 6, 8,  16, 28, 2, 1, 11));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt3, 3, 4,  16, 28, 1, 2, 11));
                break;
            case 13:
                Image slimeIV = Draw.loadImage("/spx/shilaimu");
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeIV, 4, 8, 20, 16, 34, true, 2));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeIV, 7, 8, 20, 16, 34, true, 2));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeIV, 8, 18, 20, 16, 34, true, 2));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeIV, 7, 18, 20, 16, 34, true, 2));
                break;
            case 14:
                Image slimeV = Draw.loadImage("/spx/shilaimu");
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeV, 9, 8, 20, 16, 34, true, 2));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeV, 13, 8, 20, 16, 34, true, 2));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeV, 11, 8, 20, 16, 34, true, 2));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeV, 7, 8, 20, 16, 34, true, 2));
                break;
            case 15:
                Image slimeVI = Draw.loadImage("/spx/shilaimu");
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVI, 8, 8, 20, 16, 34, true, 4));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVI, 7, 8, 20, 16, 34, true, 4));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVI, 6, 8, 20, 16, 34, true, 4));
                Image tt4 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt4, 4, 12, 16, 28, 0, 0, 4));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt4, 6, 13, 16, 28, 2, 1, 4));
                break;
            case 16:
                Image slimeVII = Draw.loadImage("/spx/shilaimu");
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVII, 3, 18, 20, 16, 34, true, 6));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVII, 4, 18, 20, 16, 34, true, 6));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVII, 8, 18, 20, 16, 34, true, 6));
                Image tt5 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt5, 4, 8,  16, 28, 0, 0, 6));
                break;
            case 17:
                Image slimeVIII = Draw.loadImage("/spx/shilaimu");
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVIII, 9, 18, 20, 16, 34, true, 5));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVIII, 4, 12, 20, 16, 34, true, 5));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVIII, 5, 13, 20, 16, 34, true, 5));
                sprites.addElement(new WalkingMonster(
                    "/spx/shilaimu.sprite", slimeVIII, 7, 11, 20, 16, 34, true, 5));
                break;
            case 18:
                // Map 18 spawns its single walker only while vars[0] is 104 and vars[3] is not 11.
                // Entering from map 17 with vars[0] at 104 loads first and increments vars[3]
                // afterwards. So if vars[3] was 10, this entry spawns the walker and leaves
                // vars[3] at 11, and later entries do not.
                if (GameState.vars[0] == 104 && GameState.vars[3] != 11) {
                    Image zy = Draw.loadImage("/spx/zhangyu");
                    sprites.addElement(new WalkingMonster(
                        "/spx/zhangyu.sprite", zy, 13, 11, 24, 32, 10, true, 5));
                }
                break;
            case 19:
                // Below 30 gives two walkers and exactly 106 gives the large Monster; any other
                // value spawns nothing. Entering from map 20 while vars[1] is 106 loads this map
                // before the increment to 107, so the Monster appears on that entry.
                if (GameState.vars[1] < 30) {
                    Image haijun = Draw.loadImage("/spx/haijun");
                    sprites.addElement(new WalkingMonster(
                        "/spx/haijun.sprite", haijun, 6, 21, 16, 24, -4, false, 5));
                    sprites.addElement(new WalkingMonster(
                        "/spx/haijun.sprite", haijun, 8, 21, 16, 24, -5, false, 5));
                } else if (GameState.vars[1] == 106) {
                    Image xs = Draw.loadImage("/spx/xieshen");
                    sprites.addElement(new Monster(
                        "/spx/xieshen.sprite", xs, 7, 7, 40, 48, 99, true, 10));
                }
                break;
            case 20:
                Image emIV = Draw.loadImage("/spx/xiaoemo");
                Image fin1 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emIV, fin1, 5, 12, 16, 24, 33, true, 51));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emIV, fin1, 6, 12, 16, 24, 33, true, 51));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emIV, fin1, 9, 12, 16, 24, 33, true, 51));
                Image svI = Draw.loadImage("/spx/shenv");
                Image fin2 = Draw.loadImage("/spx/arrow2");
                sprites.addElement(new ShooterMonster(
                    "/spx/shenv.sprite", svI, fin2, 10, 15, 16, 48, 96, true, 51));
                break;
            case 21:
                Image emV = Draw.loadImage("/spx/xiaoemo");
                Image fin3 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emV, fin3, 5, 12, 16, 24, 33, true, 49));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emV, fin3, 6, 12, 16, 24, 33, true, 49));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emV, fin3, 9, 12, 16, 24, 33, true, 49));
                Image tt6 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt6, 4, 8,  16, 28, 0, 0, 49));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt6, 6, 8,  16, 28, 2, 1, 49));
                break;
            case 23:
                // Maps 23 to 28 split their spawns at vars[1] 44. Below it, four shooters use one
                // sprite and the arrow image; at 44 or above, a different set with taoties is
                // used.
                if (GameState.vars[1] < 44) {
                    Image haiju = Draw.loadImage("/spx/haijun");
                    Image fin4 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju, fin4, 6, 12, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju, fin4, 6, 15, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju, fin4, 2, 13, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju, fin4, 4,  5, 16, 24, 13, true, 23));
                } else {
                    Image emVI = Draw.loadImage("/spx/xiaoemo");
                    Image fin5 = Draw.loadImage("/spx/arrow1");
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVI, fin5, 5, 12, 16, 24, 33, true, 37));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVI, fin5, 6, 12, 16, 24, 33, true, 37));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVI, fin5, 9, 12, 16, 24, 33, true, 37));
                    Image tt7 = Draw.loadImage("/spx/taotie");
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt7, 4, 8,  16, 28, 0, 0, 37));
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt7, 6, 8,  16, 28, 2, 1, 37));
                }
                break;
            case 24:
                if (GameState.vars[1] < 44) {
                    Image haiju2 = Draw.loadImage("/spx/haijun");
                    Image fin6 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju2, fin6, 6, 12, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju2, fin6, 6, 15, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju2, fin6, 2, 13, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju2, fin6, 4,  5, 16, 24, 13, true, 23));
                } else {
                    Image emVII = Draw.loadImage("/spx/xiaoemo");
                    Image fin7 = Draw.loadImage("/spx/arrow1");
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVII, fin7, 5, 12, 16, 24, 33, true, 37));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVII, fin7, 6, 12, 16, 24, 33, true, 37));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVII, fin7, 9, 12, 16, 24, 33, true, 37));
                    Image tt8 = Draw.loadImage("/spx/taotie");
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt8, 4, 8,  16, 28, 0, 0, 37));
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt8, 6, 8,  16, 28, 2, 1, 37));
                }
                break;
            case 25:
                if (GameState.vars[1] < 44) {
                    Image haiju3 = Draw.loadImage("/spx/haijun");
                    Image fin8 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju3, fin8, 6, 12, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju3, fin8, 6, 15, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju3, fin8, 2, 13, 16, 24, 13, true, 23));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju3, fin8, 4,  5, 16, 24, 13, true, 23));
                } else {
                    Image emVIII = Draw.loadImage("/spx/xiaoemo");
                    Image fin9 = Draw.loadImage("/spx/arrow1");
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVIII, fin9, 5, 12, 16, 24, 33, true, 35));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVIII, fin9, 6, 12, 16, 24, 33, true, 35));
                    sprites.addElement(new ShooterMonster(
                        "/spx/xiaoemo.sprite", emVIII, fin9, 9, 12, 16, 24, 33, true, 35));
                    Image tt9 = Draw.loadImage("/spx/taotie");
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt9, 4, 8,  16, 28, 0, 0, 35));
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt9, 6, 8,  16, 28, 2, 1, 35));
                }
                break;
            case 26:
                // On maps 26 to 28 both branches use the same four shooters. The later branch
                // differs only in the last constructor argument and adds two taoties.
                if (GameState.vars[1] < 44) {
                    Image haiju4 = Draw.loadImage("/spx/haijun");
                    Image fin10 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju4, fin10, 6, 12, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju4, fin10, 6, 15, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju4, fin10, 11, 16, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju4, fin10, 4,  5, 16, 24, 13, true, 27));
                } else {
                    Image haiju5 = Draw.loadImage("/spx/haijun");
                    Image fin11 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju5, fin11, 6, 12, 16, 24, 13, true, 33));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju5, fin11, 6, 15, 16, 24, 13, true, 33));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju5, fin11, 11, 16, 16, 24, 13, true, 33));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju5, fin11, 4,  5, 16, 24, 13, true, 33));
                    Image tt10 = Draw.loadImage("/spx/taotie");
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt10, 4, 8,  16, 28, 0, 0, 33));
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt10, 6, 8,  16, 28, 2, 1, 33));
                }
                break;
            case 27:
                if (GameState.vars[1] < 44) {
                    Image haiju6 = Draw.loadImage("/spx/haijun");
                    Image fin12 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju6, fin12, 6, 12, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju6, fin12, 6, 15, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju6, fin12, 11, 16, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju6, fin12, 4,  5, 16, 24, 13, true, 27));
                } else {
                    Image haiju7 = Draw.loadImage("/spx/haijun");
                    Image fin13 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju7, fin13, 6, 12, 16, 24, 13, true, 31));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju7, fin13, 6, 15, 16, 24, 13, true, 31));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju7, fin13, 11, 16, 16, 24, 13, true, 31));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju7, fin13, 4,  5, 16, 24, 13, true, 31));
                    Image tt11 = Draw.loadImage("/spx/taotie");
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt11, 4, 8,  16, 28, 0, 0, 31));
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt11, 6, 8,  16, 28, 2, 1, 31));
                }
                break;
            case 28:
                if (GameState.vars[1] < 44) {
                    Image haiju8 = Draw.loadImage("/spx/haijun");
                    Image fin14 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju8, fin14, 6, 12, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju8, fin14, 6, 15, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju8, fin14, 11, 16, 16, 24, 13, true, 27));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju8, fin14, 4,  5, 16, 24, 13, true, 27));
                } else {
                    Image haiju9 = Draw.loadImage("/spx/haijun");
                    Image fin15 = Draw.loadImage("/spx/arrow");
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju9, fin15, 6, 12, 16, 24, 13, true, 34));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju9, fin15, 6, 15, 16, 24, 13, true, 34));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju9, fin15, 11, 16, 16, 24, 13, true, 34));
                    sprites.addElement(new ShooterMonster(
                        "/spx/haijun.sprite", haiju9, fin15, 4,  5, 16, 24, 13, true, 34));
                    Image tt12 = Draw.loadImage("/spx/taotie");
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt12, 4, 8,  16, 28, 0, 0, 34));
                    taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt12, 6, 8,  16, 28, 2, 1, 34));
                }
                break;
            case 32:
            case 33:
                Image fy = Draw.loadImage("/spx/fengyan");
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy, 7, 13, 24, 24, 11, true, 20));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy, 2, 11, 24, 24, 11, true, 20));
                Image hd = Draw.loadImage("/spx/haidao");
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd, 11, 14, 20, 32, 35, true, 20));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd, 6, 5, 20, 32, 35, true, 20));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd, 9, 11, 20, 32, 35, true, 20));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd, 4, 15, 20, 32, 35, true, 20));
                break;
            case 34:
            case 35:
                Image hdB = Draw.loadImage("/spx/haidao");
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hdB, 9, 14, 20, 32, 35, true, 23));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hdB, 7, 9, 20, 32, 35, true, 23));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hdB, 9, 11, 20, 32, 35, true, 23));
                Image emIX = Draw.loadImage("/spx/xiaoemo");
                Image fin16 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emIX, fin16, 7, 16, 16, 24, 33, true, 23));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emIX, fin16, 9,  7, 16, 24, 33, true, 23));
                break;
            case 36:
                Image fyB = Draw.loadImage("/spx/fengyan");
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fyB, 7, 15, 24, 24, 11, true, 25));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fyB, 2, 11, 24, 24, 11, true, 25));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fyB, 11,  6, 24, 24, 11, true, 25));
                Image emX = Draw.loadImage("/spx/xiaoemo");
                Image fin17 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX, fin17, 7, 16, 16, 24, 33, true, 25));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX, fin17, 9,  7, 16, 24, 33, true, 25));
                break;
            case 37:
                // Entering from map 36 while vars[1] is 74 loads this map before vars[1] becomes
                // 75, so the Monster appears then. After that the Monster appears here only while
                // game_locked is set; otherwise four walkers spawn.
                if (GameState.vars[1] == 74 || GameState.game_locked) {
                    Image shizi = Draw.loadImage("/spx/shizi");
                    sprites.addElement(new Monster(
                        "/spx/shizi.sprite", shizi, 7, 2, 48, 48, 98, true, 40));
                } else {
                    Image hdC = Draw.loadImage("/spx/haidao");
                    sprites.addElement(new WalkingMonster(
                        "/spx/haidao.sprite", hdC, 11, 14, 20, 32, 35, true, 27));
                    sprites.addElement(new WalkingMonster(
                        "/spx/haidao.sprite", hdC, 7, 5, 20, 32, 35, true, 27));
                    sprites.addElement(new WalkingMonster(
                        "/spx/haidao.sprite", hdC, 9, 11, 20, 32, 35, true, 27));
                    sprites.addElement(new WalkingMonster(
                        "/spx/haidao.sprite", hdC, 4, 15, 20, 32, 35, true, 27));
                }
                break;
            case 38:
            case 40:
                Image flowerI2 = Draw.loadImage("/spx/flower");
                Image ziI2 = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerI2, ziI2, 6, 15, 32, 1, 37));
                Image ttI = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", ttI, 4, 8,  16, 28, 0, 0, 37));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", ttI, 6, 8,  16, 28, 2, 1, 37));
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", ttI, 3, 4,  16, 28, 1, 2, 37));
                break;
            case 39:
                Image flowerII2 = Draw.loadImage("/spx/flower");
                Image ziII2 = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerII2, ziII2, 3, 11, 32, 1, 39));
                Image hdD = Draw.loadImage("/spx/haidao");
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hdD, 2, 14, 20, 32, 35, true, 39));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hdD, 6, 5, 20, 32, 35, true, 39));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hdD, 9, 11, 20, 32, 35, true, 39));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hdD, 4, 15, 20, 32, 35, true, 39));
                break;
            case 42:
                Image zy2 = Draw.loadImage("/spx/zhangyu");
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy2, 3, 9, 24, 32, 13, true, 43));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy2, 7, 6, 24, 32, 13, true, 43));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy2, 9, 4, 24, 32, 13, true, 43));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy2, 3, 11, 24, 32, 13, true, 43));
                Image tt13 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt13, 4, 8,  16, 28, 36, 0, 43));
                break;
            case 43:
                Image emX2 = Draw.loadImage("/spx/xiaoemo");
                Image fin18 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX2, fin18, 5, 16, 16, 24, 33, true, 45));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX2, fin18, 6, 17, 16, 24, 33, true, 45));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX2, fin18, 9, 18, 16, 24, 33, true, 45));
                Image tt14 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt14, 6, 8,  16, 28, 36, 1, 45));
                break;
            case 44:
                Image zy3 = Draw.loadImage("/spx/zhangyu");
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy3, 3, 9, 24, 32, 13, true, 46));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy3, 7, 6, 24, 32, 13, true, 46));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy3, 9, 4, 24, 32, 13, true, 46));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy3, 3, 11, 24, 32, 13, true, 46));
                Image tt15 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt15, 4, 8,  16, 28, 36, 0, 46));
                break;
            case 45:
                Image emX3 = Draw.loadImage("/spx/xiaoemo");
                Image fin19 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX3, fin19, 5, 6, 16, 24, 33, true, 47));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX3, fin19, 6, 8, 16, 24, 33, true, 47));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX3, fin19, 9, 9, 16, 24, 33, true, 47));
                Image tt16 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt16, 3, 4,  16, 28, 36, 2, 47));
                break;
            case 46:
                Image zy4 = Draw.loadImage("/spx/zhangyu");
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy4, 3, 9, 24, 32, 13, true, 49));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy4, 7, 6, 24, 32, 13, true, 49));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy4, 9, 4, 24, 32, 13, true, 49));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy4, 3, 11, 24, 32, 13, true, 49));
                Image tt17 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt17, 4, 8,  16, 28, 36, 0, 49));
                break;
            case 47:
                Image emX4 = Draw.loadImage("/spx/xiaoemo");
                Image fin20 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX4, fin20, 5, 16, 16, 24, 33, true, 49));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX4, fin20, 6, 17, 16, 24, 33, true, 49));
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emX4, fin20, 9, 18, 16, 24, 33, true, 49));
                Image tt18 = Draw.loadImage("/spx/taotie");
                taoties.addElement(new TaotieMonster("/spx/taotie.sprite", tt18, 3, 4,  16, 28, 36, 2, 49));
                break;
            case 48:
                // Entering from map 47 with vars[1] at 133 loads before the increment to 134, so
                // the Monster spawns on that entry. It spawns again only when vars[1] equals 143.
                if (GameState.vars[1] == 133 || GameState.vars[1] == 143) {
                    Image hs = Draw.loadImage("/spx/huoshen");
                    sprites.addElement(new Monster(
                        "/spx/huoshen.sprite", hs, 9, 5, 40, 40, 97, true, 58));
                }
                break;
            case 49:
                Image zy5 = Draw.loadImage("/spx/zhangyu");
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy5, 3, 9, 24, 32, 13, true, 51));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zy5, 7, 6, 24, 32, 13, true, 51));
                Image fy2 = Draw.loadImage("/spx/fengyan");
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy2, 7, 4, 24, 24, 11, true, 51));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy2, 2, 11, 24, 24, 11, true, 51));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy2, 5, 6, 24, 24, 11, true, 51));
                break;
            case 50:
                Image flowerIII2 = Draw.loadImage("/spx/flower");
                Image ziIII2 = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerIII2, ziIII2, 3, 15, 32, 1, 53));
                Image fy3 = Draw.loadImage("/spx/fengyan");
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy3, 7, 4, 24, 24, 11, true, 53));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy3, 2, 11, 24, 24, 11, true, 53));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy3, 7, 6, 24, 24, 11, true, 53));
                break;
            case 51:
                Image emXI = Draw.loadImage("/spx/xiaoemo");
                Image fin21 = Draw.loadImage("/spx/arrow1");
                sprites.addElement(new ShooterMonster(
                    "/spx/xiaoemo.sprite", emXI, fin21, 6, 14, 16, 24, 33, true, 55));
                Image fy4 = Draw.loadImage("/spx/fengyan");
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy4, 7, 4, 24, 24, 11, true, 55));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy4, 2, 16, 24, 24, 11, true, 55));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy4, 7, 6, 24, 24, 11, true, 55));
                sprites.addElement(new WalkingMonster(
                    "/spx/fengyan.sprite", fy4, 12,  6, 24, 24, 11, true, 55));
                break;
            case 52:
                Image flowerIV2 = Draw.loadImage("/spx/flower");
                Image ziIV2 = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerIV2, ziIV2, 3, 15, 32, 1, 57));
                Image hd2 = Draw.loadImage("/spx/haidao");
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd2, 7, 6, 20, 32, 35, true, 57));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd2, 6, 5, 20, 32, 35, true, 57));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd2, 9, 11, 20, 32, 35, true, 57));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd2, 4, 3, 20, 32, 35, true, 57));
                break;
            case 53:
                Image flowerVI2 = Draw.loadImage("/spx/flower");
                Image ziVI2 = Draw.loadImage("/spx/zi");
                sprites.addElement(new FlowerMonster(
                    "/spx/flower.sprite", flowerVI2, ziVI2, 12, 4, 32, 1, 60));
                Image hd3 = Draw.loadImage("/spx/haidao");
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd3, 7, 6, 20, 32, 35, true, 60));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd3, 6, 5, 20, 32, 35, true, 60));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd3, 9, 11, 20, 32, 35, true, 60));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd3, 4, 3, 20, 32, 35, true, 60));
                break;
            case 54:
                Image zyII = Draw.loadImage("/spx/zhangyu");
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zyII, 3, 3, 24, 32, 13, true, 62));
                sprites.addElement(new WalkingMonster(
                    "/spx/zhangyu.sprite", zyII, 7, 16, 24, 32, 13, true, 62));
                Image hd4 = Draw.loadImage("/spx/haidao");
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd4, 8, 14, 20, 32, 35, true, 62));
                sprites.addElement(new WalkingMonster(
                    "/spx/haidao.sprite", hd4, 6, 15, 20, 32, 35, true, 62));
                break;
            case 55:
                // Entering from map 54 with vars[1] at 165 loads before the increment, so this
                // Monster and the NPC added for the same value in the NPC switch appear together.
                if (GameState.vars[1] == 165) {
                    Image xsII = Draw.loadImage("/spx/xieshen");
                    sprites.addElement(new Monster(
                        "/spx/xieshen.sprite", xsII, 9, 3, 42, 44, 99, true, 70));
                }
                break;
        }

        // ---- 按地图加载 NPC ----
        staticNpcs.removeAllElements();
        dynamicNpcs.removeAllElements();
        npcImage = null;
        System.gc();

        // Static NPCs are only drawn, while Npc instances are updated in render. Maps without a
        // case, and cases whose conditions all fail, get no NPCs.
        switch (id) {
            case 0: case 56:
                // On maps 0 and 56 the figure image is loaded when scriptRunning is set and vars[0]
                // is not 170. With vars[0] at 170 the two walking NPCs appear instead.
                if (GameState.scriptRunning && GameState.vars[0] != 170) {
                    npcImage = Draw.loadImage("/static_npc/8");
                } else if (GameState.vars[0] == 170 && GameState.scriptRunning) {
                    Image nv2 = Draw.loadImage("/dynamic_npc/nvguan");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvguan.sprite", nv2, 6, 6, 20, 26, 4));
                    Image nm2 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm2, 8, 6, 20, 24, 2));
                }
                break;
            case 1:
                // The two walkers stand on map 1 while vars[0] is below 150. Arriving from map 2
                // with item 2 raises vars[0] only after this load, so the check sees the earlier
                // value.
                if (GameState.vars[0] < 150) {
                    Image nv3 = Draw.loadImage("/dynamic_npc/nvguan");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvguan.sprite", nv3, 6, 1, 20, 26, 4));
                    Image nm3 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm3, 6, 1, 20, 24, 2));
                }
                break;
            case 6:
                Image matou = Draw.loadImage("/obj/matou");
                staticNpcs.addElement(new StaticNpc(matou, 16, 18, 0, 0, -1, false));
                Image nvpu = Draw.loadImage("/static_npc/nvpu");
                staticNpcs.addElement(new StaticNpc(nvpu, 4, 6, 17, 26, 12, false));
                Image road = Draw.loadImage("/obj/road");
                staticNpcs.addElement(new StaticNpc(road, 10, 3, 16, 15, 27, false));
                Image ni7 = Draw.loadImage("/static_npc/7");
                staticNpcs.addElement(new StaticNpc(ni7, 16, 16, 20, 28, -10, false));
                Image ni1 = Draw.loadImage("/static_npc/1");
                staticNpcs.addElement(new StaticNpc(ni1, 8, 6, 20, 25, 0, false));
                Image ni9 = Draw.loadImage("/static_npc/9");
                staticNpcs.addElement(new StaticNpc(ni9, 8, 14, 20, 28, 15, false));
                Image ni3 = Draw.loadImage("/static_npc/3");
                staticNpcs.addElement(new StaticNpc(ni3, 12, 11, 31, 36, 13, false));
                // The two walkers appear on map 6 only while vars[0] is below 132; the static NPCs
                // are always placed.
                if (GameState.vars[0] < 132) {
                    Image nv4 = Draw.loadImage("/dynamic_npc/nvguan");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvguan.sprite", nv4, 8, 15, 20, 26, 4));
                    Image nm4 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm4, 13, 17, 20, 24, 2));
                }
                break;
            case 7:
                Image nv5 = Draw.loadImage("/static_npc/nvpu");
                staticNpcs.addElement(new StaticNpc(nv5, 3, 10, 17, 26, 7, false));
                Image fg = Draw.loadImage("/static_npc/guifu");
                staticNpcs.addElement(new StaticNpc(fg, 10, 7, 18, 24, 10, false));
                Image fs = Draw.loadImage("/static_npc/fushang");
                staticNpcs.addElement(new StaticNpc(fs, 11, 13, 20, 28, 11, false));
                break;
            case 8:
                // Map 8 always loads npcImage, which render's cutscene stages for map 8 draw. The
                // walker is added only while a script is running.
                npcImage = Draw.loadImage("/static_npc/8");
                if (GameState.scriptRunning) {
                    Image nm5 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm5, -3, 13, 20, 24, 2));
                }
                break;
            case 10:
                Image mt2 = Draw.loadImage("/obj/matou");
                staticNpcs.addElement(new StaticNpc(mt2, 8, 17, 0, 0, -1, false));
                Image ni7b = Draw.loadImage("/static_npc/7");
                staticNpcs.addElement(new StaticNpc(ni7b, 9, 15, 20, 26, -10, false));
                break;
            case 11:
                Image cz = Draw.loadImage("/static_npc/cunzhang");
                staticNpcs.addElement(new StaticNpc(cz, 7, 8, 20, 26, 3, false));
                // The walker appears while vars[0] is below 127. Arriving from map 12 with item 10
                // sets vars[0] to 107 only after this load, so the check sees the earlier value.
                if (GameState.vars[0] < 127) {
                    Image nm6 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm6, 5, 9, 20, 24, 2));
                }
                break;
            case 12:
                Image ni3b = Draw.loadImage("/static_npc/3");
                staticNpcs.addElement(new StaticNpc(ni3b, 1, 7, 31, 36, 13, false));
                Image ni1b = Draw.loadImage("/static_npc/1");
                staticNpcs.addElement(new StaticNpc(ni1b, 10, 3, 20, 26, 0, false));
                Image nvpu1 = Draw.loadImage("/static_npc/nvpu1");
                staticNpcs.addElement(new StaticNpc(nvpu1, 4, 16, 17, 26, 17, false));
                Image xb = Draw.loadImage("/static_npc/xiaobao");
                staticNpcs.addElement(new StaticNpc(xb, 2, 2, 17, 26, 22, false));
                Image man = Draw.loadImage("/static_npc/man");
                staticNpcs.addElement(new StaticNpc(man, 6, 10, 20, 30, 18, false));
                Image ni9b = Draw.loadImage("/static_npc/9");
                staticNpcs.addElement(new StaticNpc(ni9b, 8, 14, 32, 26, 19, false));
                Image dogImg = Draw.loadImage("/dynamic_npc/dog");
                dynamicNpcs.addElement(new Npc("/dynamic_npc/dog.sprite", dogImg, 12, 6, 12, 12, -13));
                break;
            case 13:
                Image road2 = Draw.loadImage("/obj/road");
                staticNpcs.addElement(new StaticNpc(road2, 9, 4, 16, 15, 21, false));
                break;
            case 17:
                Image road3 = Draw.loadImage("/obj/road");
                staticNpcs.addElement(new StaticNpc(road3, 6, 16, 16, 15, 20, false));
                break;
            case 19:
                // With a script running and vars[1] below 106, one group of three is placed. At
                // exactly 106 a different group is used, matching the enemy switch, which spawns
                // its Monster on map 19 at the same value.
                if (GameState.scriptRunning && GameState.vars[1] < 106) {
                    Image nm7 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm7, 8, 14, 20, 24, 2));
                    Image nv6 = Draw.loadImage("/dynamic_npc/nvguan");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvguan.sprite", nv6, 5, 11, 20, 26, 4));
                    Image da = Draw.loadImage("/dynamic_npc/dajiang");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/dajiang.sprite", da, 7, 9, 24, 32, 5));
                } else if (GameState.vars[1] == 106) {
                    Image da2 = Draw.loadImage("/dynamic_npc/dajiang");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/dajiang.sprite", da2, 7, 22, 24, 32, 5));
                    Image nm8 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm8, 12,  9, 20, 24, 2));
                    Image nh = Draw.loadImage("/dynamic_npc/nvhaidao");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvhaidao.sprite", nh, 12, 11, 20, 28, 6));
                }
                break;
            case 22:
                if (GameState.scriptRunning) {
                    Image nm9 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm9, 8, 6, 20, 24, 2));
                    Image nv7 = Draw.loadImage("/dynamic_npc/nvguan");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvguan.sprite", nv7, -3, 11, 20, 26, 4));
                }
                break;
            case 28:
                Image road4 = Draw.loadImage("/obj/road");
                staticNpcs.addElement(new StaticNpc(road4, 6, 2, 16, 15, 23, false));
                break;
            case 29:
                Image mt3 = Draw.loadImage("/obj/matou");
                staticNpcs.addElement(new StaticNpc(mt3, 8, 18, 0, 0, -1, false));
                Image ni7c = Draw.loadImage("/static_npc/7");
                staticNpcs.addElement(new StaticNpc(ni7c, 9, 16, 20, 26, 9, false));
                // Arriving from map 28 with vars[1] at 36 loads first, so this NPC is placed; then
                // scriptRunning is set and vars[1] becomes 37.
                if (GameState.vars[1] == 36) {
                    Image nm10 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm10, 14, 3, 20, 24, 2));
                } else if (GameState.scriptRunning && GameState.vars[1] == 129) {
                    Image nh2 = Draw.loadImage("/dynamic_npc/nvhaidao");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvhaidao.sprite", nh2, 14, 3, 20, 28, 6));
                }
                break;
            case 30:
                if (GameState.scriptRunning) {
                    Image nh3 = Draw.loadImage("/dynamic_npc/nvhaidao");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvhaidao.sprite", nh3, 6, 22, 20, 28, 6));
                    Image nm11 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm11, 6, 22, 20, 24, 2));
                }
                break;
            case 31:
                Image mt4 = Draw.loadImage("/obj/matou");
                staticNpcs.addElement(new StaticNpc(mt4, 6, 17, 0, 0, -1, false));
                Image ni7d = Draw.loadImage("/static_npc/7");
                staticNpcs.addElement(new StaticNpc(ni7d, 7, 15, 20, 26, 8, false));
                // The value 86 places one pair and 93 places the same pair at other tiles.
                // Otherwise the villagers appear only while no script runs. Arriving from map 32
                // with 86 loads first and then raises vars[1] to 87.
                if (GameState.vars[1] == 86) {
                    Image nh4 = Draw.loadImage("/dynamic_npc/nvhaidao");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvhaidao.sprite", nh4, 13, 2, 20, 28, 6));
                    Image nm12 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm12, 13, 4, 20, 24, 2));
                } else if (GameState.vars[1] == 93) {
                    Image nh5 = Draw.loadImage("/dynamic_npc/nvhaidao");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvhaidao.sprite", nh5, 5, 13, 20, 28, 6));
                    Image nm13 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm13, 7, 13, 20, 24, 2));
                } else if (!GameState.scriptRunning) {
                    Image ni3c = Draw.loadImage("/static_npc/3");
                    staticNpcs.addElement(new StaticNpc(ni3c, 3, 8, 31, 36, 13, false));
                    Image nvpu1b = Draw.loadImage("/static_npc/nvpu1");
                    staticNpcs.addElement(new StaticNpc(nvpu1b, 9, 2, 17, 26, 24, false));
                    Image xb2 = Draw.loadImage("/static_npc/xiaobao");
                    staticNpcs.addElement(new StaticNpc(xb2, 1, 10, 17, 26, 28, false));
                    Image ni1c = Draw.loadImage("/static_npc/1");
                    staticNpcs.addElement(new StaticNpc(ni1c, 5, 12, 20, 26, 0, false));
                    Image haidao2 = Draw.loadImage("/dynamic_npc/haidao2");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/haidao2.sprite", haidao2, 1, 5, 20, 24, 30));
                    Image cz2 = Draw.loadImage("/static_npc/cunzhang");
                    staticNpcs.addElement(new StaticNpc(cz2, 10, 12, 32, 26, 29, false));
                }
                break;
            case 36:
                Image road5 = Draw.loadImage("/obj/road");
                staticNpcs.addElement(new StaticNpc(road5, 3, 7, 16, 15, 25, false));
                break;
            case 39:
                Image road6 = Draw.loadImage("/obj/road");
                staticNpcs.addElement(new StaticNpc(road6, 10, 15, 16, 15, 26, false));
                break;
            case 41:
                Image ni3d = Draw.loadImage("/static_npc/3");
                staticNpcs.addElement(new StaticNpc(ni3d, 7, 4, 31, 36, 13, false));
                Image ni1d = Draw.loadImage("/static_npc/1");
                staticNpcs.addElement(new StaticNpc(ni1d, 3, 6, 20, 26, 0, false));
                Image nvpu1c = Draw.loadImage("/static_npc/nvpu1");
                staticNpcs.addElement(new StaticNpc(nvpu1c, 8, 15, 17, 26, 34, false));
                Image xb3 = Draw.loadImage("/static_npc/xiaobao");
                staticNpcs.addElement(new StaticNpc(xb3, 8, 10, 17, 26, 32, false));
                Image man2 = Draw.loadImage("/static_npc/man");
                staticNpcs.addElement(new StaticNpc(man2, 11, 6, 20, 26, 31, false));
                Image cz3 = Draw.loadImage("/static_npc/cunzhang");
                staticNpcs.addElement(new StaticNpc(cz3, 2, 14, 32, 28, 33, false));
                Image chickenImg = Draw.loadImage("/dynamic_npc/chicken");
                dynamicNpcs.addElement(new Npc("/dynamic_npc/chicken.sprite", chickenImg, 11, 3, 8, 8, -12));
                dynamicNpcs.addElement(new Npc("/dynamic_npc/chicken.sprite", chickenImg, 11, 14, 8, 8, -12));
                dynamicNpcs.addElement(new Npc("/dynamic_npc/chicken.sprite", chickenImg, 11, 15, 8, 8, -12));
                break;
            case 48:
                // These two appear only while vars[1] is 143 and game_locked is clear; the enemy
                // switch spawns its Monster at the same value.
                if (GameState.vars[1] == 143 && !GameState.game_locked) {
                    Image nh6 = Draw.loadImage("/dynamic_npc/nvhaidao");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvhaidao.sprite", nh6, 7, 11, 20, 28, 6));
                    Image nv8 = Draw.loadImage("/dynamic_npc/nvguan");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvguan.sprite", nv8, 20, 11, 20, 26, 4));
                }
                break;
            case 49:
                Image mt5 = Draw.loadImage("/obj/matou");
                staticNpcs.addElement(new StaticNpc(mt5, 6, 17, 0, 0, -1, false));
                Image ni7e = Draw.loadImage("/static_npc/7");
                staticNpcs.addElement(new StaticNpc(ni7e, 7, 15, 20, 26, 9, false));
                break;
            case 55:
                // The value 165 places one NPC alongside the Monster spawned for the same value;
                // 173 places three NPCs instead.
                if (GameState.vars[1] == 165) {
                    Image nm14 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm14, 13, 1, 20, 24, 2));
                } else if (GameState.vars[1] == 173) {
                    Image nm15 = Draw.loadImage("/dynamic_npc/namei");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/namei.sprite", nm15, 9, 8, 20, 24, 2));
                    Image nv9 = Draw.loadImage("/dynamic_npc/nvguan");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvguan.sprite", nv9, 11, 8, 20, 26, 4));
                    Image nh7 = Draw.loadImage("/dynamic_npc/nvhaidao");
                    dynamicNpcs.addElement(new Npc("/dynamic_npc/nvhaidao.sprite", nh7, 7, 8, 20, 28, 6));
                }
                break;
        }

        // spawnBoxes runs last and takes id directly, after the other lists are rebuilt.
        System.gc();
        spawnBoxes(id);
    }
    
    /**
     * Removes expired chests, then adds this map's chest unless its opened flag is set. The
     * backward walk keeps unvisited indexes valid while elements are removed. Chests of other maps
     * stay in boxes and remain visible to the enemy and player update calls, while render draws
     * only those whose getMapId matches the current map.
     */
    private void spawnBoxes(int mapId) {
        int i;
        Chest chest;
        for (i = boxes.size() - 1; i >= 0; --i) {
            chest = (Chest) boxes.elementAt(i);
            if (chest.isExpired()) boxes.removeElement(chest);
        }
        // Loaded on the first call only, then kept across later loads.
        if (boxImage == null) boxImage = Draw.loadImage("/obj/box");
        switch (mapId) {
            // chest1Opened gates map 18's chest and chest2Opened gates map 56's. The Chest
            // constructor also receives the map id, which render's filter later compares.
            case 18:
                if (!chest1Opened) boxes.addElement(new Chest(
                    boxImage, 6, 14, 0, mapId, true));
                break;
            case 56:
                if (!chest2Opened) boxes.addElement(new Chest(
                    boxImage, 7, 3, 2, mapId, false));
        }
    }
   
    /**
     * Picks one sheet image by map id (every id from 0 to 56 falls in one of the groups), slices
     * it into 16 × 16 tiles and builds both layers over the shared tile array. The old sheet,
     * layers and lamp image are released and a collection requested first, so the previous
     * graphics can be reclaimed before the new image loads.
     */
    private void loadTileSheet(int id) {
        tileSheet = null;
        baseLayer = null;
        topLayer = null;
        lampImage = null;
        System.gc();
        switch (id) {
            case 41:
                tileSheet = Draw.loadImage("/maptile/4"); break;
            case 6: case 26: case 27: case 28: case 29:
                tileSheet = Draw.loadImage("/maptile/1"); break;
            case 3: case 4: case 5:
            case 32: case 33: case 34: case 35: case 36:
            case 37: case 38: case 39: case 40:
            case 50: case 51: case 52: case 53:
            case 54: case 55:
                tileSheet = Draw.loadImage("/maptile/2"); break;
            case 0: case 1: case 2:
            case 8: case 9: case 10: case 12:
            case 31:
            case 49: case 56:
                tileSheet = Draw.loadImage("/maptile/3"); break;
            case 7: case 11: case 30:
                tileSheet = Draw.loadImage("/maptile/7"); break;
            case 13: case 14: case 15: case 16: case 17: case 18:
            case 42: case 43: case 44: case 45: case 46: case 47: case 48:
                tileSheet = Draw.loadImage("/maptile/6");
                // Only this group loads the lamp image, and render's lamp switch covers maps 13 to
                // 18, all of which are in this group.
                lampImage = Draw.loadImage("/obj/deng");
                break;
            case 19: case 20: case 21: case 22: case 23: case 24: case 25:
                tileSheet = Draw.loadImage("/maptile/5");
                break;
        }
        // The sheet is one row of 16-px tiles. A 320-px-wide sheet gives 20 tiles cut at x 0, 16,
        // …, 304 into slots 0 to 19. The width may not exceed 77 × 16 = 1232 px, the size of
        // tileImages.
        int n = tileSheet.getWidth() >> 4;
        for (int i = 0; i < n; ++i) {
            // Clearing the slot first lets the previous tile image be collected before its
            // replacement is created.
            tileImages[i] = null;
            tileImages[i] = Image.createImage(
                tileSheet, i << 4, 0, 16, 16, Sprite.TRANS_NONE);
        }
        // Columns come from the length of row 0 and rows from the array length; both are narrowed
        // to byte.
        mapWidth = (byte) tileIds[0].length;
        mapHeight = (byte) tileIds.length;
        // Both layers share tileImages but read different grids: base from tileIds, top from
        // overlayIds, so an id means the same picture in either grid.
        baseLayer = new TileLayer(
            this.tileImages, this.tileIds, mapWidth, mapHeight);
        topLayer = new TileLayer(
            this.tileImages, this.overlayIds, mapWidth, mapHeight);
        // The sheet can go because each tile was copied into its own image by createImage.
        tileSheet = null;
        System.gc();
    }
    
    /**
     * Puts the player's centre on tile (centerX, centerY) and centres a 240 × 320 view on it,
     * clamped to the map. Centre (12, 11) gives pixels (192, 176) and a raw offset of (72, 16). On
     * a 240 × 320 map the upper clamps pull this to (0, 0); on a 480-px-wide map x stays 72. The
     * lower clamp runs first, so on a map narrower than 240 px the offset ends negative.
     */
    public final void scrollTo(Player player, int centerX, int centerY) {
        int px = centerX << 4, py = centerY << 4;
        player.setCenter(px, py);
        int ox = px - 120, oy = py - 160;
        int mapPW = this.mapWidth << 4, mapPH = this.mapHeight << 4;
        if (ox < 0) ox = 0;
        if (oy < 0) oy = 0;
        if (ox + 240 > mapPW) ox = mapPW - 240;
        if (oy + 320 > mapPH) oy = mapPH - 320;
        this.cameraX = ox;
        this.cameraY = oy;
        // The layers are drawn shifted by the negated camera, which is the same relation
        // restoreCamera and update re-apply.
        baseLayer.setOffset(-this.cameraX, -this.cameraY);
        topLayer.setOffset(-this.cameraX, -this.cameraY);
        // The snapshot is moved to the new position so that restoreCamera returns here, not to the
        // previous map's camera.
        this.prevCameraX = this.cameraX;
        this.prevCameraY = this.cameraY;
        // Called only after cameraX and cameraY hold their final clamped values.
        game.updateCamera();
    }

    /**
     * Draws one frame back to front, and also advances the world. Dynamic NPCs, enemies, bullets
     * and taoties are updated here, dead ones are removed and their drops spawned, and cutscene
     * and fade stages in GameState.vars advance. Entity logic therefore runs once per render call,
     * while update() handles the player and camera. fonts is only passed on to enemy overlays.
     */
    public final void render(Graphics g, Image[] fonts) {
        // ======================================================
        // 1. 绘制双层瓦片地图
        // ======================================================
        baseLayer.draw(g);
        // The overlay layer is drawn over the base layer, so its nonzero tiles cover base tiles.
        topLayer.draw(g);

        /* 计算相机覆盖的瓦片范围 */
        int left   = this.cameraX >> 4;
        int top    = this.cameraY >> 4;
        int right  = left + 15 + 1;
        int bottom = top  + 20 + 1;
        if (right  > this.mapWidth)  right  = this.mapWidth;
        if (bottom > this.mapHeight) bottom = this.mapHeight;
       
        // ======================================================
        // 2. 出口点可视化
        // ======================================================
       
        g.setColor(0xFF0000);
        // Exit markers are drawn only while scriptRunning is false, matching when update actually
        // uses exits.
        if (!GameState.scriptRunning) {
            int col, row;
            for (col = left; col < right; ++col) {
                for (row = top; row < bottom; ++row) {
                    byte edge;
                    // The grid is indexed [row][col], so the loops pass the row first.
                    if ((edge = this.flags[row][col]) != 0) {
                        // Tile position times 16, minus the camera, plus a 2-px inset; game_frame
                        // then moves the arrow along its direction.
                        int sx = (col << 4) - this.cameraX + 2;
                        int sy = (row << 4) - this.cameraY + 2;
                        switch (edge) {
                            // Flags 1, 5 and 7 share the first 11 × 11 arrow, while 2, 3 and 4 use
                            // the arrows at source x 11, 22 and 33. Any other nonzero value draws
                            // nothing.
                            case 1: case 5: case 7:
                                Draw.drawRegion(g, Draw.spriteSheet,
                                    sx, sy + GameState.game_frame,
                                    0, 0, 11, 11);
                                break;
                            case 2:
                                Draw.drawRegion(g, Draw.spriteSheet,
                                    sx, sy - GameState.game_frame,
                                    11, 0, 11, 11);
                                break;
                            case 3:
                                Draw.drawRegion(g, Draw.spriteSheet,
                                    sx + GameState.game_frame, sy,
                                    22, 0, 11, 11);
                                break;
                            case 4:
                                Draw.drawRegion(g, Draw.spriteSheet,
                                    sx - GameState.game_frame, sy,
                                    33, 0, 11, 11);
                                break;
                        }
                    }
                }
            }
        }

        // ======================================================
        // 3. 掉落物
        // ======================================================

        if (particleList.size() > 0) {
            // Each particle receives this scene so it can read the camera when it draws itself.
            for (int i = 0; i < particleList.size(); ++i) {
                Particle p = (Particle) particleList.elementAt(i);
                p.draw(g, this);
            }
        }

        // 地图灯光闪烁
        switch (this.mapId) {
            case 13:
                if (GameState.game_frame % 3 > 0) {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 160 - this.cameraX, 208 - this.cameraY, 15, 0, 30, 21);
                } else {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 160 - this.cameraX, 208 - this.cameraY, 0, 0, 15, 21);
                } break;
            case 14:
                if (GameState.game_frame % 3 > 0) {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage,  96 - this.cameraX,  32 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 144 - this.cameraX,  32 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 224 - this.cameraX,  64 - this.cameraY, 15, 0, 30, 21);
                } else {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage,  96 - this.cameraX,  32 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 144 - this.cameraX,  32 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 224 - this.cameraX,  64 - this.cameraY, 0, 0, 15, 21);
                } break;
            case 15:
                if (GameState.game_frame % 3 > 0) {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 112 - this.cameraX,  32 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 128 - this.cameraX,  32 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 208 - this.cameraX,  64 - this.cameraY, 15, 0, 30, 21);
                } else {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 112 - this.cameraX,  32 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 128 - this.cameraX,  32 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 208 - this.cameraX,  64 - this.cameraY, 0, 0, 15, 21);
                } break;
            case 16:
                if (GameState.game_frame % 3 > 0) {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 112 - this.cameraX, 224 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 128 - this.cameraX, 224 - this.cameraY, 15, 0, 30, 21);
                } else {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 112 - this.cameraX, 224 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 128 - this.cameraX, 224 - this.cameraY, 0, 0, 15, 21);
                } break;
            case 17:
                if (GameState.game_frame % 3 > 0) {
                    Draw.drawRegion(
                        g, lampImage,   0 - this.cameraX,  96 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage,  32 - this.cameraX,  96 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 160 - this.cameraX, 208 - this.cameraY, 15, 0, 30, 21);
                } else {
                    Draw.drawRegion(
                        g, lampImage,   0 - this.cameraX,  96 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage,  32 - this.cameraX,  96 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 160 - this.cameraX, 208 - this.cameraY, 0, 0, 15, 21);
                } break;
            case 18:
                if (GameState.game_frame % 3 > 0) {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 15, 0, 30, 21);
                    Draw.drawRegion(
                        g, lampImage, 224 - this.cameraX,  48 - this.cameraY, 15, 0, 30, 21);
                } else {
                    Draw.drawRegion(
                        g, lampImage,  16 - this.cameraX,  96 - this.cameraY, 0, 0, 15, 21);
                    Draw.drawRegion(
                        g, lampImage, 224 - this.cameraX,  48 - this.cameraY, 0, 0, 15, 21);
                } break;
        }
       
        int boxCount;
        // boxes can still hold chests of other maps, so only those whose getMapId equals mapId are
        // drawn.
        if ((boxCount = this.boxes.size()) > 0) {
            for (int i = 0; i < boxCount; ++i) {
                Chest chest = (Chest) boxes.elementAt(i);
                if (chest.getMapId() == this.mapId)
                    chest.draw(g, this);
            }
        }
       
        int npcCount;
        if ((npcCount = this.staticNpcs.size()) > 0) {
            for (int i = 0; i < npcCount; ++i) {
                StaticNpc npc = (StaticNpc) this.staticNpcs.elementAt(i);
                npc.draw(g, this);
                // Each static NPC's overlay is drawn right after its body, using the shared
                // tanImage.
                npc.drawOverlay(this, g, tanImage);
            }
        }
       
        // 动态 NPC
        int dynCount;
        if ((dynCount = this.dynamicNpcs.size()) > 0) {
            for (int i = 0; i < dynCount; ++i) {
                Npc npc = (Npc) this.dynamicNpcs.elementAt(i);
                // Dynamic NPCs are updated here against the player, decoration, overlay layer and
                // static NPCs, so their movement follows the render rate.
                npc.update(this, this.player,
                    this.objects, this.topLayer, this.staticNpcs);
                npc.draw(g, this);
                npc.drawOverlay(this, g, tanImage);
            }
        }

        int objCount = this.objects.size();
        int i;
       
        MapObject obj = null;
        // First pass: objects shallower than the player are drawn under everything that follows.
        for (i = 0; i < objCount; ++i) {
            obj = (MapObject) this.objects.elementAt(i);
            if (obj.getDepth() < this.player.getPlayerDepth()) obj.draw(g, this);
        }
        
        // The star animation uses a fixed screen position, so it ignores the camera; its source x
        // steps through 0, 17 and 34 with game_frame % 3.
        if (GameState.scriptRunning && GameState.vars[0] == 115 && !GameState.game_pause)
            Draw.drawRegion(g, starImage, 112, 150,
                17 * (GameState.game_frame % 3), 0, 17, this.mapHeight);
        // In normal play, or while vars[0] is 10 or less, enemies are updated and drawn before the
        // player so he appears on top. Otherwise the player is drawn first and the enemies over
        // him.
        if (!GameState.scriptRunning || GameState.vars[0] <= 10) {
            this.drawSprites(g, fonts);
            // In this branch the shallower objects are painted a second time, after the enemies
            // and before the player.
            for (i = 0; i < objCount; ++i) {
                obj = (MapObject) this.objects.elementAt(i);
                if (obj.getDepth() < this.player.getPlayerDepth()) obj.draw(g, this);
            }
            this.player.draw(g, this);
        } else {
            this.player.draw(g, this);
            this.drawSprites(g, fonts);
        }
        // Objects at or deeper than the player's depth are drawn after him, so they cover him.
        for (i = 0; i < objCount; ++i) {
            obj = (MapObject) this.objects.elementAt(i);
            if (obj.getDepth() >= this.player.getPlayerDepth()) obj.draw(g, this);
        }
        // The player's overlay comes last among world sprites, after every object.
        player.drawOverlay(this, g, tanImage);
       
        /* ---------- 地图事件过场动画 ---------- */
           
        if (mapId == 0 || mapId == 8) {
            switch (GameState.vars[0]) {
                case 34:
                    if (!GameState.game_pause)
                        g.drawImage(npcImage, 112 - this.cameraX, 160 - this.cameraY, 0);
                    break;
                case 35:
                    // Stage 35 slides the figure down 3 px per frame. From 0, the counter reaches
                    // 102 after 34 frames, which is above 100, so vars[0] moves to 36; stage 36
                    // then holds the figure at that final offset.
                    animCounter += 3;
                    g.drawImage(npcImage, 112 - this.cameraX,
                        160 - this.cameraY + animCounter, 0);
                    if (animCounter > 100) GameState.vars[0]++;
                    break;
                case 36:
                    g.drawImage(npcImage, 112 - this.cameraX,
                        160 - this.cameraY + animCounter, 0);
                    break;
                case 39:
                case 40:
                case 41:
                case 42:
                    // Stages 39 to 42 reset the counter so that stage 49 can count from 0.
                    animCounter = 0;
                    g.drawImage(npcImage, 160 - this.cameraX, 224 - this.cameraY, 0);
                    break;
                case 49:
                case 50:
                    // Unpaused, the counter rises every frame and the picture alternates with
                    // game_frame. From 0, stage 49 ends when the counter reaches 11; stage 50 then
                    // sees 12 and advances to 51 on its first frame.
                    if (!GameState.game_pause) {
                        if (GameState.game_frame % 3 == 0)
                            g.drawImage(npcImage, 134, 208 - this.cameraY, 0);
                        else
                            Draw.drawRegion(g, player.sheet, 128 - this.cameraX, 208 - this.cameraY, 24, 0, 24, 22);
                        if (++animCounter > 10) GameState.vars[0]++;
                    } else
                        g.drawImage(npcImage, 134, 208 - this.cameraY, 0);
                    break;
                case 51:
                case 52:
                    // Reset again so that stage 53's slide starts at 0.
                    animCounter = 0;
                    Draw.drawRegion(g, player.sheet, 128 - this.cameraX, 208 - this.cameraY, 24, 0, 24, 22);
                    break;
                case 53:
                    // Counter values 1 to 19 slide the frame right by that many pixels, 20 draws
                    // nothing, and 21 to 30 blink on even game_frame values. At 31 vars[0] becomes
                    // 54.
                    if (++animCounter < 20)
                        Draw.drawRegion(g, player.sheet, 128 - this.cameraX + animCounter, 208 - this.cameraY, 24, 0, 24, 22);
                    if (animCounter > 20 && GameState.game_frame % 2 == 0)
                        Draw.drawRegion(g, player.sheet, 128 - this.cameraX + animCounter, 208 - this.cameraY, 24, 0, 24, 22);
                    if (animCounter > 30) GameState.vars[0]++;
                    break;
            }
        }

        // ======================================================
        // 5. 更新投射物
        // ======================================================

        int projCount;
        // Every bullet is updated against the player, sprites and taoties before any is removed.
        if ((projCount = this.projectiles.size()) > 0) {
            // The count is read once, so a bullet appended during this loop is first updated on
            // the next frame.
            Bullet proj;
            for (i = 0; i < projCount; ++i) {
                proj = (Bullet) this.projectiles.elementAt(i);
                proj.update(this.player, this.sprites, this.taoties);
                proj.draw(g, this);
            }
            // Dead bullets are removed from the back so that earlier indexes stay valid while
            // elements shift.
            for (i = this.projectiles.size() - 1; i >= 0; --i) {
                proj = (Bullet) this.projectiles.elementAt(i);
                if (!proj.isAlive()) this.projectiles.removeElementAt(i);
            }
        }

        // ======================================================
        // 6. 绘制普通敌人的阴影与当前帧
        // ======================================================

        int spriteCount;
        // drawSprites has already updated and drawn these enemies. Here each one's shadow and
        // current frame are drawn again, above the bullets and cutscene images.
        Enemy enemy;
        if ((spriteCount = this.sprites.size()) > 0) {
            for (i = 0; i < spriteCount; ++i) {
                enemy = (Enemy) this.sprites.elementAt(i);
                enemy.drawShadow(g, this);
                enemy.drawAt(g, this, enemy.getFrame());
            }
        }

        // ======================================================
        // 7. 更新并绘制饕餮类敌人
        // ======================================================

        int taotieCount;
        TaotieMonster taotie;
        if ((taotieCount = this.taoties.size()) > 0) {
            // Taoties are updated only against the player, then drawn with their overlay.
            for (i = 0; i < taotieCount; ++i) {
                taotie = (TaotieMonster) this.taoties.elementAt(i);
                taotie.update(this, this.player);
                taotie.draw(g, this);
                taotie.drawOverlay(this, g, fonts);
            }
            // The backward walk lets taoties be removed mid-loop. A dead taotie is removed whether
            // or not a drop spawned.
            for (i = this.taoties.size() - 1; i >= 0; --i) {
                enemy = (TaotieMonster) this.taoties.elementAt(i);
                if (enemy.isDead()) {
                    if (!GameState.scriptRunning) {
                        // The random bound is mapId × 2 + 10, e.g. 20 on map 5. Unlike
                        // drawSprites, mapId is not added to the result.
                        int drop = Draw.randomInt((this.mapId << 1) + 10, true);
                        // Integer division: map 9 gives 1 + 3 + 5 = 9 and map 20 gives 1 + 6 + 10
                        // = 17.
                        int extraDrop = 1 + this.mapId / 3 + this.mapId / 7 * 5;
                        particleList.addElement(new Particle(
                            starImage, enemy.getX() + 4, enemy.getY() + 8, drop, 0));
                        // At most one extra particle is added: the first roll's chance grows with
                        // mapId, and the 30 roll is tried only if it fails.
                        if (Draw.chance(40 + this.mapId))
                            particleList.addElement(new Particle(
                                starImage, enemy.getX() + 4, enemy.getY() + 8,
                                extraDrop, Draw.randomInt(3, true) + 1));
                        else if (Draw.chance(30))
                            particleList.addElement(new Particle(
                                starImage, enemy.getX() + 4, enemy.getY() + 8, drop, 9));
                    }
                    this.taoties.removeElementAt(i);
                }
            }
        }

        // The map name banner counts down only while scriptRunning is false.
        if (this.nameBannerTimer > 0 && !GameState.scriptRunning) {
            --this.nameBannerTimer;
            // The banner is right-aligned at the top with 3 px padding on each side. With a
            // 4-character name and a 12 px CHAR_WIDTH it is 54 px wide and starts at x 186.
            int bannerW = Screen.mapNames[this.mapId].length() * Screen.CHAR_WIDTH + 6;
            Draw.fillPanel(g, 240 - bannerW, 0, bannerW, Screen.FONT_HEIGHT + 6);
            Draw.drawOutlinedText(g, Screen.mapNames[this.mapId],
                240 - bannerW + 3, 3, 0x3300, 0x66ff33, 0);
        }

        // ======================================================
        // 8. 事件专属覆盖动画（淡入淡出、黑屏等）
        // ======================================================

        if (GameState.vars[1] == 14 || GameState.vars[1] == 15) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (GameState.vars[1] == 15 && !GameState.game_pause) ++GameState.vars[1];
        }

        if (GameState.vars[1] == 41 && !GameState.game_pause) {
            g.setColor(0);
            // The current fadeCounter is the sweep step and is then incremented. From 0, the
            // counter passes 30 after 31 unpaused frames, and vars[1] moves to 42.
            Panel.sweepVertical(g, 0, 0, 1, 320, this.fadeCounter++, 35);
            if (this.fadeCounter > 30) ++GameState.vars[1];
        }

        // Same pattern as 14 and 15: 42 holds black, and 43 advances to 44 once unpaused.
        if (GameState.vars[1] == 42 || GameState.vars[1] == 43) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (GameState.vars[1] == 43 && !GameState.game_pause) ++GameState.vars[1];
        }

        // Besides the black screen, both game flags are cleared on every frame these stages last.
        if (GameState.vars[1] == 171 || GameState.vars[1] == 172) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            GameState.game_flags1 = false;
            GameState.game_flags0 = false;
            if (GameState.vars[1] == 172 && !GameState.game_pause) ++GameState.vars[1];
        }
    }

    /**
     * Updates each normal enemy against the player, chests, decoration, the other enemies, the
     * overlay layer and the bullet list, then draws it and its overlay. After that pass it removes
     * dead enemies, adding drops and counting kills. render calls it in either of two positions
     * relative to the player.
     */
    private void drawSprites(Graphics g, Image[] fonts) {
        int spriteCount;
        Enemy sprite;
        int i;
        if ((spriteCount = this.sprites.size()) > 0) {
            for (i = 0; i < spriteCount; ++i) {
                sprite = (Enemy) this.sprites.elementAt(i);
                sprite.update(this, this.player, this.boxes, this.objects,
                    this.sprites, this.topLayer, this.projectiles);
                sprite.draw(g, this);
                sprite.drawOverlay(this, g, fonts);
            }
            // Removal walks from the end so that removing an element does not skip the one after
            // it.
            for (i = this.sprites.size() - 1; i >= 0; --i) {
                sprite = (Enemy) this.sprites.elementAt(i);
                if (sprite.isDead()) {
                    if (!GameState.scriptRunning) {
                        // Map 5 gives 5 plus a random value with bound 20.
                        int drop = this.mapId +
                            Draw.randomInt((this.mapId << 1) + 10, true);
                        // With player.mode 1, a dead enemy leaves one fixed particle with value 1
                        // instead of the random drops.
                        if (this.player.mode != 1) {
                            particleList.addElement(new Particle(
                                starImage, sprite.getX() + 4, sprite.getY() + 8, drop, 0));
                            // Same at-most-one extra roll as for taoties, but the extra particle's
                            // value comes from Draw.extraDropValue.
                            if (Draw.chance(40 + this.mapId)) {
                                particleList.addElement(new Particle(
                                    starImage, sprite.getX() + 4, sprite.getY() + 8,
                                    Draw.extraDropValue(this.mapId), Draw.randomInt(3, true) + 1));
                            } else if (Draw.chance(30)) {
                                particleList.addElement(new Particle(
                                    starImage, sprite.getX() + 4, sprite.getY() + 8, drop, 9));
                            }
                        } else {
                            particleList.addElement(
                                new Particle(starImage, sprite.getX() + 4, sprite.getY() + 8, 1, 1));
                        }
                    }
                    this.sprites.removeElementAt(i);

                    // A kill counts when the enemy kind equals the player's base id plus 32, e.g.
                    // base 2 counts kind 34. A negative killCount is never incremented, so
                    // counting stays off.
                    if (sprite.getKind() == this.player.getBaseId() + 32) {
                        if (this.player.killCount >= 0) {
                            ++this.player.killCount;
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes an exit flag of the current map to a destination: load the target map, then scrollTo
     * its entry tile, which reads the new map size, so that order must remain. Some exits depend
     * on player.carried's item id and only show a message. Script triggers change GameState after
     * loadMap, so the spawn switches see the old state. A pair with no case does nothing, and a
     * blocked exit repeats on every update while the player stays on it.
     */
    private void processTransition(int edge) {
        switch (mapId) {
		case 0:
			switch (edge) {
			case 3:
				// On map 0 flag 3 is blocked while the player carries item 11.
				if (player.carried != null && player.carried.getItemId() == 11)
					GameState.showMessage("寻找藏宝图");
				else {
					loadMap(1);
					scrollTo(player, 12, 11);
				}
			}
			break;
		case 1:
			switch (edge) {
			case 4:
				// vars[0] is still 159 while map 56 loads, so the enemy branch for 159 runs. The
				// increment and the scriptRunning change happen afterwards, so they only affect later
				// loads.
				if (GameState.vars[0] == 159) {
					loadMap(56);
					GameState.beginScript(true);
					scrollTo(player, 1, 15);
					GameState.scriptRunning = true;
					GameState.vars[0]++;
				} else {
					loadMap(0);
					scrollTo(player, 1, 15);
				}
				break;
			case 1:
				loadMap(2);
				scrollTo(player, 2, 17);
				break;
			}
			break;
		case 2:
			switch (edge) {
			case 1:
				loadMap(3);
				scrollTo(player, 2, 17);
				break;
			case 2:
				loadMap(1);
				scrollTo(player, 6, 1);
				// The carried-item check runs after map 1 is loaded, so scriptRunning and vars[0]
				// change only after its NPC and enemy branches have run.
				if (player.carried != null && player.carried.getItemId() == 2) {
					GameState.scriptRunning = true;
					GameState.vars[0]++;
				}
				break;
			}
			break;
		case 3:
			switch (edge) {
			case 2:
				loadMap(2);
				scrollTo(player, 6, 2);
				break;
			case 4:
				loadMap(4);
				scrollTo(player, 2, 2);
				break;
			}
			break;
		case 4:
			switch (edge) {
			case 3:
				loadMap(3);
				scrollTo(player, 12, 7);
				break;
			case 2:
				loadMap(5);
				scrollTo(player, 7, 2);
				break;
			}
			break;
		case 5:
			switch (edge) {
			case 1:
				loadMap(4);
				scrollTo(player, 12, 17);
				break;
			case 3:
				loadMap(6);
				scrollTo(player, 17, 10);
				break;
			}
			break;
		case 6:
			switch (edge) {
			case 5:
				loadMap(7);
				scrollTo(player, 7, 17);
				break;
			case 4:
				loadMap(5);
				scrollTo(player, 2, 16);
				break;
			case 1:
				// Flag 1 on map 6 leads to map 38 only with item 7; otherwise a message is shown
				// and the map stays.
				if (player.carried != null && player.carried.getItemId() == 7) {
					loadMap(38);
					scrollTo(player, 7, 17);
				} else
					GameState.showMessage("前方过于危险，目前禁止通行");
				break;
			}
			break;
		case 7:
			switch (edge) {
			case 2:
				loadMap(6);
				scrollTo(player, 2, 17);
				break;
			}
			break;
        case 8:
            if (edge == 4)
                { loadMap(9); scrollTo(player, 1, 3); }
            else if (edge == 3)
                { loadMap(12); scrollTo(player, 12, 3); }
            break;
        case 9:
            switch (edge) {
                case 3: loadMap(8); scrollTo(player, 12, 3); break;
                case 4: loadMap(10); scrollTo(player, 2, 10); break;
            }
            break;
        case 10:
            if (edge == 3)
                { loadMap(9); scrollTo(player, 12, 10); }
            break;
        case 11:
            if (edge == 2)
                { loadMap(12); scrollTo(player, 5, 5); }
            break;
        case 12:
            switch (edge) {
            case 3:
                loadMap(13); scrollTo(player, 13, 6);
                break;
            case 4:
                // Carrying item 0 never leaves: a message is shown unless vars[0] is 107, and then
                // nothing happens. Item 10 shows another message, and any other state leads to map
                // 8.
                if (player.carried != null && player.carried.getItemId() == 0) {
                    if (GameState.vars[0] != 107)
                        GameState.showMessage("请从村子左方进入试炼洞窟。");
                } else if (player.carried != null && player.carried.getItemId() == 10) {
                    GameState.showMessage("去找村长");
                } else {
                    loadMap(8); scrollTo(player, 2, 13);
                }
                break;
            case 5:
                // With item 10 the player enters map 11 one row lower, at row 18 rather than 17, a
                // script starts, and vars[0] is set to 107 after loading.
                loadMap(11);
                if (player.carried != null && player.carried.getItemId() == 10) {
                    GameState.scriptRunning = true; scrollTo(player, 7, 18); GameState.vars[0] = 107;
                } else
                    scrollTo(player, 7, 17);
            }
            break;
        case 13:
            switch (edge) {
                case 3: loadMap(15); scrollTo(player, 12, 7); break;
                case 4: loadMap(12); scrollTo(player, 2, 11); break;
                case 1: loadMap(14); scrollTo(player, 7, 17); break;
            }
            break;
        case 14:
            if (edge == 2)
                { loadMap(13); scrollTo(player, 7, 2); }
            break;
        case 15:
            switch (edge) {
                case 3: loadMap(16); scrollTo(player, 12, 6); break;
                case 4: loadMap(13); scrollTo(player, 2, 16); break;
            }
            break;
        case 16:
            switch (edge) {
                case 3: loadMap(17); scrollTo(player, 12, 6); break;
                case 4: loadMap(15); scrollTo(player, 2, 16); break;
            }
            break;
        case 17:
            switch (edge) {
                case 2:
                    loadMap(18);
                    // With vars[0] at 104 a script begins and vars[3] is incremented after map 18
                    // loaded, so map 18's walker check saw the old vars[3].
                    if (GameState.vars[0] == 104) {
                        GameState.beginScript(true); scrollTo(player, 7, 1);
                        GameState.scriptRunning = true; GameState.vars[3]++;
                    } else
                        scrollTo(player, 7, 1);
                    break;
                case 4: loadMap(16); scrollTo(player, 2, 16); break;
            }
            break;
        case 18:
            // Map 18 is left only through flag 1 while carrying item 10.
            if (edge == 1 && player.carried != null && player.carried.getItemId() == 10)
                { loadMap(17); scrollTo(player, 4, 17); }
            break;
        case 19:
            if (edge == 2)
                { loadMap(20); scrollTo(player, 10, 2); }
            break;
        case 20:
            switch (edge) {
                case 3: loadMap(21); scrollTo(player, 13, 15); break;
                case 1:
                    loadMap(19);
                    // The player's position is the same either way; with vars[1] at 106 a script
                    // starts and vars[1] becomes 107 after map 19 was populated.
                    if (GameState.vars[1] == 106) {
                        scrollTo(player, 7, 16); GameState.scriptRunning = true; GameState.vars[1]++;
                    } else
                        scrollTo(player, 7, 16);
                    break;
            }
            break;
        case 21:
            switch (edge) {
                case 1: loadMap(23); scrollTo(player, 7, 17); break;
                case 4: loadMap(20); scrollTo(player, 2, 15); break;
            }
            break;
        case 22:
            if (edge == 3)
                { loadMap(23); scrollTo(player, 13, 11); }
            break;
        case 23:
            switch (edge) {
                case 4: loadMap(22); scrollTo(player, 2, 11); break;
                case 3: loadMap(24); scrollTo(player, 13, 11); break;
                case 2:
                    // Flag 2 on map 23 is blocked while item 3 is carried.
                    if (player.carried != null && player.carried.getItemId() == 3)
                        GameState.showMessage("逃跑的路不在这边");
                    else
                        { loadMap(21); scrollTo(player, 7, 2); }
                    break;
            }
            break;
        case 24:
            switch (edge) {
                case 2: loadMap(25); scrollTo(player, 7, 2); break;
                case 4: loadMap(23); scrollTo(player, 2, 11); break;
            }
            break;
        case 25:
            switch (edge) {
                case 1: loadMap(24); scrollTo(player, 7, 17); break;
                case 3: loadMap(26); scrollTo(player, 18, 6); break;
            }
            break;
        case 26:
            switch (edge) {
                case 1: loadMap(28); scrollTo(player, 5, 17); break;
                case 4: loadMap(25); scrollTo(player, 2, 15); break;
            }
            break;
        case 27:
            if (edge == 3)
                { loadMap(28); scrollTo(player, 13, 3); }
            break;
        case 28:
            switch (edge) {
                case 3:
                    loadMap(29);
                    // Entering map 29 with vars[1] at 36 or 129 places the player one column left
                    // of the usual spot. scriptRunning is set and vars[1] advances after the map is
                    // populated.
                    if (GameState.vars[1] == 36 || GameState.vars[1] == 129) {
                        GameState.scriptRunning = true; scrollTo(player, 12, 3); GameState.vars[1]++;
                    } else
                        scrollTo(player, 13, 3);
                    break;
                case 2: loadMap(26); scrollTo(player, 4, 2); break;
                case 4: loadMap(27); scrollTo(player, 2, 3); break;
            }
            break;
        case 29:
            if (edge == 4)
                { loadMap(28); scrollTo(player, 2, 3); }
            break;
        case 30:
            if (edge == 2)
                { loadMap(31); scrollTo(player, 5, 5); }
            break;
        case 31:
            switch (edge) {
                case 4:
                    // Item 5 blocks both exits of map 31 with the same message.
                    if (player.carried != null && player.carried.getItemId() == 5) {
                        GameState.showMessage("去找水手问问");
                    } else
                        { loadMap(32); scrollTo(player, 2, 2); }
                    break;
                case 5:
                    if (player.carried != null && player.carried.getItemId() == 5) {
                        GameState.showMessage("去找水手问问");
                    } else
                        { loadMap(30); scrollTo(player, 7, 17); }
                    break;
            }
            break;
        case 32:
            switch (edge) {
                case 3:
                    loadMap(31);
                    // Both branches place the player alike; the 86 case only adds the script start
                    // and raises vars[1] to 87.
                    if (GameState.vars[1] == 86) {
                        scrollTo(player, 12, 3);
                        GameState.scriptRunning = true; GameState.vars[1]++;
                    } else
                        scrollTo(player, 12, 3);
                    break;
                case 2: loadMap(33); scrollTo(player, 7, 2); break;
            }
            break;
        case 33:
            switch (edge) {
                case 4: loadMap(34); scrollTo(player, 2, 2); break;
                case 1: loadMap(32); scrollTo(player, 7, 17); break;
                case 2: loadMap(35); scrollTo(player, 7, 2); break;
            }
            break;
        case 34:
            switch (edge) {
                case 3: loadMap(33); scrollTo(player, 12, 7); break;
                case 2: loadMap(36); scrollTo(player, 7, 0); break;
            }
            break;
        case 35:
            switch (edge) {
                case 1: loadMap(33); scrollTo(player, 7, 17); break;
                case 4: loadMap(36); scrollTo(player, 2, 18); break;
            }
            break;
        case 36:
            switch (edge) {
                case 1: loadMap(34); scrollTo(player, 7, 16); break;
                case 3: loadMap(35); scrollTo(player, 13, 14); break;
                case 4:
                    loadMap(37);
                    // With vars[1] at 74 a script begins after map 37 loaded, and vars[1] becomes
                    // 75.
                    if (GameState.vars[1] == 74) {
                        scrollTo(player, 1, 9);
                        GameState.scriptRunning = true; GameState.beginScript(true); GameState.vars[1]++;
                    } else
                        scrollTo(player, 1, 9);
                    break;
            }
            break;
        case 37:
            if (edge == 3)
                { loadMap(36); scrollTo(player, 12, 7); }
            break;
        case 38:
            if (edge == 2) {
                loadMap(6); scrollTo(player, 7, 2);
            } else if (edge == 1) {
                loadMap(39); scrollTo(player, 7, 17);
            }
            break;
        case 39:
            switch (edge) {
                case 1: loadMap(40); scrollTo(player, 7, 17); break;
                case 2: loadMap(38); scrollTo(player, 7, 2); break;
                case 4: loadMap(41); scrollTo(player, 2, 3); break;
            }
            break;
        case 40:
            switch (edge) {
                case 1: loadMap(42); scrollTo(player, 5, 17); break;
                case 2: loadMap(39); scrollTo(player, 7, 2); break;
            }
            break;
        case 41:
            if (edge == 3)
                { loadMap(39); scrollTo(player, 12, 6); }
            break;
        case 42:
            switch (edge) {
                case 4: loadMap(43); scrollTo(player, 2, 10); break;
                case 2: loadMap(40); scrollTo(player, 7, 2); break;
            }
            break;
        case 43:
            switch (edge) {
                case 3: loadMap(42); scrollTo(player, 12, 6); break;
                case 1: loadMap(44); scrollTo(player, 7, 17); break;
            }
            break;
        case 44:
            switch (edge) {
                case 4: loadMap(45); scrollTo(player, 2, 10); break;
                case 2: loadMap(43); scrollTo(player, 7, 2); break;
            }
            break;
        case 45:
            switch (edge) {
                case 3: loadMap(44); scrollTo(player, 12, 6); break;
                case 4: loadMap(46); scrollTo(player, 1, 1); break;
            }
            break;
        case 46:
            switch (edge) {
                case 3: loadMap(45); scrollTo(player, 12, 10); break;
                case 2: loadMap(47); scrollTo(player, 7, 2); break;
            }
            break;
        case 47:
            switch (edge) {
                case 1: loadMap(46); scrollTo(player, 4, 17); break;
                case 3:
                    loadMap(48);
                    // With vars[1] at 133, map 48 loads with its Monster, then a script begins and
                    // vars[1] becomes 134.
                    if (GameState.vars[1] == 133) {
                        GameState.beginScript(true); scrollTo(player, 18, 11); GameState.scriptRunning = true; GameState.vars[1]++;
                    } else
                        scrollTo(player, 18, 11);
                    break;
            }
            break;
        case 48:
            if (edge == 4)
                { loadMap(47); scrollTo(player, 1, 17); }
            break;
        case 49:
            if (edge == 4)
                { loadMap(50); scrollTo(player, 2, 2); }
            break;
        case 50:
            switch (edge) {
                case 2: loadMap(51); scrollTo(player, 7, 1); break;
                case 3: loadMap(49); scrollTo(player, 12, 4); break;
            }
            break;
        case 51:
            switch (edge) {
                case 1: loadMap(50); scrollTo(player, 7, 17); break;
                case 2: loadMap(52); scrollTo(player, 7, 2); break;
            }
            break;
        case 52:
            switch (edge) {
                case 4: loadMap(53); scrollTo(player, 2, 3); break;
                case 1: loadMap(51); scrollTo(player, 7, 17); break;
            }
            break;
        case 53:
            switch (edge) {
                case 3: loadMap(52); scrollTo(player, 12, 11); break;
                case 4: loadMap(54); scrollTo(player, 2, 9); break;
            }
            break;
        case 54:
            switch (edge) {
                case 1:
                    loadMap(55);
                    // With vars[1] at 165, map 55 loads with its Monster and NPC, then a script
                    // begins and vars[1] becomes 166.
                    if (GameState.vars[1] == 165) {
                        GameState.beginScript(true); scrollTo(player, 9, 17);
                        GameState.scriptRunning = true; GameState.vars[1]++;
                    } else
                        scrollTo(player, 9, 17);
                    break;
                case 3: loadMap(53); scrollTo(player, 12, 7); break;
            }
            break;
        case 55:
            if (edge == 2)
                { loadMap(54); scrollTo(player, 7, 2); }
            break;
        }
    }

    /**
     * Puts the camera back to the last snapshot and re-applies the layer offsets. A normal update
     * takes the snapshot before the player moves, so calling this afterwards undoes that frame's
     * camera change.
     */
    public final void restoreCamera() {
        cameraX = prevCameraX;
        cameraY = prevCameraY;
        baseLayer.setOffset(-cameraX, -cameraY);
        topLayer.setOffset(-cameraX, -cameraY);
    }

    /**
     * Per-frame step. While shaking, it eases the shake and recentres the camera. Otherwise it
     * moves the player, collects particles and follows any exit under the player. In both cases a
     * short tile jitter is applied while jitterTimer runs.
     */
    public final void update() {
        // In the shaking branch the camera is rebuilt from the shake values and the player is
        // updated, but particles are not collected and exits are not checked.
        if (shaking) {
            int sx = shakeX;
            int sy = shakeY;
            // Each component moves 4 toward zero per update, e.g. 8, then 4, then 0. shaking
            // clears on the update that finds both at 0.
            if (sx == 0 && sy == 0) shaking = false;
            else {
                shaking = true;
                if (sx < 0) this.shakeX += 4;
                else if (sx > 0) this.shakeX -= 4;
                if (sy > 0) this.shakeY -= 4;
                else if (sy < 0) this.shakeY += 4;
            }
            // Same centring and clamping as scrollTo, using the shake values minus half of the 240
            // × 320 view.
            int tx = this.shakeX;
            int ty = this.shakeY;
            int mapPW = this.mapWidth << 4;
            int mapPH = this.mapHeight << 4;
            tx -= 120; ty -= 160;
            if (tx < 0) tx = 0;
            if (ty < 0) ty = 0;
            if (tx + 240 > mapPW) tx = mapPW - 240;
            if (ty + 320 > mapPH) ty = mapPH - 320;
            this.cameraX = tx;
            this.cameraY = ty;
            baseLayer.setOffset(-this.cameraX, -this.cameraY);
            topLayer.setOffset(-this.cameraX, -this.cameraY);
            this.prevCameraX = this.cameraX;
            this.prevCameraY = this.cameraY;
            game.updateCamera();
            this.player.update(this.player, this, this.sprites,
                this.taoties, this.projectiles, this.topLayer,
                this.objects, this.boxes, this.staticNpcs, this.dynamicNpcs);
        } else {
            int edge;

            // Snapshot taken before the player moves, so restoreCamera can undo any camera change
            // made during player.update.
            prevCameraX = cameraX;
            prevCameraY = cameraY;
            this.player.update(this.player, this, this.sprites,
                this.taoties, this.projectiles, this.topLayer,
                this.objects, this.boxes, this.staticNpcs, this.dynamicNpcs);
            // Drops are collected after the move, at the player's new position.
            this.player.collectParticles(this.particleList);
            // Re-applying the offsets every normal update picks up camera changes made through
            // setCameraX and setCameraY, and clears any jitter offset left from the previous
            // frame.
            baseLayer.setOffset(-this.cameraX, -this.cameraY);
            topLayer.setOffset(-this.cameraX, -this.cameraY);

            // Exits are checked only when neither scriptRunning nor game_locked is set. They are
            // also never checked while shaking, because that branch skips this block.
            if (!GameState.scriptRunning && !GameState.game_locked) {
                // Samples start at 0, so a facing value outside 0 to 3 yields no exit.
                byte edge1 = 0;
                byte edge2 = 0;
                byte edge3 = 0;
                int w = player.getWidth();
                int h = player.getHeight();
                // 按朝向取玩家前方三个采样点的出口标记
                switch (player.getFacing()) {
                    // Facing 0 samples the row at y + 8 at three points: 4 px inside each side and
                    // the centre.
                    case 0:
                        edge1 = (byte) exitFlagAt(
                            player.getX() + 4, player.getY() + 8);
                        edge2 = (byte) exitFlagAt(
                            player.getX() + w - 4, player.getY() + 8);
                        edge3 = (byte) exitFlagAt(
                            player.getX() + (w >> 1), player.getY() + 8);
                        break;
                    // Facing 1 samples the row at the player's bottom edge, which may be one row
                    // past the map. exitFlagAt clamps that row.
                    case 1:
                        edge1 = (byte) exitFlagAt(
                            player.getX() + 4, player.getY() + h);
                        edge2 = (byte) exitFlagAt(
                            player.getX() + w - 4, player.getY() + h);
                        edge3 = (byte) exitFlagAt(
                            player.getX() + (w >> 1), player.getY() + h);
                        break;
                    // Facing 2 samples the left edge at two heights, and edge2 repeats edge1 so
                    // the max still has three values. Facing 3 does the same on the right edge, 4
                    // px in.
                    case 2:
                        edge1 = (byte) exitFlagAt(
                            player.getX(), player.getY() + 8);
                        edge2 = edge1;
                        edge3 = (byte) exitFlagAt(
                            player.getX(), player.getY() + h - 4);
                        break;
                    case 3:
                        edge1 = (byte) exitFlagAt(
                            player.getX() + w - 4, player.getY() + 8);
                        edge2 = edge1;
                        edge3 = (byte) exitFlagAt(
                            player.getX() + w - 4, player.getY() + h - 4);
                        break;
                }
                // The largest of the three samples wins: flags 0, 3 and 0 give 3, and where two
                // different exits fall under the samples, the larger value is used.
                edge = edge1 > edge2 ?
                    (edge1 > edge3 ? edge1 : edge3) :
                    (edge2 > edge3 ? edge2 : edge3);
                // processTransition may load a new map, so the printed value is the id after the
                // transition.
                if (edge != 0) {
                    processTransition(edge);
                    System.out.println(mapId);
                }
            }
        }
        // While jitterTimer is positive, the layers are nudged 2 px by game_frame for a shake
        // effect. cameraX and cameraY are not changed, and the next normal update resets the
        // offsets.
        if (this.jitterTimer > 0) {
            --this.jitterTimer;
            // game_frame values 0 to 5 choose the offsets; any other value leaves the offsets from
            // the normal update.
            switch (GameState.game_frame) {
                case 0:
                    baseLayer.setOffset(-this.cameraX + 2, -this.cameraY);
                    topLayer.setOffset(-this.cameraX + 2, -this.cameraY);
                    break;
                case 1:
                    baseLayer.setOffset(-this.cameraX, -this.cameraY);
                    topLayer.setOffset(-this.cameraX, -this.cameraY);
                    break;
                case 2:
                    baseLayer.setOffset(-this.cameraX - 2, -this.cameraY);
                    topLayer.setOffset(-this.cameraX - 2, -this.cameraY);
                    break;
                case 3:
                    baseLayer.setOffset(-this.cameraX, -this.cameraY - 2);
                    topLayer.setOffset(-this.cameraX, -this.cameraY - 2);
                    break;
                case 4:
                    baseLayer.setOffset(-this.cameraX, -this.cameraY);
                    topLayer.setOffset(-this.cameraX, -this.cameraY);
                    break;
                case 5:
                    baseLayer.setOffset(-this.cameraX, -this.cameraY + 2);
                    topLayer.setOffset(-this.cameraX, -this.cameraY + 2);
            }

        }
    }
    
    /**
     * Converts pixels to a tile by shifting right 4, e.g. (100, 321) on a 20-row map gives column
     * 6 and row 20, clamped to 19. Only the row is clamped, so px must lie within 0 to mapWidth ×
     * 16 - 1, and py must not be negative.
     */
    private int exitFlagAt(int px, int py) {
        int tx = px >> 4, ty = py >> 4;
        if (ty > this.mapHeight - 1) ty = this.mapHeight - 1;
        return this.flags[ty][tx];
    }
    
    /**
     * Rows times 16, e.g. 20 rows give 320 px.
     */
    public final int getPixelHeight() {
        return this.mapHeight << 4;
    }
    
    /**
     * Columns times 16, e.g. 15 columns give 240 px.
     */
    public final int getPixelWidth() {
        return this.mapWidth << 4;
    }
    
    public final int getCameraX() {
        return this.cameraX;
    }
    
    public final int getCameraY() {
        return this.cameraY;
    }

    /**
     * Sets only the field. The layers follow at the next normal update, which re-applies the
     * offsets.
     */
    public final void setCameraX(int x) {
        this.cameraX = x;
    }

    /**
     * Sets only the field; like setCameraX, the layer offsets catch up at the next normal update.
     */
    public final void setCameraY(int y) {
        this.cameraY = y;
    }

    /**
     * The jitter runs for this many update calls, one step per call.
     */
    public final void setJitterTimer(int timer) {
        this.jitterTimer = timer;
    }

    /**
     * player and game are assigned first because loadMap calls game.clearView and scrollTo calls
     * game.updateCamera. The lists, the 77-slot tile array and the shared images are also created
     * before any map is loaded.
     */
    public MapScene(Player player, GameState gameState) {
        this.player = player;
        this.game = gameState;
        this.sprites = new Vector(10, 2);
        this.staticNpcs = new Vector(10, 2);
        this.boxes = new Vector(4, 1);
        this.projectiles = new Vector(10, 5);
        this.taoties = new Vector(5, 1);
        this.objects = new Vector(10, 2);
        this.dynamicNpcs = new Vector(10, 5);
        this.particleList = new Vector(5, 2);
        this.tileImages = new Image[77];
        this.tanImage = Draw.loadImage("/tool/tan");
        this.starImage = Draw.loadImage("/obj/star");
        
        // loadGame runs before loadMap, so spawnBoxes sees the restored chest flags. No scrollTo
        // follows, so the restored camera stays and the next update applies it to the new layers.
        if (loadGame(GameState.loadSaved)) {
            loadMap(mapId);
        } else {
            // New game: map 0 with the player centred on tile (7, 10), then a script begins.
            loadMap(0);
            scrollTo(player, 7, 10);
            GameState.beginScript(true);
        }
        System.out.println("map single");
    }

    /**
     * Writes an 11-byte record to the store named bx, creating the store if needed. The layout is
     * camera x (4 bytes), camera y (4), map id (1) and both chest flags (1 each).
     */
    public final void saveGame() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("bx", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            dos.writeInt(cameraX);
            dos.writeInt(cameraY);
            dos.writeByte(mapId);
            dos.writeBoolean(chest1Opened);
            dos.writeBoolean(chest2Opened);
            
            byte[] data = baos.toByteArray();
            // With fewer than two records the data is appended as a new record; otherwise record 2
            // is overwritten. loadGame reads record 2.
            if (store.getNumRecords() < 2) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(2, data, 0, data.length);
            }
            
            baos.close();
            dos.close();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("save map rms error");
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true only when a saved game was requested and record 2 of bx was read in full. On
     * success the camera, its snapshot, mapId and both chest flags are restored.
     */
    private boolean loadGame(boolean loadSaved) {
        if (!loadSaved) {
            return false;
        } else {
            RecordStore store = null;
            byte[] recordData = null;
            
            try {
                store = RecordStore.openRecordStore("bx", true);
                // An empty store counts as no save, so the constructor starts a new game.
                if (store.getNumRecords() == 0) {
                    store.closeRecordStore();
                    return false;
                } else {
                    // Fields are read in exactly the order saveGame writes them. A missing record
                    // or short data throws, which is caught below and returns false.
                    recordData = store.getRecord(2);
                    ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
                    DataInputStream dis = new DataInputStream(bais);
                    
                    cameraX = dis.readInt();
                    // The snapshot mirrors the restored camera, so restoreCamera has a valid
                    // target before any update runs.
                    prevCameraX = cameraX;
                    cameraY = dis.readInt();
                    prevCameraY = cameraY;
                    mapId = dis.readByte();
                    chest1Opened = dis.readBoolean();
                    chest2Opened = dis.readBoolean();
                    
                    bais.close();
                    dis.close();
                    store.closeRecordStore();
                    return true;
                }
            } catch (Exception e) {
                System.out.println("load map rms error");
                try {
                    if (store != null) store.closeRecordStore();
                } catch (Exception ex) {
                }
                // Any exception leads to false, and the constructor then starts a new game on map
                // 0.
                return false;
            }
        }
    }
}
