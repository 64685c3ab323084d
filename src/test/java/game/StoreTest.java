/*
 * Drives the pre-level store and its info popup by tapping fixed screen points, then checks coins,
 * power-up levels, bar values and private fields to see what each tap did. Each test gets a new
 * game in setUp. Tests that check persistence call restart and startGame again, so only saved
 * state carries over. Screens are put up with show, taps go through press or tap, and settle or
 * renderUntil return the screen the game lands on.
 */
package game;

import static game.HeadlessGdx.*;
import static game.MenuDriver.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * The pre-level store (StoreScreen) and the info popup (NoCoinsPopup): buying power-ups and
 * refills with coins, playing, the key lock, the out-of-resources break with its 30-minute timer.
 */
public class StoreTest
{
    // the store's buttons
    private static final int[] MAGNET = { 690, 305 }, LIFE_PACK = { 690, 240 }, TIMER = { 690, 175 },
            MUL_2 = { 690, 110 }, ENERGY_REFILL = { 410, 95 }, STAMINA_REFILL = { 150, 95 }, PLAY = { 700, 30 };

    private MainGame game;

    @Rule
    public final ExternalResource install = freshInstallRecordingThePhone();

    @Before
    public void setUp()
    {
        // Tests that restart replace this field with the newly started instance.
        game = startGame();
    }

    @Test
    public void storeBuysPowerUpsAndRefillsBothBars_keptAcrossARestart_playOpensTheLevel() throws Exception
    {
        game.saveData.addCoins(3000);
        game.prefs.addFood(-50);
        game.prefs.addWater(-50);
        StoreScreen store = show(game, new StoreScreen(game, 1));
        press(store, TIMER);           // 200
        press(store, TIMER);           // 300
        press(store, MUL_2);           // 400
        press(store, ENERGY_REFILL);   // 50% of 800
        press(store, STAMINA_REFILL);  // 50% of 500
        // 3000 minus 1550 leaves 1450: the two TIMER presses cost 200 then 300, and each refill
        // costs half a full refill because each bar was lowered by 50.
        assertEquals(3000 - 200 - 300 - 400 - 400 - 250, game.saveData.getGameCoins());

        // Only what was saved survives this, so the asserts below check persistence rather than
        // in-memory state.
        restart();
        game = startGame();
        assertEquals(1450, game.saveData.getGameCoins());
        assertEquals(2, game.prefs.getPowerUpgrades(Data.ItemType.TIMER));
        assertEquals(1, game.prefs.getPowerUpgrades(Data.ItemType.MUL_2));
        assertEquals(100, game.prefs.getFoodBar());
        assertEquals(100, game.prefs.getWaterBar());

        press(show(game, new StoreScreen(game, 1)), PLAY);
        // settle returns the screen the game ends on once the transition is done.
        assertTrue(settle(game) instanceof LevelScreen2);
    }

    @Test
    public void pricesRisePerLevelUpToTheCap_shortCoinsAreRefusedAndRolledBack() throws Exception
    {
        game.saveData.addCoins(1100);
        StoreScreen store = show(game, new StoreScreen(game, 1));
        press(store, TIMER);
        press(store, TIMER);
        // 1100 - 500 = 600.
        assertEquals(1100 - 200 - 300, game.saveData.getGameCoins());
        store = show(game, new StoreScreen(game, 1));   // the price is the same on another visit
        press(store, TIMER);
        // 600 - 500 = 100, so the third TIMER level costs 500 even on a freshly built StoreScreen.
        assertEquals(100, game.saveData.getGameCoins());
        assertEquals(3, game.prefs.getPowerUpgrades(Data.ItemType.TIMER));
        game.saveData.addCoins(900);
        press(store, TIMER);   // at the cap the button takes no more
        press(store, MAGNET);  // three from the first launch
        // Neither press charged anything: 100 + 900 is still 1000.
        assertEquals(1000, game.saveData.getGameCoins());
        assertEquals(3, game.prefs.getPowerUpgrades(Data.ItemType.TIMER));

        // Leaves 200, below the 400 price of the first MUL_2 level.
        game.saveData.addCoins(-800);
        press(store, MUL_2);   // 400 > 200
        assertEquals(0, game.prefs.getPowerUpgrades(Data.ItemType.MUL_2));
        // A refused buy leaves the coins untouched and sets the store's private message field.
        assertEquals(200, game.saveData.getGameCoins());
        assertEquals("Insufficient Coins.", field(store, "message"));

        // Stamina drops to 50, so a 250-coin refill is offered; the StoreScreen is built after the
        // change.
        game.prefs.addWater(-50);
        store = show(game, new StoreScreen(game, 1));
        press(store, STAMINA_REFILL);   // 250 > 200
        assertEquals(50, game.prefs.getWaterBar());
        assertEquals(200, game.saveData.getGameCoins());
        assertEquals("Insufficient Coins.", field(store, "message"));
        press(store, LIFE_PACK);   // 300 > 200
        assertEquals(0, game.prefs.getPowerUpgrades(Data.ItemType.LIFE_PACK));
    }

