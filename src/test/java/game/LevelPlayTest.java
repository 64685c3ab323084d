package game;

import static game.HeadlessGdx.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;

import game.PlayerCharacter.PlayerState;

/**
 * Level 0 picked on the map and played by taps (a tap jumps, a held touch in the rope's range
 * swings) to a win and into a loss, and the save-me branch of the loss; then the rules the
 * play rests on: a RUBE file as LevelLoader turns it into Box2D bodies, and PlayScene's contacts.
 */
public class LevelPlayTest
{
    /** Player x where a tap clears each poison pool of the shared layout (pools at 20, 44, 50). */
    private static final float[] JUMPS = { 18.6f, 42.6f, 48.6f };
    /** Player x inside the rope's range (34 to 38). */
    private static final float ROPE = 34.3f;

    @Before
    public void setUp() throws Exception
    {
        freshInstall();
    }

    @After
    public void removeTestLevel()
    {
        // Deleted after each test, so no later test finds level 97 unless it writes it again.
        Gdx.files.local("data/level97.json").delete();
    }

    @Test
    public void levelZeroIsWonByTapsAndUnlocksLevelOne() throws Exception
    {
        MainGame game = startGame();
        LevelScreen2 level = openLevelZero(game);
        PlayerCharacter player = player(level);
        // release stays -1 until the rope is reached.
        int jump = 0, release = -1;
        boolean swung = false;
        for (int frame = 0; activeScreen(game) == level; frame++) {
            assertTrue("the goal is not reached", frame < 3000);
            float x = player.body.getPosition().x;
            // One tap per pool, in order, each 1.4 units before it.
            if (jump < JUMPS.length && x >= JUMPS[jump]) {
                jump++;
                tap(level, 400, 240);
            }
            if (release < 0 && x >= ROPE) {
                // Held 45 frames, 0.75 s at 1/60 s, then let go.
                release = frame + 45;
                level.touchDown(400, 240, 0, 0);
            }
            if (frame == release)
                level.touchUp(400, 240, 0, 0);
            swung |= player.state == PlayerState.STATE_ON_ROPE;
            closeCard(level, frame);
            game.render();
            // The sleep lets the wall-clock timers in the game advance.
            Thread.sleep(4);
        }
        LevelClearPopup clear = (LevelClearPopup) activeScreen(game);
        assertTrue(swung);
        assertTrue("coins counted: " + level.score, level.score >= 3 && level.score <= 6); // 6 coins, the goal asks half
        assertEquals(1, game.prefs.getPowerUpgrades(Data.ItemType.KEY));
        for (int star = 1; star <= 3; star++)
            assertTrue("star " + star, game.saveData.isLevelStarEarned(0, star));

        tap(clear, 560, 250); // next
        renderUntil(game, LevelScreen.class, 5000);
        restart();
        // Read from a freshly loaded SaveData, so the unlock must have been saved.
        assertEquals(1, SaveData.getInstance().getUnlockedLevels());
    }

    @Test
    public void levelZeroIsLostOnThePoisonThroughSaveMeAndTheFailPopup() throws Exception
    {
        MainGame game = startGame();
        LevelScreen2 level = openLevelZero(game);
        PlayerCharacter player = player(level);
        SaveMePopup saveMe = null;
        for (int frame = 0; field(level, "popup") == null; frame++) {
            assertTrue("no fail popup", frame < 3000);
            // Kept from the first frame it appears, since it is gone by the time the loop ends.
            if (saveMe == null)
                saveMe = (SaveMePopup) field(level, "saveMeMenu");
            closeCard(level, frame);
            game.render();
            // a death counts only a second after the one before: the pools at 44 and 50 are run at about real time
            Thread.sleep(player.body.getPosition().x > 40 ? 12 : 4);
        }
        // The revive button carries id 11, as in the next test; 13 shows the store offer instead.
        assertEquals("short of coins: the store instead of a revive", 13, ((Button) field(saveMe, "buyButton")).id);
        assertEquals(0, ((LivesHud) field(level, "hud")).getHeartCount());
        assertFalse(game.levelGoals.goalMet[4]); // poison touched

        tap(level, 560, 220); // retry
        renderUntil(game, StoreScreen.class, 5000);
        assertEquals(0, game.saveData.getUnlockedLevels());
    }

