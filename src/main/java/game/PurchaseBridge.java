/*
 * Connects in-app purchases to the game. The constructor registers five product ids with a
 * BillingHelper and hands that helper to MainActivity, so the context must be a MainActivity.
 * purchase starts a flow whose successful result comes back to the listener as the SKU.
 */
package game;

import android.app.Activity;
import android.content.Context;

import com.temple.cave.runner.forest.surfer.MainActivity;

import java.util.HashMap;

public class PurchaseBridge implements PurchaseService {

	private HashMap<String, ToggleState> products;
	private BillingHelper billingHelper;
	private Context context;
	/**
	 * Holds only the listener from the latest purchase call, so a result goes to whichever
	 * listener was set last.
	 */
	private ResultListener player;

	public PurchaseBridge (Context context) {
		super ();
		this.context = context;
		products = new HashMap<String, ToggleState> ();
		products.put ("cody_001", new ToggleState (true));
		products.put ("cody_002", new ToggleState (true));
		products.put ("cody_003", new ToggleState (true));
		products.put ("cody_004", new ToggleState (true));
		products.put ("cody_005", new ToggleState (true));
		billingHelper = new BillingHelper ((Activity) context, products) {

			@Override
			public void onInventoryUpdated () {
				
			}

			@Override
			public void onPurchaseResult (ErrorInfo error, Item item) {
				// A failed purchase is not reported to the listener.
				if (error.isSuccess ())
					player.onResult (item.getSku ());
			}
		};
		((MainActivity) context).setBillingHelper (billingHelper);
	}

	@Override
	public void purchase (String sku, ResultListener listener) {
		this.player = listener;
		billingHelper.purchase (sku, (Activity) context, 1);

	}

}
