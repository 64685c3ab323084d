/*
 * Main menu screen. onCreate loads the home atlas and background, then starts particles, a looping
 * jumper tween, a coin frame animation and the menu buttons, and may open a booster popup with its
 * own atlas and two buttons. draw renders everything inside one batch, with the popup last so it
 * covers the menu. Touch handlers offer touches to the popup buttons first while the popup is
 * visible. onAction maps button ids 3 to 7 to screen switches or to closing the popup.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class HomeScreen extends BaseScreen implements AnimationController.AnimationListener{

	
	private Texture background;
	private TextureAtlas atlas;
	private ParticleManager particleManager;
	private Array<Button> buttons = new Array<Button>();
	private Sprite jumper;
	private FrameAnimation coinAnimation;
	private CodyActor codyActor;
	/**
	 * Cleared by the later and ok buttons (ids 6 and 7). The popup is drawn and receives touches
	 * only while this is true.
	 */
	private boolean popupVisible;
	/**
	 * Set once in onCreate and not reset in this class. Drawing needs both flags, and the touch
	 * handlers use it to keep touches from reaching the menu buttons.
	 */
	private boolean popupPending;
	private TextureAtlas popupAtlas;
	private Array<Button> popupButtons = new Array<Button>();
	private Texture popupBackground;
	/**
	 * Read only in onCreate, so the popup decision is made once per screen.
	 */
	private boolean showPopupOnStart;

	public HomeScreen(MainGame g, boolean showPopup) {
		super(g);
		this.showPopupOnStart = showPopup;
	}

	@Override
	public void onCreate() {
		// Resources are created here rather than in the constructor. dispose() releases atlas,
		// background and codyActor, so they must exist before it runs, and the popup's when it was
		// made.
		atlas = new TextureAtlas("png/homeScreen/home.atlas");
		background = new Texture(Gdx.files.internal("png/homeScreen/bg.png"));
		particleManager = new ParticleManager(9, game.particleAtlas);
		particleManager.spawn(400, 200);
		initJumper();
		initCoinAnimation();
		initButtons();
		codyActor = new CodyActor();
		game.soundPlayer.updateMusic();
		// The popup is considered only when the caller asked for it and a day has passed since the
		// installation. Otherwise popupPending keeps its default of false.
		if (showPopupOnStart && game.platformServices.isDayPassedSince(game.saveData.getInstallationDate())) {
			popupPending = game.saveData.isBoosterAvailable();
		}
		if (popupPending) {
			popupVisible = true;
			// initPopup runs only on this path, which is why dispose checks popupAtlas before
			// freeing the popup resources.
			initPopup();
		}
	}

	private void initPopup() {
		popupAtlas = new TextureAtlas(Gdx.files.internal("png/spin/boosterPopUp.atlas"));
		popupBackground = new Texture(Gdx.files.internal("png/spin/popupBg.png"));
		popupBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The later button (id 6) only hides the popup. The ok button (id 7) also opens
		// SpinWheelScreen.
		popupButtons.add(ButtonFactory.createButton(popupAtlas, "later_n", "later_f", 220, 10, 6));
		popupButtons.add(ButtonFactory.createButton(popupAtlas, "ok_n", "ok_f", 403, 10, 7));
	}

	private void initCoinAnimation() {
		// Each coin frame lasts 0.08 s.
		coinAnimation = new FrameAnimation(ButtonFactory.createAnimation(atlas, GameConfig.SpriteFrames.coinFrames, 0.08f, 2));
	}

	private void initJumper() {
		jumper = atlas.createSprite("jumper");
		jumper.setOrigin(jumper.getWidth() / 2, jumper.getHeight() / 2);
		jumper.setPosition(550, 200);
		// The infinite repeat count makes the bounce loop without end. Each cycle is a 16-unit drop with
		// BOUNCE easing, with 0.1 s between repeats and a 1 s initial delay.
		Timeline sequence = Timeline.createSequence()
			.push(Tween.to(jumper, 1, 2).targetRelative(0, -16).ease(Bounce.OUT))
			.repeat(Tween.INFINITY, 0.1f)
			.delay(1.0f);
		sequence.start(tweens);
	}

	private void initButtons() {
		buttons.add(ButtonFactory.createButton(atlas, "share_n", "share_f", 250, 10, 4));
		// The same region is passed for both states, so this button looks identical whether
		// focused or not. Its id 3 opens the store on the drink tab.
		buttons.add(ButtonFactory.createButton(atlas, "more_apps_n", "more_apps_n", 430, 10, 3));
		buttons.add(ButtonFactory.createButton(atlas, "play", "play_f", 320, 10, 5));
		// Both toggles start from the saved settings, so the icons match what is stored.
		buttons.add(ButtonFactory.createToggleButton(atlas, "sound_on", "sound_off", 5, -10, 2, game.saveData.isObjectsSoundOn()));
		buttons.add(ButtonFactory.createToggleButton(atlas, "music_on", "music_off", 700, -10, 1, game.saveData.isBgSoundOn()));
		// the last two buttons are the sound and music toggles
		for (int i = buttons.size - 2; i < buttons.size; i++) {
			((ToggleButton)buttons.get(i)).setListener(this);
		}
	}

	@Override
	public void onToggle(int id) {
		// The id matches the one given to createToggleButton: 1 is music, 2 is sound. Only the
		// music toggle starts or pauses the music.
		switch (id) {
			case 1:
				game.saveData.toggleBgSound();
				// Called after the toggle so the music starts or stops according to the new saved
				// value.
				game.soundPlayer.updateMusic();
				break;
			case 2:
				game.saveData.toggleObjectsSound();
				break;
			default:
				break;
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
	}

	@Override
	public void draw(float delta) {
		super.draw(delta);
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(background, 0, 0);
		// Draw order sets layering: background, particles, buttons, decorations, then the popup on
		// top.
		particleManager.draw(batch, delta);
		renderButtons();
		drawDecor(delta);
		if (popupPending && popupVisible) {
			renderPopup();
		}
		batch.end();
	}

	private void renderPopup() {
		batch.draw(popupBackground, 0, 0);
		for (int i = 0; i < popupButtons.size; i++) {
			popupButtons.get(i).draw(batch);
		}
	}

	private void drawDecor(float delta) {
		jumper.draw(batch);
		codyActor.draw(batch);
		// The frame is fetched once and drawn at two spots, so both coins animate in step.
		TextureRegion frame = coinAnimation.updateAndGetFrame(delta);
		batch.draw(frame, 300, 400, 50, 50);
		batch.draw(frame, 530, 270, 50, 50);
	}

	private void renderButtons() {
		for (int i = 0; i < buttons.size; i++) {
			buttons.get(i).draw(batch);
		}
	}

	protected void onAction(int button_id) {
		// The base handler runs for every id, including ones this switch ignores.
		super.onSelect(button_id);
		switch (button_id) {
			case 3:
				switchTo(new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK), Transitions.fade());
				break;
			case 4:
				// The false argument opens the rate screen from the share button, while keyDown
				// passes true.
				switchTo(new RateUsScreen(game, false), Transitions.fade());
				break;
			case 5:
				switchTo(new LevelScreen(game), Transitions.fade());
				break;
			case 6:
				popupVisible = false;
				break;
			case 7:
				popupVisible = false;
				switchTo(new SpinWheelScreen(game), Transitions.fade());
				break;
			default:
				break;
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	protected void onBack() {
	}

	// while the popup is pending it swallows touches meant for the other buttons
	@Override
	protected boolean handleTouchDown(float x, float y, float sX, float sY) {
		// popupVisible is only set when popupPending is true. As a result, menu buttons can
		// receive touches only after the popup has been closed.
		if (popupVisible) {
			for (int i = 0; i < popupButtons.size; i++) {
				if (popupButtons.get(i).touchDown(x, y)) {
					return true;
				}
			}
			if (popupPending) {
				return false;
			}
		}
		for (int i = 0; i < buttons.size; i++) {
			if (buttons.get(i).touchDown(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleTouchUp(float x, float y, float sX, float sY) {
		if (popupVisible) {
			for (int i = 0; i < popupButtons.size; i++) {
				if (popupButtons.get(i).isClicked(x, y)) {
					// A release over a popup button triggers its action, matching the menu buttons
					// below.
					onAction(popupButtons.get(i).id);
					return true;
				}
			}
			if (popupPending) {
				return false;
			}
		}
		for (int i = 0; i < buttons.size; i++) {
			if (buttons.get(i).isClicked(x, y)) {
				onAction(buttons.get(i).id);
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleTouchDragged(float x, float y, float sX, float sY) {
		if (popupVisible) {
			for (int i = 0; i < popupButtons.size; i++) {
				if (popupButtons.get(i).touchDragged(x, y)) {
					return true;
				}
			}
			if (popupPending) {
				return false;
			}
		}
		for (int i = 0; i < buttons.size; i++) {
			if (buttons.get(i).touchDragged(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		atlas.dispose();
		background.dispose();
		codyActor.dispose();
		// popupAtlas is non-null only if initPopup ran, which also created popupBackground.
		if (popupAtlas != null) {
			popupAtlas.dispose();
			popupBackground.dispose();
		}
	}

	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode==Input.Keys.BACK) {
			// The rate screen appears when the game is not yet reviewed and the exit count is a
			// positive multiple of 3. For example, counts of 3 or 6 show it, while 0 or 4 exit the
			// app.
			if (!game.saveData.isGameReviewed() && game.saveData.getGameExitCount() % 3 == 0 && game.saveData.getGameExitCount() > 0) {
				switchTo(new RateUsScreen(game, true), Transitions.fade());
			} else {
				Gdx.app.exit();
			}
			// Returning true stops the base class from also handling BACK.
			return true;
		}
		// Any key other than BACK is left to the base class.
		return super.keyDown(keyCode);
	}

	/**
	 * The animation callbacks are left empty, and this screen acts on none of them.
	 */
	@Override
	public void onEventFired(int trackIndex, AnimationEvent event) {
	}

	@Override
	public void onEndReached(int trackIndex, int loopCount) {
	}

	@Override
	public void onAnimationStart(int trackIndex) {
	}

	@Override
	public void onAnimationComplete(int trackIndex) {
	}
}
