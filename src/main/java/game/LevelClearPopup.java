/*
 * Shows the level-clear screen, awards and saves the rewards for the level that was just finished,
 * and animates them in. onCreate must run first: it loads the art, reads which goals were met into
 * starEarned, builds the star sprites, and then adds the new score, key, level unlock and food and
 * water cost to the save data. The camera starts 400 units to the left and tweens back into place;
 * when that finishes, the star animations start and the score starts counting up. Each star tween
 * that completes raises revealedTasks. That counter controls which task marks and bonus text are
 * drawn, and at 2 and 3 it starts the timer and multiplier icon animations. Touches go to the
 * buttons, and their ids are routed in onSelect.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import game.Data.ItemType;

public class LevelClearPopup extends BaseScreen{

	private TextureAtlas clearAtlas;
	private TextureAtlas popupAtlas;
	private TextureAtlas.AtlasRegion popupBgRegion;
	private Texture bgTexture;
	private Texture popupBgTexture;

	private TextureAtlas.AtlasRegion targetBonusRegion;
	private TextureAtlas.AtlasRegion starRegion;
	private TextureAtlas.AtlasRegion coinRegion;
	private TextureAtlas.AtlasRegion keyRegion;
	private TextureRegion birdRegion;


	/**
	 * The ids are 1 for store, 2 for home, 3 for retry, 4 for next, 5 for the sound toggle and 6
	 * for the music toggle, and onSelect and onToggle switch on them. The two toggles must stay
	 * last in this list for the listener loop in onCreate.
	 */
	private Array<Button> buttons = new Array<Button>();
	private String missionTextOne;
	private String missionTextTwo;
	private boolean hasCollectTask;
	private Sprite timerSprite;
	private Sprite multiplierSprite;
	private boolean multiplierAnimDone;

	/**
	 * This must be declared above starEarned and taskMarks, because their initializers read it to
	 * set the array length.
	 */
	private int starCount = 3;
	
	private CameraView camera = new CameraView();

	private LevelScreen2 levelData;

	/**
	 * loadTasks fills this from the level goals. createStars and calculateScore then read it, so
	 * loadTasks has to run before both of them.
	 */
	private boolean[] starEarned = new boolean[starCount];
	private Sprite[] taskMarks = new Sprite[starCount	];

	private ParticleManager confetti;	

	/**
	 * This counts completed star tweens (0 to 3) and gates drawing in drawTasks, drawStarsAndPanel
	 * and drawTargetBonus.
	 */
	private float revealedTasks = 0f;
	private String tasksTitle = "Complete Level";


	private int keyCount;
	/**
	 * drawBackground lowers this by 0.01 each frame until it falls below 0.45, which takes about
	 * 56 frames starting from 1.
	 */
	private float fadeAlpha = 1;

	private StringBuilder scoreBuilder = new StringBuilder();

	/**
	 * This starts at the saved total and climbs by 10 per frame toward bonusScore. After
	 * calculateScore, bonusScore holds the total plus the new bonus, so it is the count-up target.
	 */
	private int displayedScore = 0;
	private int bonusScore = 0;
	/**
	 * This holds only the bonus earned on this clear. The multiplier reward is a multiple of it.
	 */
	private int targetScore;
	private boolean scoreCounting;
	private String scoreText;
	
	
	protected boolean timerAnimDone;

	public LevelClearPopup(MainGame game, LevelScreen2 levelGame) {
		super(game);
		this.levelData = levelGame;


	}

	@Override
	public void onCreate() {
		confetti = new ParticleManager(9, game.particleAtlas);
		clearAtlas = new TextureAtlas("png/popUp/clear.atlas");
		popupAtlas = new TextureAtlas("png/popUp/popUp.atlas");
		confetti.spawn(400, 200);

		bgTexture = new Texture(Gdx.files.internal("png/bgs/levelClearBg.png"));
		bgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		buttons.add(ButtonFactory.createButton(popupAtlas, "clear_retry_n", "clear_retry_f", 640,280,3));
		buttons.add(ButtonFactory.createButton(popupAtlas, "store_n", "store_f", 590,80, 1));
		buttons.add(ButtonFactory.createButton(popupAtlas, "home_n", "home_f", 640,170, 2));			
		buttons.add(ButtonFactory.createButton(popupAtlas, "next_n", "next_f", 530,230, 4));			
		buttons.add(ButtonFactory.createToggleButton(popupAtlas, "sound_n", "sound_f", 585,380, 5, game.saveData.isObjectsSoundOn()));			
		buttons.add(ButtonFactory.createToggleButton(popupAtlas, "music_n", "music_f", 700,380, 6, game.saveData.isBgSoundOn()));
		// the last two buttons are the sound and music toggles
		for(int i=buttons.size-2; i<buttons.size; i++)
			((ToggleButton)buttons.get(i)).setListener(this);

		popupBgRegion = popupAtlas.findRegion("popup_bg");
		popupBgTexture = new Texture(Gdx.files.internal("png/popUp/clearPopupBg.png"));
		popupBgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		targetBonusRegion = clearAtlas.findRegion("targetBonus");
		starRegion = clearAtlas.findRegion("star_n");
		coinRegion = clearAtlas.findRegion("coin");
		keyRegion = clearAtlas.findRegion("key");
		birdRegion = clearAtlas.findRegion("bird");

		createBonusSprites();

		setupCamera();
		slideInCamera();

		loadTasks();
		createStars();
		calculateScore();

		game.soundPlayer.playEffect(14);

	}

	/**
	 * The timer sprite exists only when the timer was active. x2 wins over x3 if both flags are
	 * set. Both sprites start fully transparent with a centered origin, so they scale around their
	 * middle when tweened in.
	 */
	private void createBonusSprites() {
		if(levelData.timerActive){
			timerSprite = clearAtlas.createSprite("timer_icon");
			timerSprite.setPosition(500, 10);
			timerSprite.setOrigin(timerSprite.getWidth()/2f, timerSprite.getHeight()/2f);
			timerSprite.setAlpha(0);
		}

		if(levelData.mul2Active){
			createMultiplierSprite("x2");
		}
		else if(levelData.mul3Active){
			createMultiplierSprite("x3");
		}
	}
	
	private void createMultiplierSprite(String regionName) {
		
		multiplierSprite = clearAtlas.createSprite(regionName);
		multiplierSprite.setPosition(75, 400);
		multiplierSprite.setOrigin(multiplierSprite.getWidth()/2f, multiplierSprite.getHeight()/2f);
		multiplierSprite.setAlpha(0);
	}

	// 3 stars possible
	private void calculateScore() {
		scoreText = "";
		int maxScore = 0;	
		int currentLevel = levelData.levelIndex;
		displayedScore = game.saveData.getTotalScore();

		boolean hasStarOne = game.saveData.isLevelStarEarned(currentLevel, 1);
		boolean hasStarTwo= game.saveData.isLevelStarEarned(currentLevel, 2);
		boolean hasStarThree = game.saveData.isLevelStarEarned(currentLevel, 3);

		if(!hasStarOne)
			maxScore += 300;
		if(!hasStarTwo)
			maxScore += 350;
		if(!hasStarThree)
			maxScore += 350;

		// all stars were already earned before
		if(maxScore == 0)
			maxScore = 240;


		// score based on condition
		if(!hasStarOne && starEarned[0])
		{
			bonusScore += 300;
			game.saveData.setLevelStarEarned(currentLevel, 1);
		}
		if(!hasStarTwo && starEarned[1])
		{
			bonusScore += 350;
			game.saveData.setLevelStarEarned(currentLevel, 2);
		}
		if(!hasStarThree && starEarned[2])
		{
			bonusScore += 350;
			game.saveData.setLevelStarEarned(currentLevel, 3);
		}

		// no new star earned
		if(bonusScore == 0)
		{
			for(int i=0; i<starEarned.length; i++)
				bonusScore += starEarned[i] ? 80 : 0;
		}

		targetScore = bonusScore;

		scoreText = new StringBuilder().append(targetScore).append("/").append(maxScore).toString();
		game.saveData.addScore(bonusScore);

		// From here on, bonusScore is the count-up target for drawHud, not the bonus itself.
		bonusScore += displayedScore;

		// The key is granted only once per level, because locking it makes isLevelKeyAvailable
		// return false on later clears. keyCount is read afterward so the HUD includes the new
		// key.
		if(game.saveData.isLevelKeyAvailable(currentLevel) && levelData.keyCollected){
			game.saveData.lockLevelKey(currentLevel);
			
			game.prefs.upgradePower(ItemType.KEY, 1);
		}

		keyCount = game.prefs.getPowerUpgrades(ItemType.KEY);

		// The next level unlocks only when this is the newest unlocked level, so replaying an
		// older level unlocks nothing.
		if(currentLevel == game.saveData.getUnlockedLevels()){
			game.saveData.unlockNextLevel();

			reportLevelComplete();
		}

		drainFoodAndWater();
	}

	private void reportLevelComplete() {
		game.platformServices.logEvent("LevelComplete", "LevelNum", new StringBuilder().append(levelData.levelIndex).toString());
	}

	/**
	 * Both deductions always run. An item type not listed in its switch costs 0.
	 */
	private void drainFoodAndWater() {
		ItemType type = game.prefs.getCurrentFood();
		game.prefs.addFood(-getFoodCost(type));

		type = game.prefs.getCurrentDrink();
		game.prefs.addWater(-getDrinkCost(type));
	}

	/**
	 * Switching on a null type throws NullPointerException, so the current drink must be set.
	 */
	private int getDrinkCost(ItemType type) {
		switch (type) {
		case WATER:return 25;
		case JUICE: return 20;
		case ENERGY: return 15;
		case BOOST_UP: return 10;
		}

		return 0;
	}

	private int getFoodCost(ItemType type) {
		switch (type) {
		case FRUITS: return 25;
		case JUNK: return 20;
		case CAKE: return 15;
		case NON_VEG: return 10;
		}

		return 0;
	}

	/**
	 * Slot i of the sprite arrays takes whether goal type goalTypes[i] was met. There is room for
	 * three goal slots, so a longer goalTypes array overflows the arrays. Marks are placed at y
	 * 200, 150 and 100. Slot 0 has no text of its own and is shown under tasksTitle. A goal type
	 * outside 1 to 6 reuses the previous slot's text, or leaves it null.
	 */
	private void loadTasks() {
		boolean[] starStatus = game.levelGoals.goalMet;
		int[] taskSequence = game.levelGoals.goalTypes;

		int starPosY = 200;

		for (int i = 0; i < taskSequence.length; i++) {
			starEarned[i] = starStatus[taskSequence[i]];
			taskMarks[i] = starEarned[i] ? clearAtlas.createSprite("01") : clearAtlas.createSprite("02");
			taskMarks[i].setPosition(440, starPosY);

			starPosY -= 50;
		}

		String starText = null;
		for (int i = 1; i < taskSequence.length; i++) {
			switch (taskSequence[i]) {
			case 1: starText = "Beat in " + game.levelGoals.targetSeconds + "        " + levelData.subtitle;
			break;
			case 2:
				starText = "Complete level in one go";
				break;
			case 3:
				starText = "Avoid Collision";
				break;
			case 4:
				starText = "Avoid Poison layer ";
				break;
			case 5:
				starText = "Avoid Astroid collision";
				break;
			case 6:
				hasCollectTask = true;
				starText = "Collect " + game.levelGoals.targetPercent + "%";
				break;
			default: break;
			}

			if (i == 1)
				missionTextOne = starText;
			else
				missionTextTwo = starText;
		}

	}
	@Override
	public void onToggle(int id) {
		switch (id) {
		case 5: game.saveData.toggleObjectsSound();
		     break;
		case 6:game.saveData.toggleBgSound(); game.soundPlayer.updateMusic();
        break;

		}
	}

	/**
	 * starCount is fixed at 3, so the third case runs: the three star tweens run in parallel with
	 * delays of 0, 0.1 and 0.1 seconds.
	 */
	private void animateStars() {
		Timeline tween = null;
		switch (starCount) {
		case 1:
			tween = Timeline.createSequence().push(buildStarTween(starSprites[0], 0.0f));

			break;

		case 2:
			tween = Timeline.createParallel().push(buildStarTween(starSprites[0], 0.0f))
			.push(buildStarTween(starSprites[1], 0.2f));
			break;

		case 3:
			tween = Timeline.createParallel().push(buildStarTween(starSprites[0], 0.0f))
			.push(buildStarTween(starSprites[1], 0.1f))
			.push(buildStarTween(starSprites[2], 0.1f));
			break;

		default:
			break;
		}
		if(tween != null)
			tween.start(tweens);
	}

	private Timeline buildStarTween(final Sprite starSprite, float delay) {

		// revealedTasks counts completions in the order they happen, not by star index. The second
		// and third completions also start the timer and multiplier icons. 1.4 seconds later, each
		// star sprite tweens to 3,3 and 0, and drawStarsAndPanel keeps the earned look visible by
		// redrawing the region.
		TweenCallback callback = new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if(type == TweenCallback.COMPLETE)
				{
					game.soundPlayer.playEffect(9);	
					revealedTasks++;
					if(revealedTasks == 1)
						animateBounce(taskMarks[0]);
					if(revealedTasks == 2)
					{
						animateBounce(taskMarks[1]);
						launchTimerAnimation();
					}
					if(revealedTasks == 3)
					{
						animateBounce(taskMarks[2]);
						launchMultiplierAnimation();
					}

					Sprite sprite = (Sprite)source.getUserData();
					Timeline.createSequence()
					.delay(1.4f)
					.beginParallel()
					.push(Tween.to(sprite, 2, 0.5f).target(3, 3).ease(Bounce.OUT))
					.push(Tween.to(sprite, 5, 0.5f).target(0).ease(Bounce.OUT))
					.end().start(tweens);
				}					
			}
		};

		// star pops in big and transparent, then settles to full size and opacity
		return Timeline.createParallel()
				.push(Tween.set(starSprite, 2).target(10, 10))
				.push(Tween.set(starSprite, 5).target(0))
				.delay(delay)
				.beginParallel()
				.push(Tween.to(starSprite, 5, 0.5f).target(1).ease(Quad.INOUT))
				.push(Tween.to(starSprite, 2, 0.5f).target(1, 1).ease(Quad.INOUT))
				.end()
				.setUserData(starSprite)
				.setCallback(callback);
	}

	/**
	 * This returns early when the timer was not active, because timerSprite is null then. Wrapping
	 * the parallel in a sequence gives one completion callback, which sets timerAnimDone and then
	 * tweens the sprite out.
	 */
	protected void launchTimerAnimation() {
		
		if(timerSprite == null)
			return;
		
		Timeline tween1 = Timeline.createParallel().push(Tween.set(timerSprite, 2).target(10, 10))
				.push(Tween.set(timerSprite, 5).target(0))
				.delay(0.1f)
				.beginParallel()
				.push(Tween.to(timerSprite, 5, 0.5f).target(1).ease(Quad.INOUT))
				.push(Tween.to(timerSprite, 2, 0.5f).target(1, 1).ease(Quad.INOUT))
				.end();

		Timeline tween = Timeline.createSequence();
		tween.push(tween1);
		
		
		tween.setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if(type == TweenCallback.COMPLETE)
				{
					game.soundPlayer.playEffect(6);		
					System.out.println("LevelClearPopup.launchTimerAnim().new TweenCallback() {...}.onEvent()");
					timerAnimDone = true;

					Sprite sprite = timerSprite;
					Timeline.createSequence()
					.delay(1.4f)
					.beginParallel()
					.push(Tween.to(sprite, 2, 0.5f).target(3, 3).ease(Bounce.OUT))
					.push(Tween.to(sprite, 5, 0.5f).target(0).ease(Bounce.OUT))
					.end().start(tweens);
					
				}				
			}
		});
		tween.start(tweens);
	}

	/**
	 * The first child repeats forever, swinging the mark's type 3 value between -16 and 16 every
	 * 0.2 seconds, and the tween manager keeps it running for the life of the screen.
	 */
	protected void animateBounce(final Sprite taskMark) {
		Timeline.createSequence()
		.beginSequence().repeat(Tween.INFINITY, 0)
		.push(Tween.to(taskMark, 3, 0.2f).target(-16).ease(Back.INOUT))										
		.push(Tween.to(taskMark, 3, 0.2f).target(16).ease(Back.INOUT))
		.end()
		.beginSequence()
		.push(Tween.to(taskMark, 1, 0.5f).target(taskMark.getX()-2, taskMark.getY()-10).ease(Linear.INOUT))
		.end().start(tweens);
	}

	protected Sprite[] starSprites;
	/**
	 * The x positions come out as 120, 220 and 335. The middle star keeps its atlas size at y 260,
	 * and the others are set to 100 by 100 at y 280. drawStarsAndPanel repeats the same layout for
	 * the placeholder stars.
	 */
	private void createStars() {
		starSprites = new Sprite[starCount];
		int extraSpace = 0;
		int offset = 120;
		for(int i=0; i<starCount; i++)
		{			
			starSprites[i] = starEarned[i] ? clearAtlas.createSprite("star") : clearAtlas.createSprite("starBlack");

			if(i==1){
				starSprites[i].setPosition(offset+extraSpace, 260f);
				extraSpace += 115;
			}
			else{
				starSprites[i].setSize(100, 100);
				starSprites[i].setPosition(offset+extraSpace, 280f);
				extraSpace += 100;
			}

			starSprites[i].setOrigin(starSprites[i].getWidth()/2f, starSprites[i].getHeight()/2f);
			// The stars start invisible, so nothing shows until buildStarTween fades them in.
			starSprites[i].setColor(1, 1, 1, 0);
		}		
	}

	private void setupCamera(){
		camera.camera.setToOrtho(false, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height);

		// start shifted so the popup can slide in
		camera.camera.position.set(camera.camera.position.x-400, camera.camera.position.y, 0);
		camera.camera.update();		
	}

	@Override
	public void update(float delta) {
		super.update(delta);	
	}

	@Override
	public void draw(float delta) {
		super.draw(delta);	

		// drawBackground begins and ends its own batch pass, so it must run before batch.begin
		// here.
		drawBackground(delta);

		batch.setProjectionMatrix(camera.camera.combined);
		batch.begin();		

		drawStarsAndPanel(delta);
		drawButtons();
		drawTasks();
		drawHud();


		batch.end();
	}

	private void drawHud() {
		batch.draw(coinRegion, 20, 420);

		// Counting stops once displayedScore reaches bonusScore. For example, 1000 counting to
		// 1350 takes 35 frames. It also waits until the camera slide has finished.
		if(displayedScore < bonusScore && scoreCounting)
			displayedScore += 10;

		// The builder is cleared before each number, otherwise the key count would be appended
		// after the score text.
		scoreBuilder.delete(0, scoreBuilder.length());
		game.mainFont.drawText(batch, scoreBuilder.append(displayedScore), 90, 430);

		batch.draw(keyRegion, 480, 420);
		scoreBuilder.delete(0, scoreBuilder.length());
		game.mainFont.drawText(batch, scoreBuilder.append(keyCount), 530, 430);
	}

	private void drawTasks() {


		game.mainFont.drawText(batch, tasksTitle, 90f, 190f);

		// task one
		if(revealedTasks>=1)
			taskMarks[0].draw(batch);
		game.mainFont.drawText(batch, missionTextOne, 90f, 140f);

		// task two
		if(revealedTasks>=2)
			taskMarks[1].draw(batch);
		game.mainFont.drawText(batch, missionTextTwo, 90f, 90f);

		if(hasCollectTask)
			batch.draw(birdRegion, 220, 80);


		if(revealedTasks>=3){
			taskMarks[2].draw(batch);
		}

		drawTimerIcon();
		drawMultiplierIcon();

		drawTargetBonus();
	}

	private void drawTargetBonus() {
		if(revealedTasks>=3){
			batch.draw(targetBonusRegion, 210, 380);
			game.brownFont.drawText(batch, scoreText, 260f, 395f);
		}
	}
	
	private void drawTimerIcon() {
		if(!levelData.timerActive)
			return;
		// The icon is drawn only when slot 1 holds goal type 1. That keeps it beside the text for
		// that slot.
		if(game.levelGoals.goalTypes[1] != 1)
			return;

			timerSprite.draw(batch);
			
			if(timerAnimDone){
				// Drawing the sprite as a plain region ignores its own alpha and scale. So after
				// the completion callback, the icon stays at full opacity even while the sprite
				// tweens away.
				batch.draw(timerSprite, timerSprite.getX(), timerSprite.getY());
			}
		
	}
	
	private void drawMultiplierIcon() {
			if(multiplierSprite == null)
				return;
			
			multiplierSprite.draw(batch);
			
			if(multiplierAnimDone){
				batch.draw(multiplierSprite, multiplierSprite.getX(), multiplierSprite.getY());
			}
		
	}

	private void drawButtons() {
		for(int i=0; i<buttons.size; i++)
		{
			buttons.get(i).draw(batch);
		}		
	}

	/**
	 * Each revealed star is redrawn as a plain region at batch color. This keeps it visible after
	 * its sprite fades out, and the first revealedTasks slots are used whichever star finished
	 * first.
	 */
	private void drawStarsAndPanel(float delta) {
		batch.draw(popupBgTexture, 0, 0);
		batch.draw(popupBgRegion, 565, 0);
		game.mainFont.drawText(batch, levelData.subtitle, 643f, 30f);

		int extraSpace=0, offset=120;
		for(int i=0; i<starCount; i++)
		{
			if(i==1){
				batch.draw(starRegion, offset+extraSpace, 260, 120, 120);
				extraSpace += 115;
			}
			else{
				batch.draw(starRegion, offset+extraSpace, 280, 100, 100);
				extraSpace += 100;
			}
		}

		for(int i=0; i<starSprites.length; i++)
		{
			starSprites[i].draw(batch);
		}

		for(int i=0; i<revealedTasks; i++)
		{
			Sprite starSprite = starSprites[i];
			batch.draw(starSprite, starSprite.getX(), starSprite.getY(), starSprite.getWidth(), starSprite.getHeight());
		}
	}

	private void slideInCamera() {

		// By the tween engine's default, this fires when the slide completes. It starts the stars
		// and lets drawHud begin counting.
		TweenCallback callback = new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				animateStars();
				scoreCounting = true;
			}
		};

		Timeline.createSequence()
				.beginParallel()
				.push(Tween.to(camera, 1, 1.5f).target(camera.camera.position.x+400, camera.camera.position.y).ease(Expo.OUT))					
				.end()
				.setCallback(callback)
				.start(this.tweens);
	}

	/**
	 * The reward is targetScore once more for x2 or twice more for x3. For example, a 350 bonus
	 * with x3 adds 700 to both the count-up target and the saved score. It runs only if a
	 * multiplier sprite was created.
	 */
	protected void launchMultiplierAnimation() {

		if(multiplierSprite == null)
			return;

		Timeline tween1 = Timeline.createParallel().push(Tween.set(multiplierSprite, 2).target(10, 10))
				.push(Tween.set(multiplierSprite, 5).target(0))
				.delay(0.1f)
				.beginParallel()
				.push(Tween.to(multiplierSprite, 5, 0.5f).target(1).ease(Quad.INOUT))
				.push(Tween.to(multiplierSprite, 2, 0.5f).target(1, 1).ease(Quad.INOUT))
				.end();

		Timeline tween = Timeline.createSequence();
		tween.push(tween1);


		tween.setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if(type == TweenCallback.COMPLETE)
				{
					multiplierAnimDone = true;
					game.soundPlayer.playEffect(6);
					System.out.println("LevelClearPopup.launchMultiplierAnimation().new TweenCallback() {...}.onEvent()");

					Sprite sprite = multiplierSprite;
					Timeline.createSequence()
					.delay(1.4f)
					.beginParallel()
					.push(Tween.to(sprite, 2, 0.5f).target(3, 3).ease(Bounce.OUT))
					.push(Tween.to(sprite, 5, 0.5f).target(0).ease(Bounce.OUT))
					.end().start(tweens);

					// x2 adds the earned bonus once more, x3 adds it twice more
					int extraScore = (levelData.mul2Active ? 1 : 2) * targetScore;
					bonusScore += extraScore;
					game.saveData.addScore(extraScore);
				}
			}
		});
		tween.start(tweens);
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

	@Override
	protected boolean handleTouchDown(float touchX, float touchY, float sX,
			float sY) {
		for(int i=0; i<buttons.size; i++){
			if(buttons.get(i).touchDown(touchX, touchY))
				return true;
		}		
		return false;
	}

	@Override
	protected boolean handleTouchUp(float touchX, float touchY, float sX,
			float sY) {
		// The first button whose isClicked returns true passes its id to onSelect. Toggle ids 5
		// and 6 match no case there; the toggle listener handles them instead.
		for(int i=0; i<buttons.size; i++){
			if(buttons.get(i).isClicked(touchX, touchY))
			{
				onSelect(buttons.get(i).id);
				return true;
			}
		}		
		return false;
	}	

	@Override
	protected boolean handleTouchDragged(float touchX, float touchY, float sX,
			float sY) {
		for(int i=0; i<buttons.size; i++){
			if(buttons.get(i).touchDragged(touchX, touchY))
				return true;
		}		
		return false;			
	}	

	@Override
	public void onSelect(int index) {
		super.onSelect(index);
		switch (index) {
		case 1:
			switchTo(new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK), Transitions.fade());
			break;

		case 2: switchTo(new HomeScreen(game, false), Transitions.fade());
		break;

		case 3: 
			switchTo(new StoreScreen(game, levelData.levelIndex), Transitions.fade());
			break;

		case 4: 
			// Level index 20 leads to the game-complete screen. Any other level goes back to the
			// level screen.
			if(levelData.levelIndex == 20)
				 switchTo(new GameCompleteScreen(game), Transitions.fade());
			else switchTo(new LevelScreen(game), Transitions.fade());
			break;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The particle manager made in onCreate is not disposed here.
		bgTexture.dispose();
		popupAtlas.dispose();
		popupBgTexture.dispose();
		clearAtlas.dispose();
	}


	private void drawBackground(float delta) {
		if(bgTexture == null)
			return;

		// animate background for pop up effect
		fadeAlpha = fadeAlpha < 0.45f ? fadeAlpha : fadeAlpha - 0.01f;

		batch.begin();
		batch.setColor(1, 1, 1, fadeAlpha);
		batch.draw(bgTexture, 0, 0, 800, 480);
		confetti.draw(batch, delta);
		batch.end();

		batch.setColor(1, 1, 1, 1);
	}
	@Override
	public boolean keyDown(int keycode) {
		// The Android back key leaves for the level screen, the same way the next button does for
		// levels other than 20.
		if(keycode == Input.Keys.BACK)
		{
			switchTo(new LevelScreen(game), Transitions.fade());
			return true;
		}

		return super.keyDown(keycode);
	}
}
