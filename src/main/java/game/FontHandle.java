/*
 * Loads a BitmapFont from an internal file with linear filtering so it looks smoother when scaled,
 * then draws text through it with a shifted y. Both drawText overloads move y up by the cap height
 * minus the descent. Because libGDX descents are negative, the given y then marks the bottom of
 * the text instead of the top of the capitals.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class FontHandle {
    public BitmapFont font;

    public FontHandle() {
        // With no path given, the font at font/f.fnt is used.
        this("font/f.fnt");
    }

    public FontHandle(String fontPath) {
        font = new BitmapFont(Gdx.files.internal(fontPath));
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public void setFontScale(float scaleX, float scaleY) {
        font.getData().setScale(scaleX, scaleY);
    }

    public void drawText(SpriteBatch batch, String text, float x, float y) {
        // A null String is skipped; the StringBuilder overload has no such check.
        if (text == null) {
            return;
        }
        font.draw(batch, text, x, computeBaseline(font, y));
    }

    private static float computeBaseline(BitmapFont font, float y) {
        // For example, y 100, descent -5 and cap height 20 give a draw y of 125.
        return y - font.getDescent() + font.getCapHeight();
    }

    public void drawText(SpriteBatch batch, StringBuilder text, int x, int y) {
        font.draw(batch, text, x, computeBaseline(font, y));
    }
}
