/*
 * Draws a full-screen texture that fades in over successive frames, loaded from a fixed
 * power-activation image when the id is -1 and from a numbered help image otherwise. Each draw
 * call raises the alpha, and release disposes the texture once and turns later draws into no-ops.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class FadingImage {

	private Texture texture;
	private float alpha = 0;
	public int imageId;
	private boolean active = true;

	public FadingImage(int id) {
		imageId = id;
		if (imageId == -1) {
			texture = new Texture(Gdx.files.internal("png/bgs/activate_power.png"));
		} else {
			texture = new Texture(Gdx.files.internal("png/help/help" + id + ".png"));
		}
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public void draw(SpriteBatch batch) {
		if (!active) {
			return;
		}
		Color color = batch.getColor();
		batch.setColor(color.r, color.g, color.b, alpha);
		// Alpha grows 0.02 per draw until it passes 0.9, reaching about 0.92 after some 46 draws,
		// and then holds.
		alpha = alpha > 0.9f ? alpha : alpha + 0.02f;
		batch.draw(texture, 0, 0);
		batch.setColor(color);
	}

	public void release() {
		if (!active) {
			return;
		}
		// Clearing active first makes a second release return early, so the texture is disposed
		// only once.
		active = false;
		texture.dispose();
	}

}
