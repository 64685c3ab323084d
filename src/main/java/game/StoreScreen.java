/*
 * Runs the in-game store: it loads a texture atlas and background, builds buttons for play, drink
 * and food tabs, four power-up purchases and energy and stamina refills, and draws them each frame
 * with two meter bars, the coin count and one message line. Touches pass through isOutOfResources
 * and then to the buttons, and a completed tap goes to onButtonClicked by button id. That method
 * spends coins from saveData, updates the meters and power levels in prefs, unlocks play once both
 * meters reach 20, and refreshes the warnings. onCreate must run before draw, because it creates
 * the atlas, bars and coin sprite that draw uses, and dispose frees the background and atlas.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

public class StoreScreen extends BaseScreen
{
	private TextureAtlas	atlas;
	private Texture			background;
	private Array<Sprite>	labelSprites			= new Array<Sprite>();
	private Array<Sprite>	fullSprites				= new Array<Sprite>();
	/**
	 * Fading warning sprites. updateWarnings sets this to null once the warned meter recovers,
	 * which is why the draw loop checks for null.
	 */
	private Array<Sprite>	warningSprites		= new Array<Sprite>();
	/**
	 * Button ids: 1 is the drink tab, 2 is play, 3 is the food tab, 4 is the energy refill, 5 is
	 * the stamina refill, and 6 to 9 are the power-up purchases.
	 */
	private Array<Button>	buttons					= new Array<Button>();
	private Bar				staminaBar;
	private Bar				energyBar;
	public TextureRegion	greenPip;
	public TextureRegion	grayPip;
	/**
	 * Set when the play button was left out at creation because energy was under 10 or stamina
	 * under 20.
	 */
	private boolean		playLocked;
	/**
	 * Only the suffix at first; addPurchaseButtons puts the meter value in front, so 45 becomes
	 * "45%".
	 */
	private String			energyText				= "%";
	private String			staminaText				= "%";
	private StringBuilder	coinText					= new StringBuilder();
	private SpriteFlash	coinSprite;
	private int				coins;
	/**
	 * Target that the shown coin count counts down to in drawCoins.
	 */
	private int				coinsAtOpen;
	private boolean		coinAnimating;
	private int				levelNumber;
	private String			message					= "";
	/**
	 * Records which meter the most recent warning was for; checkLowResources checks energy before
	 * stamina, so stamina wins when both are low.
	 */
	private boolean		warnEnergy;
	/**
	 * Stays null when energy was already 100 at creation, so the per-click cost update is skipped.
	 */
	private RefillButton	energyRefill;

	public StoreScreen(MainGame game, int levelNumber)
	{
		super(game);
		this.levelNumber = levelNumber;
		coinsAtOpen = coins = game.saveData.getGameCoins();
	}
	
	@Override
	public void onCreate()
	{	
		background = new Texture(Gdx.files.internal("png/store/storeBg.png"));

		atlas = new TextureAtlas(Gdx.files.internal("png/store/miniStore.atlas"));
		greenPip = atlas.findRegion("green");
		grayPip = atlas.findRegion("gray");
		
		addPurchaseButtons();
		
		addLabels();
		
		addCounters();
		
		// The stamina bar reads the water meter and the energy bar reads the food meter.
		staminaBar = new Bar(80, 150, atlas, game.prefs.getWaterBar());
		energyBar = new Bar(345, 150, atlas, game.prefs.getFoodBar());
		coinSprite = new SpriteFlash(30, 430, atlas.createSprite("coin"), game.particleAtlas);
		
		updateMessage();
	}

	private void addCounters()
	{
		addIconSprite(getDrinkIconName(), 65, 210);
		addIconSprite(getFoodIconName(), 330, 200);
		addIconSprite("m", 580, 275);
		addIconSprite("heart", 580, 210);
		addIconSprite("timer", 580, 145);
		addIconSprite("mp", 574, 90);
	}

	private String getDrinkIconName()
	{
		return "d" + (game.prefs.getCurrentDrink().ordinal() + 1);
	}

	private String getFoodIconName()
	{
		// Food icons are numbered from the ordinal minus three, so ordinal 4 gives "f1".
		return "f" + (game.prefs.getCurrentFood().ordinal() + 1 - 4);
	}

	private void addLabels()
	{
		addLabelSprite("health card", 280, 410);
		addLabelSprite("02", 20, 50);
		addLabelSprite("02", 280, 50);
		addLabelSprite("02", 540, 50);
		addLabelSprite("coin", 30, 430);
		addLabelSprite("stamina", 90, 355);
		addLabelSprite("energy", 350, 355);
		addLabelSprite("powers", 610, 355);
		addLabelSprite("Stamina Meter_text", 100, 175);
		addLabelSprite("Energy Meter_text", 365, 173);
		// This label is stretched to 1.13 times its width and 2.10 times its height.
		addLabelSprite("01", 575, 73, 1.13f, 2.10f);
	}

	private void addPurchaseButtons()
	{
		int energy = game.prefs.getFoodBar();
		int stamina = game.prefs.getWaterBar();
		
		energyText = energy + energyText;
		staminaText = stamina + staminaText;
		
		// Creation needs energy of at least 10, but onButtonClicked later unlocks play only when
		// both meters are at least 20.
		if (energy >= 10 && stamina >= 20)
			buttons.add(ButtonFactory.createButton(atlas, "play_n", "play_f", 630, 5, 2));
		else
			playLocked = true;
		buttons.add(ButtonFactory.createButton(atlas, "store_n", "store_f", 5, 5, 1));
		buttons.add(ButtonFactory.createButton(atlas, "01", "01_f", 64, 206, 1));
		buttons.add(ButtonFactory.createButton(atlas, "01", "01_f", 324, 206, 3));
		// Ids 6 to 9 must match the cases in onButtonClicked and PurchaseButton.updateLevel.
		buttons.add(new PurchaseButton(atlas.createSprite("btn_n"), atlas.createSprite("btn_f"), 664, 295, 6, getPrice(200, Data.ItemType.MAGNET)));
		buttons.add(new PurchaseButton(atlas.createSprite("btn_n"), atlas.createSprite("btn_f"), 664, 230, 9, getPrice(300, Data.ItemType.LIFE_PACK)));
		buttons.add(new PurchaseButton(atlas.createSprite("btn_n"), atlas.createSprite("btn_f"), 664, 165, 8, getPrice(200, Data.ItemType.TIMER)));
		buttons.add(new PurchaseButton(atlas.createSprite("btn_n"), atlas.createSprite("btn_f"), 664, 100, 7, getPrice(400, Data.ItemType.MUL_2)));

		// A meter already at 100 gets a "Full" sprite in place of its refill button.
		if (energy < 100)
		{
			energyRefill = new RefillButton(atlas.createSprite("btn_n"), atlas.createSprite("btn_f"), 384, 85, 4, energy);
			buttons.add(energyRefill);
		}
		else
			addFullSprite(384, 85);
		if (stamina < 100)
			buttons.add(new RefillButton(atlas.createSprite("btn_n"), atlas.createSprite("btn_f"), 124, 85, 5, stamina));
		else
			addFullSprite(124, 85);
	}

	// the price rises with the number of items already owned
	private int getPrice(int firstPrice, Data.ItemType type)
	{
		int count = game.prefs.getPowerUpgrades(type);
		if (count == 0)
			return firstPrice;
		if (count == 1)
			return firstPrice + 100;

		// With two or more owned, these types cost 200 over the first price and the others cost
		// 300 over it. For example, a MAGNET starting at 200 with two owned costs 500.
		switch (type)
		{
		case LIFE_PACK:
		case MUL_3:
		case KEY:
		case MUL_2:
			return firstPrice + 200;
		}
		// level 2 and up: what computePrice reaches after the second purchase
		return firstPrice + 300;
	}

	private void addFullSprite(int x, int y)
	{
		Sprite fullSprite = atlas.createSprite("Full");
		fullSprite.setPosition(x, y);
		fullSprites.add(fullSprite);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		background.dispose();
		atlas.dispose();
	}

	private void updateMessage()
	{
		// A critical warning takes priority. Otherwise the first of low stamina, low energy or
		// more than 300 coins sets the message, and if none applies the message stays unchanged.
		if (checkLowResources())
			return;
		
		if (game.prefs.getWaterBar() < 50)
			message = "Stamina is low!! Needs to refill";
		else if (game.prefs.getFoodBar() < 50)
			message = "Energy is low!! Needs to refill";
		else if (game.saveData.getGameCoins() > 300)
			message = "Upgrade Cody with power boosters";
	}

	/**
	 * Both checks always run, so with both meters low, two warning sprites are added and the
	 * stamina message replaces the energy one. Each call while a meter is low adds another
	 * animated sprite.
	 */
	private boolean checkLowResources()
	{
		boolean warn = false;
		if (game.prefs.getFoodBar() < 10)
		{
			// The 200 and 500 coin limits are the same ones isOutOfResources uses.
			message = coins < 200 ? "You are out of coins." : "Energy is low!! Needs to refill";
			addWarning(true);
			warn = true;
		}
		if (game.prefs.getWaterBar() < 20)
		{
			message = coins < 500 ? "You are out of coins." : "Stamina is low!! Needs to refill";
			addWarning(false);
			warn = true;
		}
		return warn;
	}
	
	private void addWarning(boolean energy)
	{
		warnEnergy = energy;
		final Sprite sprite = atlas.createSprite(energy ? "el" : "sl");
		// The energy warning sits at x 340 and the stamina warning at x 65, both at y 210.
		sprite.setPosition(energy ? 340: 65, 210f);
		// Centering the origin makes the scale tweens grow and shrink the sprite around its
		// middle.
		sprite.setOrigin(sprite.getWidth()/2f, sprite.getHeight()/2f);
		// The sprite starts invisible, and the timeline below brings it in.
		sprite.setAlpha(0f);
		warningSprites.add(sprite);
		
		animateSprite(sprite);
	}

	// fades the sprite in from a large size, then scales it up and fades it out again
	protected void animateSprite(final Sprite sprite)
	{
		// First timeline: two tweens set start values of (10, 10) and 0, a 0.1 s pause follows,
		// then two 0.5 s Quad.INOUT tweens run in parallel to 1 and (1, 1).
		Timeline seq = Timeline.createSequence().push(
				Timeline.createSequence()
				.push(Tween.set(sprite, 2).target(10, 10))
				.push(Tween.set(sprite, 5).target(0))
				.pushPause(.1f).beginParallel()
				.push(Tween.to(sprite, 5, .5f).target(1).ease(Quad.INOUT))
				.push(Tween.to(sprite, 2, .5f).target(1, 1).ease(Quad.INOUT))
				.end());
		seq.setCallback(new TweenCallback()
		{
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				// When the first timeline completes, a second one waits 1.4 s and then runs two
				// 0.5 s Bounce.OUT tweens in parallel to (3, 3) and 0.
				if (type == TweenCallback.COMPLETE)
					Timeline.createSequence()
					.pushPause(1.4f).beginParallel()
					.push(Tween.to(sprite, 2, .5f).target(3, 3).ease(Bounce.OUT))
					.push(Tween.to(sprite, 5, .5f).target(0).ease(Bounce.OUT))
					.end().start(tweens);
			}
		});
		seq.start(tweens);
	}

	private void addLabelSprite(String name, int x, int y, float scaleX, float scaleY)
	{
		Sprite wallet = atlas.createSprite(name);
		// setBounds changes the drawn size directly and leaves the sprite's scale at 1.
		wallet.setBounds(x, y, wallet.getWidth() * scaleX, wallet.getHeight() * scaleY);
		labelSprites.add(wallet);
	}

	private void addLabelSprite(String name, int x, int y)
	{
		Sprite wallet = atlas.createSprite(name);
		wallet.setPosition(x, y);
		labelSprites.add(wallet);
	}

	private void addIconSprite(String name, int x, int y)
	{
		Sprite sprite = atlas.createSprite(name);
		sprite.setPosition(x, y);
		fullSprites.add(sprite);
	}

	@Override
	public void draw(float delta)
	{
		super.draw(delta);
		// Later draws cover earlier ones, so warnings, the message and the coin flash sit above
		// the buttons and bars.
		batch.begin();
		batch.draw(background, 0, 0);
		drawLabels();
		drawButtons();
		drawFullSprites();
		drawCoins();
		drawBars();
		drawWarningSprites();
		game.mainFont.drawText(batch, message, 240, 10);
		coinSprite.draw(batch, delta);
		batch.end();
	}

	private void drawWarningSprites()
	{
		if (warningSprites == null)
			return;
		
		for(int i=0; i < warningSprites.size; i++)
		{
			Sprite sprite = warningSprites.get(i);
			sprite.draw(batch);
		}
	}

	private void drawBars()
	{
		energyBar.draw();
		staminaBar.draw();
	}

	private void drawFullSprites()
	{
		for (int i = 0; i < fullSprites.size; i++)
			fullSprites.get(i).draw(batch);
	}

	private void drawCoins()
	{
		// counts the shown coins down to the saved amount after a purchase
		if (coins > coinsAtOpen && coinAnimating)
			coins = Math.max(coins - 10, coinsAtOpen);
		else
			coinAnimating = false;

		// The builder is emptied and refilled each frame rather than creating a new string.
		coinText.delete(0, coinText.length());
		game.mainFont.drawText(batch, coinText.append(coins), 90, 435);
		
		game.brownFont.drawText(batch, staminaText, 125, 125);
		game.brownFont.drawText(batch, energyText, 390, 125);
	}

	private void drawLabels()
	{
		for (int i = 0; i < labelSprites.size; i++)
			labelSprites.get(i).draw(batch);
	}

	private void drawButtons()
	{
		for (int i = 0; i < buttons.size; i++)
			buttons.get(i).draw(batch);
	}

	@Override
	public void onEnter()
	{
		// Each entry restarts the count-down toward whatever coin total is saved at that moment.
		coinAnimating = true;
		coinsAtOpen = game.saveData.getGameCoins();
	}

	@Override
	public void resume() {}

	@Override
	public void pause() {}

	@Override
	protected void onBack()
	{
	}

	@Override
	public boolean keyDown(int keycode)
	{
		if (keycode == Keys.BACK)
		{
			// Leaving by the back key still refreshes the low-resource message and warnings first.
			checkLowResources();
			switchTo(new LevelScreen(game), Transitions.fade());
			return true;
		}
		return super.keyDown(keycode);
	}

	@Override
	protected boolean handleTouchDown(float x, float y, float sX, float sY)
	{
		// When isOutOfResources has switched to the no-coins popup, the touch is consumed without
		// reaching any button.
		if (isOutOfResources())
			return true;

		// Hit tests use tmpVector rather than the raw x and y parameters, and the first button
		// that accepts the touch ends the loop.
		for (int i = 0; i < buttons.size; i++)
			if (buttons.get(i).touchDown(tmpVector.x, tmpVector.y))
				return true;

		return false;
	}

	@Override
	protected boolean handleTouchUp(float x, float y, float sX, float sY)
	{
		for (int i = 0; i < buttons.size; i++)
		{
			if (buttons.get(i).isClicked(tmpVector.x, tmpVector.y))
			{
				onButtonClicked(buttons.get(i));
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean handleTouchDragged(float x, float y, float sX, float sY)
	{
		for (int i = 0; i < buttons.size; i++)
			if (buttons.get(i).touchDragged(tmpVector.x, tmpVector.y))
				return true;
		return false;
	}

	public void onButtonClicked(Button button)
	{
		super.onSelect(button.id);
		// The message is cleared so only this click's outcome shows, though checkLowResources
		// below may set it again.
		message = "";
		boolean playFx = false;
		switch (button.id)
		{
		case 2:
			openLevelScreen();
			break;

		case 4:
			playFx = true;
			// The refill button is swapped for a "Full" sprite only if energy reached 100. After
			// the 25-point partial offer, the button stays.
			if(energyBar.tryBuy(true, ((RefillButton)button).cost))
				for(int i=0; i < buttons.size; i++)
					if(buttons.get(i).id == 4)
					{
						if(energyBar.fillPercent == 100)
						{
							addFullSpriteAt(buttons.get(i));
							buttons.removeIndex(i);
						}
						break;
					}
			break;
			
		case 5:
			playFx = true;
			// A stamina purchase always fills the meter to 100, so its button is always replaced.
			if(staminaBar.tryBuy(false, ((RefillButton)button).cost))
				for(int i=0; i < buttons.size; i++)
					if(buttons.get(i).id == 5)
					{
						addFullSpriteAt(buttons.get(i));
						buttons.removeIndex(i);
						break;
					}
			break;

		case 1:
			openConsumableScreen(ConsumableScreen.StoreTab.DRINK);
			break;
		case 3:
			openConsumableScreen(ConsumableScreen.StoreTab.FOOD);
			break;

		case 6:
			if (tryBuyWithCoins(Data.ItemType.MAGNET, "MAGNET", (PurchaseButton)button))
				playFx = true;
			break;
		case 9:
			if (tryBuyWithCoins(Data.ItemType.LIFE_PACK, "LifePack", (PurchaseButton)button))
				playFx = true;
			break;
		case 8:
			if (tryBuyWithCoins(Data.ItemType.TIMER, "TIMER", (PurchaseButton)button))
				playFx = true;
			break;
		case 7:
			if (tryBuyWithCoins(Data.ItemType.MUL_2, "MULTIPLIER_2", (PurchaseButton)button))
				playFx = true;
			break;
		}
		
		// Play unlocks only when both meters are at least 20.
		if(playLocked)
			if(game.prefs.getFoodBar() >= 20 && game.prefs.getWaterBar() >= 20)
			{
				buttons.add(ButtonFactory.createButton(atlas, "play_n", "play_f", 630, 5, 2));
				playLocked = false;
			}
		if(energyRefill != null)
			energyRefill.updateCost(game.prefs.getFoodBar());
		
		if(playFx)
			coinSprite.play(tweens, this);
		
		checkLowResources();
		updateWarnings();		
	}

	private void openConsumableScreen(ConsumableScreen.StoreTab tab)
	{
		switchTo(new ConsumableScreen(game, tab), Transitions.fade());
	}


	private boolean tryBuyWithCoins(Data.ItemType item, String desc, final PurchaseButton button)
	{
		int price = button.price;
		// The power level is raised first. If the coins cannot be taken, the raise is reverted
		// with -1, and if prefs refuses the raise, no coins are charged.
		if(game.prefs.upgradePower(item, 1))
		{
			if(game.saveData.addCoins(-price))
			{
				refreshPrice(button, item);
				return true;
			}
			else
			{
				// not enough coins: take the item back
				game.prefs.upgradePower(item, -1);
				message = "Insufficient Coins.";
			}
		}
		return false;
	}

	private void refreshPrice(final PurchaseButton button, Data.ItemType item)
	{
		// The level is read back from prefs after the purchase, so it counts the item just bought.
		button.level = game.prefs.getPowerUpgrades(item);		
		button.price = computePrice(item, button);
		button.priceText = "" + button.price;
		// After the third level the button is locked, which hides its sprite and price while the
		// pips still show.
		if(button.level > 2)
			button.lock();		
	}

	private int computePrice(Data.ItemType item, final PurchaseButton button)
	{
		// The price grows from the button's current price, not from a base. A MAGNET starting at
		// 200 goes to 300 after the first purchase and to 500 after the second, matching getPrice
		// for the same counts.
		int level = button.level;
		int nextPrice = button.price;
		if(level == 0)
			return nextPrice;
		
		if(level == 1)
			return nextPrice + 100;
		
		switch(item)
		{
		case LIFE_PACK:
		case MUL_3:
		case KEY:
		case MUL_2:
			return nextPrice + 100;
		}
		return nextPrice + 200;
	}

	private void addFullSpriteAt(Button button)
	{
		Sprite fullSprite = atlas.createSprite("Full");
		 fullSprite.setPosition(button.getX(), button.getY());
		 fullSprites.add(fullSprite);		
	}

	private void updateWarnings()
	{
		if(warningSprites == null)
			return;
		
		// Either branch drops every warning sprite, including any added for the other meter.
		if(warnEnergy && game.prefs.getFoodBar() >= 10)
			warningSprites = null;
		if(!warnEnergy && game.prefs.getWaterBar() >= 20)
			warningSprites = null;
	}

	private void openLevelScreen()
	{
		// When the key popup is shown, the screen stays and the level is not opened.
		if (ItemActions.tryShowKeyPopup(levelNumber, this))
			return;
		
		switchTo(new LevelScreen2(game, levelNumber), Transitions.fade());
	}

	private boolean isOutOfResources()
	{
		// The frame currently on screen is captured as the popup's backdrop. 200 is the price of
		// the partial energy offer, and 500 is a full stamina refill from empty.
		if (game.prefs.getFoodBar() < 20 && coins < 200)
		{
			switchTo(new NoCoinsPopup(game, ScreenUtils.getFrameBufferTexture(), 10), Transitions.fade());
			return true;
		}
		if (game.prefs.getWaterBar() < 20 && coins < 500)
		{
			switchTo(new NoCoinsPopup(game, ScreenUtils.getFrameBufferTexture(), 10), Transitions.fade());
			return true;
		}
		return false;
	}

	/**
	 * Draws a meter as a frame region plus a fill region cropped horizontally to fillPercent,
	 * which runs from 0 to 100.
	 */
	class Bar
	{
		private int barX;
		private int barY;
		private float fillPercent;
		private TextureRegion barRegion;
		private TextureRegion fillRegion;
		private float regionU;
		private float regionV;
		private float regionU2;
		private float regionV2;

		public Bar(int x, int y, TextureAtlas atlas, float fillPercent)
		{
			this.barX = x;
			this.barY = y;
			this.fillPercent = fillPercent;
			barRegion = atlas.findRegion("bar01");
			fillRegion = atlas.findRegion("bar02");

			// The original texture coordinates are kept because draw overwrites fillRegion every
			// frame; cropping from the already-cropped region would shrink it each time.
			regionU = fillRegion.getU();
			regionV = fillRegion.getV();
			regionU2 = fillRegion.getU2();
			regionV2 = fillRegion.getV2();
		}

		public boolean tryBuy(boolean energy, int price)
		{			
			if(game.saveData.addCoins(-price))
			{
				if (energy)
				{
					// A cost of exactly 200 is treated as the partial offer and adds 25 energy.
					// Any other cost adds 100, so the stored energy is expected to cap itself; the
					// bar shows the energy reached. Stamina is always set straight to 100.
					game.prefs.addFood(price == 200 ? 25 : 100);
					// The bar shows the stored energy after adding, not the raw amount added.
					fillPercent = game.prefs.getFoodBar();
					energyText = game.prefs.getFoodBar() + "%";
				}
				else
				{
					fillPercent = 100;
					game.prefs.addWater(100);
					staminaText = game.prefs.getWaterBar() + "%";
				}
				return true;
			}
			
			message = "Insufficient Coins.";
			return false;
		}

		public void draw()
		{
			// crop the fill region to the filled share of the bar
			float fill = regionU + (regionU2 - regionU) * fillPercent / 100;
			fillRegion.setRegion(regionU, regionV, fill > regionU2 ? regionU2 : fill, regionV2);
			
			batch.draw(barRegion, barX, barY);
			// The offset of (1, 2) places the fill inside the frame.
			batch.draw(fillRegion, barX+1,barY+2);
		}
	}
	
	class PurchaseButton extends Button
	{
		private int level;
		private boolean locked;
		public int price;
		public String priceText;

		public PurchaseButton(Sprite up, Sprite down, float x, float y, int action, int price)
		{
			// Purchase buttons are fixed at a size of 67 by 28.
			super(up, down, x, y, 67, 28, action);
			this.price = price;
			priceText = "" + price;
			updateLevel();
			// An item already past level 2 starts locked.
			if(level > 2)
				locked = true;
		}

		public void lock()
		{
			locked = true;
		}

		@Override
		public void draw(SpriteBatch batch)
		{
			if(!locked)
				super.draw(batch);
			
			// Three pips are drawn 28 apart below the button, green up to the current level. At
			// level 2, for example, that gives two green pips and one gray.
			float pipWidth = 28;
			float pipX = getX() - 8;
			float pipY = getY() - greenPip.getRegionHeight() - 5;
			for (int i = 1; i <= 3; i++)
			{
				if(i <= this.level)
					StoreScreen.this.batch.draw(greenPip, pipX, pipY);
				else
					StoreScreen.this.batch.draw(grayPip, pipX, pipY);
				pipX += pipWidth;
			}
			
			if(!locked)
				game.brownFont.drawText(StoreScreen.this.batch, priceText, getX() + 35, getY() + 3);
		}

		private void updateLevel()
		{
			switch(id)
			{
			case 6:
				level = game.prefs.getPowerUpgrades(Data.ItemType.MAGNET);
				break;
			case 8:
				level = game.prefs.getPowerUpgrades(Data.ItemType.TIMER);
				break;
			case 9:
				level = game.prefs.getPowerUpgrades(Data.ItemType.LIFE_PACK);
				break;
			case 7:
				level = game.prefs.getPowerUpgrades(Data.ItemType.MUL_2);
				break;
			}
		}
	}
	
	class RefillButton extends Button
	{
		private String	hint	= "REFILL";
		private String	discountText	= "";
		private int cost;
		private String costText;

		public RefillButton(Sprite up, Sprite down, float x, float y, int action, int initialValue)
		{
			super(up, down, x, y, action);
			// A full stamina refill is worth 500 and a full energy refill 800, scaled by the
			// missing share with integer division. Stamina at 60 costs 40 * 500 / 100 = 200, and
			// energy at 60 costs 320.
			cost = (100 - initialValue) * (action == 5 ? 500 : 800) / 100;
			costText = "" + cost;
			updateCost(initialValue);
		}

		public void updateCost(int currentValue)
		{
			if(id == 4)
			{
				int coins = game.saveData.getGameCoins();
				// with very little energy and too few coins for a full refill, offer a partial one for 200
				if(currentValue < 10 && cost >= coins && coins >= 200)
				{
					cost = 200;
					costText = "" + cost;
					discountText = "25%";
				}
				else
				{
					// Integer division drops fractions, so energy 33 costs 67 * 800 / 100 = 536.
					cost = (100 - currentValue) * 800 / 100;
					costText = "" + cost;
					discountText = "";
				}
			}
		}

		@Override
		public void draw(SpriteBatch batch)
		{
			super.draw(batch);
			game.brownFont.drawText(StoreScreen.this.batch, hint, getX() - 50, getY() + 7);
			game.brownFont.drawText(StoreScreen.this.batch, discountText, getX() - 40, getY() - 7);
			game.brownFont.drawText(StoreScreen.this.batch, costText, getX() + 50, getY() + 7);			
		}	
	}
}
