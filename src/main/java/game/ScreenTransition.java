package game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A transition drawing between two screen textures.
 */
public interface ScreenTransition {
    /**
     * percent is the progress value passed in by the caller.
     */
    void render(SpriteBatch batch, Texture from, Texture to, float percent);

    /**
     * The transition's length in seconds; MainGame.render divides the elapsed time by it.
     */
    float getDuration();
}
