package com.temple.cave.runner.forest.surfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import game.AndroidAppServices;
import game.BillingHelper;
import game.GameConfig;
import game.MainGame;
import game.PurchaseBridge;

import java.util.Arrays;

/**
 * The Android start: joins the game to the phone's services and billing and hands it to libGDX.
 */
public class MainActivity extends AndroidApplication {

	private MainGame game;
	private BillingHelper billingHelper;
	/** Sets the pending gift when a promoted app is installed; AndroidAppServices.hasPendingGift hands it out once. */
	private final BroadcastReceiver packageAdded = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter accepts only the package scheme, so getData is non-null and its
			// scheme-specific part is the installed package name.
			if (Arrays.asList(GameConfig.packageNames).contains(intent.getData().getSchemeSpecificPart()))
				getSharedPreferences("adventureWithCody", MODE_PRIVATE).edit().putBoolean(GameConfig.nullText, true).commit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework requires super.onCreate before anything else here.
		super.onCreate(savedInstanceState);
		// PurchaseBridge calls setBillingHelper on this activity while it is built.
		game = new MainGame(new AndroidAppServices(this), new PurchaseBridge(this));
		initialize(game, new AndroidApplicationConfiguration());
		// The receiver lives from onCreate to onDestroy, so an install is seen only while this
		// activity exists.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(packageAdded, filter);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(packageAdded);
		super.onDestroy();
	}

	public void setBillingHelper(BillingHelper billingHelper) {
		this.billingHelper = billingHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This relies on setBillingHelper having run during onCreate. Results the helper does not
		// handle go to the default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
