package game;

import static game.HeadlessGdx.*;
import static game.MenuDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Home, the daily booster popup, the spin wheel, rate-us and game complete, driven through their
 * own touch and key handlers; the results are read back from the saved data and from what the
 * desktop stand-in for the phone was asked to do.
 */
public class MenusTest
{
    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    @Rule
    public final ExternalResource install = freshInstallRecordingThePhone();

    @Test
    public void homeLeadsToMapShopAndRateUs_andBackPromptsOnEveryThirdExit() throws Exception
    {
        MainGame game = startGame();
        HomeScreen home = show(game, new HomeScreen(game, true));
        tap(home, 360, 40);   // play
        assertTrue(settle(game) instanceof LevelScreen);
        tap(show(game, new HomeScreen(game, false)), 480, 40);   // store
        assertTrue(settle(game) instanceof ConsumableScreen);
        tap(show(game, new HomeScreen(game, false)), 280, 40);   // share
        assertTrue(settle(game) instanceof RateUsScreen);

        // leaving the app runs MainGame.pause (Android's onPause, the desktop's minimise or close)
        home = show(game, new HomeScreen(game, false));
        // Two exits: Back still quits. The third makes the count 3, and Back then opens the
        // rate-us prompt instead of quitting.
        game.pause();
        game.pause();
        assertEquals(2, game.saveData.getGameExitCount());
        assertTrue(backQuits(home));
        game.pause();
        assertFalse(backQuits(home));
        RateUsScreen prompt = (RateUsScreen) settle(game);
        assertTrue(backQuits(prompt));   // the prompt opened on Back quits on Back

        // Once the game is reviewed, exits stop being counted: the count stays at 3 after three
        // more pauses, and Back quits again.
        tap(prompt, 400, 240);   // stars: reviewed
        game.pause();
        game.pause();
        game.pause();
        assertEquals(3, game.saveData.getGameExitCount());   // no longer counted
        assertTrue(backQuits(show(game, new HomeScreen(game, false))));
    }

    @Test
    public void homeTogglesDriveTheMusicAndTheEffects_keptAcrossARestart() throws Exception
    {
        List<String> played = new ArrayList<String>();
        Audio audio = Gdx.audio;
        Gdx.audio = recording(Audio.class, null, played);
        try {
            MainGame game = startGame();
            HomeScreen home = show(game, new HomeScreen(game, false));
            played.clear();
            tap(home, 730, 10);   // music off; the click sounds
            assertEquals("[pause level.wav, play click.mp3]", played.toString());
            tap(home, 30, 10);    // sound off

            restart();
            game = startGame();
            assertFalse(game.saveData.isObjectsSoundOn() || game.saveData.isBgSoundOn());
            home = show(game, new HomeScreen(game, false));
            played.clear();
            tap(home, 730, 10);   // music on; the sound is still off
            assertEquals("[play level.wav]", played.toString());
            played.clear();
            tap(home, 30, 10);    // sound on
            assertEquals("[play click.mp3]", played.toString());
        } finally {
            // Restored even when an assertion fails, so later tests get the real audio.
            Gdx.audio = audio;
        }
    }

    @Test
    public void boosterPopupShowsOnceADayHasPassed_laterHidesIt_okOpensTheWheel() throws Exception
    {
        startGame();   // the first launch
        long twoDaysAgo = System.currentTimeMillis() - TWO_DAYS;
        // Dates set two days back, so a full day has passed since the last booster.
        save("istallationDate", twoDaysAgo);
        save("boosterCurrentTime", twoDaysAgo);
        save("isBoosterAvailable", false);
        MainGame game = startGame();   // MainGame.checkBooster re-arms the booster a day after the last
        HomeScreen home = show(game, new HomeScreen(game, true));
        // The popup covers play, so this tap is absorbed and home stays on screen.
        tap(home, 380, 40);   // play, under the popup
        assertSame(home, settle(game));
        tap(home, 290, 40);   // later
        tap(home, 380, 40);
        assertTrue(settle(game) instanceof LevelScreen);

        tap(show(game, new HomeScreen(game, true)), 470, 40);   // ok
        assertTrue(settle(game) instanceof SpinWheelScreen);
    }

    @Test
    public void noBoosterPopupOnTheInstallDayNorOnTheDayTheBoosterWasSpent() throws Exception
    {
        MainGame game = startGame();
        assertTrue(game.saveData.isBoosterAvailable());
        tap(show(game, new HomeScreen(game, true)), 380, 40);   // installed today: play is not covered
        assertTrue(settle(game) instanceof LevelScreen);

        // Only the install date moves back. With no day passed since the booster was spent, the
        // popup stays hidden.
        save("istallationDate", System.currentTimeMillis() - TWO_DAYS);
        save("isBoosterAvailable", false);   // spent today
        game = startGame();
        tap(show(game, new HomeScreen(game, true)), 380, 40);
        assertTrue(settle(game) instanceof LevelScreen);
    }

    @Test
    public void oneSpinPerBooster_theRewardIsCreditedAndKept() throws Exception
    {
        MainGame game = startGame();
        tap(show(game, new LevelScreen(game)), 720, 30);   // the map's lucky spin
        SpinWheelScreen wheel = (SpinWheelScreen) settle(game);
        tap(wheel, 680, 110);
        // The booster was spent by the first spin, so this second tap credits nothing: 1000 coins,
        // not 2000.
        tap(wheel, 680, 110);
        assertEquals(1000, game.saveData.getGameCoins());   // the first spin's pack, once
        assertFalse(game.saveData.isBoosterAvailable());

        restart();
        game = startGame();
        assertEquals(1000, game.saveData.getGameCoins());
        assertFalse(game.saveData.isBoosterAvailable());

        // while the free-coins timer runs, the wheel fills the low bar
        game.gameFlow.start();
        game.prefs.addWater(-70);
        tap(show(game, new SpinWheelScreen(game)), 680, 110);
        assertEquals(100, game.prefs.getWaterBar());
    }

