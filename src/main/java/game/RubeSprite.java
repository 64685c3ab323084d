/*
 * Builds a sprite from an image placed in a RUBE scene, keeping the image's center, size and
 * angle, and can turn it further on each frame. load must run before render, because the sprite is
 * only created there.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeSprite {

	private String regionName;
	private boolean spinning;

	public Sprite sprite;
	public Vector2 center;
	public float width, height;
	private float angle;

	public RubeSprite(String regionName, RubeImage image, boolean spinning) {
		this.regionName = regionName;
		this.spinning = spinning;
		this.center = image.center;
		this.width = image.width;
		this.height = image.height;
		this.angle = (float) Math.toDegrees(image.angleInRads);
	}

	public void load(TextureAtlas atlas) {
		sprite = atlas.createSprite(regionName);
		// Bounds are centered on the image center and the origin is the sprite's middle, so any
		// rotation turns the sprite in place.
		sprite.setBounds(center.x - width / 2, center.y - height / 2, width, height);
		sprite.setOrigin(width / 2, height / 2);
		sprite.rotate(angle);
	}

	public void render(SpriteBatch batch) {
		if (spinning) {
			// A spinning sprite turns by its initial angle again on every frame, so an angle of 0
			// leaves it still.
			sprite.rotate(angle);
		}
		sprite.draw(batch);
	}
}
