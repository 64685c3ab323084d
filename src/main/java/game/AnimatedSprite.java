/*
 * Draws a button animation from the play atlas at a position that can be moved, fitting the
 * CameraController contract where only position is real. Scale, zoom and rotation read as 0, tint
 * reads as null, and the zoom, rotate, tint and roll setters do nothing.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AnimatedSprite extends CameraController {
	private FrameAnimation animation;
	private float x;
	private float y;

	public AnimatedSprite(TextureAtlas playAtlas, float x, float y) {
		animation = new FrameAnimation(ButtonFactory.createAnimation(playAtlas,
				GameConfig.UiResources.buttonFrames, 0.1f, 2));
		this.x = x;
		this.y = y;

	}

	/**
	 * The frame is picked from the elapsed time passed in, so the caller owns the clock.
	 */
	public void draw(SpriteBatch batch, float elapsedTime) {
		batch.draw(animation.updateAndGetFrame(elapsedTime), x, y);
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getScale() {
		return 0;
	}

	@Override
	public float getZoom() {
		return 0;
	}

	@Override
	public float getRotation() {
		return 0;
	}

	@Override
	public Color getTint() {
		return null;
	}

	@Override
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;

	}

	@Override
	public void setZoom(float zoomX, float zoomY) {

	}

	@Override
	public void rotate(float rotation) {

	}

	@Override
	public void setTint(Color color) {

	}

	@Override
	public void setRoll(float roll) {

	}
}
