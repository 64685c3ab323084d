/*
 * Android side of the game's platform services: toasts, Flurry event logging, intents for sharing,
 * the store, mail and web pages, package and connectivity checks, a one-shot gift flag kept in
 * private shared preferences, and day counts from stored timestamps. Every call goes through the
 * single Context given at construction. The toast path and startActivity callers use that context
 * as an Activity, so it must be one. Store and URL opening first run isOnline with a toast, so
 * nothing opens while offline.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.temple.cave.runner.forest.surfer.R;

import java.util.Date;
import java.util.HashMap;

public class AndroidAppServices implements PlatformServices {

	private static final String MARKET_PREFIX = new String(
			"market://details?id=");
	private Context context;

	/**
	 * An ad is requested as soon as the services object is built, before any game code calls it.
	 */
	public AndroidAppServices(Context context) {
		this.context = context;
		showAd();
	}

	@Override
	public void showToast(final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

			}
		});

	}

	@Override
	public void logEvent(String id, String key, String val) {

		System.out.println("Flurry Id  :  "+id+"    key:   "+key+"     val:   "+val);
		// Flurry takes parameters as a map, which here always holds the single key/value pair
		// given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(key, val);
		FlurryAgent.logEvent(id, params);

	}

	public void showNativeMessage(int messageId) {
		MessageUtil.showNativeMessage(context, messageId);
	}

	@Override
	public void showAd() {
		MessageUtil.showAd(context);
	}

	/**
	 * Returns true at the first network reporting connected. With none, or an empty array, it
	 * returns false, showing a toast first if asked. It uses the context argument, not the field.
	 */
	public boolean isOnline(Context context, boolean showMessage) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = conMgr.getAllNetworkInfo();
		for (NetworkInfo networkInfo : info) {
			if (networkInfo.isConnected())
				return true;
		}
		if (showMessage) {
			showToast("Not Connected To Internet");
		}
		return false;
	}

	@Override
	public void shareApp() {
		FlurryAgent.logEvent("AppShare");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(
				R.string.share_via_msg));
		context.startActivity(Intent.createChooser(intent, "share via"));
	}

	@Override
	public void openStoreListing() {
		if (isOnline(context, true)) {
			// The store URI is the fixed prefix followed by this app's own package name.
			String market = MARKET_PREFIX + context.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
			context.startActivity(intent);
		}
	}

	@Override
	public void sendFeedback() {
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, "Feedback: Cave Runner");
		i.setData(Uri.parse("mailto:support@mail.example"));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public boolean isInstalled(String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			// Only the exception decides the answer; the returned package info is not used.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public boolean hasPendingGift() {

		boolean result = false;

		SharedPreferences preferences = context.getSharedPreferences(
				"adventureWithCody", Context.MODE_PRIVATE);
		// The flag is read and, when set, cleared at once with a synchronous commit, so each
		// stored true is reported only once.
		result = preferences.getBoolean(GameConfig.nullText, false);
		if (result) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(GameConfig.nullText, false);
			editor.commit();
			result = true;
		}

		return result;
	}

	@Override
	public void openUrl(String url) {
		if (isOnline(context, true)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
	}

	@Override
	public void postNotification(int messageId) {
		showNativeMessage(messageId);

	}

	// rough day count since the given time (365-day years, 30-day months); a wrapped month borrows a
	// year and a wrapped day borrows a month, counting the days left in the stored month
	@Override
	public int daysSince(long milliSeconds) {
		// Worked case: stored on 10 January and now 5 March of the same year gives 0 + 2*30 + (31
		// - (10 - 5)) - 0 - 30 = 56.
		Date before = new java.util.Date(milliSeconds);
		

		Date now = new java.util.Date(System.currentTimeMillis());
		
			
		// new Date(year, month + 1, 0) rolls day zero back to the last day of the stored month,
		// giving that month's length.
		int diff=(now.getYear() > before.getYear() ? now.getYear()
				- before.getYear() : 0)*365+
		       (now.getMonth() >= before.getMonth() ? now.getMonth()
				- before.getMonth() : 12 - (before.getMonth() - now.getMonth()))*30+
		       (now.getDate() >= before.getDate() ? now.getDate()
				- before.getDate() : new Date(before.getYear(), before.getMonth() + 1, 0).getDate() - (before.getDate() - now.getDate()))
		       - (now.getMonth() >= before.getMonth() ? 0 : 365) - (now.getDate() >= before.getDate() ? 0 : 30);

		return diff;

	}

	@Override
	public boolean isDayPassedSince(long time) {
		Date before = new java.util.Date(time);

		Date now = new java.util.Date(System.currentTimeMillis());
		
			
		// Same estimate as daysSince, repeated inline; the result is true once it reaches one day.
		int diff=(now.getYear() > before.getYear() ? now.getYear()
				- before.getYear() : 0)*365+
		       (now.getMonth() >= before.getMonth() ? now.getMonth()
				- before.getMonth() : 12 - (before.getMonth() - now.getMonth()))*30+
		       (now.getDate() >= before.getDate() ? now.getDate()
				- before.getDate() : new Date(before.getYear(), before.getMonth() + 1, 0).getDate() - (before.getDate() - now.getDate()))
		       - (now.getMonth() >= before.getMonth() ? 0 : 365) - (now.getDate() >= before.getDate() ? 0 : 30);

		return diff>=1;
	}



}
