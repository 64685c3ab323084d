/*
 * Holds one atlas region found by name and draws it at the fourth of the vertices it is given.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class BaadhSprite extends GameEntity{
    private TextureAtlas.AtlasRegion baadhRegion;



    public BaadhSprite(int id) {
        super(id, 2);

    }
    public void load(TextureAtlas atlas)
    {
        baadhRegion=atlas.findRegion("baadh");
    }
    public void draw(SpriteBatch batch, Vector2 fourVertices[])
    {
        float x=fourVertices[3].x;
        float y=fourVertices[3].y;
        // Pixel size divided by 80 gives world size, e.g. a 160 by 80 region draws 2 by 1 units,
        // lowered 0.15 below the vertex.
        batch.draw(baadhRegion, x, y-0.15f, baadhRegion.getRegionWidth()/80f, baadhRegion.getRegionHeight()/80f);

    }
}
