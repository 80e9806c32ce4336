/*
 * Drives the game that newGame starts once, reading the scene's private lists and jitter timer by
 * reflection. Tests run in name order and share that game: goTo loads maps over whatever earlier
 * tests left, and e and l save and continue it. Later tests mostly build their own players,
 * layers, enemies and shots and step them by hand inside Phone.atomically, borrowing the live
 * scene for its camera, jitter and lists; follow steers the game's own player between frames while
 * holding Phone.game's monitor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The fight: first one test per job through the running game (keys, the loop, loadMap),
 * in the order a new game meets them; then the rules those jobs rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {

    /** Where the player was last put by {@link #goTo} or {@link #follow}. */
    private static int placedX, placedY;

    /**
     * One game for the whole class: no test resets it, so each test starts from the map, items,
     * flags and save the one before left.
     */
    @BeforeClass
    public static void newGame() {
        Phone.play(false);
    }

    // ---- the jobs ----

    @Test
    public void a_onMap0TheOpeningsFiveShootersStandStillAndHarmNobody() {
        // The opening scene runs on map 0, where five shooters are among the scene's sprites.
        assertEquals(0, scene().mapId);
        Vector<Enemy> shooters = new Vector<>();
        for (Object o : list("sprites")) {
            if (o instanceof ShooterMonster) {
                shooters.add((Enemy) o);
            }
        }
        assertEquals(5, shooters.size());
        Phone.tap(Phone.FIRE); // ends the opening scene
        assertFalse(GameState.scriptRunning);
        // They wait above the map; put in view 90 px below the player, an active one would walk
        // and shoot at him within 40 frames.
        Phone.atomically(() -> {
            // x = 16 + 44·i puts them at 16, 60, 104, 148 and 192, side by side across the 240 px
            // screen, all at y 256.
            for (int i = 0; i < 5; i++) {
                shooters.get(i).x = 16 + 44 * i;
                shooters.get(i).y = 256;
            }
        });
        // Fifty frames is more than one 40-frame firing interval, checked frame by frame; the
        // unchanged positions afterwards show none walked either.
        for (int i = 0; i < 50; i++) {
            Phone.frames(1);
            assertTrue("no shot", list("projectiles").isEmpty());
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(16 + 44 * i, shooters.get(i).getX());
            assertEquals(256, shooters.get(i).getY());
        }
    }

    @Test
    public void b_onMap3SlimesWanderFlowersShootAndAFelledSlimesStarsAreCollected() {
        goTo(3, 3, 7);
        Vector sprites = list("sprites");
        Vector<Enemy> slimes = new Vector<>();
        for (Object o : sprites) {
            if (o instanceof WalkingMonster) {
                slimes.add((Enemy) o);
            }
        }
        assertEquals(3, slimes.size());
        String start = where(slimes);
        // Any change in the joined positions within 5 s shows a slime walked; then some projectile
        // within 8 s shows something fired.
        Phone.waitFor(() -> !where(slimes).equals(start), 5000);
        Phone.waitFor(() -> !list("projectiles").isEmpty(), 8000);
        // Kept in line with the flower at (96, 96), he is knocked back with the jitter.
        follow((Enemy) sprites.elementAt(0), -48, 16, 3, false, () -> pushed() && jitter() > 0);

        Enemy slime = slimes.get(0);
        boolean[] shown = {false};
        // Centre 10 px left of the slime's left edge and 8 below its top, facing right: his box
        // spans slime.x−18..slime.x−2, so the strike square to its right, slime.x−2..slime.x+14,
        // overlaps the slime.
        follow(slime, -10, 8, 3, true, () -> {
            shown[0] |= Phone.hasColour(colour(GameState.fonts[1]), 0, 0, 240, 320)
                    && Phone.hasColour(colour(GameState.fonts[0]), 0, 0, 240, 320);
            return !sprites.contains(slime);
        });
        assertTrue("the damage 10 shows", shown[0]);
        Vector stars = list("particleList");
        assertFalse("stars dropped", stars.isEmpty());
        int before = player().stars;
        // A step short of them, walking into the slime's free place
        Phone.atomically(() -> player().setCenter(slime.getX() - 4, slime.getY() + 8));
        // Holding right walks him 4 px a frame over the stars the slime dropped; the list empties
        // as his box touches them.
        Phone.press(Phone.RIGHT);
        try {
            Phone.waitFor(stars::isEmpty, 3000);
        } finally {
            Phone.release(Phone.RIGHT);
        }
        assertTrue(player().stars > before);
    }

    @Test
    public void c_onMap1ShootersFireArrowsAtThePlayerAndAChargedShotFellsOne() {
        goTo(1, 7, 5);
        Vector sprites = list("sprites");
        assertEquals(4, sprites.size());
        Enemy shooter = (Enemy) sprites.elementAt(0);
        // 10 px above it, facing it: its next arrow reaches him in a few frames.
        follow(shooter, shooter.w / 2, -18, 1, false, FightTest::pushed);
        // 20 px above, out of a strike's reach, fire held.
        Phone.press(Phone.FIRE);
        try {
            // With fire never released, charge climbs once per update and at CHARGE_FULL (12)
            // sends one shot down (facing 1) at 6 px a frame; the strike at charge 0 misses, its
            // square ending 4 px above the shooter.
            follow(shooter, shooter.w / 2, -28, 1, false, () -> sprites.size() < 4);
        } finally {
            Phone.release(Phone.FIRE);
        }
    }

    @Test
    public void d_onMap5TheTaotiePaceTheirPathsAndFallTheSameWay() {
        goTo(5, 7, 18); // clear of their paths
        Vector taoties = list("taoties");
        assertEquals(3, taoties.size());
        Enemy across = (Enemy) taoties.elementAt(0); // phase 0 from (64, 128)
        Enemy upDown = (Enemy) taoties.elementAt(1); // phase 1 from (96, 128)
        Enemy square = (Enemy) taoties.elementAt(2); // phase 2 from (48, 64)
        // Each poll checks in one atomic section that every taotie is on its path: across on y 128
        // within 64 ± 48, upDown on x 96 within 128 ± 48, square on the border of the 48 px square
        // from (48, 64); it ends once each has left its start.
        Phone.waitFor(() -> {
            boolean[] moved = {false};
            Phone.atomically(() -> {
                assertEquals(128, across.getY());
                assertTrue(across.getX() >= 16 && across.getX() <= 112);
                assertEquals(96, upDown.getX());
                assertTrue(upDown.getY() >= 80 && upDown.getY() <= 176);
                int x = square.getX(), y = square.getY();
                assertTrue(x >= 48 && x <= 96 && y >= 64 && y <= 112);
                assertTrue("on the square's edge", x == 48 || x == 96 || y == 64 || y == 112);
                moved[0] = across.getX() > 64 && upDown.getY() > 128 && square.getX() > 48;
            });
            return moved[0];
        }, 4000);
        Vector stars = list("particleList");
        // Fire taps 10 px left of across and 14 below its top, facing right, until the strike
        // fells it and it leaves taoties.
        follow(across, -10, 14, 3, true, () -> !taoties.contains(across));
        assertFalse("stars dropped", stars.isEmpty());
    }

    @Test
    public void e_onMap18FireOpensTheChestWhoseItemOpensTheWayOutAndASaveKeepsItOpen() {
        goTo(18, 6, 13); // just above the chest at tile (6, 14)
        assertEquals(1, chestsOn(18));
        // A down tap turns him to face the chest below (facing 1), so fire's strike square, the
        // 16×16 square under his box, reaches it and the opened chest gives item 10.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertEquals(10, player().carried.getItemId());
        assertTrue(scene().chest1Opened);
        assertEquals(0, chestsOn(18));

        Phone.atomically(() -> scene().scrollTo(player(), 7, 1)); // below the top exit
        // Up held until map 18 gives way; the top exit leads to map 17.
        Phone.press(Phone.UP);
        try {
            Phone.waitFor(() -> scene().mapId != 18, 3000);
        } finally {
            Phone.release(Phone.UP);
        }
        Phone.enterPlay();
        assertEquals(17, scene().mapId);

        Phone.tap(Phone.SOFT_LEFT); // saves and returns to the main menu
        assertEquals(0, GameState.state);
        continueSaved();
        assertEquals(17, scene().mapId);
        assertTrue(scene().chest1Opened);
        assertEquals(10, player().carried.getItemId());
        // Reloading map 18 after the continue must not bring the chest back: the saved flag still
        // marks it opened.
        goTo(18, 7, 10);
        assertEquals(0, chestsOn(18));
    }

    // ---- the rules ----

    @Test
    public void f_healthGrowsWithLevelAndDefeatComesWithTheLastPoint() {
        // Both are slime-sized and of kind 34, differing in level: 12 damage fells level 1, while
        // level 17 survives 43 and falls on the 44th point.
        Enemy weak = enemy(2, 8, 34, 1);
        Enemy strong = enemy(2, 8, 34, 17);
        weak.damage(12);
        strong.damage(43);
        assertTrue(weak.isDead());
        assertFalse(strong.isDead());
        strong.damage(1);
        assertTrue(strong.isDead());
    }

    @Test
    public void g_thePlayersShotPassesHimAndStrikesTheFirstEnemyItReachesInEitherList() {
        Player p = new Player();
        p.setCenter(40, 120);
        // layer(-1, -1) has no blocking cell, so only the enemies and the map's edge can end these
        // shots.
        TileLayer open = layer(-1, -1);
        Enemy far = enemy(2, 1, 33, 21); // a map 1 shooter's level, at y 16..32
        Enemy near = new TaotieMonster("/spx/taotie.sprite", Draw.loadImage("/spx/taotie"),
                2, 4, 16, 28, 0, 0, 13); // at y 64..92
        Phone.atomically(() -> {
            Bullet shot = new Bullet(Draw.loadImage("/spx/arrow"), 40, 120, 0, -6, true, scene(), open);
            // Fired by the player (true) from inside his own box, 6 px up a frame: more than one
            // update shows it did not end on him, and near, lying between him and far, is the one
            // it fells.
            assertTrue(flight(shot, p, vector(far), vector(near)) > 1);
            assertTrue(near.isDead());
            assertFalse(far.isDead());
            shot = new Bullet(Draw.loadImage("/spx/arrow"), 40, 120, 0, -6, true, scene(), open);
            flight(shot, p, vector(far), new Vector());
            assertTrue(far.isDead());
        });
    }

    @Test
    public void h_anEnemyShotPassesEnemiesKnocksThePlayerBackAndShotsEndAtWallsAndTheEdge() {
        Player p = new Player();
        p.setCenter(40, 120); // box y 112..128
        TileLayer walls = layer(5, 3); // x 80..96, y 48..64
        Enemy between = enemy(2, 4, 33, 1); // y 64..80
        Image arrow = Draw.loadImage("/spx/arrow1");
        Phone.atomically(() -> {
            scene().setJitterTimer(0);
            // An enemy shot (false) from (40, 30) falling 3 px a frame crosses between at y 64..80
            // untouched and reaches his box at y 112; the jitter then reads the 6 that knockBack
            // sets.
            Bullet down = new Bullet(arrow, 40, 30, 0, 3, false, scene(), walls);
            flight(down, p, vector(between), new Vector());
            assertFalse(between.isDead());
            assertEquals("the map jitters", 6, jitter());
            step(p, walls);
            // The push is away from the shot above, so the first update moves him one 4 px step
            // down, 112 to 116.
            assertEquals("pushed down", 116, p.getY());
            // 8 px wide from x 36, 3 px a step: the 13th step enters the wall's cell
            assertEquals(13, flight(new Bullet(arrow, 40, 56, 3, 0, false, scene(), walls), p,
                    new Vector(), new Vector()));
            // from x 6, the 3rd step leaves the map
            assertEquals(3, flight(new Bullet(arrow, 10, 200, -3, 0, false, scene(), walls), p,
                    new Vector(), new Vector()));
        });
    }

    @Test
    public void i_aKnockBackPushesAwayForFourFramesJittersAndIgnoresHitsInItsGrace() {
        Player p = new Player();
        TileLayer walls = layer(5, 4); // x 80..96, y 64..80
        Phone.atomically(() -> {
            p.setCenter(100, 100); // box 92..108, 92..108
            scene().setJitterTimer(0);
            p.knockBack(scene(), 110, 104); // from the right, a little below
            assertEquals(6, jitter());
            // From (110, 104) against his centre (100, 100), dx −10 outweighs dy −4, so he goes
            // left 4 px while knockTimer counts 13, 12, 11, 10; the fifth update (timer 9) leaves
            // him at 76.
            for (int i = 1; i <= 5; i++) {
                step(p, walls);
                assertEquals(92 - 4 * Math.min(i, 4), p.getX());
                assertEquals(92, p.getY());
            }
            scene().setJitterTimer(0);
            // knockTimer is 9, still above 0, so this hit is dropped with neither jitter nor push.
            p.knockBack(scene(), 60, 90);
            assertEquals("ignored in the grace", 0, jitter());
            for (int i = 6; i <= 14; i++) {
                step(p, walls);
            }
            assertEquals(76, p.getX());
            p.knockBack(scene(), 80, 120); // from below: pushed up, until the wall's cell
            assertEquals(6, jitter());
            // From (80, 120) his centre (84, 100) gives dy −20 over dx 4: up 4 px a step, 92 to
            // 88, 84, 80; the fourth step's strip x 76..92, y 76..80 enters the wall cell x
            // 80..96, y 64..80 and is undone.
            for (int i = 0; i < 4; i++) {
                step(p, walls);
            }
            assertEquals(76, p.getX());
            assertEquals(80, p.getY());
        });
    }

    @Test
    public void j_aDefeatedEnemyLeavesDropsStarsByTheRuleAndKillsOfKindBasePlus32Count() {
        goTo(18, 7, 2);
        Player p = player();
        Vector stars = list("particleList");
        Enemy[] dead = new Enemy[6];
        for (int i = 0; i < 6; i++) {
            // Six inactive level-1 enemies two tiles apart, alternating kind 34 and 33.
            dead[i] = enemy(1 + 2 * i, 8, i % 2 == 0 ? 34 : 33, 1);
        }
        Phone.atomically(() -> {
            // Mode 0 with baseId 2 counts kills of kind 2 + 32 = 34 into killCount, starting here
            // from 0.
            p.mode = 0;
            p.baseId = 2;
            p.killCount = 0;
            stars.clear();
            renderUntilGone(dead);
        });
        assertEquals("the three of kind 34", 3, p.killCount);
        for (Enemy e : dead) {
            Vector<Particle> here = new Vector<>();
            for (Object o : stars) {
                // A 1×1 probe at (x + 4, y + 8) of each enemy finds the particles lying on its
                // spot.
                if (((Particle) o).intersects(e.getX() + 4, e.getY() + 8, 1, 1)) {
                    here.add((Particle) o);
                }
            }
            // Each enemy leaves one or two: first a kind-0 star worth 18..63, then perhaps an
            // extra of kind 1..3 worth Draw.extraDropValue(18), or of kind 9 worth as much as the
            // first.
            assertTrue(here.size() == 1 || here.size() == 2);
            Particle star = here.get(0);
            assertEquals(0, (int) (Integer) field(star, "kind"));
            assertTrue(star.getValue() >= 18 && star.getValue() < 18 + 46);
            if (here.size() == 2) {
                Particle extra = here.get(1);
                int kind = (Integer) field(extra, "kind");
                assertTrue(kind >= 1 && kind <= 3 && extra.getValue() == Draw.extraDropValue(18)
                        || kind == 9 && extra.getValue() == star.getValue());
            }
        }
        Phone.atomically(() -> {
            stars.clear();
            p.killCount = -1;
            p.mode = 1;
            renderUntilGone(enemy(3, 8, 34, 1));
        });
        assertEquals("no count while negative", -1, p.killCount);
        assertEquals(1, stars.size());
        assertEquals("mode 1: one star worth 1", 1, ((Particle) stars.get(0)).getValue());
        Phone.atomically(() -> {
            stars.clear();
            p.mode = 0;
            GameState.scriptRunning = true;
            renderUntilGone(enemy(3, 8, 34, 1));
            GameState.scriptRunning = false;
        });
        assertTrue("none in a scene", stars.isEmpty());
    }

    @Test
    public void k_theStarsThePlayerTouchesLeaveTheListAndAddToHisStars() {
        Image img = Draw.loadImage("/obj/star");
        Player p = new Player();
        p.setCenter(108, 108); // box 100..116
        p.stars = 3;
        // Under spans 90..107 and corner 115..132, both overlapping the box 100..116; beside
        // starts at x 116, where the box ends, so it stays, and the 3 he had grows by 5 + 7 to 15.
        Particle under = new Particle(img, 90, 90, 5, 0);
        Particle corner = new Particle(img, 115, 115, 7, 1);
        Particle beside = new Particle(img, 116, 100, 9, 9);
        Vector v = vector(under, beside, corner);
        p.collectParticles(v);
        assertEquals(15, p.stars);
        assertEquals(1, v.size());
        assertSame(beside, v.get(0));
    }

    @Test
    public void l_eachChestFlagKeepsItsChestOpenOrClosedThroughASave() {
        goTo(56, 3, 15);
        assertEquals(1, chestsOn(56));
        Phone.atomically(() -> {
            for (Object o : list("boxes")) {
                if (((Chest) o).getMapId() == 56) {
                    ((Chest) o).open(player(), scene());
                }
            }
        });
        assertEquals(11, player().carried.getItemId());
        assertTrue(scene().chest2Opened);
        goTo(56, 3, 15);
        assertEquals("not added again", 0, chestsOn(56));
        // Each flag survives the save on its own: with chest1Opened forced false before saving,
        // map 18's chest comes back while map 56's stays gone.
        Phone.atomically(() -> scene().chest1Opened = false); // as if map 18's were still closed
        Phone.tap(Phone.SOFT_LEFT);
        continueSaved();
        assertEquals(56, scene().mapId);
        assertTrue(scene().chest2Opened);
        assertFalse(scene().chest1Opened);
        assertEquals(0, chestsOn(56));
        goTo(18, 7, 10);
        assertEquals(1, chestsOn(18));
    }

    @Test
    public void m_map52HoldsItsOwnFiveEnemiesAndNoneOfMap53s() {
        goTo(52, 7, 2);
        assertEquals(5, list("sprites").size());
    }

    // ---- helpers ----

    private static MapScene scene() {
        return Phone.game.scene;
    }

    private static Player player() {
        return Phone.game.player;
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at o's own class, so the field must be declared there,
            // not inherited; any reflection failure becomes a test failure.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One of the scene's private lists. */
    private static Vector list(String name) {
        return (Vector) field(scene(), name);
    }

    /** Frames of map jitter left: tiles are one plain colour, so the screen cannot tell. */
    private static int jitter() {
        return (Integer) field(scene(), "jitterTimer");
    }

    private static Vector vector(Object... items) {
        Vector v = new Vector();
        for (Object o : items) {
            v.addElement(o);
        }
        return v;
    }

    private static String where(Vector enemies) {
        StringBuilder s = new StringBuilder();
        for (Object o : enemies) {
            s.append(((Enemy) o).getX()).append(',').append(((Enemy) o).getY()).append(' ');
        }
        return s.toString();
    }

    private static int colour(Image img) {
        int[] c = new int[1];
        img.getRGB(c, 0, 1, img.getWidth() / 2, img.getHeight() / 2, 1, 1);
        return c[0] & 0xFFFFFF;
    }

    /** An inactive slime-sized enemy. */
    private static Enemy enemy(int tileX, int tileY, int kind, int level) {
        return new WalkingMonster("/spx/shilaimu.sprite", Draw.loadImage("/spx/shilaimu"),
                tileX, tileY, 20, 16, kind, false, level);
    }

    /** A 16×20 top layer, empty but for one cell (none when col is -1). */
    private static TileLayer layer(int col, int row) {
        byte[][] ids = new byte[20][16];
        if (col >= 0) {
            ids[row][col] = 1;
        }
        // The tile images stay null: Player's blocking check reads only ids, through isBlocked.
        return new TileLayer(new Image[2], ids, 16, 20);
    }

    /** Updates a shot until it ends; the number of updates. */
    private static int flight(Bullet b, Player p, Vector sprites, Vector taoties) {
        int n = 0;
        while (b.isAlive()) {
            assertTrue(++n < 100);
            b.update(p, sprites, taoties);
        }
        return n;
    }

    /** One frame of a player that is not the game's, leaving the scene's camera as it was. */
    private static void step(Player p, TileLayer layer) {
        int x = scene().getCameraX(), y = scene().getCameraY();
        Vector none = new Vector();
        // All lists are empty, so only the layer can block him; p serves as both receiver and
        // player argument.
        p.update(p, scene(), none, none, none, layer, none, none, none, none);
        // Player.step moves the live scene's camera to follow p; putting it back keeps the game's
        // own view.
        scene().setCameraX(x);
        scene().setCameraY(y);
    }

    /** Adds defeated enemies and renders the scene until they have left it. */
    private static void renderUntilGone(Enemy... enemies) {
        Vector sprites = list("sprites");
        for (Enemy e : enemies) {
            // 99 damage, well past the 44 that fells level 17 in f, leaves each defeated before it
            // joins sprites.
            e.damage(99);
            sprites.addElement(e);
        }
        Graphics g = Image.createImage(240, 320).getGraphics();
        // At most eight renders, stopping once sprites is empty; the assert then fails if render
        // left any.
        for (int i = 0; i < 8 && !sprites.isEmpty(); i++) {
            scene().render(g, GameState.fonts);
        }
        assertTrue(sprites.isEmpty());
    }

    private static int chestsOn(int map) {
        int n = 0;
        for (Object o : list("boxes")) {
            n += ((Chest) o).getMapId() == map && !((Chest) o).isExpired() ? 1 : 0;
        }
        return n;
    }

    /** Loads a map and puts the player at a tile, as an exit does, in play outside a scene. */
    private static void goTo(int map, int tileX, int tileY) {
        Phone.atomically(() -> {
            GameState.scriptRunning = false;
            scene().loadMap(map);
            scene().scrollTo(player(), tileX, tileY);
            // State 7 is play, the first of Screen.targets.
            GameState.state = 7;
            placedX = player().getX();
            placedY = player().getY();
        });
    }

    /** The player has moved since he was last put somewhere, with no key held: knocked back. */
    private static boolean pushed() {
        return player().getX() != placedX || player().getY() != placedY;
    }

    /**
     * Every frame until done holds, puts the player's centre at (dx, dy) from e's top left,
     * facing f, and with fire taps fire there.
     */
    private static void follow(Enemy e, int dx, int dy, int f, boolean fire, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        Player p = player();
        placedX = p.getX();
        placedY = p.getY();
        while (true) {
            // done is tested and the player placed while holding Phone.game's monitor; placedX and
            // placedY are reset at each placement, so pushed() sees only movement since this one.
            synchronized (Phone.game) {
                if (done.getAsBoolean()) {
                    return;
                }
                p.setCenter(e.getX() + dx, e.getY() + dy);
                p.facing = f;
                placedX = p.getX();
                placedY = p.getY();
                if (fire) {
                    Phone.press(Phone.FIRE);
                    Phone.release(Phone.FIRE);
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // With fire, two frames pass per round, so the frame after a tap can see fire up,
            // which sets charge back to 0 and lets the next tap strike again instead of charging.
            Phone.frames(fire ? 2 : 1);
        }
    }

    /** From the main menu, Continue (the second option) into play. */
    private static void continueSaved() {
        Image letter = Draw.loadImage("/menu/menu_letter");
        // menu_letter stacks seven option rows; the centre of the second row gives the colour that
        // (120, 288) shows while Continue is selected.
        int row = letter.getHeight() / 7;
        int[] c = new int[1];
        letter.getRGB(c, 0, 1, letter.getWidth() / 2, row + row / 2, 1, 1);
        for (int i = 0; i < 7 && Phone.pixel(120, 288) != (c[0] & 0xFFFFFF); i++) {
            Phone.tap(Phone.RIGHT);
        }
        Phone.tap(Phone.FIRE);
        Phone.enterPlay();
    }
}
