/*
 * Holds the data and art of one shop tile and draws it. Regions are looked up by name in the given
 * atlas, and callers fill the public price, type, label and upgrade fields through the setters.
 * The screen uses contains for touch tests and moveUp or moveDown to scroll the tile. Price,
 * purchase state and type together decide whether a buy button is built.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ShopItem {

	private TextureRegion itemRegion;
	public int x;
	public int y;
	public String[] labels;
	public Data.ItemType type;
	public Button effect;
	public boolean locked;
	public TextureAtlas.AtlasRegion lockedRegion;
	public Sprite sprite;
	private TextureRegion backgroundRegion;
	private TextureAtlas.AtlasRegion consumedIcon;
	public TextureAtlas.AtlasRegion consumedRegion;
	public String description;
	public int price;
	public int upgradeLevel;
	public TextureAtlas.AtlasRegion powerUpNormal;
	public TextureAtlas.AtlasRegion powerUpFocused;
	public int count;
	public boolean purchased;
	public TextureAtlas.AtlasRegion priceRegion;
	public int lineCount;
	public String name;
	public int maxValue=100;
	public ConsumableScreen.StoreTab state;
	public TextureRegion icon;
	public TextureRegion innerIcon;

	public ShopItem(TextureAtlas textureRegion, String string, boolean locked) {
		labels = new String[2];
		// Regions are found by name: the item itself, its inner icon under the same name plus "i",
		// and shared background and lock images.
		this.itemRegion = textureRegion.findRegion(string);
		this.backgroundRegion = textureRegion.findRegion("items bg");
		this.innerIcon=textureRegion.findRegion(string+"i");
		this.lockedRegion = textureRegion.findRegion("locked");
		this.locked = locked;

	}

	public void setCount(int count) {
		this.count = count;

	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void draw(SpriteBatch batch, FontHandle font) {
		// Layers go from bottom to top: background, item, lock, icon and consumed mark, all but
		// the icon drawn 4 pixels below y.
		batch.draw(backgroundRegion, x, y - 4);
		batch.draw(itemRegion, x, y - 4);
		if (locked)
			batch.draw(lockedRegion, x, y - 4);
		if (icon != null)
			batch.draw(icon, x + 45, y + 65);
		if (consumedIcon != null)
			batch.draw(consumedIcon, x, y - 4);

	}

	public boolean isTouched(float x, float y) {
		if (contains(x, y))
			return true;

		return false;
	}

	public boolean contains(float x, float y) {
		// The hit box uses the item region's size and includes its edges.
		return this.x <= x && this.x + itemRegion.getRegionWidth() >= x
				&& this.y <= y && this.y + itemRegion.getRegionHeight() >= y;
	}

	public void moveDown() {
		y = y - 5;
	}

	public void moveUp() {
		y = y + 5;
	}

	public void setType(Data.ItemType type, boolean locked) {
		this.type = type;
		this.locked = locked;

	}

	public void setLabels(String str1, String str2, int lineCount) {
		this.lineCount = lineCount;
		labels[0] = str1;
		// A null second string leaves any earlier second label in place.
		if (str2 != null)
			labels[1] = str2;
	}

	public void setName(String string) {
		this.name = string;
	}

	public void setState(ConsumableScreen.StoreTab state) {
		this.state = state;
	}

	public void loadEffect(String regionName, String string,
			TextureAtlas textureRegion) {
		// A button is built only for a priced, unpurchased item, and its id comes from
		// type.ordinal(), so setType must be called first.
		if (price != 0 && !purchased)
			this.effect = ButtonFactory.createButton(textureRegion, string,
					regionName, 20, 5, type.ordinal());

	}

	public void applyUpgrade(int count, TextureAtlas regions) {
		this.upgradeLevel = count;
		// A third upgrade marks the item purchased, which then stops loadEffect from building a
		// button.
		if (count >= 3)
			purchased = true;
		powerUpNormal = regions.findRegion("power_up_n");
		powerUpFocused = regions.findRegion("power_up_f");

	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void markPurchased() {
		purchased = true;

	}

	public void reset() {
		// Clears only the button and icon; labels, price and purchase state stay.
		effect = null;
		icon = null;
	}

	public void setIcon(TextureRegion textureRegion) {
		icon=textureRegion;
		
	}

	public void setConsumedRegions(TextureAtlas.AtlasRegion consumedRegion,
			TextureAtlas.AtlasRegion consumedIcon) {
		this.consumedRegion=consumedRegion;
		this.consumedIcon=consumedIcon;
		
	}

	public void setPriceRegion(TextureAtlas.AtlasRegion priceRegion) {
		this.priceRegion=priceRegion;
		
	}

}