    @Test
    public void saveMeRevivesOnceForThreeHundredCoins() throws Exception
    {
        MainGame game = startGame();
        // Exactly the revive price, so the balance drops to 0.
        game.saveData.addCoins(300);
        LevelScreen2 level = show(game, new LevelScreen2(game, 0));
        LivesHud hud = (LivesHud) field(level, "hud");
        int hearts = hud.getHeartCount();
        GameItemActor play = (GameItemActor) field(level, "levelPlay");

        play.onLevelFailed(); // the last heart's death animation ends
        game.render();
        assertEquals(11, ((Button) field(field(level, "saveMeMenu"), "buyButton")).id);
        tap(level, 300, 200); // save me
        assertEquals(0, game.saveData.getGameCoins());
        assertEquals(hearts + 1, hud.getHeartCount());
        // The drawn hearts must match the count.
        assertEquals("one heart drawn for each", hearts + 1, ((Array<?>) field(hud, "hearts")).size);
        assertNull(field(level, "saveMeMenu"));
        assertEquals(-1, field(level, "gameState"));

        play.onLevelFailed(); // the second failure goes to the fail popup
        assertNull(field(level, "saveMeMenu"));
        assertNotNull(field(level, "popup"));
    }

    @Test
    public void levelLoaderTurnsIdsIntoTheGamesObjects_andSortsTheSceneImages() throws Exception
    {
        startGame();
        writeTestLevel();
        LevelLoader loader = new LevelLoader(97);
        Array<Body> bodies = new Array<Body>();
        loader.getWorld().getBodies(bodies);
        // 22 slots cover body ids 0 to 21 of the test level; each id appears once there.
        Body[] byId = new Body[22];
        for (Body body : bodies)
            byId[((GameEntity) body.getUserData()).type] = body;
        // the kinds the contacts below do not reach: a moving block, the fence, the box
        assertTrue(byId[2].getUserData() instanceof BlockData);
        assertTrue(((OscillatingValue) byId[2].getFixtureList().first().getUserData()).justCenter);
        assertTrue(byId[14].getUserData() instanceof BaadhSprite);
        assertEquals(Integer.valueOf(2), byId[15].getFixtureList().first().getUserData());
        assertEquals(3, ((GameEntity) byId[19].getUserData()).layer);

        // One image for each flag: lower, upperMost and rotate land in lower, upper and middle.
        assertEquals(1, loader.lowerImages.size);
        assertEquals(1, loader.upperImages.size);
        assertEquals(1, loader.middleImages.size);
    }

    @Test
    public void theAsteroidLevelsGiveEachAsteroidAShapeTheBackgroundDraws() throws Exception
    {
        startGame();
        for (int level : new int[] { 4, 9, 14, 19 }) {
            Array<Body> bodies = new Array<Body>();
            new LevelLoader(level).getWorld().getBodies(bodies);
            int asteroids = 0;
            for (Body body : bodies) {
                if (body.getUserData() instanceof EnemyData) {
                    asteroids++;
                    // ParallaxBackground.drawFixture draws polygon fixtures only
                    assertEquals(Shape.Type.Polygon, body.getFixtureList().first().getType());
                }
            }
            assertTrue("level " + level, asteroids > 0);
        }
    }

