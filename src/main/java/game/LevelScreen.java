/*
 * Shows the scrollable level-select map. onCreate builds one button per level, locked above the
 * saved unlocked level, and flies the player ball along a tweened path from its saved spot to the
 * current level. The flight sets awaitingStarReward and its end sets rewardReady, which together
 * gate drawing and level selection. draw renders the map through this screen's panning camera and
 * the lucky button through the base class camera. Touches on the map are unprojected into map
 * coordinates before hit-testing. Ambient animations run from shared tweens and per-frame
 * counters.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class LevelScreen extends BaseScreen {
	/**
	 * buttonXs and buttonYs are parallel arrays of 20 entries; entry n is the map position of
	 * level n's button.
	 */
	private static int[] buttonXs = new int[] { 530, 300, 80, 245, 445, 645, 700, 550, 320, 190, 370, 270, 110, 240, 170,
			60, 180, 290, 130, 230 };
	private static int[] buttonYs = new int[] { 40, 90, 200, 285, 250, 280, 410, 470, 460, 568, 660, 790, 890, 980,
			1130, 1190, 1280, 1350, 1440, 1520 };
	/**
	 * Index n holds the button for level n, because onCreate adds exactly one button per entry of
	 * buttonXs.
	 */
	private Array<Button> levelButtons = new Array<Button>();;
	private Texture background;
	private TextureAtlas atlas;
	private TextureAtlas.AtlasRegion staticUpperRegion;

	private OrthographicCamera camera = new OrthographicCamera();
	private CameraPanListener cameraPan;
	private AnimatedSprite playerBall;

	private float maxCameraX;
	private float maxCameraY;

	private Array<GroundObstacle> obstacles = new Array<GroundObstacle>();
	private int obstacleXs[] = new int[] { 640, 260, 250 };
	private int obstacleYs[] = new int[] { 850, 200, 420 };

	private boolean asteroidMoving;
	private Array<FloatingSprite> dustParticles = new Array<FloatingSprite>();
	private Random random = new Random();
	private Vector2 shakeOffset = new Vector2();
	private long shakeStartTime;

	private TextureRegion starFillRegion;
	private TextureRegion starUnfillRegion;
	private TextureRegion keyFillRegion;
	private TextureRegion keyUnfillRegion;
	protected boolean rewardReady;

	private boolean awaitingStarReward;
	private Sprite lockSprite;

	private LevelSlot levelSlot;

	private int leftFlyerX = 740;
	private int rightFlyerX = 620;
	private boolean flyerReversed = false;

	private Button luckyButton;

	private int idleTimer;
	private GestureDetector gestureDetector;

	private ParticleManager sparkEffect;
	private ParticleManager bonusEffect;

	private boolean onLastLevel;

	public LevelScreen(MainGame game) {
		super(game);
	}

	@Override
	public void onCreate() {
		loadAtlas();

		// Buttons at or below this index get stars; for example a saved value of 3 unlocks buttons
		// 0 to 3 and locks 4 to 19.
		int level = game.saveData.getUnlockedLevels();
		// create all level buttons
		for (int n = 0; n < buttonXs.length; n++) {
			if (n > level) {
				levelButtons.add(ButtonFactory.createButton(atlas, "lock", "lock_f", buttonXs[n], buttonYs[n], n));
			} else {
				levelButtons.add(new StarLevelButton(atlas.createSprite("unlock"), atlas.createSprite("unlock_f"),
						buttonXs[n], buttonYs[n], n));
				// The cast holds because the StarLevelButton was just added at index n.
				setupLevelButton((StarLevelButton) levelButtons.get(n));

			}
		}

		if (game.saveData.isBoosterAvailable()) {
			// The id 1002 is the one onSelect checks to open the spin wheel.
			luckyButton = ButtonFactory.createButton(atlas, "lucky_spin_btn_n", "lucky_spin_btn_f", 670, 10, 1002);
			shakeLuckyButton();
		}

		// The slot sits above the top button at y 1620 and stands in for a button once all 20
		// levels are unlocked.
		levelSlot = new LevelSlot(atlas, 0, 1620, game.saveData.isQuestOpen());
		levelSlot.setStarRegions(atlas.findRegion("blueStarFill"), atlas.findRegion("blueStarEmpty"), game.saveData);

		cameraPan = new CameraPanListener();
		// clampY treats the third argument as the upper Y limit and the fourth as the lower. These
		// bounds keep the camera's X between 400 and 460 and its Y between 240 and 1600.
		cameraPan.setBounds(460.0f, 400.0f, 1600.0f, 240.0f);
		setupCamera();

		createActors();
		// moveBall must run before the lock check below, because it sets awaitingStarReward and
		// onLastLevel.
		moveBall();

		// While the ball is still flying, a lock is drawn over the newly unlocked button until
		// checkStarReward sees rewardReady.
		if (awaitingStarReward && !onLastLevel) {
			lockSprite = atlas.createSprite("lock");
			int lvl = game.saveData.getUnlockedLevels();
			lockSprite.setPosition(levelButtons.get(lvl).getX(), levelButtons.get(lvl).getY());
		}
	}

	/**
	 * Runs two 0.1-second tweens on the button, toward 20 and, 0.1 s later, toward -20, each
	 * yoyoing 6 times. The callback sits on the later tween, so the roll is reset to 0 only after
	 * both have finished.
	 */
	private void shakeLuckyButton() {
		TweenCallback cb = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (type == TweenCallback.COMPLETE) {
					if (luckyButton != null)
						luckyButton.setRoll(0);
				}
			}
		};

		Tween.to(luckyButton, 3, 0.1f).target(20.0f).repeatYoyo(6, 0).start(tweens);
		Tween.to(luckyButton, 3, 0.1f).target(-20.0f).delay(0.1f).repeatYoyo(6, 0).setCallback(cb).start(tweens);
	}

	private void moveBall() {
		float[] pos = game.saveData.getButterflyPosition();

		onLastLevel = game.saveData.getUnlockedLevels() == 20;

		// When all 20 levels are unlocked, the ball goes to the level slot because there is no
		// 21st button.
		Sprite target = onLastLevel ? levelSlot.sprite : levelButtons.get(game.saveData.getUnlockedLevels()).sprite;
		playerBall = new AnimatedSprite(atlas, pos[0], pos[1]);
		int yPos = (int) (target.getY() + 100);
		int xPos = (int) (target.getX() + 100);
		// The flight runs only when both saved coordinates differ from the target's position plus
		// 100. If either one matches, the ball stays where it was saved and no reward is awaited.
		if (pos[0] - 100 != target.getX() && pos[1] - 100 != target.getY()) {
			awaitingStarReward = true;
			Timeline seq = Timeline.createSequence();
			Tween tween = Tween.to(playerBall, 1, 5)
					.target(onLastLevel ? xPos + 100 : xPos, yPos).waypoint(pos[0] + 50, pos[1] + 100)
					.waypoint(xPos - 50, yPos - 100);
			// With no explicit triggers, the callback fires once the sequence completes. That
			// sparks at the target's centre and sets rewardReady.
			seq.push(tween).start(tweens).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					sparkEffect.spawn(target.getX() + target.getWidth() / 2, target.getY() + target.getHeight()
							/ 2);
					game.soundPlayer.playEffect(7);
					rewardReady = true;
				}
			});
			// The end point is saved at once, so the next visit starts at the target and skips the
			// flight.
			game.saveData.setButterflyPosition(onLastLevel ? xPos + 100 : xPos, yPos);
		}

		// The yPos + 40 is passed to clampY as a positive delta. If the camera is already at or
		// above 1600, clampY moves it to 1600 and returns 0. Otherwise the value is used, capped
		// at 1550. For example, a target at y 460 gives 560 + 40 = 600.
		if (game.saveData.getUnlockedLevels() != 0) {
			// the camera will follow the ball
			// if it peaks above top edge it stops
			camera.position.set(xPos >= 800 ? 460 : camera.position.x, cameraPan.clampY(yPos + 40) > 1550.0f ? 1550.0f
					: cameraPan.clampY(yPos + 40), 0);
			camera.update();
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// idleTimer counts update calls while no tween targets the button, so a shake repeats
		// after 101 idle frames.
		if (!tweens.containsTarget(luckyButton)) {
			idleTimer++;
			if (idleTimer > 100) {
				idleTimer = 0;
				shakeLuckyButton();
			}
		}
	}

	private void loadAtlas() {
		atlas = new TextureAtlas(Gdx.files.internal("png/level/level.atlas"));
		background = new Texture(Gdx.files.internal("png/bgs/levelBg.png"));
		background.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// bonusEffect is spawned once here and is drawn in the fixed screen pass of draw.
		bonusEffect = new ParticleManager(9, game.particleAtlas);
		bonusEffect.spawn(400, 200);

		// sparkEffect is only spawned when the ball lands.
		sparkEffect = new ParticleManager(11, game.particleAtlas);

		keyFillRegion = atlas.findRegion("key fill");
		keyUnfillRegion = atlas.findRegion("key unfill");
		starFillRegion = atlas.findRegion("star fill");
		starUnfillRegion = atlas.findRegion("star unfill");
	}

	private void setupLevelButton(StarLevelButton button) {
		button.setTextures(starFillRegion, starUnfillRegion, keyFillRegion, keyUnfillRegion, game.saveData);
	}

	private void createActors() {
		// The spinners switch frames every 0.08 s and the star every 3 s.
		spinnerAnim = new FrameAnimation(ButtonFactory.createAnimation(atlas, GameConfig.SpriteFrames.flyFrames2, 0.08f, 2));
		rightSpinnerAnim = new FrameAnimation(ButtonFactory.createAnimation(atlas, GameConfig.SpriteFrames.flyFrames2, 0.08f, 2));
		starAnim = new FrameAnimation(ButtonFactory.createAnimation(atlas, GameConfig.SpriteFrames.chintuFrames, 3f, 2));
		createJumpers();
		createAsteroid();
		createSideFlyer();
		createObstacles();
	}

	private void createObstacles() {
		// The bound 3 matches the length of obstacleXs and obstacleYs.
		for (int i = 0; i < 3; i++) {
			obstacles.add(new GroundObstacle(obstacleXs[i], obstacleYs[i]));
			obstacles.get(i).load(atlas, null);
		}
	}

	private void createSideFlyer() {
		leftFlyerAnim = new FrameAnimation(ButtonFactory.createAnimation(atlas, GameConfig.SpriteFrames.runFrames, 0.2f, 2));
	}

	private FrameAnimation leftFlyerAnim;
	private FrameAnimation rightSpinnerAnim;

	private Sprite leftJumper;
	private Sprite rightJumper;
	private FrameAnimation starAnim;
	private TextureAtlas.AtlasRegion staticLowerRegion;

	private Sprite asteroid;

	private void createAsteroid() {
		staticLowerRegion = atlas.findRegion("static_obj_lower");
		staticUpperRegion = atlas.findRegion("static_obj_upper");
		asteroid = atlas.createSprite("asteroid");
		asteroid.setPosition(230, 713);

		Sprite[] collisions = new Sprite[] { atlas.createSprite("asteroid_particle1"),
				atlas.createSprite("asteroid_particle2") };
		// 35 dust particles are created once and re-seeded at every impact, not reallocated.
		for (int i = 0; i < 35; i++) {
			dustParticles.add(new FloatingSprite(collisions, asteroid.getX() + 40, asteroid.getY() + 4));
		}

		Timeline seq = Timeline.createSequence();
		// Tween.from jumps the asteroid to an offset of its x plus 800 (1030) on the second
		// tweened value. It then eases back to (230, 713) over one second. The sequence repeats
		// forever, 10 s apart.
		Tween t = Tween.from(asteroid, 1, 1).targetRelative(0.0f,
				asteroid.getX() + 800);
		// The ANY trigger lets both START and END reach the switch on every repetition.
		seq.push(t).repeat(Tween.INFINITY, 10f).start(tweens).setCallbackTriggers(TweenCallback.ANY)
				.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				switch (type) {
				// START (a new fly-in begins) ends the impact: the asteroid stops moving and is made
				// fully opaque again.
				case TweenCallback.START:
					asteroidMoving = false;
					asteroid.setAlpha(1);
					break;
				case TweenCallback.END:
					// END (the fly-in has landed) starts the impact: the shake timer starts from the
					// camera's current position and the dust is re-spawned at the asteroid.
					asteroidMoving = true;
					shakeStartTime = System.currentTimeMillis();
					shakeOffset.set(camera.position.x, camera.position.y);
					for (int i = 0; i < dustParticles.size; i++) {
						dustParticles.get(i).reset(asteroid.getX() + 40, asteroid.getY() + 0.5f);
					}
					// This nine-second tween to 0 runs until the next repetition's START restores
					// alpha to 1.
					Timeline.createSequence().push(Tween.to(asteroid, 5, 9).target(0.0f))
							.start(tweens);
					break;
				}

			}
		});

	}

	private void shakeCamera() {
		// The shake lasts only 100 ms after an impact. Each frame inside that window adds a random
		// step below 10 to the position stored at impact.
		if (System.currentTimeMillis() - shakeStartTime > 100) {
			return;
		}

		// clampX returns 0 when the camera sits at an X limit, so the shake cannot push past the
		// pan bounds.
		shakeOffset.x += -cameraPan.clampX(random.nextFloat() * 10);
		shakeOffset.y += cameraPan.clampY(random.nextFloat() * 10);
		camera.position.set(shakeOffset, 0);
		camera.update();
	}

	private void createJumpers() {
		leftJumper = atlas.createSprite("jumper");
		leftJumper.setOrigin(leftJumper.getWidth() / 2, leftJumper.getHeight() / 2);
		leftJumper.setPosition(400, 580);

		rightJumper = atlas.createSprite("jumper");
		rightJumper.setOrigin(leftJumper.getWidth() / 2, leftJumper.getHeight() / 2);
		rightJumper.setPosition(100, 1400);
		// Both jumpers bob 16 units in parallel with a quadratic ease, forever, after a one-second
		// start delay.
		Timeline.createParallel()
				.push(Tween.to(leftJumper, 1, 2).targetRelative(0.0f, -16.0f)
						.ease(Quad.INOUT))
				.push(Tween.to(rightJumper, 1, 2).targetRelative(0.0f, -16.0f)
						.ease(Quad.INOUT)).repeatYoyo(Tween.INFINITY, 0.1f).delay(1.0f).start(tweens);
	}

	@Override
	public void show() {
		// The arguments are tap square half size 20, tap interval 0.5 s, long press 2 s and fling
		// delay 0.15 s. Every CameraPanListener callback returns false, so gestures still reach
		// this screen's touch handlers next in the multiplexer.
		gestureDetector = new GestureDetector(20, 0.5f, 2, 0.15f, cameraPan);
		InputMultiplexer multiplexer = new InputMultiplexer(gestureDetector, this);
		Gdx.input.setInputProcessor(multiplexer);
	}

	private void setupCamera() {
		camera.setToOrtho(false, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height);
		camera.update();
		maxCameraX = 867.0f;
		maxCameraY = 1677.0f;
	}

	@Override
	public void draw(float delta) {
		super.draw(delta);

		// The first pass uses the panning map camera, so buttons, the ball and decorations scroll
		// together.
		batch.setProjectionMatrix(camera.combined);

		batch.begin();
		batch.draw(background, 0, 0);
		for (int i = 0; i < levelButtons.size; i++) {
			levelButtons.get(i).draw(batch);
		}

		levelSlot.draw(batch, delta);
		drawWorld(delta);
		// This is called inside begin/end because it may draw the lock sprite.
		checkStarReward();

		playerBall.draw(batch, delta);
		sparkEffect.draw(batch, delta);
		batch.end();
		// Fling decay runs once per frame, after the world is drawn.
		cameraPan.update();
		camera.update();

		// The second pass uses the base screen camera, so the lucky button and bonus effect stay
		// fixed while the map pans.
		batch.setProjectionMatrix(super.camera.combined);
		batch.begin();
		bonusEffect.draw(batch, delta);

		if (luckyButton != null)
			luckyButton.draw(batch);
		batch.end();
	}

	private void checkStarReward() {
		if (!awaitingStarReward) {
			return;
		}
		// While the ball is in flight the lock still covers the button.
		if (!rewardReady && lockSprite != null) {
			// the target button is still locked
			lockSprite.draw(batch);
		} else if (rewardReady && awaitingStarReward) {
			// Only the last-level case clears awaitingStarReward. It opens the quest once and
			// enables the slot's stars.
			if (onLastLevel && !game.saveData.isQuestOpen()) {
				levelSlot.enableStars();
				game.saveData.openQuest();
				awaitingStarReward = false;
			}
		}
	}

	private void drawWorld(float delta) {
		drawSpinners(delta);
		leftJumper.draw(batch);
		rightJumper.draw(batch);
		drawAsteroid(delta);
		drawFlyers(delta);
		drawObstacles(delta);

		TextureRegion frame = starAnim.updateAndGetFrame(delta);
		batch.draw(frame, 740, 980, 60, 60);
		batch.draw(frame, 160, 1073, 60, 60);
	}

	private void drawObstacles(float delta) {
		for (int i = 0; i < obstacles.size; i++) {
			obstacles.get(i).render(batch, delta);
		}
	}

	private void drawFlyers(float delta) {
		TextureRegion frame = leftFlyerAnim.updateAndGetFrame(delta);
		// flip toggles the shared region, so its current state is checked first. The frame ends up
		// mirrored exactly when the flyers move right.
		if (flyerReversed) {
			if (!frame.isFlipX()) {
				frame.flip(true, false);
			}
		} else {
			if (frame.isFlipX()) {
				frame.flip(true, false);
			}
		}

		batch.draw(frame, leftFlyerX, 680, 40, 40);
		batch.draw(frame, rightFlyerX, 1250, 40, 40);

		// All three calls read leftFlyerX, and the third sees the value the second just changed.
		// The flag turns over when the second call lands on 590 or 740. So leftFlyerX sweeps 590
		// to 740 one unit per frame, and rightFlyerX moves by the same step, staying 120 lower.
		flyerDirection();
		leftFlyerX += flyerDirection();
		rightFlyerX += flyerDirection();
	}

	private int flyerDirection() {
		if (!flyerReversed) {
			if (leftFlyerX <= 740) {
				flyerReversed = leftFlyerX == 590;
				return -1;
			}
		} else {
			if (flyerReversed && leftFlyerX <= 740) {
				flyerReversed = !(leftFlyerX == 740);
				return +1;
			}
		}
		return 0;
	}

	private void drawAsteroid(float delta) {
		if (!asteroidMoving) {
			asteroid.draw(batch);
			return;
		}

		// During an impact the batch takes the asteroid's alpha, so dust and both static layers
		// fade along with it.
		Color c = batch.getColor();
		batch.setColor(c.r, c.g, c.b, asteroid.getColor().a);
		drawDust();
		shakeCamera();

		// The asteroid is drawn between the lower and upper static regions so that it appears
		// inside them.
		batch.draw(staticLowerRegion, 200, 700);
		asteroid.draw(batch);
		batch.draw(staticUpperRegion, 200, 700);
		// Alpha is reset to 1 rather than to the saved value.
		batch.setColor(c.r, c.g, c.b, 1);
	}

	private void drawDust() {
		for (int i = 0; i < dustParticles.size; i++) {
			dustParticles.get(i).advance().draw(batch);
		}
	}

	private FrameAnimation spinnerAnim;

	private void drawSpinners(float delta) {
		TextureRegion frame = spinnerAnim.updateAndGetFrame(delta);
		// Both spinner animations are normalised every frame: the first is drawn unflipped and the
		// second mirrored.
		if (frame.isFlipX()) {
			frame.flip(true, false);
		}
		batch.draw(frame, 760, 380);
		batch.draw(frame, 480, 1000);
		batch.draw(frame, 770, 1480);

		frame = rightSpinnerAnim.updateAndGetFrame(delta);
		if (!frame.isFlipX()) {
			frame.flip(true, false);
		}
		batch.draw(frame, 20, 680);
	}

	@Override
	public void dispose() {
		super.dispose();
		atlas.dispose();
		background.dispose();
	}

	public class CameraPanListener implements GestureDetector.GestureListener {
		boolean flinging = false;
		public float velocityY;
		public float velocityX;
		float lastZoom = 1;
		/**
		 * This starting value is overwritten by setBounds in onCreate.
		 */
		float maxX = maxCameraX * LevelScreen.this.camera.zoom / 2;
		float minX = 0;
		float minY = 0;
		float maxY = maxCameraY;

		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			flinging = false;
			lastZoom = LevelScreen.this.camera.zoom;
			return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button) {
			return false;
		}

		@Override
		public boolean longPress(float x, float y) {
			return false;
		}

		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			flinging = true;
			// Fling speed is halved and scaled by zoom. touchDown clears flinging, which stops the
			// fling.
			this.velocityX = LevelScreen.this.camera.zoom * velocityX * 0.5f;
			this.velocityY = LevelScreen.this.camera.zoom * velocityY * 0.5f;
			return false;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			// X is negated so that dragging right moves the camera left and the map follows the
			// finger.
			LevelScreen.this.camera.position.add(-clampX(deltaX) * LevelScreen.this.camera.zoom, clampY(deltaY)
					* LevelScreen.this.camera.zoom, 0);
			return false;
		}

		public float clampX(float deltaX) {
			// This only blocks movement that pushes further past a limit. It also snaps the camera
			// onto that limit and clears the X fling velocity.
			if (LevelScreen.this.camera.position.x >= maxX && deltaX < 0) {
				this.velocityX = 0;
				LevelScreen.this.camera.position.x = maxX;
				return 0;
			} else if (LevelScreen.this.camera.position.x <= minX && deltaX > 0) {
				this.velocityX = 0;
				LevelScreen.this.camera.position.x = minX;
				return 0;
			}

			return deltaX;
		}

		public float clampY(float deltaY) {
			// minY acts as the top limit (1600) and maxY as the bottom (240). A positive delta at
			// or above the top, or a negative one at or below the bottom, is zeroed.
			if (LevelScreen.this.camera.position.y >= minY && deltaY > 0) {
				this.velocityY = 0;
				LevelScreen.this.camera.position.y = minY;
				return 0;
			} else if (LevelScreen.this.camera.position.y <= maxY && deltaY < 0) {
				this.velocityY = 0;
				LevelScreen.this.camera.position.y = maxY;
				return 0;
			}

			return deltaY;
		}

		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			return false;
		}

		@Override
		public boolean zoom(float initialDistance, float distance) {
			return false;
		}

		@Override
		public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
				Vector2 secondPointer) {

			return false;
		}

		@Override
		public void pinchStop() {
		}

		public void update() {
			if (flinging) {
				// The velocity keeps 92% per frame. For example 100 falls to about 43 after ten
				// frames, and it snaps to 0 once below 0.01.
				velocityX *= 0.92f;
				velocityY *= 0.92f;
				LevelScreen.this.camera.position.add(-clampX(velocityX) * Gdx.graphics.getDeltaTime(),
						clampY(velocityY) * Gdx.graphics.getDeltaTime(), 0);

				if (Math.abs(velocityX) < 0.01f) {
					velocityX = 0;
				}

				if (Math.abs(velocityY) < 0.01f) {
					velocityY = 0;
				}
			}
		}

		public void setBounds(float maxX, float minX, float minY, float maxY) {
			this.maxX = maxX;
			this.minX = minX;
			this.minY = minY;
			this.maxY = maxY;
		}
	}

	@Override
	protected boolean handleTouchDown(float x, float y, float screenX, float screenY) {
		// A pending gift takes priority over every button. It grants 500 coins and leaves for the
		// gift screen.
		if (game.platformServices.hasPendingGift()) {
			game.saveData.addCoins(500);
			switchTo(new GiftScreen(game, 1), Transitions.fade());
			return true;
		}

		// The lucky button is tested with unprojected x, y from the base screen camera. Map items
		// need tmpVector taken through this screen's camera and viewport.
		if (luckyButton != null && luckyButton.touchDown(x, y))
			return true;

		tmpVector.set(screenX, screenY, 0);
		camera.unproject(tmpVector, ViewportUtil.viewport.x, ViewportUtil.viewport.y, ViewportUtil.viewport.width,
				ViewportUtil.viewport.height);
		for (int i = 0; i < levelButtons.size; i++) {
			if (levelButtons.get(i).touchDown(tmpVector.x, tmpVector.y)) {
				return true;
			}
		}
		if (levelSlot.press(tmpVector.x, tmpVector.y))
			return true;

		return false;
	}

	@Override
	protected boolean handleTouchUp(float x, float y, float screenX, float screenY) {
		if (luckyButton != null && luckyButton.isClicked(x, y)) {
			onSelect(1002);
			return true;
		}

		tmpVector.set(screenX, screenY, 0);
		camera.unproject(tmpVector, ViewportUtil.viewport.x, ViewportUtil.viewport.y, ViewportUtil.viewport.width,
				ViewportUtil.viewport.height);
		for (int i = 0; i < levelButtons.size; i++) {
			if (levelButtons.get(i).isClicked(tmpVector.x, tmpVector.y)) {
				onSelect(levelButtons.get(i).id);
				return true;
			}
		}

		// The slot's release selects id 20, one past the last button's index.
		if (levelSlot.release(tmpVector.x, tmpVector.y)) {
			onSelect(20);
			return true;
		}

		return false;
	}

	@Override
	protected boolean handleTouchDragged(float x, float y, float screenX, float screenY) {
		if (luckyButton != null && luckyButton.touchDragged(x, y))
			return true;

		tmpVector.set(screenX, screenY, 0);
		camera.unproject(tmpVector, ViewportUtil.viewport.x, ViewportUtil.viewport.y, ViewportUtil.viewport.width,
				ViewportUtil.viewport.height);
		for (int i = 0; i < levelButtons.size; i++) {
			if (levelButtons.get(i).touchDragged(tmpVector.x, tmpVector.y)) {
				return true;
			}
		}
		if (levelSlot.drag(tmpVector.x, tmpVector.y)) {
			return true;
		}

		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	protected void onBack() {
	}

	@Override
	public void onSelect(int item) {
		super.onSelect(item);
		if (item == 1002) {
			if (game.saveData.isBoosterAvailable())
				switchTo(new SpinWheelScreen(game), Transitions.fade());
			return;
		}

		// Selection is blocked while the ball is still flying to a newly unlocked level.
		if (!rewardReady && awaitingStarReward) {
			return;
		}
		// Locked buttons keep their level id, so this check stops them from starting a level.
		if (item > game.saveData.getUnlockedLevels()) {
			return;
		}
		// The store screen opens only when ItemActions.tryUseItem does not handle the selection.
		if (ItemActions.tryUseItem(this, item)) {
			return;
		}

		switchTo(new StoreScreen(game, item), Transitions.fade());
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			switchTo(new HomeScreen(game, false), Transitions.fade());
			return true;
		}
		return super.keyDown(keycode);
	}
}