    @Test
    public void spinRefusedWithoutABooster() throws Exception
    {
        MainGame game = startGame();
        game.prefs.addFood(-90);   // low bars: the shop shows its lucky spin in place of play
        // Each pass checks all three entry points, first with a booster and then without one.
        for (boolean booster : new boolean[] { true, false }) {
            game.saveData.setBoosterAvailable(booster);
            tap(show(game, new LevelScreen(game)), 720, 30);
            assertEquals(booster, settle(game) instanceof SpinWheelScreen);
            tap(show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK)), 300, 30);
            assertEquals(booster, settle(game) instanceof SpinWheelScreen);
            tap(show(game, new NoCoinsPopup(game, ScreenUtils.getFrameBufferTexture(), 10)), 270, 110);
            BaseScreen next = settle(game);
            assertEquals(booster, next instanceof SpinWheelScreen);
            assertEquals(!booster, next instanceof ConsumableScreen);   // the store button takes its place
        }
    }

    @Test
    public void spunKeysAreAddedToTheKeysHeld() throws Exception
    {
        MainGame game = startGame();
        // Marks the first spin as done, since an unmarked first spin pays the coin pack (see
        // oneSpinPerBooster) and the stubbed random would not be used.
        game.saveData.markFirstTimeSpinDone();
        game.saveData.clearAfter7thLevel();
        game.saveData.clearAfter17thLevel();
        game.prefs.upgradePower(Data.ItemType.KEY, 4);
        SpinWheelScreen wheel = show(game, new SpinWheelScreen(game));
        set(wheel, "random", new java.util.Random() {
            @Override public boolean nextBoolean() { return true; }
            @Override public int nextInt(int bound) { return 1; }   // slot 2: the key
        });
        tap(wheel, 680, 110);
        // The key level was raised to 4 beforehand, so 7 shows the 3 spun keys were added rather
        // than set.
        assertEquals(7, game.prefs.getPowerUpgrades(Data.ItemType.KEY));
    }

    @Test
    public void rateUsAndGameCompleteAskThePhone() throws Exception
    {
        MainGame game = startGame();
        RateUsScreen rate = show(game, new RateUsScreen(game, false));
        tap(rate, 400, 400);
        tap(rate, 400, 240);
        tap(rate, 400, 80);
        // The three taps must be asked for in this order, each on its own line.
        assertTrue(phone().contains("phone: share the app\nphone: open the store listing\nphone: feedback mail"));
        rate.keyDown(Keys.BACK);
        assertTrue(settle(game) instanceof HomeScreen);
        restart();
        game = startGame();
        assertTrue(game.saveData.isGameShared());
        assertTrue(game.saveData.isGameReviewed());

        GameCompleteScreen complete = show(game, new GameCompleteScreen(game));
        int[][] apps = { { 310, 150 }, { 400, 150 }, { 490, 150 }, { 400, 40 } };
        for (int[] app : apps)
            tap(complete, app[0], app[1]);
        for (String app : new String[] { "labyrinth", "rideordie", "bestgameever", "smiley" })
            assertTrue(phone().contains("phone: open https://play.google.com/store/apps/details?id=com.example." + app));
        tap(complete, 730, 430);   // cross
        assertTrue(settle(game) instanceof LevelScreen);
    }

    /** Stores a value as a previous run of the game would have; read by the next start. */
    static void save(String key, Object value) throws Exception
    {
        // The value is stored as text, so longs and booleans are written with their string form.
        new FileBackedMap("AdventureWithCody_gameData").put(key, "" + value);
        // Restarting makes the next startGame load what was just written.
        restart();
    }

    /** Presses Back; true when the app was asked to quit. */
    private static boolean backQuits(BaseScreen screen)
    {
        List<String> asked = new ArrayList<String>();
        Application app = Gdx.app;
        // The real application still handles everything except exit.
        Gdx.app = recording(Application.class, app, asked);
        try {
            screen.keyDown(Keys.BACK);
        } finally {
            Gdx.app = app;
        }
        // Exit is only recorded, never passed on, so the test JVM keeps running.
        return asked.contains("exit");
    }

    /**
     * A stand-in that records its calls: Application's exit (the rest goes to the real one), or
     * Audio whose sounds and music record "play/pause file".
     */
    @SuppressWarnings("unchecked")
    private static <T> T recording(Class<T> type, Object real, List<String> calls)
    {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> result = method.getReturnType();
            if (name.equals("exit"))
                calls.add(name);
            else if (real != null)
                return method.invoke(real, args);
            else if (name.equals("newSound") || name.equals("newMusic")) {
                // The file's base name, for example "click.mp3".
                String file = ((FileHandle) args[0]).name();
                return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { result }, (p, m, a) -> {
                    if (m.getName().equals("play") || m.getName().equals("pause"))
                        calls.add(m.getName() + " " + file);
                    Class<?> r = m.getReturnType();
                    // A proxy that returns null for a primitive return type throws, so primitives
                    // get zero or false.
                    return r == long.class ? 0L : r == int.class ? 0 : r == float.class ? 0f : r == boolean.class ? false : null;
                });
            }
            // boolean returns get false for the same reason.
            return result == boolean.class ? false : null;
        });
    }
}
