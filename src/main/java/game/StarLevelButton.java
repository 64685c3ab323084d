/*
 * Extends Button to draw three stars and an optional key icon over the base button, each picked
 * from active or inactive textures by what SaveData reports for this button's id. setTextures must
 * run before draw, since draw reads the state and textures it stores. setTextures also decides
 * once, from the static table, whether the icon shows.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a level button that includes the key and three stars depending on what the player has done.
 */
public class StarLevelButton extends Button {

    /**
     * Entry 0 is never assigned and stays 0, so an id of 0 also hides the icon.
     */
    private static int[] lookup = new int[5];

    static {
        // Levels on which the key icon isn't drawn.
        lookup[1] = 2;
        lookup[2] = 4;
        lookup[3] = 5;
        lookup[4] = 20;
    }

    private TextureRegion activeTexture;
    private TextureRegion inactiveTexture;
    private TextureRegion activeIcon;
    private TextureRegion inactiveIcon;
    private SaveData state;
    private boolean showIcon = true;

    public StarLevelButton(Sprite up, Sprite down, int x, int y, int level) {
        super(up, down, x, y, level);
    }

    public void setTextures(TextureRegion active, TextureRegion inactive, TextureRegion iconInactive, TextureRegion iconActive, SaveData state) {
        activeTexture = active;
        inactiveTexture = inactive;
        inactiveIcon = iconInactive;
        activeIcon = iconActive;
        this.state = state;

        for (int i = 0; i < lookup.length; i++) {
            if (lookup[i] == id) {
                showIcon = false;
                break;
            }
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        super.draw(spriteBatch);
        // Stars 1 and 3 are scaled to 30 by 30 at y offset 72, while star 2 keeps its natural size
        // and sits 4 lower at offset 68.
        spriteBatch.draw(state.isLevelStarEarned(id, 1) ? activeTexture : inactiveTexture, getX()+10, getY()+72, 30, 30);
        spriteBatch.draw(state.isLevelStarEarned(id, 2) ? activeTexture : inactiveTexture, getX()+40, getY()+68);
        spriteBatch.draw(state.isLevelStarEarned(id, 3) ? activeTexture : inactiveTexture, getX()+76, getY()+72, 30, 30);
        if (showIcon) {
            spriteBatch.draw(state.isLevelKeyAvailable(id) ? activeIcon : inactiveIcon, getX()+45, getY()+45);
        }
    }
}
