/*
 * Computes a letterboxed viewport that keeps the aspect ratio from GameConfig. It scales the
 * design size to fit the screen, centres it, and stores the result in the static viewport field.
 * The static initializer applies it to GL when the class is first used, so that use must come
 * after Gdx.gl exists. setViewportSize only computes the rectangle, and callers apply it to GL
 * themselves.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class ViewportUtil {
    /**
     * Replaced with a new Rectangle on each call, so a reference taken earlier keeps the old
     * values.
     */
    public static Rectangle viewport = new Rectangle();

    static {
        ViewportUtil.resetViewport();
        // apply the initial viewport
        Gdx.gl.glViewport((int) ViewportUtil.viewport.x, (int) ViewportUtil.viewport.y, (int) ViewportUtil.viewport.width, (int) ViewportUtil.viewport.height);
    }

    public static void resetViewport() {
        ViewportUtil.setViewportSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public static void setViewportSize(float width, float height) {
        float scale;
        float ratio = width / height;
        Vector2 expansion = new Vector2(0, 0);

        // checking widescreen (width / height > aspect ratio)
        if (ratio > GameConfig.ScreenSize.aspectRatio) {
            // For example, a 1920x1080 screen with an 800x600 design has ratio 1.78 > 1.33, so
            // scale is 1.8, the width is 1440 and each side bar is (1920-1440)/2 = 240.
            scale = height / GameConfig.ScreenSize.height;
            expansion.x = (width - GameConfig.ScreenSize.width * scale) / 2; // centre horizontally
        } else if (ratio < GameConfig.ScreenSize.aspectRatio) // not widescreen
        {
            scale = width / GameConfig.ScreenSize.width;
            // Taller screens get bars at top and bottom instead, with y set to half the unused
            // height.
            expansion.y = (height - GameConfig.ScreenSize.height * scale) / 2;
        } else {
            // Ratios that match exactly need no bars, and the width and height scales are equal.
            scale = width / GameConfig.ScreenSize.width;
        }

        float viewportWidth = GameConfig.ScreenSize.width * scale;
        float viewportHeight = GameConfig.ScreenSize.height * scale;

        ViewportUtil.viewport = new Rectangle(expansion.x, expansion.y, viewportWidth, viewportHeight);
    }

}
