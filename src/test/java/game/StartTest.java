package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import game.desktop.DesktopLauncher;

/**
 * The desktop start: MainGame opens the intro, which leads to the home screen, whose sound and
 * music toggles persist across a restart.
 */
public class StartTest
{
    @Before
    public void freshInstall() throws Exception
    {
        HeadlessGdx.start();
        Gdx.files.local("AdventureWithCody_gameData").delete();
        Gdx.files.local("AdventureWithCody_Store_Data").delete();
        Field self = SaveData.class.getDeclaredField("self");
        self.setAccessible(true);
        self.set(null, null);
    }

    static MainGame startGame()
    {
        MainGame game = new MainGame(new DesktopLauncher.DesktopServices(), new DesktopLauncher.DesktopPurchases());
        game.create();
        return game;
    }

    /** The screen shown once no transition runs. */
    static BaseScreen activeScreen(MainGame game) throws Exception
    {
        Field previous = MainGame.class.getDeclaredField("previousScreen");
        previous.setAccessible(true);
        return (BaseScreen) previous.get(game);
    }

    static BaseScreen renderUntil(MainGame game, Class<? extends BaseScreen> type, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            game.render();
            if (type.isInstance(activeScreen(game)))
                return activeScreen(game);
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + ", shown: " + activeScreen(game));
    }

    static void tap(BaseScreen screen, int x, int y)
    {
        // screen coordinates of the 800x480 window: y grows downwards
        screen.touchDown(x, 480 - y, 0, 0);
        screen.touchUp(x, 480 - y, 0, 0);
    }

    @Test
    public void introLeadsToHome() throws Exception
    {
        MainGame game = startGame();
        renderUntil(game, StoryScreen.class, 1000);
        renderUntil(game, HomeScreen.class, 10000);
    }

    @Test
    public void homeTogglesPersistAcrossARestart() throws Exception
    {
        MainGame game = startGame();
        BaseScreen home = renderUntil(game, HomeScreen.class, 10000);
        assertTrue(game.saveData.isObjectsSoundOn());
        assertTrue(game.saveData.isBgSoundOn());

        tap(home, 30, 10);   // the sound toggle
        tap(home, 730, 10);  // the music toggle
        assertFalse(game.saveData.isObjectsSoundOn());
        assertFalse(game.saveData.isBgSoundOn());

        freshStartKeepingFiles();
        MainGame restarted = startGame();
        assertFalse(restarted.saveData.isObjectsSoundOn());
        assertFalse(restarted.saveData.isBgSoundOn());

        BaseScreen homeAgain = renderUntil(restarted, HomeScreen.class, 10000);
        tap(homeAgain, 30, 10);
        assertTrue(restarted.saveData.isObjectsSoundOn());
        assertEquals(false, restarted.saveData.isBgSoundOn());
    }

    private static void freshStartKeepingFiles() throws Exception
    {
        Field self = SaveData.class.getDeclaredField("self");
        self.setAccessible(true);
        self.set(null, null);
    }
}
