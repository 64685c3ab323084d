package game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Draws the old screen, then the new one over it with alpha = percent. The textures come from
 * FrameBuffers, which are upside down, so both are drawn flipped on y.
 */
public class FadeTransition implements ScreenTransition {

    private final float duration;

    public FadeTransition(float duration) {
        this.duration = duration;
    }

    @Override
    public void render(SpriteBatch batch, Texture from, Texture to, float percent) {
        batch.begin();
        batch.setColor(1, 1, 1, 1);
        batch.draw(from, 0, 0, from.getWidth(), from.getHeight(), 0, 0, from.getWidth(), from.getHeight(), false, true);
        // The new screen's alpha is percent, so 0 shows only the old screen and 1 shows only the
        // new one.
        batch.setColor(1, 1, 1, percent);
        batch.draw(to, 0, 0, to.getWidth(), to.getHeight(), 0, 0, to.getWidth(), to.getHeight(), false, true);
        // Set back to opaque white so later draws with this batch are not tinted by the fade.
        batch.setColor(1, 1, 1, 1);
        batch.end();
    }

    /** The length in seconds. */
    @Override
    public float getDuration() {
        return duration;
    }
}
