/*
 * Builds an animated character from the cody atlas and a skeleton file scaled by 0.7 and flipped
 * on X, looping the standing pose on track 0. Each draw advances the animation by the frame time,
 * places the skeleton at (170, 150), applies the pose and updates world transforms before
 * rendering, so the renderer draws this frame's pose. dispose frees only the atlas.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class CodyActor {
	private TextureAtlas atlas;
	private AnimationController animation;
	private Skeleton skeleton;
	private MeshRenderer renderer;
	private Vector2 position = new Vector2(170, 150);

	public CodyActor() {
		load();
	}

	private void load() {
		renderer = new MeshRenderer();
		atlas = new TextureAtlas(Gdx.files.internal("png/character/cody.atlas"));
		SkeletonLoader loader = new SkeletonLoader(atlas);
		loader.setScale(0.7f);
		SkeletonData skeletonData = loader.load(Gdx.files.internal("png/homeScreen/skeleton.json"));
		skeleton = new Skeleton(skeletonData);
		skeleton.setFlipX(true);
		AnimationMixData mixData = new AnimationMixData(skeletonData);
		animation = new AnimationController(mixData);
		animation.setTimeScale(1.0f);
		animation.setAnimation(0, "standing pose", true);
	}

	public void draw(SpriteBatch batch) {
		animation.update(Gdx.graphics.getDeltaTime());
		skeleton.setX(position.x);
		skeleton.setY(position.y);
		animation.apply(skeleton);
		skeleton.updateWorldTransform();
		renderer.render(batch, skeleton);
	}

	public void dispose() {
		atlas.dispose();
	}
}
