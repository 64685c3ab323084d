/*
 * A touchable level-select tile. press, drag and release keep a touched flag for a fixed
 * rectangle. draw shows a focus highlight while the tile is touched, then either a looping
 * animation or, with stars enabled, a static region plus three stars read from SaveData. The
 * rectangle takes the size of region "01" at construction and never moves. setStarRegions must be
 * called before a draw with stars enabled, or saveData and the star regions are still null.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class LevelSlot {

    private boolean touched; // is user trying to press me?
    public Sprite sprite;
    private FrameAnimation animation;
    private Rectangle bounds;// click bounds
    private TextureRegion focusRegion;
    /**
     * The level number used to look up stars in SaveData; it starts at 20 until a caller sets it.
     */
    public int level=20;
    private TextureRegion starRegion;
    private TextureRegion staticRegion;
    private TextureRegion emptyStarRegion;
    private SaveData saveData;
    private boolean starsEnabled;

    public LevelSlot(TextureAtlas atlas, float x, float y, boolean showStars) {
        this.starsEnabled = showStars;
        // Uses the twoDigitFrames names at 0.1 s per frame. The play mode is passed as an ordinal,
        // which createAnimation turns back into LOOP.
        animation = new FrameAnimation(ButtonFactory.createAnimation(atlas, GameConfig.UiResources.twoDigitFrames, 0.1f, Animation.PlayMode.LOOP.ordinal()));
        staticRegion = atlas.findRegion("un3");
        sprite = atlas.createSprite("01");
        sprite.setBounds(x, y, sprite.getRegionWidth(), sprite.getRegionHeight()); // position(start), width,height
        // The sprite and bounds share a position and size, but draw uses only the bounds
        // coordinates.
        bounds = new Rectangle(x, y, sprite.getRegionWidth(), sprite.getRegionHeight());
        focusRegion = atlas.findRegion("questFocus");
    }

    public void setStarRegions(TextureRegion starRegion, TextureRegion emptyStarRegion, SaveData settings) {
        this.starRegion = starRegion;
        this.emptyStarRegion = emptyStarRegion;
        this.saveData = settings;
    }

    public void draw(SpriteBatch batch, float stateTime) {
        if (touched) {
            batch.draw(focusRegion, bounds.x, bounds.y); // highlight while pressed
        }
        // With stars enabled, the static region replaces the animation, so stateTime has no effect
        // then.
        batch.draw(!starsEnabled ? animation.updateAndGetFrame(stateTime) : staticRegion, bounds.x, bounds.y); // animated sprite frame
        // The outer stars are drawn at 30x30 at x+110 and x+176, y+72. The middle star keeps its
        // region size at x+132, y+68.
        if (starsEnabled) {
            //drawing stars  based on level stars earned
            batch.draw(saveData.isLevelStarEarned(level, 1) ? starRegion : emptyStarRegion, bounds.x + 110, bounds.y + 72, 30, 30);
            batch.draw(saveData.isLevelStarEarned(level, 2) ? starRegion : emptyStarRegion, bounds.x + 132, bounds.y + 68); // larger middle star
            batch.draw(saveData.isLevelStarEarned(level, 3) ? starRegion : emptyStarRegion, bounds.x + 176, bounds.y + 72, 30, 30);
        }
    }

    /**
     * touched is set only on a hit, and the return value reports whether the point was inside.
     */
    public boolean press(float x, float y) {
        if (bounds.contains(x, y)) {
            touched = true;
            return true;
        }
        return false;
    }

    /**
     * Leaving the bounds cancels the touch. Moving back inside returns true but does not set
     * touched again, so the press is still lost.
     */
    public boolean drag(float x, float y) {
        if (bounds.contains(x, y)) {
            return true;
        } else {
            touched = false;
            return false;
        }
    }

    /**
     * A release counts as a click only if touched is still set, wherever the release happens. A
     * drag outside the bounds before it makes the release return false.
     */
    public boolean release(float x, float y) {
        if (touched) {
            touched = false;
            return true;
        }
        return false;
    }

    /**
     * Stars can only be turned on here; showStars at construction is the only way to start with
     * them off.
     */
    public void enableStars() {
        this.starsEnabled = true;
    }
}
