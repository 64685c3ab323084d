package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Rope extends GameEntity {
	private TextureAtlas.AtlasRegion region;
	private float height;
	private float width;

	public Rope() {
		super(4, 2);
	}

	
	/**
	 * Atlas pixels are converted to world units at 80 pixels per unit, so a 160-pixel region
	 * becomes 2 units.
	 */
	public void load(TextureAtlas atlas){
		region = atlas.findRegion("rope");
		width = region.getRegionWidth() / 80.0f;
		height = region.getRegionHeight() / 80.0f;
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y,
			float delta) {
		// The region is centred on the given point; the delta argument is not used.
		batch.draw(region, x - width/2, y - height/2, width, height);
	}
}
