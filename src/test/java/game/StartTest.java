package game;

import static game.HeadlessGdx.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The desktop start: MainGame opens the intro, which leads to the home screen.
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
        // The home screen is awaited only after the intro has shown, with the longer wait.
        renderUntil(game, HomeScreen.class, 10000);
    }
}
