/*
 * Builds the free-coins store tab that promotes other apps. For each package name in
 * GameConfig.packageNames that the platform services report as not installed, collect() creates a
 * ShopItem priced at 10, with a download effect, two description lines and a title picked by that
 * app's position in the list. The constructor fills the text fields before collect() runs, because
 * setItemText reads them while the items are built. The finished array goes to the ItemListPanel
 * stored in listener.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AppPromoScreen extends Data {

	/**
	 * Description and title strings for the four promoted apps. setItemText reads them by each
	 * app's index in packageNames: index 0 uses descLine1A, descLine1B and titleRideOrDie, and so
	 * on.
	 */
	public final String descLine1A;
	public final String descLine1B;
	public final String titleRideOrDie;
	public final String descLine2A;
	public final String descLine2B;
	public final String titleAnimatedSmily;
	public final String descLine3A;
	public final String descLine3B;
	public final String titleBestGame;
	public final String descLine4A;
	public final String descLine4B;
	public final String titleScramble;

	public AppPromoScreen(String itemName, int xPosition, ConsumableScreen screen) {
		super(itemName, xPosition, ConsumableScreen.StoreTab.FREE_COINS, screen);

		descLine1A = "Face the challange of unique hill ";
		descLine1B = "climbing environment.";
		titleRideOrDie = "          RIDE OR DIE";
		descLine2A = "Animated smily is a beautiful app, enables";
		descLine2B = "you to see animated & falling smiles.";
		titleAnimatedSmily = "          ANIMATED SMILY";
		descLine3A = "Best game ever is a series of fun & ";
		descLine3B = " exiting mini games.";
		titleBestGame = "         BEST GAME EVER";
		descLine4A = "Word scramble is a word finding game.Also";
		descLine4B = "available in online .";
		titleScramble = "           SCRAMBLE";

		// Called last so the final text fields are already set. Calling it earlier would hand null
		// to every label and name.
		collect();
	}
	@Override
	void apply() {
	}

	@Override
	public void collect() {

		TextureAtlas atlas = screen.atlas;

		listener = new ItemListPanel(375, 15, atlas);
		super.collect();

		String[] packageNames = GameConfig.packageNames;
		Array<ShopItem> tmp = new Array<ShopItem>();

		// Items are built only for apps the platform services report as not installed, so the list
		// can come out shorter than packageNames or even empty. The index i still follows
		// packageNames, not the filtered list.
		for (int i = 0; i < packageNames.length; i++) {
			// only apps that are not installed yet are offered
			if (!screen.game.platformServices.isInstalled(packageNames[i])) {
				// The region name and the type ordinal follow the position in packageNames. For
				// example, with four packages where the second is installed, the items get "ad1",
				// "ad3" and "ad4" with ordinals 21, 23 and 24.
				ShopItem shopItem = new ShopItem(atlas, "ad" + (i + 1), true);
				// the promoted apps' item types start at ordinal 21
				shopItem.setType(ItemType.values()[i + 21], false);
				shopItem.setIcon((TextureRegion) atlas.findRegion("free"));
				shopItem.setState(this.type);
				shopItem.setPrice(10);
				shopItem.description = packageNames[i];
				shopItem.setPriceRegion(atlas.findRegion("price"));
				shopItem.loadEffect("download_f", "download_n", atlas);
				setItemText(shopItem, i);
				tmp.add(shopItem);
			}
		}

		// Copies the filtered list into a plain array of exactly tmp.size entries. The array has
		// zero entries when every app is already installed.
		ShopItem[] items = new ShopItem[tmp.size];
		for (int i = 0; i < items.length; i++) {
			items[i] = tmp.get(i);
		}

		listener.setItems(items);
	}

	private void setItemText(ShopItem item, int index) {
		String label1 = null;
		String label2 = null;
		String appName = null;

		// Indexes 0 to 3 pick a text set. Any higher index falls to the empty default, so
		// setLabels and setName receive null.
		switch (index) {
		case 0:
			label1 = descLine1A;
			label2 = descLine1B;
			appName = titleRideOrDie;
			break;

		case 1:
			label1 = descLine2A;
			label2 = descLine2B;
			appName = titleAnimatedSmily;
			break;
		case 2:
			label1 = descLine3A;
			label2 = descLine3B;
			appName = titleBestGame;
			break;
		case 3:
			label1 = descLine4A;
			label2 = descLine4B;
			appName = titleScramble;
			break;
		default:
		}

		item.setLabels(label1, label2, 2);
		item.setName(appName);
	}

	@Override
	public void draw(SpriteBatch batch) {
		super.draw(batch);
	}
}