    @Test
    public void aRefillThatFillsTheEnergyBarShowsItFull_andTakesItsRefillButton() throws Exception
    {
        game.saveData.addCoins(1000);
        game.prefs.addFood(-25);   // at 75 the full refill costs 200, the partial offer's price
        StoreScreen store = show(game, new StoreScreen(game, 1));
        press(store, ENERGY_REFILL);
        // 1000 - 200 = 800.
        assertEquals(800, game.saveData.getGameCoins());
        assertEquals(100, game.prefs.getFoodBar());
        // Reads the bar's private fillPercent by reflection, so renaming that field breaks this
        // test.
        assertEquals(100f, (Float) field(field(store, "energyBar"), "fillPercent"), 0);
        for (Object button : (Array<?>) field(store, "buttons"))
            assertNotEquals(4, ((Button) button).id);
    }

    @Test
    public void keyLockedLevelSpendsItsKeysToPlay_orSendsToTheStoreWhenShort() throws Exception
    {
        // Four unlocks make level 4 reachable.
        for (int i = 0; i < 4; i++)
            game.saveData.unlockNextLevel();
        game.prefs.upgradePower(Data.ItemType.KEY, 1);
        press(show(game, new StoreScreen(game, 4)), PLAY);
        NoCoinsPopup unlock = (NoCoinsPopup) settle(game);
        // Play on the unlock popup spends the one key: keys drop to 0 and level 4 then needs none.
        tap(unlock, 370, 150);
        assertTrue(settle(game) instanceof LevelScreen2);
        assertEquals(0, game.prefs.getPowerUpgrades(Data.ItemType.KEY));
        assertEquals(0, game.saveData.getKeyRequirement(4));

        for (int i = 4; i < 7; i++)
            game.saveData.unlockNextLevel();
        // One key against the two that level 7 needs, so the popup offers only the store.
        game.prefs.upgradePower(Data.ItemType.KEY, 1);   // level 7 needs 2
        press(show(game, new StoreScreen(game, 7)), PLAY);
        NoCoinsPopup outOfKeys = (NoCoinsPopup) settle(game);
        tap(outOfKeys, 370, 150);   // where play would be: nothing
        assertSame(outOfKeys, settle(game));
        tap(outOfKeys, 480, 150);   // store
        ConsumableScreen shop = (ConsumableScreen) settle(game);
        assertEquals(ConsumableScreen.StoreTab.INAPP, ((Data) field(shop, "selectedTab")).type);
        // Going to the store spends nothing: one key is left and level 7 still needs 2.
        assertEquals(1, game.prefs.getPowerUpgrades(Data.ItemType.KEY));
        assertEquals(2, game.saveData.getKeyRequirement(7));
    }

    @Test
    public void outOfResourcesStartsTheBreak_whoseThousandCoinsArePaidOnceWithTheGift() throws Exception
    {
        // Energy falls to 0 with no coins added, which is the out-of-resources case.
        game.prefs.addFood(-100);
        StoreScreen store = show(game, new StoreScreen(game, 1));
        press(store, MUL_2);   // out of energy and of coins: any touch opens the info popup
        NoCoinsPopup popup = (NoCoinsPopup) settle(game);
        assertTrue(game.saveData.isTimerRunning());
        assertEquals(0, game.prefs.getPowerUpgrades(Data.ItemType.MUL_2));
        String countdown = game.gameFlow.getTimeText();
        // The break lasts 30 minutes; 29:5x allows up to ten seconds of rendering before the
        // check.
        assertTrue(countdown, countdown.matches("(30:00|29:5\\d)"));

        tap(popup, 500, 120);   // free coins
        ConsumableScreen shop = (ConsumableScreen) settle(game);
        assertEquals(ConsumableScreen.StoreTab.FREE_COINS, ((Data) field(shop, "selectedTab")).type);
        // A new popup is put up after leaving for the shop, and coins are still 0, so opening the
        // free-coins tab paid nothing.
        popup = show(game, new NoCoinsPopup(game, ScreenUtils.getFrameBufferTexture(), 10));
        assertEquals(0, game.saveData.getGameCoins());

        // thirty minutes later
        set(game.gameFlow, "expiryTime", System.currentTimeMillis());
        // With the expiry set to now, rendering reaches GiftScreen, which by then has paid the
        // 1000 coins and stopped the timer.
        GiftScreen gift = renderUntil(game, GiftScreen.class, 3000);
        assertEquals(1000, game.saveData.getGameCoins());
        assertFalse(game.saveData.isTimerRunning());
        tap(gift, 400, 240);
        assertTrue(settle(game) instanceof LevelScreen);

        // The pause, restart and new start check that the gift is neither shown nor paid again:
        // coins stay 1000 and isShowGift is false.
        game.pause();
        restart();
        game = startGame();
        show(game, new HomeScreen(game, false));
        assertEquals(1000, game.saveData.getGameCoins());
        assertFalse(game.saveData.isShowGift());
    }

    /**
     * Taps the point held in one of the button constants, x first and then y.
     */
    private static void press(BaseScreen screen, int[] at)
    {
        tap(screen, at[0], at[1]);
    }
}
