/*
 * Animates a strip of eleven half-transparent copies of one sprite that drift left when horizontal
 * or up otherwise. start lays the segments out once, and each draw renders every segment and then
 * steps it, sending it back to the start line.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Eleven fading segments that drift from a start point and are recycled once they pass resetLimit,
 * which is 1 unit away.
 */
class TrailEffect {
	private TrailSegment[] segments = new TrailSegment[11];
	private Sprite sprite;
	boolean horizontal;
	private boolean started;
	private float resetLimit;
	private float resetStart;
	private float resetY;
	private float resetX;
	private float resetWidth;
	private float resetHeight;

	public TrailEffect(Sprite sprite, boolean horizontal) {
		this.sprite = sprite;
		this.horizontal = horizontal;
	}

	public void start(float x, float y, float width, float height) {
		// Later calls are ignored, and draw needs the segments this fills.
		if(started) return;
		started = true;

		if(horizontal) {
			x += 0.5f;
			// For x 2 the start becomes 2.5 and the limit 1.5, and segment 10 begins exactly on
			// the limit.
			resetLimit = x-1;
			resetStart = x;
			resetY = y + 0.3f;
			resetHeight = height / 2;
			float segmentWidth = sprite.getRegionWidth()/80f;
			for (int i = 0; i < segments.length; i++) {
				float offset = i * 0.1f;
				segments[i] = new TrailSegment(x -offset, resetY, segmentWidth, resetHeight);
			}
		} else {
			y += 0.5f;
			resetLimit = y+1;
			resetStart = y;
			resetX = x + (-0.08f);
			resetWidth = width / 2;
			float segmentHeight = sprite.getRegionHeight()/80f;
			for (int i = 0; i < segments.length; i++) {
				// Index 0 sits 0.1 below the start, and each index widens by 0.06, shifted left by
				// half so it stays centred.
				float yOffset = (i-1) * 0.1f;
				float widening = i * 0.06f;
				segments[i] = new TrailSegment(resetX -widening/2, y + yOffset, resetWidth+widening, segmentHeight);
			}
		}
	}

	public void draw(SpriteBatch batch) {
		for (int i = 0 ; i < segments.length; i++) {
			segments[i].draw(batch);
			animateSegment(segments[i]);
		}
	}

	public void animateSegment(TrailSegment segment) {
		if(horizontal) {
			if (segment.posX < resetLimit) {
				segment.posX = resetStart;
				segment.height = resetHeight;
				segment.posY = resetY;
				segment.alpha = 0.5f;
			}
			segment.posX -= 0.006f;
			segment.height += 0.004f;
			segment.posY -= 0.002f;
			// Fading 0.005 per call empties alpha 0.5 in 100 calls, while crossing the unit at
			// 0.006 takes about 167, so a segment is invisible for its last stretch.
			segment.alpha = segment.alpha - 0.005f < 0 ? 0 : segment.alpha - 0.005f;
		} else {
			if (segment.posY > resetLimit) {
				segment.posY = resetStart;
				segment.width = resetWidth;
				segment.posX = resetX;
				segment.alpha = 0.5f;
			}
			segment.posY += 0.006f;
			segment.width += 0.004f;
			segment.posX -= 0.002f;
			segment.alpha = segment.alpha - 0.0038f < 0 ? 0 : segment.alpha - 0.0038f;
		}
	}

	/**
	 * Inner class so each segment draws through the shared outer sprite, whose bounds it resets on
	 * every draw.
	 */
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
