/*
 * Runs the in-game store screen, where coins buy drinks, food and power-ups, and where in-app
 * purchases and promo links are opened. In onCreate it loads the textures, builds the tab list and
 * the buttons, and then opens the requested tab and item; each tab supplies the item list that
 * becomes shopList. Each purchase moves coins through saveData and refreshes the shown balance and
 * bars. Once the food and water bars both reach 20, a play button replaces the lucky spin button.
 * Touch events go to tabs first, then buttons, then the scrolling list.
 */
package game;

import aurelienribon.tweenengine.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

@SuppressWarnings ("FieldCanBeLocal")
public class ConsumableScreen extends BaseScreen implements ResultListener
{
    private TextureAtlas.AtlasRegion listBase;
    // Balance on screen; drawCoins lowers it step by step toward coinBalance instead of jumping to
    // it.
    private int displayedCoins;
    private TextureRegion lack;
    private int energy;
    private Button luckySpinButton;
    private TextureAtlas.AtlasRegion bg;
    TextureAtlas atlas;
    // Counts update calls made while the lucky spin button has no running tween; the wobble
    // restarts after it passes 100.
    private int idleTimer;
    private int hearts;
    // Balance that purchases are checked against, reread from saveData after every change.
    private int coinBalance;
    private Texture background;
    private Sprite coinSprite;
    private Data selectedTab;
    private ItemListPanel shopList;
    // Set once so the play button is added at most once per screen.
    private boolean playButtonAdded;
    private Array<Data> tabs = new Array<Data>();
    private Array<Button> buttons = new Array<Button>();
    // Lack-icon x positions: index 0 is the water (energy) icon and index 1 the food (hearts)
    // icon; both start off-screen.
    private int[] lackIconX = { 1000, 1000 };
    private StringBuilder coinText = new StringBuilder();
    private StoreTab initialTab;
    // Null when the two-argument constructor is used; selectShopItem then selects nothing unless
    // an item's type is null.
    private Data.ItemType initialItem;

    public ConsumableScreen(MainGame game, StoreTab initialTab, Data.ItemType initialItem)
    {
        super(game);
        this.initialTab = initialTab;
        this.initialItem = initialItem;
    }

    public ConsumableScreen(MainGame game, StoreTab initialTab)
    {
        this(game, initialTab, null);
    }

    public void onCreate()
    {
        background = new Texture(Gdx.files.internal("png/store/newStoreBg.png"));
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        atlas = new TextureAtlas(Gdx.files.internal("png/store/newStore.atlas"));
        bg = atlas.findRegion("bg");
        listBase = atlas.findRegion("listBase");
        lack = atlas.findRegion("lack");
        displayedCoins = coinBalance = game.saveData.getGameCoins();
        tabs.add(new DrinkPage("drink tab", 20, this));
        tabs.add(new FoodPage("food tab", 170, this));
        tabs.add(new PowerUpStore("power tab", 320, this));
        tabs.add(new CoinPackItem("coin tab", 470, this));
        // The promo tab is added only when its list has items, so the tab count is four or five.
        AppPromoScreen promoTab = new AppPromoScreen("free coins tab", 620, this);
        if (promoTab.listener.getItems() != null)
        {
            tabs.add(promoTab);
        }
        selectedTab = tabs.get(0);
        coinSprite = atlas.createSprite("coin bg");
        coinSprite.setPosition(330, 430);
        addButtons();
        // This must run before selectShopItem, because selectTab is what assigns shopList, which
        // selectShopItem reads.
        selectTabOfType(initialTab);
        selectShopItem(initialItem);
    }

