package game;

/**
 * Factory of the screen transitions handed to BaseScreen.switchTo and MainGame.switchScreen.
 */
public class Transitions {

    /** Half-second cross-fade from the old screen to the new one. */
    public static ScreenTransition fade() {
        // Each call makes a new instance, so two switches never share one fade's state.
        return new FadeTransition(0.5f);
    }
}
