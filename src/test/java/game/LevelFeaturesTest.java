package game;

import static game.HeadlessGdx.*;
import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.ScreenUtils;

import game.Data.ItemType;

/**
 * What a level offers besides running: power-ups, goals and stars, the clock, tutorial cards, the
 * pause popup and quest mode, each driven through the screen the player reaches.
 */
public class LevelFeaturesTest
{
    private MainGame game;

    @Before
    public void setUp() throws Exception
    {
        // Every test starts from a new player's save.
        freshInstall();
        game = startGame();
    }

    @Test
    public void powerUpsActAtStartAndEachEndsWithItsTimer() throws Exception
    {
        game.prefs.upgradePower(ItemType.TIMER, 2);
        game.prefs.upgradePower(ItemType.MUL_2, 1);
        game.prefs.upgradePower(ItemType.LIFE_PACK, 1);
        game.prefs.upgradePower(ItemType.SHOES, 1);
        LevelScreen2 screen = show(game, new LevelScreen2(game, 1));

        // timer, multiplier and life pack are spent at the start; the others wait for a tap
        assertEquals(0, game.prefs.getPowerUpgrades(ItemType.TIMER));
        assertEquals(0, game.prefs.getPowerUpgrades(ItemType.MUL_2));
        assertEquals(0, game.prefs.getPowerUpgrades(ItemType.LIFE_PACK));
        assertEquals(1, game.prefs.getPowerUpgrades(ItemType.SHOES));
        // The level's 40 s target plus 7 from the spent timer power.
        assertEquals(40 + 7, game.levelGoals.targetSeconds);
        assertTrue(screen.timerActive && screen.mul2Active);
        assertEquals(4, hud(screen).getHeartCount());

        endIntro(screen);
        tap(screen, 740, 300);   // the shoes button, second below the magnet's
        assertEquals(0, game.prefs.getPowerUpgrades(ItemType.SHOES));
        frames(400);             // past the poison at x=20: shoes make it harmless
        // Still running past the pool at x = 20.
        assertTrue(player(screen).body.getPosition().x > 21);
        assertTrue(game.levelGoals.goalMet[4]);
        assertEquals(4, hud(screen).getHeartCount());

        frames(600);             // the shoes' 10 s ran out before the poison at x=44
        assertFalse(game.levelGoals.goalMet[4]);
        assertFalse(game.levelGoals.goalMet[2]);
        assertTrue(hud(screen).getHeartCount() < 4);
    }

    @Test
    public void clearedLevelsKeepTheStarsTheirGoalsEarned() throws Exception
    {
        game.prefs.upgradePower(ItemType.MUL_3, 1);
        LevelScreen2 quick = show(game, new LevelScreen2(game, 1));
        quick.onLevelCleared();       // the goal reached at once: in time, in one go
        renderUntil(game, LevelClearPopup.class, 5000);
        frames(400);             // the stars and the x3 animation
        for (int star = 1; star <= 3; star++)
            assertTrue(game.saveData.isLevelStarEarned(1, star));
        // The x3 power triples the run's 300 + 350 + 350 = 1000 points, giving 3000.
        assertEquals(3 * (300 + 350 + 350), game.saveData.getTotalScore());

        LevelScreen2 slow = show(game, new LevelScreen2(game, 2));
        slow.elapsedSeconds = 55;  // over the level's 40 s
        slow.onLevelCleared();
        renderUntil(game, LevelClearPopup.class, 5000);

        // Reading the stars back in a restarted game shows they were written to the files.
        restart();
        MainGame again = startGame();
        assertTrue(again.saveData.isLevelStarEarned(2, 1));
        // Star 2 is lost to the slow time; stars 1 and 3 are kept.
        assertFalse(again.saveData.isLevelStarEarned(2, 2));
        assertTrue(again.saveData.isLevelStarEarned(2, 3));
        // Playing a later level leaves level 1's stars as they were.
        assertTrue(again.saveData.isLevelStarEarned(1, 2));
    }

    @Test
    public void theClockRunningOutFailsTheLevelWithoutSaveMe() throws Exception
    {
        LevelScreen2 screen = show(game, new LevelScreen2(game, 1));
        endIntro(screen);
        set(field(screen, "levelTimer"), "remainingTicks", 1L);
        frames(70);
        // Running out of time offers no save-me.
        assertNull(field(screen, "saveMeMenu"));
        tap(screen, 560, 228);   // the fail popup's retry
        renderUntil(game, StoreScreen.class, 5000);
    }

