package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.temple.cave.runner.forest.surfer.MainActivity;
import com.temple.cave.runner.forest.surfer.R;

/**
 * The Android start and the phone's jobs under Robolectric: MainActivity is created and runs up to
 * the hand-over to libGDX (which cannot make a GL surface here); the services, the purchase bridge
 * and the billing helper it built then run for real.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidTest
{
    /** MainActivity, stopped where libGDX would take the game and make its GL surface. */
    public static class StartedActivity extends MainActivity
    {
        ApplicationListener handedOver;

        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config)
        {
            handedOver = listener;
        }
    }

    private StartedActivity activity;
    private MainGame game;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(StartedActivity.class).create().get();
        game = (MainGame) activity.handedOver;
    }

    // ---- one test per job ----

    @Test
    public void startHandsLibGdxTheGameJoinedToServicesAndBilling()
    {
        assertTrue(game.navigator instanceof AndroidAppServices);
        assertTrue(game.platform instanceof PurchaseBridge);
        assertEquals(Resources.StringIds.app_name, R.string.app_name);
        assertEquals(Resources.StringIds.hello_world, R.string.hello_world);
        assertEquals(Resources.StringIds.menu_settings, R.string.menu_settings);
        assertEquals(Resources.StringIds.title_activity_main, R.string.title_activity_main);
        assertEquals(Resources.StringIds.base64_id, R.string.base64_id);
        assertEquals("placeholder", activity.getString(Resources.StringIds.base64_id));
    }

    @Test
    public void shareOpensAChooserWithTheShareMessage()
    {
        game.navigator.onRateHigh();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_via_msg), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(flurry().contains("AppShare"));
    }

    @Test
    public void rateOpensTheStoreListing()
    {
        game.navigator.onRateMid();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.temple.cave.runner.forest.surfer", store.getDataString());
    }

    @Test
    public void feedbackOpensAMailToSupport()
    {
        game.navigator.onRateLow();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("Feedback: Cave Runner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void openUrlViewsThePage()
    {
        String url = "https://play.google.com/store/apps/details?id=com.example.smiley";
        game.navigator.openUrl(url);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void toastShowsTheMessage()
    {
        game.navigator.showToast("Insufficient Coins.");
        assertEquals("Insufficient Coins.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsEventsReachFlurryWithTheirParameter()
    {
        game.navigator.logEvent("LevelComplete", "LevelNum", "3");
        assertTrue(flurry().contains("LevelComplete {LevelNum=3}"));
    }

    @Test
    public void installedAppCheckAsksThePackageManager()
    {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.labyrinth";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(game.navigator.isInstalled("com.example.labyrinth"));
        assertFalse(game.navigator.isInstalled("com.example.smiley"));
    }

    @Test
    public void dayCounterTurnsTheBoosterOnOnANewDay() throws Exception
    {
        created();
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        game.saveData.setBoosterAvailable(false);
        game.saveData.setBoosterCurrentTime(yesterday);
        game.checkBooster();
        assertTrue(game.saveData.isBoosterAvailable());
        assertTrue(game.saveData.getBoosterCurrentTime() > yesterday);
    }

    @Test
    public void pendingGiftIsHandedOutOnce()
    {
        activity.getSharedPreferences("adventureWithCody", Context.MODE_PRIVATE).edit()
                .putBoolean(GameConfig.nullText, true).commit();
        assertTrue(game.navigator.hasPendingGift());
        assertFalse(game.navigator.hasPendingGift());
    }

    @Test
    public void approvedCoinPackIsCreditedOnceAndConsumed() throws Exception
    {
        created();
        ConsumableScreen shop = new ConsumableScreen(game, ConsumableScreen.StoreTab.INAPP);
        HashMap<String, ToggleState> products = field(game.platform, "products");
        List<String> heard = new ArrayList<String>();
        int coins = game.saveData.getGameCoins();

        BillingClient.approveNextPurchase();
        game.platform.purchase("cody_002", id -> {
            heard.add(id + (products.get(id).value ? " owned" : " not owned"));
            shop.onResult(id);
        });
        assertEquals(List.of("cody_002 owned"), heard);
        assertEquals(coins + 5000, game.saveData.getGameCoins());
        assertFalse("consumed after the credit", products.get("cody_002").value);
    }

    @Test
    public void activityResultsGoToTheBillingHelper() throws Exception
    {
        BillingHelper helper = field(game.platform, "billingHelper");
        assertSame(helper, field(activity, MainActivity.class, "billingHelper"));
        List<Integer> results = new ArrayList<Integer>();
        setField(helper, "billingClient", new BillingClient(activity, null) {
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
            {
                results.add(requestCode);
                return true;
            }
        });
        Intent flow = new Intent("purchase flow");
        activity.startActivityForResult(flow, 1);
        shadowOf(activity).receiveResult(flow, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(1), results);
    }

    @Test
    public void leavingTheAppPostsTheNotificationForTheCoinTimer() throws Exception
    {
        created();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        game.pause();   // libGDX's ApplicationListener.pause, called from the activity's onPause
        assertEquals("Cody is waiting for you in the caves: come back and run!", text(manager));

        game.gameFlow.start();
        game.pause();
        assertEquals("Your free coins are waiting: come back and collect them!", text(manager));
        assertEquals(2, game.saveData.getGameExitCount());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void offlineTheStoreAndUrlsAreRefusedWithAToastButShareAndMailStillStart()
    {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        game.navigator.onRateMid();
        game.navigator.openUrl("https://play.google.com/store/apps/details?id=com.example.smiley");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Not Connected To Internet", ShadowToast.getTextOfLatestToast());

        game.navigator.onRateHigh();
        game.navigator.onRateLow();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void dayCountIsZeroOnlyWithinTheSameCalendarDay() throws Exception
    {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long midnight = day.getTimeInMillis();
        assertEquals(0, game.navigator.getLevelScore(midnight));
        assertFalse(game.navigator.shouldShow(midnight));

        day.add(Calendar.DATE, -1);
        assertTrue(game.navigator.getLevelScore(day.getTimeInMillis()) >= 1);
        assertTrue(game.navigator.shouldShow(day.getTimeInMillis()));

        created();
        game.saveData.setBoosterAvailable(false);
        game.saveData.setBoosterCurrentTime(midnight);
        game.checkBooster();
        assertFalse("no booster twice on one day", game.saveData.isBoosterAvailable());
    }

    @Test
    public void unpaidPurchaseCreditsNothingAndOnlyTheShopsPacksAreCredited() throws Exception
    {
        created();
        ConsumableScreen shop = new ConsumableScreen(game, ConsumableScreen.StoreTab.INAPP);
        HashMap<String, ToggleState> products = field(game.platform, "products");
        int coins = game.saveData.getGameCoins();
        game.platform.purchase("cody_004", shop);
        assertEquals(coins, game.saveData.getGameCoins());
        assertFalse(products.get("cody_004").value);

        BillingClient.approveNextPurchase();
        game.platform.purchase("cody_005", shop);   // a product the bridge knows but the shop does not sell
        assertEquals(coins, game.saveData.getGameCoins());
    }

    // ---- support ----

    /** The game as libGDX would have created it, on a fresh install. */
    private void created() throws Exception
    {
        HeadlessGdx.freshInstall();
        game.create();
    }

    private static String text(NotificationManager manager)
    {
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String flurry()
    {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
            events.append(item.msg).append('\n');
        return events.toString();
    }

    private static <T> T field(Object owner, String name) throws Exception
    {
        return field(owner, owner.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static void setField(Object owner, String name, Object value) throws Exception
    {
        Field field = BillingHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
