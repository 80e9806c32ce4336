/*
 * Checks play on the game's maps through Phone: state is set between frames with atomically, and
 * the map id, player top-left and camera are read back with now(). onMap() goes through the menu
 * only once; afterwards it reloads any map with the player placed and story values set. The tests
 * therefore run in name order on one game without walking to their starting point. Exits are
 * checked against .map files read directly by planes(), and collision and wandering by calling
 * Player.update and Npc.update on small hand-built layers and lists. Saving goes through the left
 * soft key and Continue.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play on the maps: one test for each job a player meets, then the rules they rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {

    /**
     * Message panel colour; messageShown samples it at (12, 160), and b_ looks for it where the
     * map name banner appears.
     */
    private static final int PANEL = 0x0010A7;
    /** The facing that walks out through an exit of flag 1..5 (a door, 5, is walked into upward). */
    private static final int[] OUTWARD = {-1, 0, 1, 2, 3, 0};
    /**
     * Reference colours sampled once in colours(); tests find a sprite on screen by matching one
     * of them.
     */
    private static int tan, arrow, figure, continueOption;

    @BeforeClass
    public static void colours() throws IOException {
        Phone.bootGame();
        tan = colour("/tool/tan", 4, 5);
        arrow = colour("/tool/arrow", 16, 5);
        figure = colour("/static_npc/8", 10, 14);
        int row = Image.createImage("/menu/menu_letter.png").getHeight() / 7;
        // The middle of menu_letter's second row is the Continue label, the option right of New
        // game.
        continueOption = colour("/menu/menu_letter", 10, row + row / 2);
    }

    private static int colour(String image, int x, int y) throws IOException {
        int[] rgb = new int[1];
        Image.createImage(image + ".png").getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static MapScene scene() {
        return Phone.game.scene;
    }

    private static Player player() {
        return Phone.game.player;
    }

    /** In play on map id, the player centred at tile (tx, ty), the story values given (the rest 0). */
    private static void onMap(int id, int tx, int ty, boolean inScene, int... vars) {
        // Only the first call, with no scene yet, goes through the intro and menu into a new game.
        if (scene() == null) {
            Phone.play(false);
        }
        Phone.atomically(() -> {
            // Every story value is cleared first, so the ones given land at the front and all
            // others are 0.
            Arrays.fill(GameState.vars, 0);
            System.arraycopy(vars, 0, GameState.vars, 0, vars.length);
            GameState.scriptRunning = inScene;
            player().carried = null;
            scene().loadMap(id);
            // The map is loaded before the player is placed, and state 7 is forced so the next
            // frame runs play even from the loading screen.
            scene().scrollTo(player(), tx, ty);
            GameState.state = 7;
        });
    }

    /** {map, player x, player y, camera x, camera y}, read between two frames. */
    private static int[] now() {
        int[] n = new int[5];
        // Reading all five under one lock gives values from the same frame.
        Phone.atomically(() -> {
            n[0] = scene().mapId;
            n[1] = player().getX();
            n[2] = player().getY();
            n[3] = scene().getCameraX();
            n[4] = scene().getCameraY();
        });
        return n;
    }

    /** The camera centres the player, clamped to the map. */
    private static void checkCamera() {
        int[] n = now();
        // The player box is 16 px, so x - 112 puts his centre at the screen's 120; on map 0 at x
        // 104 that gives -8, clamped to 0 as in a_.
        assertEquals("camera x", Math.max(0, Math.min(n[1] - 112, scene().getPixelWidth() - 240)), n[3]);
        // Map 30 has 24 rows, 384 px, so the camera stops at 384 - 320 = 64; at y 352, 352 - 152 =
        // 200 is clamped to 64.
        assertEquals("camera y", Math.max(0, Math.min(n[2] - 152, scene().getPixelHeight() - 320)), n[4]);
    }

    /** Holds an arrow until the player reaches (x, y), checking the camera, and sees that he stops there. */
    private static void walkTo(int key, int x, int y) {
        Phone.press(key);
        Phone.waitFor(() -> {
            // The camera is checked on every frame of the walk, not only at its end.
            checkCamera();
            int[] n = now();
            return n[1] == x && n[2] == y;
        }, 10000);
        // Three more frames with the key held must not move him, which the assert after the
        // release proves.
        Phone.frames(3);
        Phone.release(key);
        Phone.frames(2);    // a key is seen for one frame after its release
        assertArrayEquals("stopped", new int[] {x, y}, Arrays.copyOfRange(now(), 1, 3));
    }

    private static boolean messageShown() {
        return Phone.pixel(12, 160) == PANEL;
    }

    private static void continueGame() {
        // At most seven right taps cover the whole loop of options before the assert below fails.
        for (int i = 0; i < 7 && Phone.pixel(120, 288) != continueOption; i++) {
            Phone.tap(Phone.RIGHT);
        }
        assertEquals("Continue is chosen", continueOption, Phone.pixel(120, 288));
        Phone.tap(Phone.FIRE);
        Phone.enterPlay();
    }

    /** The planes of a .map file: tile ids, overlay ids, exit flags, each [row][column]. */
    private static byte[][][] planes(int id) {
        try (DataInputStream in = new DataInputStream(WorldTest.class.getResourceAsStream("/mapdata/" + id + ".map"))) {
            // Java evaluates array dimensions left to right, so the first int is the row count and
            // the second the column count; the three planes follow one another, each row by row.
            byte[][][] planes = new byte[3][in.readInt()][in.readInt()];
            for (byte[][] plane : planes) {
                for (byte[] row : plane) {
                    in.readFully(row);
                }
            }
            return planes;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** {column, row} of the first cell with flag f, or null. */
    private static int[] cellOf(byte[][] flags, int f) {
        // Rows are scanned top to bottom, so the first match is the first cell in reading order.
        for (int r = 0; r < flags.length; r++) {
            for (int c = 0; c < flags[r].length; c++) {
                if (flags[r][c] == f) {
                    return new int[] {c, r};
                }
            }
        }
        return null;
    }

    @Test
    public void a_aNewGameOpensInASceneThatFireEndsThenTheArrowsWalkUntilAnObjectOrAWall() {
        Phone.play(false);
        assertArrayEquals("map 0, centred at tile (7, 10)", new int[] {0, 104, 152, 0, 0}, now());
        assertTrue("the opening scene", GameState.scriptRunning);
        Phone.tap(Phone.LEFT);
        assertEquals("the player is still during the scene", 104, player().getX());
        Phone.tap(Phone.FIRE);
        assertFalse(GameState.scriptRunning);
        Phone.tap(Phone.LEFT);
        assertEquals("one frame, 4 px", 100, player().getX());
        walkTo(Phone.LEFT, 32, 152);    // the object at (16, 144)
        walkTo(Phone.DOWN, 32, 288);    // the wall along the bottom row
    }

    @Test
    public void b_theLeftExitOfMapZeroShowsTheLoadingScreenThenMapOneAndItsName() {
        onMap(0, 3, 15, false);
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> now()[0] != 0, 3000);
        Phone.release(Phone.LEFT);
        assertEquals("the loading screen", 2, GameState.state);
        assertArrayEquals("map 1, centred at tile (12, 11)", new int[] {1, 184, 168}, Arrays.copyOf(now(), 3));
        Phone.enterPlay();
        assertTrue("the name banner", Phone.hasColour(PANEL, 200, 0, 240, 22));
    }

    @Test
    public void c_everyExitLeadsToAFreeArrivalWhereAnExitLeadsBackBesideIt() {
        onMap(0, 7, 10, false);
        Map<Integer, int[]> arrivals = new HashMap<>();     // map * 10 + flag -> {map, x, y}
        GameState.game_pause = true;    // the loop neither updates nor leaves the loading screen
        try {
            // Maps 0 to 56 and flags 1 to 5, with only the first cell of each flag tried; the key
            // map * 10 + flag works as flags stay below 10, so map 12 flag 4 is 124.
            for (int m = 0; m < 57; m++) {
                for (int f = 1; f <= 5; f++) {
                    int[] cell = cellOf(planes(m)[2], f);
                    if (cell != null) {
                        arrivals.put(m * 10 + f, leave(m, f, cell));
                    }
                }
            }
        } finally {
            // Done in finally so that a failed exit still unfreezes the loop and returns to play
            // for later tests.
            Phone.atomically(() -> {
                GameState.game_pause = false;
                GameState.state = 7;
            });
        }
        for (Map.Entry<Integer, int[]> e : arrivals.entrySet()) {
            // Key 124 splits into map 12 and flag 4; d is the map that exit reaches.
            int m = e.getKey() / 10, f = e.getKey() % 10, d = e.getValue()[0];
            boolean back = false;
            for (int g = 1; g <= 5; g++) {
                int[] to = arrivals.get(d * 10 + g);
                // The exit counts as led back to when some exit of d arrives on map m at a tile
                // whose nearest exit cell has flag f; >> 4 turns a pixel centre into a tile, so
                // 184 >> 4 = 11.
                back |= to != null && to[0] == m && nearestExit(planes(m)[2], to[1] >> 4, to[2] >> 4) == f;
            }
            assertTrue("no exit of map " + d + " leads back beside exit " + f + " of map " + m, back);
        }
    }

    /** Out of map m by exit cell (col, row) of flag f, with no item or the first that opens it: {map, centre x, y}. */
    private static int[] leave(int m, int f, int[] cell) {
        int[] to = new int[3];
        Phone.atomically(() -> {
            Arrays.fill(GameState.vars, 0);
            GameState.scriptRunning = false;
            GameState.clearKeys();
            scene().loadMap(m);
            // Tries no item first, then items 0 to 11, stopping as soon as an update changes the
            // map; each try starts again centred on the exit cell, facing outward.
            for (int item = -1; item < 12 && scene().mapId == m; item++) {
                player().carried = item < 0 ? null : new Item(item);
                player().setCenter(cell[0] * 16 + 8, cell[1] * 16 + 8);
                player().facing = OUTWARD[f];
                scene().update();
            }
            // getX and getY give the top-left of the 16 px box, so x + 8 and y + 8 are the centre
            // reported.
            int d = scene().mapId, x = player().getX(), y = player().getY();
            String where = "exit " + f + " of map " + m + " to map " + d + " at (" + (x + 8) + ", " + (y + 8) + ")";
            assertNotEquals(where + ": nowhere", m, d);
            // The centre must fall on a multiple of 16, as b_'s x 184 gives 192 = 12 × 16.
            assertTrue(where + ": not a tile corner", (x + 8) % 16 == 0 && (y + 8) % 16 == 0);
            checkCamera();
            // Any non-zero cell of plane 1 under the arrival box counts as a wall.
            assertTrue(where + ": on a wall", free(planes(d)[1], x, y));
            // One more update must keep him on d, so an arrival never sits on an exit that sends
            // him straight on.
            scene().update();
            assertEquals(where + ": leaves at once", d, scene().mapId);
            to[0] = d;
            to[1] = x + 8;
            to[2] = y + 8;
        });
        return to;
    }

    /** No wall cell under the player's box at (x, y), the part of it on the map. */
    private static boolean free(byte[][] overlay, int x, int y) {
        // The box spans x to x + 15 and y to y + 15; the ranges are clamped to the map, so at x -8
        // only column 0 is checked.
        for (int r = Math.max(0, y >> 4); r <= Math.min(overlay.length - 1, (y + 15) >> 4); r++) {
            for (int c = Math.max(0, x >> 4); c <= Math.min(overlay[r].length - 1, (x + 15) >> 4); c++) {
                if (overlay[r][c] != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The flag of the exit cell nearest to tile (tx, ty). */
    private static int nearestExit(byte[][] flags, int tx, int ty) {
        int flag = 0, best = Integer.MAX_VALUE;
        for (int r = 0; r < flags.length; r++) {
            for (int c = 0; c < flags[r].length; c++) {
                // Distance is the larger of the column and row gaps; the strict < keeps the first
                // cell found on a tie.
                int d = Math.max(Math.abs(c - tx), Math.abs(r - ty));
                if (flags[r][c] != 0 && d < best) {
                    flag = flags[r][c];
                    best = d;
                }
            }
        }
        return flag;
    }

    @Test
    public void d_walkingNpcsWanderAndTheTanMarkShowsOverTheNpcThePlayerWalksUpTo() {
        onMap(6, 7, 7, false);
        List<Integer> start = walkers();
        // Waits until some walker's top-left corner differs from the start, so it has wandered.
        Phone.waitFor(() -> !walkers().equals(start), 10000);
        walkTo(Phone.LEFT, 84, 104);    // stopped by nvpu (id 12), standing at (64, 96), 17×26
        assertEquals("the tan mark over her head", tan, Phone.pixel(72, 91));
        // Two right taps of 4 px each take him from 84 to 92, away from her, and the mark must go.
        Phone.tap(Phone.RIGHT);
        Phone.tap(Phone.RIGHT);
        assertEquals(92, player().getX());
        assertNotEquals(tan, Phone.pixel(72, 91));
    }

    /** The top-left corners of the walking NPCs (found through intersects) in MapScene's private list. */
    private static List<Integer> walkers() {
        List<Integer> at = new ArrayList<>();
        Phone.atomically(() -> {
            try {
                // The private dynamicNpcs field is read by reflection, so renaming it breaks this
                // test.
                Field list = MapScene.class.getDeclaredField("dynamicNpcs");
                list.setAccessible(true);
                for (Object o : (Vector<?>) list.get(scene())) {
                    // The first x where a 1 px wide, 5000 px tall strip touches the NPC is its
                    // left edge; a 1 px high strip finds its top the same way.
                    int x = -100, y = -100;
                    while (!((Npc) o).intersects(x, -1000, 1, 5000)) {
                        x++;
                    }
                    while (!((Npc) o).intersects(-1000, y, 5000, 1)) {
                        y++;
                    }
                    at.addAll(Arrays.asList(x, y));
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return at;
    }

    @Test
    public void e_aGatedExitShowsItsHintWhileTheItemIsCarriedAndTheMapStays() {
        onMap(0, 3, 15, false);
        // Carrying item 11 is the case where this exit holds the player and shows its hint.
        Phone.atomically(() -> player().carried = new Item(11));
        Phone.press(Phone.LEFT);
        Phone.waitFor(WorldTest::messageShown, 3000);
        Phone.release(Phone.LEFT);
        Phone.frames(2);
        Phone.tap(Phone.RIGHT);     // off the exit
        // After stepping off, the map and play state are unchanged, and the hint must fade within
        // 5 s.
        assertEquals(0, scene().mapId);
        assertEquals(7, GameState.state);
        Phone.waitFor(() -> !messageShown(), 5000);
    }

    @Test
    public void f_theLeftSoftKeySavesAndContinueRestoresTheMapCameraPlayerAndStory() {
        // Map 48 at tile (12, 6) with story values 3, 4, 5, 6; the left tap turns him to facing 2,
        // checked after Continue.
        onMap(48, 12, 6, false, 3, 4, 5, 6);
        Phone.tap(Phone.LEFT);
        Phone.atomically(() -> {
            player().carried = new Item(7);
            scene().chest1Opened = true;
        });
        // Taken after the item and the opened chest are set, so both must come back from the save.
        int[] saved = now();
        Phone.tap(Phone.SOFT_LEFT);
        assertEquals("the main menu", 0, GameState.state);
        // Clearing the values in memory makes the restored ones come only from the save.
        Arrays.fill(GameState.vars, 0);
        continueGame();
        assertArrayEquals(saved, now());
        assertEquals(2, player().getFacing());
        assertEquals(7, player().carried.getItemId());
        assertArrayEquals(new int[] {3, 4, 5, 6}, GameState.vars);
        assertFalse(GameState.scriptRunning);
        assertTrue(scene().chest1Opened);
    }

    @Test
    public void g_theFigureSlidesDownOnItsOwnAndTheScreenFadesToBlack() {
        onMap(0, 2, 15, true, 35);      // on map 0 the figure is loaded in a scene
        Phone.frames(2);
        int first = figureTop();
        // The figure slides while the first story value is 35 and is done once the value becomes
        // 36.
        Phone.waitFor(() -> GameState.vars[0] == 36, 6000);
        Phone.frames(2);
        // The first sight of it lies between 160 and 261, so it had not finished its slide when
        // first seen.
        assertTrue("it slid down from " + first, first >= 160 && first < 262);
        assertEquals("and rests 102 px down", 160 + 102, figureTop());
        // Ending the scene and setting the second value to 41 starts the fade, which ends once the
        // value reaches 42.
        Phone.atomically(() -> {
            GameState.scriptRunning = false;
            GameState.vars[1] = 41;
        });
        Phone.waitFor(() -> GameState.vars[1] == 42, 6000);
        Phone.frames(1);
        // With colours masked to 0xRRGGBB, a maximum of 0 means every pixel is black.
        assertEquals("black", 0, Arrays.stream(Phone.screen()).max().getAsInt());
    }

    /** The first row of the figure in column 122, or -1. */
    private static int figureTop() {
        int[] screen = Phone.screen();
        // Column 122 is scanned from the top, so the result is the figure's upper edge there.
        for (int y = 0; y < 320; y++) {
            if (screen[y * 240 + 122] == figure) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void h_theCameraFollowsThePlayerAndStopsAtTheMapsEdges() {
        // {map, tile x, tile y, arrow, where he stops x, y, camera x, y}; map 48 is 22 columns wide, 30 is 24 rows high
        for (int[] leg : new int[][] {{48, 12, 5, Phone.RIGHT, 320, 72, 112, 0}, {48, 12, 5, Phone.LEFT, 16, 72, 0, 0},
                {30, 11, 12, Phone.DOWN, 168, 352, 0, 64}, {30, 11, 12, Phone.UP, 168, 16, 0, 0}}) {
            onMap(leg[0], leg[1], leg[2], false);
            walkTo(leg[3], leg[4], leg[5]);
            // Map 48 is 352 px wide: walking right stops at x 320, and 320 - 112 = 208 clamps to
            // 352 - 240 = 112.
            assertArrayEquals(Arrays.copyOfRange(leg, 4, 8), Arrays.copyOfRange(now(), 1, 5));
        }
    }

    @Test
    public void i_aStepIsRefusedByEverySolidThingAndByTheMapsEdge() {
        onMap(48, 5, 5, false);
        Image img = Draw.loadImage("/obj/01");
        int[][] beside = {{2, 1}, {2, 3}, {1, 2}, {3, 2}};     // the cells up, down, left and right of (2, 2)
        for (int f = 0; f < 4; f++) {
            // On open floor one frame moves 4 px in each direction, and the wall cell on that side
            // of (2, 2) stops each.
            assertEquals("open floor", 4, moved(f, 32, 32, null));
            assertEquals("a wall cell", 0, moved(f, 32, 32, beside[f]));
        }
        // The map is 96 px wide, so a box at x 80 already touches its right edge and a step right
        // is refused.
        assertEquals("the map's edge", 0, moved(3, 80, 32, null));
        // At y -8 half the box is off the top; a step down (facing 1) is allowed and a step up
        // (facing 0) is not.
        assertEquals("half off the top, back onto the map", 4, moved(1, 32, -8, null));
        assertEquals("half off the top, further off", 0, moved(0, 32, -8, null));
        // Each thing from here on sits just right of the player's box at (32, 32), so a step right
        // is refused unless the thing does not block.
        assertEquals(0, moved(3, 32, 32, new MapObject(img, 48, 40, 16, 16, false, true)));
        assertEquals("not solid", 4, moved(3, 32, 32, new MapObject(img, 48, 40, 16, 16, false, false)));
        assertEquals(0, moved(3, 32, 32, new StaticNpc(img, 3, 2, 16, 16, 0, false)));
        assertEquals("a 0×0 sign", 4, moved(3, 32, 32, new StaticNpc(img, 3, 2, 0, 0, -1, false)));
        assertEquals(0, moved(3, 32, 32, new Npc("/dynamic_npc/dog.sprite", img, 3, 2, 16, 16, -13)));
        assertEquals(0, moved(3, 32, 32, new WalkingMonster("/spx/shilaimu.sprite", img, 3, 2, 16, 16, 34, false, 1)));
        // A chest blocks only when its map id is the current map's.
        assertEquals(0, moved(3, 32, 32, new Chest(img, 3, 2, 0, scene().mapId, true)));
        assertEquals("another map's chest", 4, moved(3, 32, 32, new Chest(img, 3, 2, 0, scene().mapId + 1, true)));
    }

    /** How far one frame of the arrow for facing moves a new player at (x, y) on an empty 6×6 map holding one thing. */
    private static int moved(int facing, int x, int y, Object thing) {
        int[] moved = new int[1];
        Phone.atomically(() -> {
            // A 6×6 plane of zeros is open floor; an int[] thing is a {column, row} made into a
            // wall cell.
            byte[][] ids = new byte[6][6];
            if (thing instanceof int[]) {
                ids[((int[]) thing)[1]][((int[]) thing)[0]] = 1;
            }
            Player p = new Player();
            p.setCenter(x + 8, y + 8);
            // update is given the live scene, so its camera is saved here and put back afterwards,
            // leaving the running game's view as it was.
            int cx = scene().getCameraX(), cy = scene().getCameraY();
            GameState.scriptRunning = false;
            // One arrow per facing: 0 up, 1 down, 2 left, 3 right; the keys are cleared afterwards
            // so the game loop does not see them held.
            GameState.keyUp = facing == 0;
            GameState.keyDown = facing == 1;
            GameState.keyLeft = facing == 2;
            GameState.keyRight = facing == 3;
            p.update(p, scene(), only(thing, Enemy.class), new Vector<>(), new Vector<>(), new TileLayer(new Image[2], ids, 6, 6),
                only(thing, MapObject.class), only(thing, Chest.class), only(thing, StaticNpc.class), only(thing, Npc.class));
            GameState.clearKeys();
            scene().setCameraX(cx);
            scene().setCameraY(cy);
            // Both axes are summed, so one number covers every direction: 4 for a step, 0 for a
            // refusal.
            moved[0] = Math.abs(p.getX() - x) + Math.abs(p.getY() - y);
        });
        return moved[0];
    }

    /** A list holding the thing if it is of that kind. */
    private static Vector<Object> only(Object thing, Class<?> kind) {
        // Lets moved() pass the one thing in its matching list and leave every other list empty.
        Vector<Object> list = new Vector<>();
        if (kind.isInstance(thing)) {
            list.addElement(thing);
        }
        return list;
    }

    @Test
    public void j_aWalkingNpcWandersButNotIntoAWallAnObjectAStandingNpcOrThePlayer() {
        Image img = Draw.loadImage("/obj/01");
        // its pocket is cell (2, 1): a wall on its left, an object on its right, the player above, an NPC below
        TileLayer layer = new TileLayer(new Image[2], new byte[][] {{1, 1, 0, 1, 1}, {1, 1, 0, 0, 1}, {1, 1, 0, 1, 1}}, 5, 3);
        Vector<MapObject> objects = new Vector<>();
        objects.addElement(new MapObject(img, 48, 16, 16, 16, false, true));
        Vector<StaticNpc> statics = new Vector<>();
        statics.addElement(new StaticNpc(img, 2, 2, 16, 16, 0, false));
        Phone.atomically(() -> {
            Player p = new Player();
            p.setCenter(40, 8);
            Npc chick = new Npc("/dynamic_npc/chicken.sprite", img, 2, 1, 8, 8, -12);
            GameState.scriptRunning = false;
            boolean moved = false;
            for (int i = 0; i < 1000; i++) {
                chick.update(scene(), p, objects, layer, statics);
                // The four rectangles cover everything around the pocket (32..47, 16..31): the
                // rows above and below it, and row 1 left of x 32 and from x 48.
                assertFalse("out of its pocket", chick.intersects(0, 0, 80, 16) || chick.intersects(0, 32, 80, 16)
                    || chick.intersects(0, 16, 32, 16) || chick.intersects(48, 16, 32, 16));
                // It has moved once it no longer covers the pocket's top-left pixel (32, 16); at
                // 8×8 it has room inside the 16 px cell.
                moved |= !chick.intersects(32, 16, 1, 1);
            }
            assertTrue("it wanders", moved);
        });
    }

    @Test
    public void k_theTanMarkShowsOverAWalkingNpcOnlyWithSomethingToSayAndThePlayerBeside() {
        onMap(48, 5, 5, false);     // the camera at (0, 0)
        // The NPC's box is 64..79 on both axes; the player centred at (90, 72) has his box at
        // 82..97, beside it, while at x 120 he is too far.
        assertTrue(tanOver(2, 90, 72));
        assertFalse("the player away", tanOver(2, 120, 72));
        // With id -12, the chicken's id in j_, the NPC has nothing to say.
        assertFalse("nothing to say", tanOver(-12, 90, 72));
    }

    /** Whether an NPC of this id at tile (4, 4), 16×16, shows the tan mark with the player centred at (px, py). */
    private static boolean tanOver(int id, int px, int py) {
        boolean[] shown = new boolean[1];
        Phone.atomically(() -> {
            Npc npc = new Npc("/dynamic_npc/namei.sprite", Draw.loadImage("/obj/01"), 4, 4, 16, 16, id);
            Player p = new Player();
            p.setCenter(px, py);
            GameState.scriptRunning = true;    // it stands still
            npc.update(scene(), p, null, null, null);
            GameState.scriptRunning = false;
            Image shot = Image.createImage(240, 320);
            npc.drawOverlay(scene(), shot.getGraphics(), Draw.loadImage("/tool/tan"));
            int[] rgb = new int[240 * 320];
            shot.getRGB(rgb, 0, 240, 0, 0, 240, 320);
            // Any pixel of the tan colour anywhere on the shot counts as the mark.
            shown[0] = Arrays.stream(rgb).anyMatch(c -> (c & 0xFFFFFF) == tan);
        });
        return shown[0];
    }

    @Test
    public void l_aGateHoldsThePlayerWithItsHintOrSilently() {
        // {map, exit flag, item carried (-1: none), vars[0], hint}
        for (int[] c : new int[][] {{6, 1, -1, 0, 1}, {12, 4, 0, 107, 0}, {18, 1, -1, 0, 0}}) {
            int[] cell = cellOf(planes(c[0])[2], c[1]);
            // Loaded at (7, 10), then set straight onto the exit cell, facing outward, between
            // frames.
            onMap(c[0], 7, 10, false, c[3]);
            Phone.atomically(() -> {
                player().carried = c[2] < 0 ? null : new Item(c[2]);
                player().setCenter(cell[0] * 16 + 8, cell[1] * 16 + 8);
                player().facing = OUTWARD[c[1]];
            });
            // Three frames let the game try the exit, and the map must stay the same.
            Phone.frames(3);
            assertEquals(c[0], scene().mapId);
            assertEquals("the hint on map " + c[0], c[4] == 1, messageShown());
        }
    }

    @Test
    public void m_aSceneHoldsThePlayerWithTheArrowBlinkingUntilFireOrTheLeftSoftKey() {
        for (int key : new int[] {Phone.FIRE, Phone.SOFT_LEFT}) {
            onMap(48, 5, 5, true);
            Phone.tap(Phone.LEFT);
            // Tile 5 centres him at 80, so his x is 72 and stays there while the scene runs.
            assertEquals("still", 72, player().getX());
            // Waiting for the arrow at (231, 311) to appear and then vanish shows that it blinks.
            Phone.waitFor(() -> Phone.pixel(231, 311) == arrow, 2000);
            Phone.waitFor(() -> Phone.pixel(231, 311) != arrow, 2000);
            Phone.tap(key);
            assertFalse(GameState.scriptRunning);
            // Here the left soft key only ends the scene; a save would have left play for state 0,
            // as in f_.
            assertEquals("still in play, not saved", 7, GameState.state);
            Phone.tap(Phone.LEFT);
            // Once the scene is over, one left tap moves him 4 px, from 72 to 68.
            assertEquals(68, player().getX());
        }
    }

    @Test
    public void n_aSecondSaveReplacesTheFirst() {
        onMap(48, 5, 5, false);
        Phone.tap(Phone.SOFT_LEFT);
        onMap(30, 11, 12, false);
        Phone.tap(Phone.SOFT_LEFT);
        continueGame();
        // Tile (11, 12) on map 30 gives x 168, y 184 and camera y 184 - 152 = 32; nothing of the
        // first save on map 48 remains.
        assertArrayEquals(new int[] {30, 168, 184, 0, 32}, now());
    }

    @Test
    public void o_continueWithoutASaveStartsANewGame() throws Exception {
        onMap(48, 5, 5, false, 9);
        Phone.tap(Phone.SOFT_LEFT);
        // Deleting the store "bx" removes the save, so Continue falls back to a new game.
        RecordStore.deleteRecordStore("bx");
        continueGame();
        // This is the same start as a_: map 0 at (104, 152), in the opening scene, and the value 9
        // set before the save is gone.
        assertArrayEquals(new int[] {0, 104, 152, 0, 0}, now());
        assertTrue("the opening scene", GameState.scriptRunning);
        assertArrayEquals(new int[4], GameState.vars);
    }
}
