/*
 * Builds the food tab of the consumable store as four shop items and, from saved preferences,
 * shows each one as locked with an unlock price, as the current food with a refill price, or as
 * consumed. The constructor runs collect() once to fill the panel and preselect the current food;
 * apply() later re-reads preferences and redoes the locked, current and consumed split on the
 * items already in the panel.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FoodPage extends Data {

	public final String tipLine1 = "Upgrade bar regularly before it runs";
	public final String tipLine2 = " out red.";
	public final String titleText = "             Cody's Energy";
	public final String save1Text = "Save upto 200 coins on each refill &";
	public final String desc1Text = "treat Cody with yummy burgers.";
	public final String save2Text = "Save upto 300 coins on each refill &";
	public final String desc2Text = "surprise Cody with delicious candies.";
	public final String save3Text = "Save upto 500 coins on each refill &";
	public final String desc3Text = "feed him with fingerlicious protien food.";

	public final String effect1Text = " Increase Cody's energy by 25%";
	public final String effect2Text = " Increase Cody's energy by 50%";
	public final String effect3Text = " Increase Cody's energy by 75%";

	/**
	 * Indexed like the items: item j unlocks for coinCosts[j] and shows the region named after
	 * that cost, e.g. j = 0 gives "800_coins".
	 */
	private static int[] coinCosts = { 800, 800, 1000, 1500};
	static int[] giftLevels = { 0, 5, 10, 15};
	private ShopItem refillItem;

	public FoodPage(String itemName, int xPosition, ConsumableScreen screen) {
		super(itemName, xPosition, ConsumableScreen.StoreTab.FOOD, screen);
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
		int foodBar = prefs.getFoodBar();
		for (int j = 0; j < items.length; j++) {
			items[j] = new ShopItem(atlas, "f" + (j + 1), true);
			items[j].setCount(giftLevels[j]);
			items[j].setState(type);
			// Food item j maps to ItemType constant j + 4, which skips the four constants that
			// come before the food types.
			boolean lockItem = prefs.isItemLocked(ItemType.values()[j + 4]);
			if (lockItem) items[j].setIcon((TextureRegion)atlas.findRegion(coinCosts[j] + "_coins"));
			items[j].setType(ItemType.values()[j + 4], lockItem);
			// Reads the locked flag that setType just stored, which matches lockItem.
			items[j].setPrice(items[j].locked ? coinCosts[j] : refillCost(foodBar));
			// Runs after the price is set, so a consumed item's price ends up as 0.
			applyItemState(lockItem, items[j], atlas, prefs);
		}
		setItemTexts(items);
		// Types are set again here from named constants with fresh lock flags; apply() compares
		// these types with the current food, while the state chosen in the loop used the types
		// from values()[j + 4].
		items[0].setType(ItemType.FRUITS, prefs.isItemLocked(ItemType.FRUITS));
		items[1].setType(ItemType.JUNK, prefs.isItemLocked(ItemType.JUNK));
		items[2].setType(ItemType.CAKE, prefs.isItemLocked(ItemType.CAKE));
		items[3].setType(ItemType.NON_VEG, prefs.isItemLocked(ItemType.NON_VEG));
		listener.setItems(items);
		listener.select(refillItem);
	}

	private void applyItemState(boolean lockItem, ShopItem item, TextureAtlas atlas, Preferences prefs) {
		if (lockItem) item.loadEffect("Unlock_f", "Unlock_n", atlas);
		else if (prefs.getCurrentFood() == item.type) {
			refillItem = item;
			item.loadEffect("refill_btn_f", "refill_btn_n", atlas);
		} else {
			item.price = 0;
			item.setConsumedRegions(atlas.findRegion("consumed"), atlas.findRegion("consumed_icon"));
		}
	}

	/**
	 * The price grows as the bar empties: a bar of 75 costs (100 - 75) * 8 = 200 coins, and a full
	 * bar costs 0.
	 */
	private int refillCost(int foodBar) {
		return (100 - foodBar) * 8;
	}

	private void setItemTexts(ShopItem[] items) {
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
			// Locked items are left as they are, the current food only loses its icon, and every
			// other item is reset and shown as consumed at price 0.
			if (prefs.isItemLocked(item.type) || item.type == prefs.getCurrentFood()) {
				if (!prefs.isItemLocked(item.type)) item.icon = null;
			} else {
				item.reset();
				item.price = 0;
				item.setConsumedRegions(screen.atlas.findRegion("consumed"), screen.atlas.findRegion("consumed_icon"));
			}
		}
	}
}
