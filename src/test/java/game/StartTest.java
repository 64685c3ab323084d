package game;

import static game.HeadlessGdx.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The desktop start: MainGame opens the intro, which leads to the home screen, whose sound and
 * music toggles persist across a restart.
 */
public class StartTest
{
    @Before
    public void setUp() throws Exception
    {
        freshInstall();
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
        HomeScreen home = renderUntil(game, HomeScreen.class, 10000);
        assertTrue(game.saveData.isObjectsSoundOn());
        assertTrue(game.saveData.isBgSoundOn());

        tap(home, 30, 10);   // the sound toggle
        tap(home, 730, 10);  // the music toggle
        assertFalse(game.saveData.isObjectsSoundOn());
        assertFalse(game.saveData.isBgSoundOn());

        restart();
        MainGame restarted = startGame();
        assertFalse(restarted.saveData.isObjectsSoundOn());
        assertFalse(restarted.saveData.isBgSoundOn());

        HomeScreen homeAgain = renderUntil(restarted, HomeScreen.class, 10000);
        tap(homeAgain, 30, 10);
        assertTrue(restarted.saveData.isObjectsSoundOn());
        assertFalse(restarted.saveData.isBgSoundOn());
    }
}