    // Selects the first list item whose type matches, and leaves the selection unchanged when
    // nothing matches.
    private void selectShopItem(Data.ItemType initialItem)
    {
        ShopItem item = null;
        ShopItem[] items = shopList.getItems();
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].type == initialItem)
            {
                item = items[i];
                break;
            }
        }
        if (item == null)
        {
            return;
        }
        shopList.select(item);
    }

    // Falls back to the first tab when no tab has the requested type. For example, FREE_COINS
    // opens the drink tab when the promo tab was not added.
    public void selectTabOfType(StoreTab initialTab)
    {
        for (int i = 0; i < tabs.size; i++)
        {
            if (tabs.get(i).type == initialTab)
            {
                selectTab(tabs.get(i));
                return;
            }
        }
        selectTab(tabs.get(0));
    }

    // Starts two six-repeat tweens on the button, with the second delayed by 0.1 s. When that
    // second tween completes, its callback resets the roll to 0 so the button rests upright.
    // update restarts the wobble once the button is idle.
    private void wobbleLuckySpin()
    {
        TweenCallback wobbleAgainCallback = new TweenCallback()
        {
            public void onEvent(int type, BaseTween<?> source)
            {
                if (type == TweenCallback.COMPLETE)
                {
                    luckySpinButton.setRoll(0);
                }
            }
        };
        Tween rotateRight = Tween.to(luckySpinButton, 3, 0.1f).target(20).repeat(6, 0f);
        Tween rotateLeft = Tween.to(luckySpinButton, 3, 0.1f).target(-20).delay(0.1f).repeat(6, 0f)
                .setCallback(wobbleAgainCallback);
        rotateRight.start(tweens);
        rotateLeft.start(tweens);
    }

    private void shakeCoinIcon()
    {
        (Tween.from(coinSprite, 2, 0.1f).target(0.8f, 0.8f).repeat(2, 0f)).start(tweens);
    }

    private void openStoreLink(ShopItem item)
    {
        game.platformServices.openUrl("https://play.google.com/store/apps/details?id=" + item.description);
    }

    // Types not listed here start no purchase; a successful purchase calls back into onResult with
    // the product id.
    private void purchaseInApp(Data.ItemType pickedItem)
    {
        switch (pickedItem)
        {
            case INAPP_099:
                game.platform.purchase("cody_001", this);
                break;
            case INAPP_299:
                game.platform.purchase("cody_002", this);
                break;
            case INAPP_399:
                game.platform.purchase("cody_003", this);
                break;
            case INAPP_499:
                game.platform.purchase("cody_004", this);
                break;
        }
    }

    // Applies the upgrade before charging. If upgradePower refuses the upgrade, no coins are
    // taken.
    private void buyPowerUp(ShopItem item)
    {
        if (game.prefs.upgradePower(item.type, 1))
        {
            if (game.saveData.addCoins(-item.price))
            {
                shopList.refreshUpgrade(item.type);
                refreshBalance();
            } else
            {
                // payment failed: take the added item back
                game.prefs.upgradePower(item.type, -1);
            }
        }
    }

    // A locked drink is unlocked and made current before the charge is attempted. The bar refill,
    // the balance refresh and hiding the water lack icon happen only when addCoins succeeds.
    private void buyDrink(ShopItem item)
    {
        if (item.locked)
        {
            item.locked = false;
            game.prefs.unlockItem(item.type);
            game.prefs.setCurrentDrink(item.type);
        }
        if (game.saveData.addCoins(-item.price))
        {
            shopList.applyRefill(false, item.price);
            energy = game.prefs.getWaterBar();
            refreshBalance();
            hideLackIcon(0);
        }
    }

    private void refreshBalance()
    {
        coinBalance = game.saveData.getGameCoins();
        // Lets the selected tab react to the new balance.
        selectedTab.apply();
    }

    private void buyFood(ShopItem item)
    {
        if (item.locked)
        {
            item.locked = false;
            game.prefs.unlockItem(item.type);
            game.prefs.setCurrentFood(item.type);
        }
        if (game.saveData.addCoins(-item.price))
        {
            shopList.applyRefill(true, item.price);
            refreshBalance();
            hearts = game.prefs.getFoodBar();
            // Index 1 is the food lack icon; buyDrink clears index 0.
            hideLackIcon(1);
        }
    }

    public void onResult(String id)
    {
        if (id.equals("cody_001"))
        {
            game.saveData.addCoins(2000);
        } else if (id.equals("cody_002"))
        {
            game.saveData.addCoins(5000);
        } else if (id.equals("cody_003"))
        {
            game.saveData.addCoins(10000);
        } else if (id.equals("cody_004"))
        {
            game.saveData.addCoins(20000);
        }
        // the shown and checked balance follow the credit at once
        displayedCoins = coinBalance = game.saveData.getGameCoins();
    }

    private void addButtons()
    {
        // tryAddPlayButton also loads hearts and energy, so the checks below see the current bar
        // values. The lack icons and lucky spin are added only when the play button is not.
        if (!tryAddPlayButton())
        {
            if (hearts < 20)
            {
                showLackIcon(1);
            }
            if (energy < 20)
            {
                showLackIcon(0);
            }
            if (game.saveData.isBoosterAvailable())
            {
                buttons.add(ButtonFactory.createButton(atlas, "lucky spin btn", "lucky spin btn_f", 250,
                        5, 3));
                luckySpinButton = buttons.get(buttons.size - 1);
                wobbleLuckySpin();
            }
        }
        // The back button is added on every path.
        buttons.add(ButtonFactory.createButton(atlas, "back_btn_n", "back_btn_f", 700, 400, 2));
    }

    private void showLackIcon(int index)
    {
        int x = index == 0 ? 120 : 270;
        lackIconX[index] = x;
    }

    // Rereads both bars on every call, even after the play button exists. Returns true only on the
    // call that adds the button, which also drops lucky spin and hides both lack icons.
    private boolean tryAddPlayButton()
    {
        hearts = game.prefs.getFoodBar();
        energy = game.prefs.getWaterBar();
        if (playButtonAdded)
        {
            return false;
        }
        if (hearts >= 20 && energy >= 20)
        {
            buttons.removeValue(luckySpinButton, true);
            buttons.add(ButtonFactory.createButton(atlas, "play_n", "play_f", 200, 5, 1));
            playButtonAdded = true;
            hideLackIcon(0);
            hideLackIcon(1);
            return true;
        }
        return false;
    }

    // x = 1000 moves the icon off-screen
    private void hideLackIcon(int i)
    {
        lackIconX[i] = 1000;
    }

    public void draw(float delta)
    {
        super.draw(delta);
        batch.begin();
        batch.draw(listBase, 375, 15);
        shopList.drawItems(batch, game.mainFont);
        // The list base and items are drawn first, so the background texture is layered over them;
        // the tabs, frame, list overlay, buttons, coins and icons follow on top.
        batch.draw(background, 0, 0);
        drawTabs();
        batch.draw(bg, 0, 0);
        shopList.render(batch);
        selectedTab.draw(batch);
        drawButtons();
        drawCoins();
        drawLackIcons();
        batch.end();
    }

    public void dispose()
    {
        super.dispose();
        background.dispose();
        atlas.dispose();
    }

    private void drawLackIcons()
    {
        // Both icons are always drawn; a hidden icon is simply placed at x = 1000.
        for (int i = 0; i < lackIconX.length; i++)
        {
            batch.draw(lack, lackIconX[i], 380);
        }
    }

    private void drawCoins()
    {
        // the shown amount counts down toward the real balance
        if (displayedCoins > coinBalance)
        {
            // With 500 shown and a balance of 470, the next frames show 490, 480 and 470, and the
            // value never drops below the balance.
            displayedCoins = Math.max(displayedCoins - 10, coinBalance);
        }
        coinText.delete(0, coinText.length());
        coinText.append(displayedCoins);
        coinSprite.draw(batch);
        game.mainFont.drawText(batch, coinText, 390, 435);
    }

    private void drawButtons()
    {
        for (int i = 0; i < buttons.size; i++)
        {
            buttons.get(i).draw(batch);
        }
    }

    private void drawTabs()
    {
        for (int i = 0; i < tabs.size; i++)
        {
            tabs.get(i).draw(batch);
        }
    }

    public void update(float delta)
    {
        super.update(delta);
        if (luckySpinButton == null)
            return;
        // The timer advances only while no tween targets the button, so the next wobble comes
        // about 101 updates after the last one ends.
        if (!tweens.containsTarget(luckySpinButton))
        {
            idleTimer++;
            if (idleTimer > 100)
            {
                idleTimer = 0;
                wobbleLuckySpin();
            }
        }
    }

    public void resume()
    {

    }

    public void pause()
    {

    }

    protected void onBack()
    {

    }

    public boolean keyDown(int keyCode)
    {
        if (keyCode == Input.Keys.BACK)
        {
            switchTo(new LevelScreen(game), Transitions.fade());
            return true;
        }
        return super.keyDown(keyCode);
    }

    protected boolean handleTouchDown(float x, float y, float sX, float sY)
    {
        // A pending gift takes priority over any touch: it credits 500 coins and leaves the store.
        if (game.platformServices.hasPendingGift())
        {
            game.saveData.addCoins(500);
            switchTo(new GiftScreen(game, 1), Transitions.fade());
            return true;
        }
        for (int i = 0; i < tabs.size; i++)
        {
            if (tabs.get(i).onTouchDown(x, y))
            {
                return true;
            }
        }
        for (int i = 0; i < buttons.size; i++)
        {
            if (buttons.get(i).touchDown(x, y))
            {
                return true;
            }
        }
        //noinspection SuspiciousNameCombination
        shopList.startDrag(tmpVector.x, tmpVector.y);
        return false;
    }

    protected boolean handleTouchUp(float x, float y, float sX, float sY)
    {
        for (int i = 0; i < tabs.size; i++)
        {
            if (tabs.get(i).onTouchUp(x, y))
            {
                return true;
            }
        }
        for (int i = 0; i < buttons.size; i++)
        {
            if (buttons.get(i).isClicked(x, y))
            {
                // A release inside a button runs that button's action by its id.
                onSelect(buttons.get(i).id);
                return true;
            }
        }
        //noinspection SuspiciousNameCombination
        shopList.touchDown(tmpVector.x, tmpVector.y);
        return false;
    }

    protected boolean handleTouchDragged(float x, float y, float sX, float sY)
    {
        for (int i = 0; i < buttons.size; i++)
        {
            if (buttons.get(i).touchDragged(x, y))
            {
                return true;
            }
        }
        //noinspection SuspiciousNameCombination
        shopList.scrollBy(tmpVector.x, tmpVector.y);
        return false;
    }

    public void onSelect(int id)
    {
        super.onSelect(id);
        switch (id)
        {
            case 1:
                startLevel();
                break;
            case 2:
                switchTo(new LevelScreen(game), Transitions.fade());
                break;
            case 3:
                switchTo(new SpinWheelScreen(game), Transitions.fade());
                break;
        }
    }

    // Either helper can take over the start (returning true); otherwise the level given by the
    // unlocked-level count is opened.
    private void startLevel()
    {
        int currentLevel = game.saveData.getUnlockedLevels();
        if (ItemActions.tryUseItem(this, currentLevel))
        {
            return;
        }
        if (ItemActions.tryShowKeyPopup(currentLevel, this))
        {
            return;
        }
        switchTo(new LevelScreen2(game, currentLevel), Transitions.fade());
    }

    public void selectTab(Data tab)
    {
        selectedTab = tab;
        // The tab's list becomes the target of drawing, touches and purchases.
        shopList = tab.listener;
    }

    public void onItemSelected(ShopItem item)
    {
        super.onItemSelected(item);
        // In-app and free-coin items skip the coin check, since they cost no coins.
        if (item.state == StoreTab.INAPP)
        {
            purchaseInApp(item.type);
            return;
        }
        if (item.state == StoreTab.FREE_COINS)
        {
            openStoreLink(item);
            return;
        }
        // A price equal to the balance is allowed: price 100 with a balance of 100 goes through.
        if (item.price > coinBalance)
        {
            shakeCoinIcon();
            game.platformServices.showToast("Insufficient Coins.");
            return;
        }
        switch (item.state)
        {
            case DRINK:
                buyDrink(item);
                // A drink or food purchase may fill both bars to 20, so the play button is checked
                // again; power-ups do not touch the bars.
                tryAddPlayButton();
                break;
            case FOOD:
                buyFood(item);
                tryAddPlayButton();
                break;
            case POWER:
                buyPowerUp(item);
                break;
        }
    }

    public enum StoreTab
    {
        DRINK, FOOD, POWER, INAPP, FREE_COINS,
    }

}
