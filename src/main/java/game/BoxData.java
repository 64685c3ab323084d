package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

/**
 * A solid box drawn as ground tiles; each fixture's Integer id (1 to 4) picks the tile. It keeps
 * Integer fixture data, so it is not a BlockData, whose fixtures hold OscillatingValues.
 */
public class BoxData extends GameEntity {
    private BlockData tiles = new BlockData();

    public BoxData(int id) {
        super(id, 1);
    }

    @Override
    public void load(TextureAtlas atlas) {
        // The BlockData is used only for its tile graphics and path drawing.
        tiles.load(atlas);
    }

    @Override
    public void drawPath(SpriteBatch batch, Vector2[] points, int tile) {
        tiles.drawPath(batch, points, tile);
    }
}