    @Test
    public void tutorialCardsHoldTheWorldUntilClosed() throws Exception
    {
        LevelScreen2 screen = show(game, new LevelScreen2(game, 0));
        endIntro(screen);
        FadingImage card = nextCard(screen);
        assertEquals(1, card.imageId);   // body 19's "type"
        float x = player(screen).body.getPosition().x;
        frames(30);
        // A delta of 0: the world does not move while the card shows.
        assertEquals(x, player(screen).body.getPosition().x, 0);

        tap(screen, 400, 240);           // too early: a card stays for a second
        assertSame(card, field(screen, "helpCard"));
        set(screen, "dialogStartTime", 0L);
        tap(screen, 400, 240);
        assertNull(field(screen, "helpCard"));

        // body 21 with magnets owned (a new player has three): only using a power closes it
        assertEquals(-1, nextCard(screen).imageId);
        tap(screen, 400, 240);
        assertNotNull(field(screen, "helpCard"));
        tap(screen, 740, 360);           // the magnet button
        assertNull(field(screen, "helpCard"));
        assertEquals(0, game.prefs.getPowerUpgrades(ItemType.MAGNET));

        // on a later level, where no power closes that prompt, play goes on
        game.prefs.upgradePower(ItemType.MAGNET, 1);
        LevelScreen2 later = show(game, new LevelScreen2(game, 1));
        later.onPowerPrompt();
        // -1 is the state play runs in, as after resume below.
        assertEquals(-1, field(later, "gameState"));
    }

    @Test
    public void pausePopupResumesTogglesAndLeaves() throws Exception
    {
        LevelScreen2 screen = show(game, new LevelScreen2(game, 1));
        endIntro(screen);
        frames(10);
        screen.elapsedSeconds = 20;
        // Back opens the pause popup just as the pause button does (state 2).
        screen.keyDown(Input.Keys.BACK);
        assertEquals(2, field(screen, "gameState"));
        tap(screen, 600, 395);   // sound
        tap(screen, 750, 392);   // music, over the magnet button
        assertFalse(game.saveData.isObjectsSoundOn());
        assertFalse(game.saveData.isBgSoundOn());
        // The popup takes the tap over the magnet button, so no magnet is spent.
        assertEquals(3, game.prefs.getPowerUpgrades(ItemType.MAGNET));

        tap(screen, 560, 228);   // resume: the popup slides out
        // 130 frames, a little over 2 s at 1/60 s, cover the slide-out.
        frames(130);
        assertEquals(-1, field(screen, "gameState"));
        // the run time keeps what was played before Back (the pause itself is taken off)
        assertTrue(screen.elapsedSeconds >= 20 && screen.elapsedSeconds < 25);

        tap(screen, 745, 445);   // the pause button
        assertEquals(2, field(screen, "gameState"));
        tap(screen, 690, 315);   // home
        renderUntil(game, HomeScreen.class, 5000);
    }

    @Test
    public void aQuestPlaysToItsClearScreen() throws Exception
    {
        NoCoinsPopup info = show(game, new NoCoinsPopup(game, ScreenUtils.getFrameBufferTexture(), 10));
        tap(info, 590, 280);     // "play a quest"
        QuestScreen quest = renderUntil(game, QuestScreen.class, 5000);
        endIntro(quest);
        frames(10);
        // pause: a mirrored quest shows its frame flipped, the pause button on the left
        tap(quest, (Boolean) field(quest, "mirroredView") ? 55 : 745, 445);
        tap(quest, 690, 215);    // the pause popup's retry: another quest
        // A retry must show a new QuestScreen, not the paused one.
        QuestScreen retried = another(QuestScreen.class, quest);

        retried.onLevelCleared();     // the quest's goal reached
        LevelClearScreen clear = renderUntil(game, LevelClearScreen.class, 5000);
        tap(clear, 600, 395);    // sound toggle
        tap(clear, 715, 395);    // music toggle
        assertFalse(game.saveData.isObjectsSoundOn() || game.saveData.isBgSoundOn());
        tap(clear, 660, 300);    // retry
        another(QuestScreen.class, retried);
    }

    @Test
    public void levelGoalsReadTheirTargetsAndJudgeTheRun()
    {
        LevelGoals goals = game.levelGoals;
        goals.loadLevel(0);      // "0,1,6" / "0,40,50"
        assertArrayEquals(new int[] { 0, 1, 6 }, goals.goalTypes);
        assertEquals(40, goals.targetSeconds);
        assertEquals(50, goals.targetPercent);
        // 40 s written as mm:ss.
        assertEquals("00:40", goals.timeText);

        // The time goal holds at exactly the target (40 ≤ 40) and is lost at 41.
        goals.onTimeUpdate(40, 0);
        assertTrue(goals.goalMet[0] && goals.goalMet[1]);
        goals.onTimeUpdate(41, 0);
        assertFalse(goals.goalMet[1]);
        goals.onTimeUpdate(10, 0);   // a lost time goal stays lost
        assertFalse(goals.goalMet[1]);

        // 3 of 6 is 50 %, which meets the 50 % target; 2 of 6 is 33 %, which does not.
        goals.checkPercent(3, 6);
        assertTrue(goals.goalMet[6]);
        goals.checkPercent(2, 6);    // 33 %
        assertFalse(goals.goalMet[6]);

        goals.loadLevel(3);          // "0,1,4": a new level starts with every goal met
        assertArrayEquals(new int[] { 0, 1, 4 }, goals.goalTypes);
        // Index 6 is reset too, although this level does not list goal 6.
        assertTrue(goals.goalMet[1] && goals.goalMet[6]);
    }

