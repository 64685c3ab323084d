/*
 * Intro screen that draws a background, an animated name and loading dots, then moves on to the
 * home screen after a fixed time. onCreate loads the assets. update advances the dots every 500
 * ms, starts the name animation after 2 s and switches to HomeScreen with a fade after 6 s, doing
 * each step once. The name tweens run on the inherited tween manager, and touch, back and key
 * input are all ignored.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class StoryScreen extends BaseScreen {

	public StoryScreen(MainGame game) {
		super(game);
	}

	private Sprite nameSprite;
	private boolean animationStarted;
	private boolean nameShown;
	private boolean transitionStarted;
	private TextureRegion loadingIcon;
	private TextureAtlas atlas;
	private long startTime, lastDotTime;
	private Texture background;

	private float dotX = 450;
	private TextureRegion dotRegion;

	protected void playIntro() {

		// The inner sequence snaps the name to scale 10 and alpha 0, then shrinks it to scale 1
		// while fading it in over 0.5 s.
		Timeline.createSequence()
				.push(Timeline
					.createSequence()
					.push(Tween.set(nameSprite, 2).target(10, 10))
					.push(Tween.set(nameSprite, 5).target(0)).delay(0.1f)
					.beginParallel()
					.push(Tween.to(nameSprite, 5, 0.5f).target(1).ease(Quad.INOUT))
					.push(Tween.to(nameSprite, 2, 0.5f).target(1, 1).ease(Quad.INOUT))
					.end())
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// COMPLETE is the completion callback; only then is the name marked
						// shown and a second tween grows it to scale 3 while fading it out after
						// 1.4 s.
						if (type == TweenCallback.COMPLETE) {
							nameShown = true;
							game.soundPlayer.playEffect(6);
							Timeline
									.createSequence()
									.beginParallel()
									.delay(1.4f)
									.push(Tween.to(nameSprite, 2, 0.5f).target(3, 3)
											.ease(Bounce.OUT))
									.push(Tween.to(nameSprite, 5, 0.5f).target(0)
											.ease(Bounce.OUT)).end().start(tweens);
						}

					}
				}).start(tweens);
	}

	@Override
	public void onCreate() {
		// Assets load in onCreate, which must run before the first draw since nameSprite and the
		// regions are used there.
		background = new Texture(Gdx.files.internal("png/story/storyBg.png"));
		background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		atlas = new TextureAtlas(Gdx.files.internal("png/story/story.atlas"));
		nameSprite = atlas.createSprite("name");
		nameSprite.setPosition(520, 0);
		nameSprite.setOrigin(nameSprite.getWidth() / 2, nameSprite.getHeight() / 2);
		// The name starts invisible, so nothing of it shows before the intro animation begins.
		nameSprite.setAlpha(0);
		dotRegion = atlas.findRegion("dot");
		loadingIcon = atlas.findRegion("loading");
		// Both timers start here, so the 2 s and 6 s thresholds in update count from asset
		// loading.
		startTime = System.currentTimeMillis();
		lastDotTime = System.currentTimeMillis();
	}

	@Override
	public void pause() {
	}

	@Override
	public void dispose() {
		super.dispose();
		background.dispose();
		atlas.dispose();
	}

	@Override
	public void resume() {
	}

	@Override
	public void draw(float delta) {
		super.draw(delta);
		batch.begin();
		batch.draw(background, 0, 0);
		// Once the name is shown, a plain copy of its region is drawn at the final spot beneath
		// the tweened sprite. That copy stays visible while the sprite grows and fades.
		if (nameShown) {
			batch.draw(nameSprite, 520, 0);
		}
		nameSprite.draw(batch);
		batch.draw(dotRegion, 450, 10);
		// The middle dot is drawn at x 460 only while dotX is past 450, and off screen at -10
		// otherwise.
		batch.draw(dotRegion, dotX > 450 ? 460 : -10, 10);
		batch.draw(dotRegion, dotX, 10);
		batch.draw(loadingIcon, 370, 10);
		batch.end();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (System.currentTimeMillis() - lastDotTime > 500) {
			lastDotTime = System.currentTimeMillis();
			// dotX steps 450, 460, 470 and then back to 450, one step per 500 ms.
			dotX = dotX > 460 ? 450 : dotX + 10;
		}
		// The flags make each step one-shot. Returning right after starting the intro skips the
		// transition check for that frame.
		if (System.currentTimeMillis() - startTime > 2000 && !animationStarted) {
			playIntro();
			animationStarted = true;
			return;
		}
		if (System.currentTimeMillis() - startTime > 6000 && !transitionStarted) {
			transitionStarted = true;
			switchTo(new HomeScreen(game, true), Transitions.fade());
			return;
		}
	}

	@Override
	protected boolean handleTouchDown(float x, float y, float sX, float sY) {
		return false;
	}

	@Override
	protected boolean handleTouchDragged(float x, float y, float sX, float sY) {
		return false;
	}

	@Override
	protected boolean handleTouchUp(float x, float y, float sX, float sY) {
		return false;
	}

	@Override
	protected void onBack() {
	}

	@Override
	public void onSelect(int id) {
		super.onSelect(id);
	}
}
