/*
 * Builds UI pieces from a texture atlas: each method looks up regions by name with createSprite
 * and wraps the sprites in a Button, a ToggleButton or an Animation. For the button methods, the
 * first region given becomes the normal or on sprite and the second the pressed or off sprite.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ButtonFactory {

    public static Button createButton(TextureAtlas atlas, String regionId, String pressedRegionId, int x, int y, int buttonId) {
        Sprite sprite = atlas.createSprite(regionId);
        Sprite pressedSprite = atlas.createSprite(pressedRegionId);
        return new Button(sprite, pressedSprite, x, y, buttonId);
    }

    /**
     * Makes one sprite per frame name, in array order. playMode is an index into
     * Animation.PlayMode.values(), so a value outside that range throws
     * ArrayIndexOutOfBoundsException; LevelSlot passes LOOP.ordinal(), which maps back to LOOP.
     */
    public static Animation createAnimation(TextureAtlas atlas, String[] frameNames, float frameDuration, int playMode) {
        Sprite[] sprites = new Sprite[frameNames.length];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = atlas.createSprite(frameNames[i]);
        }
        Animation animation = new Animation(frameDuration, sprites);
        animation.setPlayMode(Animation.PlayMode.values()[playMode]);
        return animation;
    }

    public static Button createToggleButton(TextureAtlas atlas, String onRegionId, String offRegionId, int x, int y, int buttonId, boolean on) {
        Sprite onSprite = atlas.createSprite(onRegionId);
        Sprite offSprite = atlas.createSprite(offRegionId);
        return new ToggleButton(onSprite, offSprite, x, y, buttonId, on);
    }

}