    @Test
    public void deathsPoisonAndAsteroidsEachLoseTheirOwnGoals() throws Exception
    {
        LevelScreen2 screen = show(game, new LevelScreen2(game, 4));
        // The same array is read after each hit.
        boolean[] met = game.levelGoals.goalMet;
        screen.onAsteroidHit();
        // An asteroid clears index 5, poison clears 4, and a collision clears 2 and 3.
        assertArrayEquals(new boolean[] { true, true, true, true, true, false, true }, met);
        screen.onPoisonHit();
        assertArrayEquals(new boolean[] { true, true, true, true, false, false, true }, met);
        screen.onCollision();
        assertArrayEquals(new boolean[] { true, true, false, false, false, false, true }, met);
    }

    @Test
    public void screensLeftFreeTheGpuObjectsTheyMade() throws Exception
    {
        // Waiting for StoryScreen lets the intro's objects be made before any count is taken.
        renderUntil(game, StoryScreen.class, 1000);
        // Made before the first snapshot, so its lasting renderer is not counted as a leak.
        new ParallaxBackground();   // its one renderer serves every level of the run

        // a level paused and resumed, then cleared: its frame buffer, the player's atlas, the power
        // timer, the clock's renderer and atlas, the clear popup's atlas
        Map<String, Integer> before = onTheMap();
        LevelScreen2 level = show(game, new LevelScreen2(game, 1));
        endIntro(level);
        tap(level, 745, 445);    // pause
        tap(level, 560, 228);    // resume
        frames(130);
        level.onLevelCleared();
        tap(renderUntil(game, LevelClearPopup.class, 5000), 560, 250);   // next
        // Equal maps: every kind is back to its count from before the level.
        assertEquals(before, onTheMap());

        // the info popup, a quest paused while mirrored and retried, its clear screen
        before = onTheMap();
        tap(show(game, new NoCoinsPopup(game, ScreenUtils.getFrameBufferTexture(), 10)), 590, 280);
        QuestScreen quest = renderUntil(game, QuestScreen.class, 5000);
        endIntro(quest);
        tap(quest, 55, 445);     // pause, mirrored: on the left
        tap(quest, 690, 215);    // retry
        another(QuestScreen.class, quest).onLevelCleared();
        tap(renderUntil(game, LevelClearScreen.class, 5000), 660, 190);   // home: the map
        assertEquals(before, onTheMap());

        // the shop, left by its back button
        before = onTheMap();
        tap(show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK)), 720, 420);
        assertEquals(before, onTheMap());
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Opens a new level map and returns the GPU objects alive once the screen before it is gone. */
    private Map<String, Integer> onTheMap() throws Exception
    {
        // settle lets any running transition finish first; another() then waits until the new map
        // has replaced that screen.
        BaseScreen shown = MenuDriver.settle(game);
        game.switchScreen(new LevelScreen(game), Transitions.fade());
        another(LevelScreen.class, shown);
        return gpu();
    }

    private void frames(int n)
    {
        // With the fixed delta, 60 frames are one second of game time: 600 frames are the 10 s of
        // the shoes.
        for (int i = 0; i < n; i++)
            game.render();
    }

    /**
     * The intro card holds a level for 6 s of wall-clock time, and the player then stands 700 ms
     * before running: start as if both had passed.
     */
    private void endIntro(BaseScreen screen) throws Exception
    {
        set(screen, "startTime", System.currentTimeMillis() - 6001);
        // One frame picks up the moved start time before the scene is read below.
        game.render();
        // LevelScreen2 keeps its scene under levelPlay, QuestScreen under worldController.
        Object scene = field(field(screen, screen instanceof QuestScreen ? "worldController" : "levelPlay"), "renderer");
        set(field(scene, "player"), "pauseStartTime", 0L);
    }

    /** Renders until a new screen of the given type is shown. */
    private <T extends BaseScreen> T another(Class<T> type, BaseScreen before) throws Exception
    {
        // 600 frames at 1/60 s are 10 s of game time.
        for (int i = 0; i < 600; i++) {
            game.render();
            // Compared by identity, because a retry shows a new screen of the same type.
            if (type.isInstance(activeScreen(game)) && activeScreen(game) != before)
                return type.cast(activeScreen(game));
        }
        throw new AssertionError("no new " + type.getSimpleName());
    }

    private FadingImage nextCard(LevelScreen2 screen) throws Exception
    {
        for (int i = 0; i < 600 && field(screen, "helpCard") == null; i++)
            game.render();
        // State 3 holds the world while a card shows.
        assertEquals(3, field(screen, "gameState"));
        return (FadingImage) field(screen, "helpCard");
    }

    private static LivesHud hud(LevelScreen2 screen) throws Exception
    {
        return (LivesHud) field(screen, "hud");
    }

    private static PlayerCharacter player(LevelScreen2 screen) throws Exception
    {
        return (PlayerCharacter) field(field(field(screen, "levelPlay"), "renderer"), "player");
    }
}
