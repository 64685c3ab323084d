/*
 * Shows a popup over a caller-supplied background, either when the player needs coins (mode 10) or
 * when the player needs keys for the next level (mode 11). onCreate sets the title, the message
 * lines and their layout through setupPopup. It then adds buttons that depend on the mode, on
 * whether keys run short and on whether a booster is available. In mode 10 each frame reads the
 * countdown from game.gameFlow, and at "00:00" the popup switches once to a type-4 GiftScreen and
 * clears the saved timer flag.
 */
package game;

import aurelienribon.tweenengine.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class NoCoinsPopup extends BaseScreen {

	private Sprite titleSprite;
	private TextureAtlas atlas;
	private Texture backgroundTexture;
	private TextureRegion bgRegion;
	private Array<Button> buttons;

	/**
	 * drawMessage draws these lines downwards, starting at (textX, textY). setRetryMessage or
	 * setKeyMessage fills them.
	 */
	private String[] messageLines;
	private int textX;
	private int textY;

	private TextureRegion coinRegion;
	/**
	 * The coin and key counts are turned into text once in onCreate and are not refreshed while
	 * the popup is open.
	 */
	private String coinsText;

	private TextureAtlas.AtlasRegion keyRegion;
	private String keysText;

	private TextureAtlas.AtlasRegion timeBaseRegion;
	private ParticleManager particles;
	/**
	 * Guards the time-up switch in draw, so later frames that still read "00:00" do not start it
	 * again.
	 */
	private boolean timeUpFired;
	/**
	 * drawMessage assigns this every frame, and the time-up check in draw reads it afterwards.
	 */
	private String timerText;

	private CodyActor codyActor;

	/**
	 * True when the keys owned are fewer than the key requirement for the current unlocked level
	 * count.
	 */
	private boolean outOfKeys;

	/** Determines how the popup is shown. */
	enum PopupType {
		QUEST_RETRY, REQUIRE_KEY;
	}

	/**
	 * The mode is 10 for the quest/time-retry popup and 11 for the key-unlock popup. Any other
	 * value leaves titleSprite and messageLines unset, and draw would then fail.
	 */
	private int mode;

	public NoCoinsPopup(MainGame game, TextureRegion bgRegion, int mode) {
		super(game);
		buttons = new Array<Button>();
		this.mode = mode;
		this.bgRegion = bgRegion;
	}

	@Override
	public void onCreate() {
		game.soundPlayer.playEffect(5);
		
		particles = new ParticleManager(9, game.particleAtlas);
		particles.spawn(400, 200);

		atlas = new TextureAtlas("png/storePopUp/gameInfoPopUp.atlas");

		backgroundTexture = new Texture(Gdx.files.internal("png/bgs/popupBg.png"));

		coinRegion = atlas.findRegion("coin");
		coinsText = "" + game.saveData.getGameCoins();

		keyRegion = atlas.findRegion("key");
		keysText = "" + game.prefs.getPowerUpgrades(Data.ItemType.KEY);

		timeBaseRegion = atlas.findRegion("timeBase");

		switch (this.mode) {
		// Mode 10 also starts the free-coins timer if it is not running. The countdown text read in
		// drawMessage comes from there.
		case 10:
			setupPopup(PopupType.QUEST_RETRY);
			startFreeCoinsTimer();
			break;
		case 11:
			setupPopup(PopupType.REQUIRE_KEY);
			break;
		}

		game.mainFont.setFontScale(1.2f, 1.2f);
		codyActor = new CodyActor();
		
		// This block must run after setupPopup, because outOfKeys is only computed inside
		// setKeyMessage for mode 11.
		if (mode == 11) {
			if (outOfKeys) {
				// When out of keys, id 4 returns to the level list and id 2 opens the in-app store
				// tab. With enough keys only id 1 is shown, so unlockWithKey is reached only when
				// the owned keys covered the requirement computed here.
				buttons.add(ButtonFactory.createButton(atlas, "go back", "go back_f",  410, 190, 4));
				buttons.add(ButtonFactory.createButton(atlas, "store_f", "store_n",  410, 120, 2));
			} else {
				buttons.add(ButtonFactory.createButton(atlas, "play_n", "play_f", 350, 140, 1));
			}
		} else {
			buttons.add(ButtonFactory.createButton(atlas, "play a quest_btn_f", "play a quest_btn",  500,250, 3));
			
			// With a booster available, the lucky spin button (id 6) takes the store button's
			// place, and the free-coins button sits at y 95 instead of 85.
			if (game.saveData.isBoosterAvailable()) {
				buttons.add(ButtonFactory.createButton(atlas, "lucky spin btn_f", "lucky spin btn", 200, 85, 6));
				buttons.add(ButtonFactory.createButton(atlas, "free_coins_n", "free_coins_f",  430,95, 5));
			} else {
				buttons.add(ButtonFactory.createButton(atlas, "store_f", "store_n", 200,85, 2));
				buttons.add(ButtonFactory.createButton(atlas, "free_coins_n", "free_coins_f",  430,85, 5));
			}
		}
	}

	private void startFreeCoinsTimer() {
		game.gameFlow.start();
	}

	private void setupPopup(PopupType type) {

		String texName = null;

		switch (type) {
		case QUEST_RETRY:
			texName = "break time";
			setRetryMessage();
			break;
		case REQUIRE_KEY:
			setKeyMessage();
			texName = outOfKeys ? "Out Of Keys" : "Unlock Now";
			break;
		}

		titleSprite = atlas.createSprite(texName);
		titleSprite.setPosition(290, 310);
		titleSprite.setOrigin(titleSprite.getWidth() / 2f, titleSprite.getHeight() / 2f);

		// The title pulses down to a tenth of its current scale. The infinite repeat count keeps it
		// looping until the tween manager drops it.
		Timeline.createSequence().push(Tween.to(titleSprite, 2, 0.5f)
				.target(titleSprite.getScaleX() * 0.1f, titleSprite.getScaleY() * 0.1f)).repeatYoyo(Tween.INFINITY, 0)
				.start(tweens);
	}

	private void setKeyMessage() {
		int requiredKeys = game.saveData.getKeyRequirement(game.saveData.getUnlockedLevels());

		// Example: a requirement of 2 with 1 key owned gives outOfKeys true and the four-line
		// message; with 2 owned it gives the two-line confirmation.
		outOfKeys = requiredKeys > game.prefs.getPowerUpgrades(Data.ItemType.KEY);
		textY = 260;

		if (outOfKeys) {
			messageLines = new String[4];
			textX = 250; // align text into center.
			textY = 290;
			messageLines[0] = "             Door Closed...";
			messageLines[1] = "Play previous levels to get " + requiredKeys + " key.";
			messageLines[2] = "                  or";
			messageLines[3] = "Buy Keys:";
		} else {
			messageLines = new String[2];
			textX = 300; // align text into center.
			textY = 260;
			messageLines[0] = "To open doors of this level,";
			messageLines[1] = "your " + requiredKeys + " key will be used.";
		}

	}

	private void setRetryMessage() {
		messageLines = new String[3];
		textX = 265; // align text into center.
		textY = 260;
		messageLines[0] = "Get Instant coins :";
		messageLines[1] = "                  or";
		messageLines[2] = "Free coins : wait";
	}

	@Override
	public void update(float delta) {
		super.update(delta);
	}

	@Override
	public void draw(float delta) {
		super.draw(delta);

		batch.begin();
		// The constructor's region is stretched over the full 800 by 480 area, then the popup
		// texture is drawn over it at its own size.
		batch.draw(bgRegion, 0, 0, 800, 480);
		batch.draw(backgroundTexture, 0, 0);

		drawButtons();
		drawMessage();
		drawHud();
		codyActor.draw(batch);

		batch.end();

		// drawMessage assigned timerText earlier in this same frame, so this comparison never sees
		// the field still unset.
		if (mode == 10 && timerText.equals("00:00")) {
			if (timeUpFired == false) {
				timeUpFired = true;
				switchTo(new GiftScreen(game, 4), Transitions.fade());
				game.saveData.setTimerRunning(false);
			}
		}
	}

	private void drawHud() {
		titleSprite.draw(batch);

		batch.draw(coinRegion, 600, 370);
		game.mainFont.drawText(batch, coinsText, 600, 330);

		batch.draw(keyRegion, 170, 380);
		game.mainFont.drawText(batch, keysText, 170, 340);
	}

	private void drawMessage() {
		timerText = game.gameFlow.getTimeText();

		// Works on local copies so that textX and textY stay unchanged for the next frame.
		int ty = textY;
		int tx = textX;

		for (int i = 0; i < messageLines.length; i++) {
			game.mainFont.drawText(batch, messageLines[i], tx, ty);
			// Lines are 50 apart in mode 10 or when out of keys, otherwise 30. In mode 10,
			// starting from y 260, the three lines land at 260, 210 and 160 and ty ends at 110.
			// The timer base is then drawn at (525, 150) and its text at (538, 160).
			ty -= mode == 10  ? 50 : outOfKeys ? 50 : 30;
		}

		if(mode == 10){
			batch.draw(timeBaseRegion, tx + 260, ty + 40);
			game.mainFont.drawText(batch, timerText, tx + 273, ty + 50);
		}
	}

	private void drawButtons() {
		for (int i = 0; i < buttons.size; i++) {
			buttons.get(i).draw(batch);
		}
	}

	@Override
	public void onSelect(int id) {
		super.onSelect(id);

		switch (id) {
		case 1:
			unlockWithKey();
			break;

		case 2:
			if (mode == 10) {
				logEvent("time");
			}

			openStore(ConsumableScreen.StoreTab.INAPP);
			break;
		case 3:
			logEvent("quest");
			switchTo(new QuestScreen(game), Transitions.fade());
			break;
		case 4:
			switchTo(new LevelScreen(game), Transitions.fade());
			break;
		case 5:
			openStore(ConsumableScreen.StoreTab.FREE_COINS);
			break;
		case 6:
			switchTo(new SpinWheelScreen(game), Transitions.fade());
			break;
		}

	}

	private void openStore(ConsumableScreen.StoreTab shopCategory) {
		switchTo(new ConsumableScreen(game, shopCategory), Transitions.fade());
	}

	private void logEvent(String actionName) {
		game.platformServices.logEvent("OutOfCoinsScreen", "QuestOrTimeSelected-", actionName);
	}

	private void unlockWithKey() {
		int unlockedLevel = game.saveData.getUnlockedLevels();
		int requiredKeys = game.saveData.getKeyRequirement(unlockedLevel);
		game.saveData.resetKeyRequirement(unlockedLevel, requiredKeys);
		// Subtracts the required keys by passing their negative to upgradePower. It then opens
		// LevelScreen2 at the unlocked-level count read above.
		game.prefs.upgradePower(Data.ItemType.KEY, -requiredKeys);
		switchTo(new LevelScreen2(game, unlockedLevel), Transitions.fade());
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
	protected boolean handleTouchDown(float x, float y, float sX, float sY) {
		for (int i = 0; i < buttons.size; i++) {
			if (buttons.get(i).touchDown(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleTouchUp(float x, float y, float sX, float sY) {

		for (int i = 0; i < buttons.size; i++) {
			if (buttons.get(i).isClicked(x, y)) {
				onSelect(buttons.get(i).id);
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleTouchDragged(float x, float y, float sX, float sY) {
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
		codyActor.dispose();
		atlas.dispose();
		backgroundTexture.dispose();
		// Also disposes the texture behind the region given to the constructor. That texture
		// belongs to this popup and must not be used once the popup is disposed.
		bgRegion.getTexture().dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Back logs the "time" event in both modes and returns to the level list. Other keys go to
		// the base class.
		if (keycode == Keys.BACK) {
			logEvent("time");
			switchTo(new LevelScreen(game), Transitions.fade());
			return true;
		}

		return super.keyDown(keycode);
	}
}
