/*
 * Builds the in-app store entry that offers four coin packs. On construction it creates an
 * ItemListPanel from the screen's atlas and fills four ShopItems with type, price, icon, price
 * image, state and effect. It then gives all four the shared two-line description and a per-pack
 * title, and hands them to the panel.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CoinPackItem extends Data{

	/**
	 * Only the first four prices are read, one per pack by index, so pack 0 costs 300 and pack 3
	 * costs 500.
	 */
	private static int[] prices={300,300,700,500,500,400,400,200,400};
	public final String descriptionLine1 = "Grab the bundle of coins for unlimited ";
	public final String descriptionLine2 = "upgradations & power-ups.";

	public final String title2000="    PACK OF 2000 COINS";
	public final String title5000="    PACK OF 5000 COINS";
	public final String title10000="    PACK OF 10000 COINS";
	public final String title20000="    PACK OF 20000 COINS";
	public CoinPackItem(String itemName, int xPosition, ConsumableScreen screen) {
		super(itemName, xPosition, ConsumableScreen.StoreTab.INAPP, screen);
		collect();
	}
	
	@Override
	public void collect(){
		TextureAtlas atlas = screen.atlas;
		listener=new ItemListPanel(375, 15, atlas);
		super.collect();
		ShopItem[] items=new ShopItem[4];
		// For i = 0 the item uses atlas regions in1, price1 and 2k, price 300 and the ItemType at
		// ordinal 17. For i = 3 it uses in4, price4, 20k, price 500 and ordinal 20.
		for (int i = 0; i < items.length; i++) {
			items[i]=new ShopItem(atlas, "in"+(i+1), true);
			items[i].setType(ItemType.values()[i+17], false);
			items[i].setPrice(prices[i]);
			items[i].setIcon(findIconRegion(i,atlas));
			items[i].setPriceRegion(atlas.findRegion("price"+(i+1)));
			items[i].setState(type);
			items[i].loadEffect("get it_f", "get it_n", atlas);
		}
		setItemTexts(items);
		listener.setItems(items);
	}
	
	private TextureRegion findIconRegion(int index, TextureAtlas atlas){
		switch(index){
			case 0:
				return atlas.findRegion("2k");
			case 1:
				return atlas.findRegion("5k");
			case 2:
				return atlas.findRegion("10k");
			case 3:
				return atlas.findRegion("20k");
		}
		// Any index outside 0 to 3 gets a null icon.
		return null;
	}
	
	@Override
	public void draw(SpriteBatch batch){
		super.draw(batch);
	}
	
	private void setItemTexts(ShopItem[] items){
		for (int i = 0; i < items.length; i++) {
			items[i].setLabels(descriptionLine1, descriptionLine2, 2);
		}
		items[0].setName(title2000);
		items[1].setName(title5000);
		items[2].setName(title10000);
		items[3].setName(title20000);
	}
	
	@Override
	void apply(){
		
	}
}
