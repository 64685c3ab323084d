/*
 * Base for game objects holding a type and category; load, update, drawPath and both draw
 * overloads are empty hooks, and a subclass must override the draw overload its caller uses.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class GameEntity {
	public int layer;
	public int type;
	public int category;

	public GameEntity(int type, int category) {
		this.type = type;
		this.category = category;
	}

	public void load(TextureAtlas atlas) { }

	public void draw(float stateTime, SpriteBatch batch) {}

	public void update(float playerX, float playerY, float delta) {}

	public void drawPath(SpriteBatch batch, Vector2[] points, int index) {}

	public void draw(SpriteBatch batch, float x, float y, float stateTime)  { }

}
