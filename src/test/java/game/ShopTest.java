package game;

import static game.HeadlessGdx.*;
import static game.MenuDriver.*;
import static org.junit.Assert.*;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import game.desktop.DesktopLauncher;

/**
 * The shop (ConsumableScreen): its tabs, unlocking and refilling drinks and food, upgrading
 * power-ups, coin packs through the purchase interface, free coins, and its play button.
 */
public class ShopTest
{
    // tabs, the list's first items (two a row), the selected item's action button, play
    private static final int[] DRINK = { 90, 350 }, FOOD = { 240, 350 }, POWER = { 390, 350 }, COINS = { 540, 350 },
            FREE_COINS = { 690, 350 }, SECOND_ITEM = { 640, 200 }, THIRD_ITEM = { 440, 60 }, ACTION = { 90, 30 },
            PLAY = { 270, 30 };

    @Rule
    public final ExternalResource install = freshInstallRecordingThePhone();

    @Test
    public void shopUnlocksAndRefillsDrinkAndFood_upgradesPowerUps_keptAcrossARestart() throws Exception
    {
        MainGame game = startGame();
        game.saveData.addCoins(3000);
        game.prefs.addWater(-50);
        game.prefs.addFood(-40);
        ConsumableScreen shop = show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK));
        press(shop, SECOND_ITEM, ACTION);    // unlock the juice: 800, and it fills the drink bar
        // Refilling 40 points at 8 a point costs 320.
        press(shop, FOOD, ACTION);           // refill the fruits: 40% at 8 a point
        press(shop, POWER, THIRD_ITEM, ACTION, ACTION);   // the timer, twice: 200, then 300
        // 3000 − 800 − 320 − 200 − 300 = 1380.
        assertEquals(3000 - 800 - 320 - 200 - 300, game.saveData.getGameCoins());

        restart();
        game = startGame();
        // The same 1380 after the restart shows that the coins were saved.
        assertEquals(1380, game.saveData.getGameCoins());
        assertFalse(game.prefs.isItemLocked(Data.ItemType.JUICE));
        assertEquals(Data.ItemType.JUICE, game.prefs.getCurrentDrink());
        assertEquals(100, game.prefs.getWaterBar());
        assertEquals(100, game.prefs.getFoodBar());
        assertEquals(2, game.prefs.getPowerUpgrades(Data.ItemType.TIMER));
    }

    @Test
    public void shopRefusesShortCoins_keepsItsPricesOnTheNextVisit_andStopsAtTheCap() throws Exception
    {
        MainGame game = startGame();
        game.saveData.addCoins(500);
        ConsumableScreen shop = show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK));
        // 500 coins are short of 800, so nothing is charged and the juice stays locked.
        press(shop, SECOND_ITEM, ACTION);   // the juice costs 800
        assertTrue(phone().contains("phone: toast \"Insufficient Coins.\""));
        assertTrue(game.prefs.isItemLocked(Data.ItemType.JUICE));
        assertEquals(500, game.saveData.getGameCoins());

        press(shop, POWER, THIRD_ITEM, ACTION);   // timer level 1 for 200
        shop = show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.POWER));
        // Reopening the shop keeps the timer's next price at 300: 500 − 200 − 300 = 0.
        press(shop, THIRD_ITEM, ACTION);          // level 2 for 300, as before leaving
        assertEquals(0, game.saveData.getGameCoins());
        assertEquals(2, game.prefs.getPowerUpgrades(Data.ItemType.TIMER));

        game.saveData.addCoins(1000);
        shop = show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.POWER));
        // 1000 − 500 = 500 is left. The second press at level 3 charges nothing, and the level
        // stays at 3.
        press(shop, THIRD_ITEM, ACTION, ACTION);   // level 3 for 500; then no more
        assertEquals(500, game.saveData.getGameCoins());
        assertEquals(3, game.prefs.getPowerUpgrades(Data.ItemType.TIMER));
    }

    @Test
    public void freeCoinsListsAppsNotInstalled_opensTheirStorePage_andPaysTheReward() throws Exception
    {
        final boolean[] reward = { false };
        MainGame game = new MainGame(new DesktopLauncher.DesktopServices() {
            // Only the first promoted app counts as installed, so the free-coins list starts with
            // the second app.
            @Override public boolean isInstalled(String app) { return app.equals(GameConfig.packageNames[0]); }
            // True once, then false: the assignment inside the negation clears the flag, so the
            // gift is paid a single time.
            @Override public boolean hasPendingGift() { return reward[0] && !(reward[0] = false); }
        }, new DesktopLauncher.DesktopPurchases());
        game.create();
        ConsumableScreen shop = show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK));
        press(shop, FREE_COINS, ACTION);
        assertTrue(phone().contains("phone: open https://play.google.com/store/apps/details?id=" + GameConfig.packageNames[1]));
        assertEquals(3, ((Data) field(shop, "selectedTab")).listener.getItems().length);

        reward[0] = true;   // the phone reports the promoted app installed
        press(shop, DRINK);   // the next touch in the shop pays it
        assertTrue(settle(game) instanceof GiftScreen);
        // The promoted-app reward is 500 coins.
        assertEquals(500, game.saveData.getGameCoins());
    }

    @Test
    public void playAddedByARefillUnlocksTheLevelsFreeFood_theGiftShowsIt_thenThePreLevelStore() throws Exception
    {
        MainGame game = startGame();
        for (int i = 0; i < 5; i++)
            game.saveData.unlockNextLevel();
        game.saveData.addCoins(1000);
        game.prefs.addFood(-50);
        // With both bars low, the lucky spin takes the play button's place until a refill.
        game.prefs.addWater(-90);   // no play button yet: the lucky spin stands where it comes
        press(show(game, new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK)), ACTION, PLAY);
        GiftScreen gift = (GiftScreen) settle(game);
        assertFalse(game.prefs.isItemLocked(Data.ItemType.JUNK));
        assertEquals(Data.ItemType.JUNK, game.prefs.getCurrentFood());
        assertEquals(100, game.prefs.getFoodBar());
        tap(gift, 400, 240);
        assertTrue(settle(game) instanceof StoreScreen);
    }

    /** Taps at each point in turn. */
    private static void press(BaseScreen screen, int[]... points)
    {
        // Order matters: a tab or item must be tapped before the action button acts on it.
        for (int[] at : points)
            tap(screen, at[0], at[1]);
    }
}
