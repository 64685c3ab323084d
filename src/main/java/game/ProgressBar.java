/*
 * Draws a bar as a frame plus a fill region cropped to a percentage, and refreshes that percentage
 * from the food or water value stored in Preferences.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ProgressBar {
	private int x;
	private int y;
	private TextureRegion frameRegion;
	private TextureRegion fillRegion;
	private int percent;
	private float u1;
	private float v1;
	private float u2;
	private float v2;

	public ProgressBar(int x, int y, TextureAtlas atlas, int percent) {
		this.x = x;
		this.y = y;
		this.percent = percent;
		this.frameRegion = atlas.findRegion("bar01");
		this.fillRegion = atlas.findRegion("bar02");
		// The full fill coordinates are kept because render narrows fillRegion itself; each frame
		// crops from these originals, not from the last crop.
		u1 = fillRegion.getU();
		v1 = fillRegion.getV();
		u2 = fillRegion.getU2();
		v2 = fillRegion.getV2();

	}

	public void adjustValue(boolean food, int amount, Preferences data) {
		int delta = computeDelta(food, amount);
		if (food) {
			data.addFood(delta);
			percent = data.getFoodBar();
		} else {
			data.addWater(delta);
			percent = data.getWaterBar();
		}
	}

	private int computeDelta(boolean food, int amount) {
		// Food scales by 1/8 and water by 0.2, truncated toward zero: an amount of 20 gives 2 food
		// or 4 water.
		return (int) ((amount) * (food ? 1 / 8f : 0.2f));
	}

	public void render(SpriteBatch batch) {
		// At 50 percent the right edge sits halfway between u1 and u2; above 100 it is clamped to
		// u2.
		float x2 = u1 + (u2 - u1) * percent / 100;
		fillRegion.setRegion(u1, v1, x2 > u2 ? u2 : x2, v2);
		batch.draw(frameRegion, x, y);
		batch.draw(fillRegion, x + 1, y + 2);
	}

	public int getPercent() {
		return percent;
	}

}