    @Test
    public void contactsReachTheirHandlers() throws Exception
    {
        MainGame game = startGame();
        writeTestLevel();
        // harmless things, one after the other in one scene
        StringBuilder events = new StringBuilder();
        PlayScene scene = new PlayScene(97, game, recorder(events));
        assertEquals("collectibles but keys", 1, scene.totalCoins);
        assertEquals("onCoinCollected ", touch(scene, events, 10.2f, -1.55f)); // coin: score
        assertEquals("onKeyCollected ", touch(scene, events, 20.2f, -1.55f)); // key
        assertEquals("onHelpCard(3) ", touch(scene, events, 140.5f, -1.55f)); // tutorial card 3
        assertTrue(touch(scene, events, 150.5f, -1.55f).startsWith("onPowerPrompt")); // power prompt
        scene = new PlayScene(97, game, recorder(events)); // the tunnel holds the player: a scene of its own
        touch(scene, events, 90.5f, -1.55f);
        assertEquals(PlayerState.STATE_INSIDE_TUNNEL, scene.player.state);
        // ...and lets them out at its end, also when the camera already stands on the end's x
        scene = new PlayScene(97, game, recorder(events));
        Vector2 camera = ((LevelContext) field(scene, "camera")).getCameraTarget();
        // Entering one unit above the camera target puts the camera on the tunnel end's x from the
        // start.
        scene.player.enterTunnel(new Vector2(camera.x, camera.y + 1));
        scene.update(1 / 60f);
        assertEquals(PlayerState.STATE_JUMP, scene.player.state);
        // The camera keeps a valid x even when it starts on the end's x.
        assertFalse(Float.isNaN(camera.x));

        // the sliding rope (fixture 20): grabbed, let go and grabbed again, one slider body stays
        scene = new PlayScene(97, game, recorder(events));
        // After two grabs exactly one body is added: the slider is made once and kept.
        int before = scene.world.getBodyCount();
        for (int grab = 0; grab < 2; grab++) {
            touch(scene, events, 175, -1.55f);
            touch(scene, events, 170.5f, -1.55f);
            set(scene.player, "recovering", false);   // past the start's pause
            // Marks the player as landed so the jump below is accepted.
            scene.player.settled = true;
            scene.jump();
            scene.update(1 / 60f);
            assertEquals(PlayerState.STATE_ON_SLIDING_ROPE, scene.player.state);
            scene.releaseJump();
            scene.update(1 / 60f);
            assertEquals(PlayerState.STATE_LEFT_ROPE, scene.player.state);
        }
        assertEquals(before + 1, scene.world.getBodyCount());

        // each deadly thing costs a heart (onLifeLost), in a scene of its own: poison pool, chintu,
        // jumper, asteroid, mini monster, bat
        float[] deadly = { 30.5f, 40.5f, 50.5f, 109.5f, 120, 130 };
        String[] extra = { "onPoisonHit", "", "", "onAsteroidHit", "", "" }; // poison, asteroid
        for (int i = 0; i < deadly.length; i++) {
            // A fresh scene for each, so no lost heart carries over.
            scene = new PlayScene(97, game, recorder(events));
            String heard = touch(scene, events, deadly[i], -1.55f);
            // Contains("") always holds, so for the empty entries only onLifeLost is checked.
            assertTrue(heard, heard.contains("onLifeLost") && heard.contains(extra[i]));
        }
    }

    @Test
    public void theSlideButtonSlidesAndTheRunResumes() throws Exception
    {
        MainGame game = startGame();
        LevelScreen2 level = openLevelZero(game);
        PlayerCharacter player = player(level);
        for (int frame = 0; player.body.getPosition().x < 2; frame++) {
            assertTrue("the run does not start", frame < 600);
            game.render();
            Thread.sleep(4);
        }
        tap(level, 30, 20);   // the slide button, bottom left
        game.render();
        assertEquals(PlayerState.STATE_SWIPE_DOWN, player.state);
        // 120 frames are 2 s of game time.
        for (int frame = 0; player.state != PlayerState.STATE_RUNNING; frame++) {
            assertTrue("the slide does not end", frame < 120);
            game.render();
            Thread.sleep(4);
        }
    }

    /** Closes a card as a player does: the power prompt by using the power, a tutorial card by a tap. */
    private static void closeCard(LevelScreen2 level, int frame) throws Exception
    {
        FadingImage card = (FadingImage) field(level, "helpCard");
        // A tap only every 30 frames, so a tutorial card's early-tap wait can pass; -1 marks the
        // power prompt, closed by its button at (755, 375).
        if (card != null && frame % 30 == 0)
            tap(level, card.imageId == -1 ? 755 : 400, card.imageId == -1 ? 375 : 240);
    }

    /** Puts the player at (x, y), steps the scene a few frames and returns the events heard. */
    private static String touch(PlayScene scene, StringBuilder events, float x, float y)
    {
        // Only this step's events are returned.
        events.setLength(0);
        // setTransform moves the body at once; three steps give Box2D time to report the contacts.
        scene.player.body.setTransform(x, y, 0);
        for (int i = 0; i < 3; i++)
            scene.update(1 / 60f);
        return events.toString();
    }

    private static GameEventListener recorder(StringBuilder events)
    {
        return (GameEventListener) Proxy.newProxyInstance(GameEventListener.class.getClassLoader(),
                new Class<?>[] { GameEventListener.class }, (proxy, method, args) -> {
                    // onSpeedReset is left out, as it would break the exact-match assertions.
                    if (!method.getName().equals("onSpeedReset"))
                        events.append(method.getName()).append(args == null ? "" : "(" + args[0] + ")").append(' ');
                    return null;
                });
    }

    /** The map's level-0 button, then the store's play button; the level's 6 s intro is skipped. */
    private static LevelScreen2 openLevelZero(MainGame game) throws Exception
    {
        // With the ball already at level 0, the first tap opens that level.
        game.saveData.setButterflyPosition(630, 140); // the map's ball already rests at level 0
        LevelScreen map = show(game, new LevelScreen(game));
        tap(map, 560, 70);
        tap(renderUntil(game, StoreScreen.class, 5000), 660, 30);
        LevelScreen2 level = renderUntil(game, LevelScreen2.class, 5000);
        Field start = LevelScreen2.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // 6000 ms is the intro's length.
        start.set(level, System.currentTimeMillis() - 6000);
        return level;
    }

