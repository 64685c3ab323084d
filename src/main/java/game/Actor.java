/*
 * Holds a type code, which the constructor also copies into kind, and a position for each actor.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

/**
 * Base class whose update, draw and load hooks are empty for subclasses to override.
 */
public class Actor
{

    public int type;
    public int kind;
    public Vector2 position = new Vector2();

    public Actor(int tp)
    {
        type = kind = tp;
    }

    public void update(float playerX, float playerY, PlayerCharacter player)
    {

    }

    public void draw(SpriteBatch batch, float delta, Vector2[] points)
    {
    }

    public void load(TextureAtlas atlas, TextureAtlas effectAtlas)
    {

    }

    /**
     * Unless overridden, applying an actor moves the player from its current state to STATE_DEATH.
     */
    public void apply(PlayerCharacter player)
    {
        player.transition(player.getState(), PlayerCharacter.PlayerState.STATE_DEATH);
    }

}
