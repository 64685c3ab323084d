package game;

import aurelienribon.tweenengine.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

/** The base class of all screens in {@link MainGame} */
public abstract class BaseScreen extends InputAdapter implements Screen {

	protected final OrthographicCamera camera;
	protected MainGame game;
	protected final SpriteBatch batch;

	static protected final Vector3 tmpVector = new Vector3();
	private static int screenCount = 1;
	public boolean popupOpened = false;
	public String titleText;
	public String subtitle;
	public TweenManager tweens = new TweenManager();

	public BaseScreen(MainGame game) {
		this(game, false);
	}

	/**
	 * The staticCam argument is ignored, and both constructors reset the shared camera to the
	 * configured screen size.
	 */
	public BaseScreen(MainGame game, boolean staticCam) {
		this.game = game;
		camera = game.camera;
		batch = game.batch;
		camera.setToOrtho(false, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height);
		camera.update();
	}

	@Override
	public void resize(int width, int height) {
		// The viewport is reset before the GL viewport so that touch unprojection uses the new
		// values.
		ViewportUtil.resetViewport();
		Gdx.gl.glViewport(0, 0, width, height);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	@Override
	public final void render(float dt) {
		update(dt);
		draw(dt);
	}

	public void update(float dt) {
		
	}

	public void draw(float dt) {
		// Tweens are advanced each frame before the screen is cleared, and the batch projection
		// follows the camera.
		tweens.update(dt);
		Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.setProjectionMatrix(camera.combined);
	}

	@Override
	public abstract void pause();

	@Override
	public abstract void resume();

	public abstract void onCreate();

	/** react to user selection */
	public void onSelect(int id) {
		// Selecting anything plays the click sound (effect 3) unless a subclass overrides this.
		game.soundPlayer.playEffect(3);
	}

	/** react to a ToggleButton flipped by the user; id is the one the button was built with */
	public void onToggle(int id) {
		
	}

	/** react to user deselect */
	public void onDeselect(int id) {
		
	}

	/** react to user selection from a stack/list of cards */
	public void onItemSelected(ShopItem item) {
		
	}

	/** react to back button onkeyPress */
	protected abstract void onBack();

	public void onEnter() {
		
	}

	public void onPopupClosed() {
		
	}

	/** hide implementation */
	@Override
	public void hide() {
		// Input stops going to this screen once it is hidden.
		Gdx.input.setInputProcessor(null);
	}

	/** override scene disposal */
	@Override
	public void dispose() {
		
	}

	/** switch screen with the same transition, showing the gift screen first when one is pending */
	protected void switchTo(BaseScreen screen, ScreenTransition transition) {
		// The pending flag is cleared before switching, so the gift screen is shown only once, and
		// the requested screen is not opened here in that case.
		if (game.saveData.isShowGift()) {
			game.saveData.setShowGift(false);
			game.switchScreen(new GiftScreen(game, 4), transition);
		} else game.switchScreen(screen, transition);
	}

	@Override
	public boolean keyUp(int keycode) {
		// Several keycodes count as back, and the key is always reported as handled.
		if (keycode == Keys.BACK || keycode == 131 || keycode == 255) onBack();
		return true;
	}

	protected abstract boolean handleTouchDown(float x, float y, float sX, float sY);

	protected abstract boolean handleTouchUp(float x, float y, float sX, float sY);

	protected abstract boolean handleTouchDragged(float x, float y, float sX, float sY);

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// tmpVector is a shared static scratch vector, so its value is only valid until the next
		// touch event.
		tmpVector.set(screenX, screenY, 0);
		camera.unproject(tmpVector, ViewportUtil.viewport.x, ViewportUtil.viewport.y,
			ViewportUtil.viewport.width, ViewportUtil.viewport.height);
		return handleTouchDown(tmpVector.x, tmpVector.y, screenX, screenY);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		tmpVector.set(screenX, screenY, 0);
		camera.unproject(tmpVector, ViewportUtil.viewport.x, ViewportUtil.viewport.y,
			ViewportUtil.viewport.width, ViewportUtil.viewport.height);
		return handleTouchUp(tmpVector.x, tmpVector.y, screenX, screenY);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		tmpVector.set(screenX, screenY, 0);
		camera.unproject(tmpVector, ViewportUtil.viewport.x, ViewportUtil.viewport.y,
			ViewportUtil.viewport.width, ViewportUtil.viewport.height);
		return handleTouchDragged(tmpVector.x, tmpVector.y, screenX, screenY);
	}

}
