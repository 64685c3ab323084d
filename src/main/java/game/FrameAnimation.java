package game;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FrameAnimation {
	public Animation animation;
	public float stateTime = 0;
	public FrameAnimation(Animation animation) {
		this.animation = animation;
	}
	public void update(float delta) {
		stateTime += delta;
	}
	public TextureRegion getCurrentFrame() {
		// Animation is used as a raw type, so the key frame comes back as Object and needs this
		// cast; any non-TextureRegion frame throws ClassCastException.
		return (TextureRegion)animation.getKeyFrame(stateTime);
	}
	public TextureRegion updateAndGetFrame(float delta) {
		update(delta);
		return getCurrentFrame();
	}
	// The delta argument is ignored; the index is taken from the current state time.
	public int getFrameIndex(float delta) {
		return animation.getKeyFrameIndex(stateTime);
	}
}
