package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Eleven fading segments that drift from a start point and are recycled once they pass limitA,
 * which is 1 unit away.
 */
class TrailEffect {
	private TrailSegment[] segments = new TrailSegment[11];
	private Sprite sprite;
	boolean horizontal;
	private boolean started;
	private float limitA;
	private float adjustA;
	private float adjusterB;
	private float adjusterC;
	private float adjusterD;
	private float adjustF;

	public TrailEffect(Sprite sprite, boolean horizontal) {
		this.sprite = sprite;
		this.horizontal = horizontal;
	}

	public void start(float x, float y, float width, float height) {
		// Runs only once. Later calls are ignored, so the segments keep their first layout.
		if(started) return;
		started = true;

		if(horizontal) {
			x += 0.5f;
			// Horizontal trails move left and reset when posX drops below x-1. Example: start at
			// x=2 gives x=2.5 and limit=1.5.
			limitA = x-1;
			adjustA = x;
			adjusterB = y + 0.3f;
			adjustF = height / 2;
			float adjustE = sprite.getRegionWidth()/80f;
			for (int i = 0; i < segments.length; i++) {
				float offset = i * 0.1f;
				segments[i] = new TrailSegment(x -offset, adjusterB, adjustE, adjustF);
			}
		} else {
			y += 0.5f;
			// Vertical trails move up and reset when posY goes above y+1.
			limitA = y+1;
			adjustA = y;
			adjusterC = x + (-0.08f);
			adjusterD = width / 2;
			float adjustE = sprite.getRegionHeight()/80f;
			for (int i = 0; i < segments.length; i++) {
				float offsetE = (i-1) * 0.1f;
				float offsetF = i * 0.06f;
				segments[i] = new TrailSegment(adjusterC -offsetF/2, y + offsetE, adjusterD+offsetF, adjustE);
			}
		}
	}

	/**
	 * segments is filled only by start, so draw must not be called before it.
	 */
	public void draw(SpriteBatch batch) {
		for (int i = 0 ; i < segments.length; i++) {
			segments[i].draw(batch);
			animateSegment(segments[i]);
		}
	}

	public void animateSegment(TrailSegment segment) {
		if(horizontal) {
			if (segment.posX < limitA) {
				segment.posX = adjustA;
				segment.height = adjustF;
				segment.posY = adjusterB;
				segment.alpha = 0.5f;
			}
			segment.posX -= 0.006f;
			segment.height += 0.004f;
			segment.posY -= 0.002f;
			// Alpha fades by 0.005 per frame and is clamped at 0. A recycled segment goes back to
			// 0.5.
			segment.alpha = segment.alpha - 0.005f < 0 ? 0 : segment.alpha - 0.005f;
		} else {
			if (segment.posY > limitA) {
				segment.posY = adjustA;
				segment.width = adjusterD;
				segment.posX = adjusterC;
				segment.alpha = 0.5f;
			}
			segment.posY += 0.006f;
			segment.width += 0.004f;
			segment.posX -= 0.002f;
			segment.alpha = segment.alpha - 0.0038f < 0 ? 0 : segment.alpha - 0.0038f;
		}
	}

	class TrailSegment {
		float posX;
		float posY;
		float width;
		float height;
		float alpha = 0.5f;

		public TrailSegment(float x, float y, float width, float height) {
			this.posX = x;
			this.posY = y;
			this.width = width;
			this.height = height;
		}

		void draw(SpriteBatch batch) {
			sprite.setBounds(posX, posY, width, height);
			sprite.draw(batch, alpha);
		}
	}

}
