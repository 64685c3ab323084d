package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.Random;

/**
 * Screen that shows a loading picture for its first 6 seconds, then runs the world controller and
 * mirrors its view every 10 seconds.
 */
public class QuestScreen extends BaseScreen implements GameEventListener, StageListener {
	private GameItemActor worldController;
	private long startTime;
	private long lastFlipTime;
	private TextureAtlas.AtlasRegion loadingRegion;
	private TextureAtlas.AtlasRegion dotRegion;
	private boolean backgroundDisposed;

	boolean keyCollected;
	private TextureRegion backgroundRegion;
	private HintOverlay levelTimer;
	private boolean fadingOut;
	private Texture backgroundTexture;
	private Music music;
	private TextureRegion sceneRegion;
	private LivesHud livesHud;
	private PopupDialog pausePanel;
	private Button[] buttons = new Button[2];
	private Random random = new Random();

	private int frameCounter = 0;
	private float scrollOffsetA = 0;
	private float scrollOffsetB = 1600;

	int menuOffset = 1000;
	private float overlayAlpha = 1.0f;
	private int panelType = -1;
	ParticleManager particles = new ParticleManager(9, game.particleAtlas);
	private boolean mirroredView = true;
	private FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height, false);

	public QuestScreen(MainGame gameObj) {
		super(gameObj);
	}

	@Override
	public void onCreate() {

		// Pick a random zone up to the player's level and create the controller
		int zoneIndex = random.nextInt(game.saveData.getUnlockedLevels()+1);
		worldController = new GameItemActor(zoneIndex, game, this);
		particles.spawn(400, 200);

		// Load background scenery
		backgroundTexture = new Texture(Gdx.files.internal(GameConfig.UiResources.backgroundPath));
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// This texture is reached only through backgroundRegion, and disposeBackground frees it
		// once the loading phase ends, or when the screen is disposed before that.
		Texture loadingTexture = new Texture(Gdx.files.internal("png/bgs/Questscreen.png"));
		loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		backgroundRegion = new TextureRegion(loadingTexture);

		sceneRegion = new TextureRegion(backgroundTexture);
		dotRegion = worldController.getAtlas().findRegion("dot");
		loadingRegion = worldController.getAtlas().findRegion("loading");

		createLivesHud();
		buttons[0] = ButtonFactory.createButton(worldController.getAtlas(), "pause_btn_f", "pause_btn_n", 720, 420, 9);
		buttons[1] = ButtonFactory.createButton(worldController.getAtlas(), "slide_btn_n", "slide_btn_n", 5, 5, 10);
		buttons[0].setFlipped(mirroredView);
		buttons[1].setFlipped(mirroredView);

		game.levelGoals.loadLevel(zoneIndex);
		startTime = System.currentTimeMillis();
		lastFlipTime = System.currentTimeMillis();
		game.levelGoals.loadLevel(zoneIndex);

		// Lower levels get more time on the timer: 10 up to level 5, 5 up to level 10, 0 after
		// that.
		levelTimer = new HintOverlay(game.levelGoals.targetSeconds + getExtraSeconds());
		game.blackFont.setFontScale(mirroredView ? -1 : 1, 1);

		// Preload and configure screen music
		music = Gdx.audio.newMusic(Gdx.files.internal("sounds/bg.mp3"));
		music.setLooping(true);
		updateMusic();
	}

	/**
	 * Returns the extra timer seconds by player level. For example, level 3 gives 10 and level 8
	 * gives 5.
	 */
	private long getExtraSeconds() {
		int playerLevel = game.saveData.getUnlockedLevels();
		if(playerLevel <= 5) return 10L;
		if(playerLevel <= 10) return 5L;
		return 0;
	}

	/**
	 * Pauses when music is off in the save data. Otherwise it calls play, which assumes onCreate
	 * has already created the music.
	 */
	public void updateMusic() {
		if(!game.saveData.isBgSoundOn()) {
			if(music != null) music.pause();
			return;
		}

		music.play();
	}

	/**
	 * Cycles through an 81-frame loop. The third dot appears only in frames 41 to 80, and the dots
	 * sit on the side that matches mirroredView.
	 */
	private void drawLoadingDots() {
		batch.draw(dotRegion,  (!mirroredView ? 360 : 450), 10);
		batch.draw(dotRegion,  (!mirroredView ? 350 : 460), 10);
		if(frameCounter > 40) {
			batch.draw(dotRegion,  (!mirroredView ? 340 : 470), 10);
		}

		batch.draw(loadingRegion, 370, 10);

		frameCounter++;

		if(frameCounter > 80) {
			frameCounter = 0;
		}
	}

	private void createLivesHud() {
		livesHud = new LivesHud(worldController.getAtlas(), tweens, mirroredView, false);
		livesHud.setIcons(worldController.getAtlas(), false, false, false);
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// While the loading picture is showing, only the buttons' mirroring is refreshed and the
		// world is not updated.
		if (System.currentTimeMillis() - startTime < 6000) {
			buttons[0].setFlipped(mirroredView);
			buttons[1].setFlipped(mirroredView);
			return;
		}

		// Update game logic
		if (panelType == -1) {
			// Only runs while no panel is open. With a panel open, pauseAnimation is called each frame
			// instead of update.
			worldController.update(dt);
			levelTimer.update(this);
			if(System.currentTimeMillis() - lastFlipTime > 10000) {
				toggleMirroredView();
				lastFlipTime = System.currentTimeMillis();
			}
		} else {
			worldController.pauseAnimation();
		}
	}

	@Override
	public void draw(float dt) {
		super.draw(dt);
		// Order matters. When mirroredView is on, the scene is drawn into the frame buffer and then
		// drawn to the screen after the level timer. The loading picture is drawn last so it covers
		// everything for the first 6 seconds.
		batch.begin();
		beginFrameBuffer();
		drawScene(dt);
		batch.end();
		levelTimer.draw(batch, game.blackFont);
		batch.begin();
		drawFrameBuffer(dt);
		batch.end();

		if(System.currentTimeMillis() - startTime < 6000) {
			batch.begin();
			batch.draw(backgroundRegion, 0, 0);
			drawLoadingDots();
			batch.end();
		} else {
			disposeBackground();
		}
		
		if(pausePanel != null) pausePanel.render(batch);
	}

	/**
	 * The guard makes the loading texture be disposed only once, even though this is called every
	 * frame after 6 seconds and again by dispose.
	 */
	private void disposeBackground(){
		if(!backgroundDisposed) {
			backgroundDisposed = true;
			backgroundRegion.getTexture().dispose();
		}
	}

	/**
	 * beginFrameBuffer and drawFrameBuffer both check mirroredView, so they must see the same value
	 * within a frame or begin and end will not match.
	 */
	private void beginFrameBuffer(){
		if(mirroredView) frameBuffer.begin();
	}

	public void toggleMirroredView() {
		mirroredView = !mirroredView;
		buttons[0].setFlipped(mirroredView);
		buttons[1].setFlipped(mirroredView);
		livesHud.setRightSide(mirroredView);
		// Mirroring the regions and the font animation keeps the layout on the side that matches
		// mirroredView.
		backgroundRegion.flip(true, false);
		loadingRegion.flip(true, false);
		levelTimer.setOnRight(mirroredView);
		game.blackFont.setFontScale(mirroredView ? -1 : 1, 1);
	}

	private void drawFrameBuffer(float dt){
		if(mirroredView){
			frameBuffer.end();
			Texture bufferTexture = frameBuffer.getColorBufferTexture();
			float bufferWidth = bufferTexture.getWidth();
			float bufferHeight = bufferTexture.getHeight();

			if(panelType != -1) {
				if(fadingOut) {
					// Alpha moves 0.01 per frame. It goes up to 1 while fading out or with no
					// panel open, and down to a floor of about 0.45 behind an open panel.
					overlayAlpha = overlayAlpha >= 1 ? 1 : (overlayAlpha + 0.01f);
				} else {
					overlayAlpha = overlayAlpha < 0.45f ? overlayAlpha : (overlayAlpha - 0.01f);
				}
			} else {
				overlayAlpha = overlayAlpha >= 1 ? 1 : (overlayAlpha + 0.01f);
			}

			batch.setColor(1, 1, 1, overlayAlpha);
			// Both flips are on. The Y flip undoes the frame buffer's upside-down texture, and the
			// X flip follows mirroredView, which is always true here.
			batch.draw(bufferTexture, 0, 0, 0, 0, bufferWidth , bufferHeight, 1, 1, 0, 0, 0, bufferTexture.getWidth(), bufferTexture.getHeight(), mirroredView, true);
			batch.setColor(1, 1, 1, 1);
		}
	}

	private void drawScene(float dt) {
		batch.draw(sceneRegion, scrollOffsetA, 0);
		batch.draw(sceneRegion, scrollOffsetB, 0);
		particles.draw(batch, dt);
		// The batch is ended so the world controller can draw on its own. It is then restarted
		// with the camera projection for the HUD.
		batch.end();
		scrollBackground();

		worldController.draw(batch, dt);

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		buttons[0].draw(batch);
		buttons[1].draw(batch);
		livesHud.draw(batch, menuOffset, worldController.getCoinStreak());
	}

	private void scrollBackground() {
		// Scrolls only when not mirrored, with no panel open, and only after 7.5 seconds. The two copies
		// wrap from -2400 back to 797.
		if(mirroredView || panelType != -1 || System.currentTimeMillis() - startTime < 7500) return;
		scrollOffsetA -= 0.5f;
		scrollOffsetB -= 0.5f;

		if(scrollOffsetA < -2400) scrollOffsetA = 797;
		if(scrollOffsetB < -2400) scrollOffsetB = 797;
	}

	@Override
	public void resume() { }

	@Override
	public void pause() { }

	@Override
	protected void onBack() { }


	@Override
	protected boolean handleTouchDown(float touchX, float touchY, float screenX, float screenY) {
		if(pausePanel != null && pausePanel.onTouchDown(touchX, touchY)) return true;
		// While a panel is open, touches that the panel does not consume are ignored.
		if(panelType != -1) return false;
		if(buttons[1].touchDown(touchX, touchY)) {
			this.onSelect(buttons[1].id);
			return true;
		}

		if (buttons[0].touchDown(touchX, touchY)) {
			return true;
		}

		worldController.onTouch(screenX, screenY, GameConfig.TouchAction.TOUCH_DOWN);
		return false;
	}

	@Override
	protected boolean handleTouchUp(float touchX, float touchY, float screenX, float screenY) {
		if(pausePanel != null && pausePanel.onTouchClicked(touchX, touchY)) return true;
		if(panelType != -1) return false;

		if (buttons[0].isClicked(touchX, touchY)) { 
			this.onSelect(buttons[0].id);
			return true;
		}

		if (buttons[1].isClicked(touchX, touchY)) { 
			this.onSelect(buttons[1].id);
			return true;
		}

		worldController.onTouch(screenX, screenY, GameConfig.TouchAction.TOUCH_UP);
		return false;
	}

     
	@Override
	public void onSelect(int id) {
		super.onSelect(id);
		switch(id){
			case 3:
				this.switchTo(new HomeScreen(game, false), Transitions.fade());
				break;
			case 6:
				this.switchTo(new QuestScreen(game), Transitions.fade());
				break;
			case 7:
				this.switchTo(new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK), Transitions.fade());
				break;
			case 8:
				startFadeOut();
				break;
			case 9:
				openPanel(2);
				break;
			case 10:
				worldController.swipeDown();
				break;
		}
	}

	/**
	 * Expects pausePanel to be non-null, so this is reached only after openPanel.
	 */
	private void startFadeOut() {
		pausePanel.playExitAnimation();
		fadingOut = true;
		if(!music.isPlaying()) updateMusic();
	}

	@Override
	protected boolean handleTouchDragged(float touchX, float touchY, float screenX, float screenY) {
		if(pausePanel != null && pausePanel.onTouchDragged(touchX, touchY)) return true;
		if(panelType != -1) return false;

		for (int i = 0; i < buttons.length; i++) {
			if(buttons[i].touchDragged(touchX, touchY)) return true;
		}

		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		backgroundTexture.dispose();
		if(music != null) music.dispose();
		worldController.dispose();
		if(pausePanel != null) pausePanel.disposeAssets();
		frameBuffer.dispose();
		disposeBackground();
		levelTimer.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		if(keycode == Input.Keys.BACK) {
			if(panelType == -1) openPanel(2);
			return false;
		}
		return super.keyDown(keycode);
	}

	@Override
	public void onLevelFailed() {
		openPanel(1);
	}
	
	/**
	 * panelMode becomes panelType: 1 for restart and 2 for pause. Any value other than -1
	 * freezes the world and input until onPopupClosed resets it to -1.
	 */
	private void openPanel(int panelMode) {
		if(mirroredView) {
			frameBuffer.dispose();
			frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height, false);
		}

		if(frameBuffer == null) {
			frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height, false);
		}

		fadingOut = false;
		panelType = panelMode;
		if(music.isPlaying()) music.pause();
		pausePanel = new PopupDialog(panelMode, game.saveData, this);
	}

	@Override
	public void onToggle(int option) {
		switch(option) {
			case 4 :
				game.saveData.toggleObjectsSound();
				break;
			case 5 :
				game.saveData.toggleBgSound();
				game.soundPlayer.updateMusic();
				break;

		}
	}

	@Override
	public void onLevelCleared() {
		switchTo(new LevelClearScreen(game), null);
	}

	@Override
	public void onCoinCollected() {
		game.soundPlayer.playEffect(2);
	}

	@Override
	public void onLifeLost() {
		livesHud.loseHeart(tweens);
	}

	@Override
	public void onSpeedUp() { }

	@Override
	public void onSpeedReset() { }

	/**
	 * Clears the panel state so that updates, touches and background scrolling start again.
	 */
	@Override
	public void onPopupClosed() {
		panelType = -1;
		popupOpened = false;
		pausePanel = null;
	}

	@Override
	public void onCollision() {
		game.levelGoals.loseStarThree();
	}

	@Override
	public void onPoisonHit() {
		game.levelGoals.loseStarFour();
	}

	@Override
	public void onAsteroidHit() {
		game.levelGoals.loseStarFive();
	}

	@Override
	public void onKeyCollected() {
		keyCollected = true;
	}

	@Override
	public void onHelpCard(int id) {

	}

	@Override
	public void onTimeUp() {
		onLevelFailed();
	}

	@Override
	public void onPowerTimerEnd(PowerTimer timer) { }

	@Override
	public void onPowerPrompt() { }
}
