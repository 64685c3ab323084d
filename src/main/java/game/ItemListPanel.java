/*
 * Shows a scrollable two-column grid of shop items and a detail area for the selected item. The
 * detail area holds its icon, a lock or consumed overlay, a description, a price, and either a
 * food/drink meter or power-upgrade bars. setItems lays the items out and selects the first; touch
 * and drag calls change the selection or shift all items together; render draws the detail area.
 * setOwner must run before render, touch or refill calls, because it supplies the owner, the
 * atlas, the font and both meters. Upgrade and refill calls write the selected item's fields,
 * which the drawing code then reads.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.ConsumableScreen.StoreTab;
import game.Data.ItemType;

public class ItemListPanel {

	/**
	 * Static, so every panel shares this field and each construction replaces the region.
	 */
	public static TextureRegion focusRegion;

	private ConsumableScreen owner;
	private ShopItem[] items;
	private float lastY;
	private int originX, originY;
	private int listHeight = 288;
	private ProgressBar drinkMeter;
	private ProgressBar foodMeter;
	private StringBuilder textBuffer = new StringBuilder();
	private TextureRegion lockRegion;
	public ShopItem selected;

	public TextureRegion selectedIcon;

	public ItemListPanel(int x, int y, TextureAtlas atlas) {
		originX = x;
		originY = y;
		focusRegion = atlas.findRegion("focus");
		lockRegion = atlas.findRegion("listItemLock");
	}

	public void drawItems(SpriteBatch batch, FontHandle font) {
		if (items == null) {
			return;
		}

		for (int i = 0; i < items.length; i++) {
			items[i].draw(batch, font);
		}

		// Drawn after the items so the focus frame sits on top, 5 px below the selected item's
		// position.
		batch.draw(focusRegion, selected.x, selected.y - 5);
	}

	public void setItems(ShopItem[] items) {
		// A null or empty array clears the list, which turns drawItems, scrollBy and touchDown
		// into no-ops.
		if (items == null || items.length == 0) {
			this.items = null;
			return;
		}
		// With listHeight 288 the first row starts 168 px above originY. Items alternate between x
		// originX+40 and originX+240, and each odd index ends a row so the next row drops 143 px;
		// index 2, for example, lands at y originY+25.
		int y = originY + listHeight - 120;
		int x = originX + 40;

		for (int i = 0; i < items.length; i++) {
			items[i].setPosition(x, y);

			if (i % 2 != 0) {
				// move to next line
				x = originX + 40;
				y -= 143;
			} else {
				x += 200;
			}
		}
		this.items = items;
		// Selection resets to the first item whenever a new list is set.
		setSelected(this.items[0]);
	}

	public ShopItem[] getItems() {
		return items;
	}

	public void startDrag(float x, float y) {
		lastY = y;
	}

	public void scrollBy(float x, float y) {
		if (items == null) {
			return;
		}
		// Dragging upward moves items up only while the last item is still below originY+40.
		// Dragging downward moves them down only while the first item is above its starting row at
		// originY+168, so the list stops at both ends.
		if (y > lastY && items[items.length - 1].y < originY + 40) {
			// scroll up
			scrollUp();
		} else if (y < lastY && items[0].y > originY + listHeight - 120) {
			scrollDown();
		}
		// lastY is updated on every call, so each move is compared with the previous event, not
		// with the drag start.
		lastY = y;
	}

	private void scrollUp() {
		for (int i = 0; i < items.length; i++) {
			items[i].moveUp();
		}
	}

	private void scrollDown() {
		for (int i = 0; i < items.length; i++) {
			items[i].moveDown();
		}
	}

	public void touchDown(float x, float y) {
		if (items == null) {
			return;
		}
		// Item hits take priority; the selected item's effect is tested only when no item was
		// touched.
		for (int i = 0; i < items.length; i++) {
			if (items[i].isTouched(x, y)) {
				setSelected(items[i]);
				return;
			}
		}

		// For an unpurchased item with an effect, a touch inside the effect sprite's bounds hands
		// the item to the owner.
		if (selected.effect != null && !selected.purchased && selected.effect.sprite.getBoundingRectangle().contains(x, y)) {
			owner.onItemSelected(selected);
			return;
		}
	}

	private void setSelected(ShopItem item) {
		selected = item;
		// selectedIcon mirrors the item's inner icon, and render draws nothing while it is null.
		selectedIcon = selected.innerIcon;
	}

	public void onTouchUp(float x, float y) {
		if (selected.effect != null && !selected.purchased && selected.effect.isClicked(x, y)) {
			return;
		}
	}

	public void setOwner(ConsumableScreen owner) {
		this.owner = owner;
		// Both meters share one position and atlas and differ only in the stored bar value they
		// start from.
		drinkMeter = new ProgressBar(120, 165, owner.atlas, owner.game.prefs.getWaterBar());
		foodMeter = new ProgressBar(120, 165, owner.atlas, owner.game.prefs.getFoodBar());
	}

	public void render(SpriteBatch batch) {
		if (selectedIcon == null) {
			return;
		}
		batch.draw(selectedIcon, 110, 180);
		// A locked item shows the lock instead of the consumed overlay.
		if (selected.locked) {
			batch.draw(lockRegion, 10, 280);
		} else if (selected.consumedRegion != null) {
			batch.draw(selected.consumedRegion, 110, 180);
		}

		if (selected.effect != null && !selected.purchased) {
			selected.effect.draw(batch);
		}
		drawDescription(batch);
		drawByType(batch);
	}

	private void drawByType(SpriteBatch batch) {
		// Food and drink show price, meter and percent; power items show upgrade bars and then the
		// price; in-app and free-coin items draw their price as an image; other tabs draw nothing
		// here.
		if (selected.state == StoreTab.FOOD || selected.state == StoreTab.DRINK) {
			drawPrice(batch);
			drawMeter(batch);
			drawPercent(batch);
		} else if (selected.state == StoreTab.POWER) {
			drawPowerBars(batch);
			drawPrice(batch);
		} else if (selected.state == StoreTab.INAPP || selected.state == StoreTab.FREE_COINS) {
			batch.draw(selected.priceRegion, 145, 155);
		}
	}

	private void drawPercent(SpriteBatch batch) {
		// The buffer is cleared before the early return, so no stale text is left in it.
		textBuffer.delete(0, textBuffer.length());
		if (selected.locked || selected.consumedRegion != null) {
			return;
		}
		if (selected.state == StoreTab.DRINK) {
			textBuffer.append(drinkMeter.getPercent() + "%");
			owner.game.brownFont.drawText(batch, textBuffer, 257, 162);
		} else if (selected.state == StoreTab.FOOD) {
			textBuffer.append(foodMeter.getPercent() + "%");
			owner.game.brownFont.drawText(batch, textBuffer, 257, 162);
		}
	}

	private void drawPrice(SpriteBatch batch) {
		// A zero price, which applyRefill sets, or a purchased item hides the price.
		if (selected.price == 0 || selected.purchased) {
			return;
		}
		textBuffer.delete(0, textBuffer.length());
		textBuffer.append(selected.price);
		owner.game.brownFont.drawText(batch, textBuffer, 130, 14);
	}

	private void drawPowerBars(SpriteBatch batch) {
		int x = 130;
		// Three slots 35 px apart sit at x 130, 165 and 200, and slots up to upgradeLevel use the
		// focused image; level 2, for example, focuses the first two.
		for (int i = 1; i <= 3; i++) {
			if (i > selected.upgradeLevel) {
				batch.draw(selected.powerUpNormal, x, 160);
			} else {
				batch.draw(selected.powerUpFocused, x, 160);
			}
			x += 35;
		}
		if (selected.sprite != null) {
			selected.sprite.draw(batch);
		}
	}

	private void drawMeter(SpriteBatch batch) {
		if (selected.locked) {
			return;
		}
		if (selected.state == StoreTab.DRINK) {
			drinkMeter.render(batch);
		} else {
			foodMeter.render(batch);
		}
	}

	private void drawDescription(SpriteBatch batch) {
		// lineCount is the number of description lines, so labels needs at least lineCount
		// entries.
		if (selected.lineCount <= 0) {
			return;
		}
		int y = 90;
		owner.game.brownFont.drawText(batch, selected.name, 70f, 120f);
		// Lines run downward 20 px apart from y 90; lineCount 2 draws at 90 and 70.
		for (int i = 0; i < selected.lineCount; i++) {
			owner.game.brownFont.drawText(batch, selected.labels[i], 40f, y);
			y -= 20;
		}
	}

	public void applyRefill(boolean food, int amount) {
		(food ? foodMeter : drinkMeter).adjustValue(food, amount, owner.game.prefs);
		selected.purchased = true;
		selected.price = 0;
	}

	public void refreshUpgrade(ItemType type) {
		// upgradeLevel is reread from the stored upgrades before raisePrice, which depends on it.
		selected.upgradeLevel = owner.game.prefs.getPowerUpgrades(type);
		raisePrice();
		if (selected.upgradeLevel <= 2) {
			// The icon region is named from the cost after raisePrice, e.g. price 300 looks up
			// "300_coins".
			selected.setIcon(owner.atlas.findRegion(selected.price + "_coins"));
		} else {
			selected.icon = null;
		}

		// At level 3 or more the icon is cleared and the item counts as purchased, so neither its
		// price nor its effect is drawn.
		if (selected.upgradeLevel >= 3) {
			selected.purchased = true;
		}
		updateDurationSprite(selected.upgradeLevel);
	}

	private void updateDurationSprite(int n) {
		// Level 0 keeps whatever duration sprite the item already has.
		if (n == 0) {
			return;
		}
		int value = 0;
		switch (selected.type) {
		case MAGNET:
		case POTION:
		case INVISIBLE_LAYER:
		case SHOES:
			// Gives (n + 1) * 5 seconds, so levels 1, 2 and 3 yield 10, 15 and 20, which looks up
			// a region such as "15sec".
			value = (n - 1 + 2) * 5;
			break;
		case TIMER:
			// Timer items start at 4 seconds and gain 3 per level: 4, 7 and 10.
			value = (n - 1) * 3 + 4;
		default:
			break;
		}
		// Types outside both groups leave value at 0, so their sprite is kept.
		if (value != 0) {
			Sprite durSprite = owner.atlas.createSprite(value + "sec");
			durSprite.setPosition(300, 125);
			selected.sprite = durSprite;
		}
	}

	private void raisePrice() {
		// The first level always adds 100. Later levels add 100 for the four listed types and 200
		// for the rest, so a magnet priced 100 becomes 300 at level 2.
		if (selected.upgradeLevel == 1) {
			selected.price += 100;
			return;
		}
		
		switch (selected.type) {
		case LIFE_PACK:
		case MUL_3:
		case KEY:
		case MUL_2:
			selected.price += 100;
			break;

		default:
			selected.price += 200;
			break;
		}
	}

	public void select(ShopItem item) {
		// Public entry to the same selection step that touches use, leaving the layout unchanged.
		setSelected(item);
	}

}
