/*
 * Builds the drink tab of the consumable store as four shop items and, from saved preferences,
 * shows each one as locked with an unlock price, as the current drink with a refill price, or as
 * consumed. The constructor runs collect() once to fill the panel and preselect the current drink;
 * apply() later re-reads preferences and redoes the locked, current and consumed split on the
 * items already in the panel.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DrinkPage extends Data {

	public final String tipLine1 = "Upgrade bar regularly before it runs";
	public final String tipLine2 = "out red.";
	public final String titleText = "             Cody's Stamina";
	public final String save1Text = "Save upto 100 coins on each refill &";
	public final String desc1Text = "feed him with some protien juice.";
	public final String save2Text = "Save upto 200 coins on each refill & ";
	public final String desc2Text = "gift him with powerful drink.";
	public final String save3Text = "Save upto 500 coins on each refill &";
	public final String desc3Text = "Boost Cody's health by this drink.";
	public final String effect1Text = " Increase Cody's Stamina  by 20%";
	public final String effect2Text = " Increase Cody's Stamina  by 40%";
	public final String effect3Text = " Increase Cody's Stamina  by 70%";

	/**
	 * Indexed like the items: item j unlocks for coinCosts[j] and shows the atlas region named
	 * after that cost, e.g. j = 2 gives "1000_coins".
	 */
	private static int[] coinCosts = { 500, 800, 1000, 1500};
	static int[] giftLevels = { 0, 6, 11, 16};
	private ShopItem refillItem;

	public DrinkPage(String itemName, int xPosition, ConsumableScreen screen) {
		super(itemName, xPosition, ConsumableScreen.StoreTab.DRINK, screen);
		collect();
	}

	@Override
	public void collect() {
		TextureAtlas atlas = screen.atlas;
		listener = new ItemListPanel(375, 15, atlas);
		super.collect();
		ShopItem[] items = new ShopItem[4];
		Preferences prefs = screen.game.prefs;
		// Read once, so every unlocked item starts with the same refill price.
		int waterBar = prefs.getWaterBar();

		for (int j = 0; j < items.length; j++) {

			items[j] = new ShopItem(atlas, "d" + (j + 1), true);
			items[j].setCount(giftLevels[j]);
			items[j].setState(type);
			// Item j maps to the j-th ItemType constant, so drinks use the first four constants.
			boolean lockItem = prefs.isItemLocked(ItemType.values()[j]);
			if (lockItem) items[j].setIcon((TextureRegion)atlas.findRegion(coinCosts[j] + "_coins"));
			items[j].setType(ItemType.values()[j], lockItem);
			items[j].setPrice(lockItem ? coinCosts[j] : refillCost(waterBar));
			// Runs after the price is set, so a consumed item's price ends up as 0.
			applyItemState(lockItem, items[j], atlas, prefs);
		}
		setItemTexts(items);
		listener.setItems(items);
		listener.select(refillItem);
	}

	private void applyItemState(boolean lockItem, ShopItem item, TextureAtlas atlas, Preferences prefs) {
		if (lockItem) item.loadEffect("Unlock_f", "Unlock_n", atlas);
		else if (prefs.getCurrentDrink() == item.type) {
			refillItem = item;
			item.loadEffect("refill_btn_f", "refill_btn_n", atlas);
		} else {
			item.price = 0;
			item.setConsumedRegions(atlas.findRegion("consumed"), atlas.findRegion("consumed_icon"));
		}
	}

	/**
	 * The price grows as the bar empties: a bar of 60 costs (100 - 60) * 5 = 200 coins, and a full
	 * bar of 100 costs 0.
	 */
	private int refillCost(int waterBar) {
		return (100 - waterBar) * 5;
	}

	private void setItemTexts(ShopItem[] items) {
		// The first item holds the tab title and tip lines; the other three each get a saving
		// line, a description and an effect name.
		items[0].setLabels(tipLine1, tipLine2, 2);
		items[0].setName(titleText);
		items[1].setLabels(save1Text, desc1Text, 2);
		items[1].setName(effect1Text);
		items[2].setLabels(save2Text, desc2Text, 2);
		items[2].setName(effect2Text);
		items[3].setLabels(save3Text, desc3Text, 2);
		items[3].setName(effect3Text);
	}

	@Override
	public void draw(SpriteBatch batch) {
		super.draw(batch);
	}

	@Override
	void apply() {
		ShopItem[] items = listener.getItems();
		Preferences prefs = screen.game.prefs;
		for (int i = 0; i < items.length; i++) {
			ShopItem item = items[i];
			// Locked items are left as they are, the current drink only loses its icon, and every
			// other item is reset and shown as consumed at price 0.
			if (prefs.isItemLocked(item.type) || item.type == prefs.getCurrentDrink()) {
				if (!prefs.isItemLocked(item.type)) item.icon = null;
			} else {
				item.reset();
				item.price = 0;
				item.setConsumedRegions(screen.atlas.findRegion("consumed"), screen.atlas.findRegion("consumed_icon"));
			}
		}
	}
}
