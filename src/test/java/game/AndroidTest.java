/*
 * Drives MainActivity under Robolectric up to the hand-over, captures the MainGame it passes, and
 * checks the services and billing it wired in against Robolectric's shadows of activities,
 * packages, notifications, toasts and connectivity. setUp builds a fresh activity for each test.
 * Tests that need saved data first call created(), which prepares storage and runs game.create(),
 * and they read saveData only after that call. Started intents are read back from a queue, and the
 * clock test moves SystemClock itself.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.temple.cave.runner.forest.surfer.MainActivity;
import com.temple.cave.runner.forest.surfer.R;

/**
 * The Android start under Robolectric: MainActivity is created and runs up to the hand-over to
 * libGDX (which cannot make a GL surface here); the services, the purchase bridge and the billing
 * helper it built then run for real.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidTest
{
    /** MainActivity, stopped where libGDX would take the game and make its GL surface. */
    public static class StartedActivity extends MainActivity
    {
        /**
         * Holds what MainActivity passed to initialize; setUp casts it to MainGame, so the cast
         * fails if anything else is handed over.
         */
        ApplicationListener handedOver;

        /**
         * Not calling super skips libGDX's own setup, so no GL surface or render thread is made
         * and the test thread keeps control.
         */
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
        // Only onCreate runs; the activity is never started or resumed, so the tests call
        // game.pause themselves.
        activity = Robolectric.buildActivity(StartedActivity.class).create().get();
        game = (MainGame) activity.handedOver;
    }

    // ---- what each service does ----

    @Test
    public void startHandsLibGdxTheGameJoinedToServicesAndBilling()
    {
        assertTrue(game.platformServices instanceof AndroidAppServices);
        assertTrue(game.platform instanceof PurchaseBridge);
    }

    @Test
    public void shareOpensAChooserWithTheShareMessage()
    {
        game.platformServices.shareApp();
        // getNextStartedActivity takes the oldest unread started intent and returns null once none
        // is left.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_via_msg), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreListing()
    {
        game.platformServices.openStoreListing();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.temple.cave.runner.forest.surfer", store.getDataString());
    }

    @Test
    public void feedbackOpensAMailToSupport()
    {
        game.platformServices.sendFeedback();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("Feedback: Cave Runner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void openUrlViewsThePage()
    {
        String url = "https://play.google.com/store/apps/details?id=com.example.smiley";
        game.platformServices.openUrl(url);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void installedAppCheckAsksThePackageManager()
    {
        PackageInfo info = new PackageInfo();
        info.packageName = GameConfig.packageNames[0];
        // Only the first promoted package is installed, so the second must report false.
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(game.platformServices.isInstalled(GameConfig.packageNames[0]));
        assertFalse(game.platformServices.isInstalled(GameConfig.packageNames[1]));
    }

    @Test
    public void dayCounterTurnsTheBoosterOnOnANewDay() throws Exception
    {
        created();
        // Exactly one day back, so checkBooster must see the day as passed.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        game.saveData.setBoosterAvailable(false);
        game.saveData.setBoosterCurrentTime(yesterday);
        game.checkBooster();
        assertTrue(game.saveData.isBoosterAvailable());
        // Granting the booster also refreshes the stored time to the present.
        assertTrue(game.saveData.getBoosterCurrentTime() > yesterday);
    }

    @Test
    public void installingAPromotedAppPaysItsGiftOnceOnTheNextTouchOnTheMap() throws Exception
    {
        // A package outside the promoted list leaves no gift pending.
        installed("com.example.labyrinth");
        assertFalse(game.platformServices.hasPendingGift());

        installed(GameConfig.packageNames[1]);
        created();
        LevelScreen map = HeadlessGdx.show(game, new LevelScreen(game));
        HeadlessGdx.tap(map, 400, 240);
        // The gift is paid on this first touch and then cleared, so no second payment is pending.
        assertEquals(1, HeadlessGdx.field(MenuDriver.settle(game), "rewardType"));
        assertEquals(500, game.saveData.getGameCoins());
        assertFalse(game.platformServices.hasPendingGift());
    }

    @Test
    public void coinPacksAreCreditedOnlyWhenPaid_thenConsumed() throws Exception
    {
        created();
        ConsumableScreen shop = new ConsumableScreen(game, ConsumableScreen.StoreTab.INAPP);
        @SuppressWarnings("unchecked")
        HashMap<String, ToggleState> products = (HashMap<String, ToggleState>) HeadlessGdx.field(game.platform, "products");
        game.platform.purchase("cody_004", shop);   // the store answers unpaid
        assertEquals(0, game.saveData.getGameCoins());

        List<String> heard = new ArrayList<String>();
        // Only the next purchase is approved, so cody_002 is paid while the earlier cody_004
        // request was not.
        BillingClient.approveNextPurchase();
        game.platform.purchase("cody_002", id -> {
            // Records ownership at the moment the listener hears the sku, showing the credit comes
            // before the consume.
            heard.add(id + (products.get(id).value ? " owned" : " not owned"));
            shop.onResult(id);
        });
        assertEquals(List.of("cody_002 owned"), heard);
        assertEquals(5000, game.saveData.getGameCoins());
        assertFalse("consumed after the credit", products.get("cody_002").value);
    }

    @Test
    public void leavingTheAppPostsTheNotificationForTheCoinTimer() throws Exception
    {
        created();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        game.pause();   // libGDX's ApplicationListener.pause, called from the activity's onPause
        // The first pause, before the coin timer runs, gives the idle text to compare against.
        String idle = text(manager);

        game.gameFlow.start();   // the coin timer runs: the notification tells of the coins
        game.pause();
        // Both posts share one notification id, so the second replaces the first and text() still
        // finds exactly one.
        assertNotEquals(idle, text(manager));
    }

    // ---- the rules they rest on ----

    @Test
    public void offlineTheStoreAndUrlsAreRefusedWithAToastButShareAndMailStillStart()
    {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the shadow knows is marked disconnected, so the services' connectivity
        // check fails.
        for (NetworkInfo network : connectivity.getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        game.platformServices.openStoreListing();
        game.platformServices.openUrl("https://play.google.com/store/apps/details?id=com.example.smiley");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // One toast for each refused request.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Not Connected To Internet", ShadowToast.getTextOfLatestToast());

        game.platformServices.shareApp();
        game.platformServices.sendFeedback();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @Config(instrumentedPackages = "game.AndroidAppServices")   // its clock is the one SystemClock sets
    public void dayCountIsZeroOnlyWithinTheSameCalendarDay() throws Exception
    {
        // The clock stands ten hours after the midnight the checks compare with.
        SystemClock.setCurrentTimeMillis(at(2027, Calendar.JANUARY, 8, 10));
        long midnight = at(2027, Calendar.JANUARY, 8, 0);
        // Ten hours apart within one calendar day counts as zero days.
        assertEquals(0, game.platformServices.daysSince(midnight));
        assertFalse(game.platformServices.isDayPassedSince(midnight));

        assertTrue(game.platformServices.daysSince(at(2027, Calendar.JANUARY, 7, 0)) >= 1);
        // Any instant on the previous day counts as a day passed.
        assertTrue(game.platformServices.isDayPassedSince(at(2027, Calendar.JANUARY, 7, 0)));

        created();
        game.saveData.setBoosterAvailable(false);
        game.saveData.setBoosterCurrentTime(midnight);
        // Midnight of the same day is no new day, so the booster stays off.
        game.checkBooster();
        assertFalse("no booster twice on one day", game.saveData.isBoosterAvailable());

        // across New Year and across a month's end, a wrapped unit borrows from the one above
        assertEquals(14, game.platformServices.daysSince(at(2026, Calendar.DECEMBER, 25, 10)));
        SystemClock.setCurrentTimeMillis(at(2027, Calendar.FEBRUARY, 1, 10));
        // The last day of one month to the first of the next counts as one day.
        assertEquals(1, game.platformServices.daysSince(at(2027, Calendar.JANUARY, 31, 10)));
    }

    // ---- support ----

    /** The phone's broadcast that a package was added, delivered. */
    private void installed(String packageName)
    {
        // The package: URI carries the name the receiver reads; idling the main looper delivers
        // the broadcast before this returns.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game as libGDX would have created it, on a fresh install. */
    private void created() throws Exception
    {
        HeadlessGdx.freshInstall();
        // Tests that touch saveData or gameFlow call this first.
        game.create();
    }

    private static long at(int year, int month, int day, int hour)
    {
        // Uses the default time zone with a 0-based month, as the Calendar constants give it;
        // minutes are zero.
        return new GregorianCalendar(year, month, day, hour, 0).getTimeInMillis();
    }

    private static String text(NotificationManager manager)
    {
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Fails unless exactly one notification is posted, which holds while every post reuses one
        // id.
        assertEquals(1, posted.size());
        // The text is read back from the notification's extras.
        return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
