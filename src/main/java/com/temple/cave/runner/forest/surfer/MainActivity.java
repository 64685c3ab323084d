package com.temple.cave.runner.forest.surfer;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import game.AndroidAppServices;
import game.BillingHelper;
import game.MainGame;
import game.PurchaseBridge;

/**
 * The Android start: joins the game to the phone's services and billing and hands it to libGDX.
 */
public class MainActivity extends AndroidApplication {

	private MainGame game;
	private BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PurchaseBridge calls setBillingHelper on this activity while it is built.
		game = new MainGame(new AndroidAppServices(this), new PurchaseBridge(this));
		initialize(game, new AndroidApplicationConfiguration());
	}

	public void setBillingHelper(BillingHelper billingHelper) {
		this.billingHelper = billingHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
