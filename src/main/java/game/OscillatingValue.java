package game;

/**
 * Sawtooth while running: the value climbs by 0.005 to about 0.1, then falls back to about 0, and
 * repeats. stop resets it to 0.
 */
public class OscillatingValue {
	private float value = 0;
	private boolean falling;
	private  boolean running;
	public int index;
	public boolean justCenter;

	public OscillatingValue(Integer index, Boolean justCenter) {
		this.index = index;
		this.justCenter = justCenter;
	}

	public void start() {
		running = true;
		value = 0;
	}

	public float advance() {
		if (running) {
			// The check on the falling flag keeps the value falling until it drops below 0. The
			// value is then reset to 0 and starts climbing again.
			if ((value >= 0 && value < 0.1f) && !falling) {
				value += 0.005f;
			} else {
				falling = true;
				if (value >= 0) {
					value -= 0.005f;
				} else {
					value = 0;
					falling = false;
				}
			}
		}
		return value;
	}

	public void stop() {
		running = false;
		value = 0;
	}
}
