/*
 * Posts the single notification the game shows when the player leaves, and passes ad requests on
 * to AdService. Every post uses the same notification id, so a new post replaces the previous one
 * instead of stacking beside it. On Android O and later the channel is created just before
 * posting, because the system drops notifications that carry no channel there.
 */
package game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.temple.cave.runner.forest.surfer.MainActivity;
import com.temple.cave.runner.forest.surfer.R;

/**
 * Messages to the player outside the game: the notification posted when the app is left, and ads.
 */
public class MessageUtil {

	/**
	 * Each post with this id replaces the earlier one, which is why AndroidTest's text helper
	 * finds exactly one notification after two pauses.
	 */
	static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "cave_runner";

	/**
	 * Posts a notification that opens the game; its text follows the messageId
	 * MainGame.saveTimerAndNotify passes (1 or 2, from the coin timer).
	 */
	public static void showNativeMessage(Context context, int messageId) {
		String title = context.getString(R.string.app_name);
		// Only messageId 1 gets the coins text; any other value, including 0 or a negative number,
		// falls through to the second message.
		String text = messageId == 1 ? "Your free coins are waiting: come back and collect them!"
				: "Cody is waiting for you in the caves: come back and run!";
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_notify_more;
		notification.when = System.currentTimeMillis();
		notification.tickerText = text;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tapping the notification starts MainActivity; FLAG_IMMUTABLE keeps the receiver from
		// changing the wrapped intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		NotificationBuilder builder = new NotificationBuilder(context, notification, title, text, null,
				null, 0, contentIntent, null, null, 0, 0, false, false, Notification.PRIORITY_DEFAULT, null);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// createNotificationChannel is harmless for a channel that already exists, so it runs on
		// every post rather than once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public static void showAd(Context context) {
		AdService.showInterstitial(context);
	}
}
