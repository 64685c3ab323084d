/*
 * Shows a countdown as a shrinking filled arc under a type icon. It stays idle until handleTouch
 * hits it; then update() counts down one unit per tick and tells the StageListener once when zero
 * is reached. setup() must run before update() or draw(), because it stores the listener and loads
 * the regions and the step angle.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class PowerTimer
{
	private int frameCounter;
	public Data.ItemType type;
	private float sweepStep;
	private ShapeRenderer shapes;
	private float sweptAngle;
	private TextureAtlas.AtlasRegion timerLine;
	private TextureAtlas.AtlasRegion baseRegion;
	private int remaining;
	private int posX;
	private int posY;
	private TextureAtlas.AtlasRegion typeIcon;
	private boolean finished;
	private boolean running;
	private StageListener listener;
	
	public PowerTimer(int time, int x, int y, Data.ItemType t)
	{
		this.shapes = new ShapeRenderer();
		this.remaining = time;
		this.posX = x;
		this.posY = y;
		this.type = t;
	}

	public void setup(StageListener listener, TextureAtlas atlas)
	{
		this.listener = listener;
		loadRegions(atlas);
	}

	private void loadRegions(TextureAtlas atlas)
	{
		switch (type) {
		case POTION:
			typeIcon = atlas.findRegion("p");
			break;
		case MAGNET:
			typeIcon = atlas.findRegion("m");
			break;
		case INVISIBLE_LAYER:
			typeIcon = atlas.findRegion("c");
			break;
		case SHOES:
			typeIcon = atlas.findRegion("s");
			break;
		default:
			break;
		}
		timerLine = atlas.findRegion("powerTimerLine");
		baseRegion = atlas.findRegion("powerBase1");
		// Each tick sweeps an equal share of the circle, e.g. a time of 30 gives 12 degrees per
		// tick, so the arc is used up when the count reaches zero.
		sweepStep = 360f / remaining;
		shapes.setColor(0.95686275f, 0.7372549f, 0.11372549f, 1);
	}

	public void update()
	{
		if (finished || !running) return;
		// counts one unit down every 60 frames once started
		if (frameCounter > 60) {
			frameCounter = 0;
			sweptAngle += sweepStep;
			remaining = remaining > 0 ? remaining - 1 : 0;
			if (remaining == 0) {
				finished = true;
				// Setting finished makes later updates return early, so the listener is told only
				// once.
				listener.onPowerTimerEnd(this);
			}
		}
		frameCounter++;
	}

	public void draw(SpriteBatch batch)
	{
		// Begins and ends both the shape renderer and the batch itself, so call it while the batch
		// is not already drawing.
		shapes.setProjectionMatrix(batch.getProjectionMatrix());
		shapes.begin(ShapeRenderer.ShapeType.Filled);
		shapes.arc(posX + 26, posY + 26, 26f, 43f, 360 - sweptAngle);
		shapes.end();
		batch.begin();
		batch.draw(timerLine, posX, posY);
		batch.draw(typeIcon, posX, posY);
		batch.draw(baseRegion, posX - 2, posY - 1);
		batch.end();
	}

	public void dispose()
	{
		shapes.dispose();
	}

	public void setFlipped(boolean flip)
	{
		// TextureRegion.flip toggles, so each call with false mirrors the icon again, while true
		// leaves it as it is.
		typeIcon.flip(!flip, false);
	}

	public boolean handleTouch(float touchX, float touchY)
	{
		if (contains(touchX, touchY)) {
			running = true;
			return true;
		}
		return false;
	}

	private boolean contains(float touchX, float touchY)
	{
		// The hit box includes its edges and reaches 10 units past the line region's width and
		// height.
		return posX <= touchX && posX + timerLine.getRegionWidth() + 10 >= touchX && posY <= touchY
			&& posY + timerLine.getRegionHeight() + 10 >= touchY;
	}
}
