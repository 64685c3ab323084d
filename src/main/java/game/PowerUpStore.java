/*
 * Builds the power-up tab of the consumable store. The constructor calls collect, which creates an
 * ItemListPanel and nine ShopItems from the atlas regions "p1" to "p9". Each item gets its type
 * from its position, a price and coin icon from its saved upgrade level, a duration badge for some
 * types and its title and description text. The item array's order ties together coinPrices, the
 * ItemType offset and setTexts, so all three must change together.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PowerUpStore extends Data{

	public PowerUpStore(String itemName, int xPosition, ConsumableScreen screen) {
		super(itemName, xPosition, ConsumableScreen.StoreTab.POWER, screen);
		collect();
	}

	
	public final String lifePackDesc1 = "Life pack will add one extra life for Cody.";
	public final String lifePackTitle = "           LIFE PACK";
	public final String magnetDesc1 = " Grab multiple coins till the power lasts.";
	public final String magnetTitle = "         MAGNET BONZA";
	public final String timerDesc1 = "Timer will add up your duration to complete ";
	public final String timerDesc2 = "levels.";
	public final String timerTitle = "         TIMER BONUS";
	
	public final String potionDesc1 = "  The potion will maintain Cody's speed ";
	public final String potionDesc2 = "  constant.";
	public final String potionTitle = "     POWER POTION";
	public final String cloakDesc1 = "The Cloak will protect your Cody  ";
	public final String cloakDesc2 = "  from enemies.";
	public final String cloakTitle = "     SUPER CLOAK";
	public final String tripleDesc1 = "3X multiplier will triple the worth of";
	public final String tripleDesc2 = "coins achieved.";
	public final String tripleTitle = "  COIN MULTIPLIER 3X";
	public final String keyDesc1 = "A key will help you to unlock the locked";
	public final String keyDesc2 = "levels.";
	public final String keyTitle = "           THE KEY";
	
	public final String doubleDesc1 = "2X multiplier will double the worth of";
	public final String doubleDesc2 = "coins achieved.";
	public final String doubleTitle = "  COIN MULTIPLIER 2X";
	public final String shoeDesc1 = "The Shoe will protect your Cody from ";
	public final String shoeDesc2 = "poison layer.";
	public final String shoeTitle = "  THE SAVIOUR SHOE";
	@Override 
	void apply() {
		
	}

	@Override
	public void collect() {
		TextureAtlas atlas = screen.atlas;
		// The panel is created before super.collect runs and gets the finished items at the end of
		// this method.
		listener =  new ItemListPanel(375, 15, atlas);
		super.collect();
		ShopItem[] items = new ShopItem[9];
		Preferences prefs = screen.game.prefs;
		for(int i =0; i < items.length; i++){
			ShopItem item = new ShopItem(atlas, "p"+(i+1), true);
			item.setCount(0);
			item.setState(type);
			// power-up item types follow the first eight item types
			item.setType(ItemType.values()[i+1+7], false);
			// The type must be set before this call, because coinIcon reads the upgrade level by
			// item.type and also sets the item's price.
			item.setIcon(coinIcon(i,item));
			item.loadEffect("btn_f", "btn_n", atlas);
			int upgrade = prefs.getPowerUpgrades(item.type);
			item.applyUpgrade(upgrade, atlas);
			setBadge(upgrade, item,atlas);
			items[i] = item;
		}
		setTexts(items);
		listener.setItems(items);
	}
	/**
	 * Upgrade level 0 gets no badge. Magnet, potion, invisible layer and shoes get (level + 1) * 5
	 * seconds, so level 2 gives "15sec". Timer gets (level - 1) * 3 + 4, so level 2 gives "7sec".
	 * Any other type stays at 0 and gets no sprite.
	 */
	private void setBadge(int i, ShopItem item, TextureAtlas atlas) {
		if(i == 0){
			return;
		}
		int seconds = 0;
		switch(item.type){
			case MAGNET:
			case POTION:
			case INVISIBLE_LAYER:
			case SHOES:
				seconds = (((i-1)+2)*5);
				break;
			case TIMER:
				seconds = (((i-1))*3) + 4;
		}
		if(seconds != 0){
				Sprite sprite = atlas.createSprite(seconds+"sec");
				sprite.setPosition(300, 125);
				item.sprite = sprite;
		}
	}


	/**
	 * One base price per slot, indexed by the same position as the items array.
	 */
	private static int coinPrices[] = new int[]{ 300, 200, 200, 200, 300, 500, 400, 400, 200};
	/**
	 * Level 0 pays the base price, and level 1 pays base + 100. From level 2 on, the listed types
	 * pay base + 200 and all others pay base + 300 (what ItemListPanel.raisePrice reaches after a
	 * purchase). For example, the magnet (base 200) at level 2 costs 500.
	 */
	private int calcPrice(int index, int l, ItemType t) {
		int price= coinPrices[index];
		if(l == 0){
			return price;
		}
		if(l == 1){
			price += 100;
			return price;
		}
		switch(t){
			case LIFE_PACK:
			case MUL_3:
			case KEY:
			case MUL_2:
				price += 200;
		break;
				default:
					price += 300;
		break;
			
		}
		return price;
	}
	private TextureRegion coinIcon(int i, ShopItem item) {
		Preferences prefs = screen.game.prefs;
		int l = prefs.getPowerUpgrades(item.type);
		item.setPrice(calcPrice(i, l, item.type));
		// Levels 0 to 2 look up a region named from the price, e.g. magnet at level 1 costs 300
		// and uses "300_coins". Higher levels return a null icon.
		if(l <= 2){
			return screen.atlas.findRegion(item.price+"_coins");
		}
		return null;
	}
	/**
	 * Indices follow the slot order set in collect. The last argument matches how many description
	 * lines are passed, 1 when the second is null and 2 otherwise.
	 */
	private void setTexts(ShopItem[] items) {
		items[0].setLabels(lifePackDesc1, null, 1);
		items[0].setName(lifePackTitle);
		items[1].setLabels(magnetDesc1, null, 1);
		items[1].setName(magnetTitle);
		items[2].setLabels(timerDesc1, timerDesc2, 2);
		items[2].setName(timerTitle);
		items[3].setLabels(potionDesc1, potionDesc2, 2);
		items[3].setName(potionTitle);
		items[4].setLabels(cloakDesc1, cloakDesc2, 2);
		items[4].setName(cloakTitle);
		items[5].setLabels(tripleDesc1, tripleDesc2, 2);
		items[5].setName(tripleTitle);
		items[6].setLabels(keyDesc1, keyDesc2, 2);
		items[6].setName(keyTitle);
		
		items[7].setLabels(doubleDesc1, doubleDesc2, 2);
		items[7].setName(doubleTitle);
		items[8].setLabels(shoeDesc1, shoeDesc2, 2);
		items[8].setName(shoeTitle);
	}

	@Override
	public void draw(SpriteBatch batch) {
		super.draw(batch);
	}
	
}