    private static PlayerCharacter player(LevelScreen2 level) throws Exception
    {
        return ((GameItemActor) field(level, "levelPlay")).renderer.player;
    }

    /** One body of each kind the loader knows, along the x axis, written where Gdx.files.internal finds it. */
    private static void writeTestLevel()
    {
        // The first argument of body() is the body id, and the first argument of box() is the
        // fixture id.
        String level = "{\"gravity\":{\"x\":0,\"y\":-10},"
                + "\"customProperties\":[{\"name\":\"cameraYMovement\",\"float\":\"3D4CCCCD\"}],\"body\":["
                + body(2, 0, 0, 0, "", box(13, false, -2, -3, 200, -2, ",{\"name\":\"justCenter\",\"bool\":true}"),
                        box(20, true, 170, -2, 171, 1, "")) + ","
                + body(3, 2, 1, -1.55f, "", box(0, false, -0.3f, -0.45f, 0.3f, 0.45f, ""), box(2, true, -0.2f, -0.2f, 0.2f, 0.2f, "")) + ","
                + body(7, 0, 0, 0, "", box(4, false, 10, -1.7f, 10.4f, -1.3f, ""), box(5, false, 20, -1.7f, 20.4f, -1.3f, "")) + ","
                + body(6, 0, 0, 0, "", box(3, false, 30, -2, 31, -1.7f, ""), box(2, false, 40, -2, 41, -1.7f, ""),
                        box(12, false, 50, -2, 51, -1.7f, "")) + ","
                + body(5, 0, 0, 0, "", box(10, false, 90, -2, 91, -1, ",{\"name\":\"tunnelFirstEnd\",\"vec2\":{\"x\":95,\"y\":-1}}")) + ","
                + body(9, 0, 109.5f, -1.2f, "", "{\"circle\":{\"center\":0,\"radius\":0.3}}") + ","
                + body(8, 0, 120, -1.5f, "", box(0, false, -0.3f, -0.3f, 0.3f, 0.3f, "")) + ","
                + body(12, 0, 130, -1.5f, "", box(0, false, -0.3f, -0.3f, 0.3f, 0.3f, "")) + ","
                + body(19, 0, 0, 0, ",{\"name\":\"type\",\"int\":3}", box(0, true, 140, -2, 141, 1, "")) + ","
                + body(21, 0, 0, 0, "", box(0, true, 150, -2, 151, 1, "")) + ","
                + body(14, 0, 0, 0, "", box(1, false, 160, -2, 160.5f, -1, "")) + ","
                + body(15, 0, 0, 0, "", box(2, false, 165, -2, 166, -1, "")) + ","
                + body(11, 0, 180, 2.8f, "", box(0, true, -0.5f, -4.8f, 0.5f, 0.2f, ""))
                + "],\"image\":[" + image("lower") + "," + image("upperMost") + "," + image("rotate") + "]}";
        Gdx.files.local("data/level97.json").writeString(level, false);
    }

    private static String body(int id, int type, float x, float y, String props, String... fixtures)
    {
        return "{\"type\":" + type + ",\"position\":{\"x\":" + x + ",\"y\":" + y + "},\"linearVelocity\":0,"
                + "\"customProperties\":[{\"name\":\"id\",\"int\":" + id + "}" + props + "],\"fixture\":["
                + String.join(",", fixtures) + "]}";
    }

    /** A box listed from its top-left corner, clockwise. */
    private static String box(int id, boolean sensor, float x0, float y0, float x1, float y1, String props)
    {
        // Vertices run (x0, y1), (x1, y1), (x1, y0), (x0, y0), so y1 must be the top.
        return "{\"density\":1,\"friction\":0.2,\"sensor\":" + sensor + ",\"polygon\":{\"vertices\":{\"x\":[" + x0 + ","
                + x1 + "," + x1 + "," + x0 + "],\"y\":[" + y1 + "," + y1 + "," + y0 + "," + y0 + "]}},"
                + "\"customProperties\":[{\"name\":\"id\",\"int\":" + id + "}" + props + "]}";
    }

    private static String image(String flag)
    {
        return "{\"center\":{\"x\":5,\"y\":1},\"scale\":2,\"aspectScale\":1.5,\"customProperties\":["
                + "{\"name\":\"name\",\"string\":\"coin1\"},{\"name\":\"" + flag + "\",\"bool\":true}]}";
    }
}
