// Stands in for the store's in-app billing client (in the shape of the IAB v3 sample's IabHelper),
// which cannot be had here. Setup succeeds, the inventory holds only what was bought through this
// client and not yet consumed, and every purchase comes back unpaid (user canceled) unless a test
// calls approveNextPurchase() first.
package game;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class BillingClient {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static boolean approveNext;

    private boolean setupDone;
    private final Map<String, Item> owned = new LinkedHashMap<String, Item>();

    public interface BillingListener {
        void onSetupFinished(ErrorInfo errorInfo);
    }

    public interface InventoryListener {
        void onInventoryLoaded(ErrorInfo error, EntityRegistry inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(ErrorInfo error, Item purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Item purchase, ErrorInfo error);
    }

    /** The next purchase (only that one) is paid. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    /** The key is not used: nothing is verified against the store. */
    public BillingClient(Activity activity, String key) {
    }

    /** Setup: the stand-in has nothing to bind to, so it finishes successfully at once. */
    public void setBillingListener(BillingListener listener) {
        setupDone = true;
        listener.onSetupFinished(new ErrorInfo(RESULT_OK, "Setup successful."));
    }

    public void checkSetup() {
        if (!setupDone) throw new IllegalStateException("Billing client is not set up.");
    }

    public void queryInventoryAsync(boolean queryDetails, InventoryListener listener) {
        EntityRegistry inventory = new EntityRegistry();
        for (Item item : owned.values()) {
            inventory.addItem(item);
            if (queryDetails) inventory.addType(new EntityType(item.getSku()));
        }
        // The listener is called before this method returns, whereas IabHelper queries on a
        // background thread and calls back later.
        listener.onInventoryLoaded(new ErrorInfo(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    /**
     * The activity and request code are ignored, whereas IabHelper uses them to start the store's
     * purchase screen.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        if (!approveNext) {
            listener.onPurchaseFinished(new ErrorInfo(RESULT_USER_CANCELED, "User canceled."), null);
            return;
        }
        approveNext = false;
        Item purchase = new Item(sku);
        owned.put(sku, purchase);
        listener.onPurchaseFinished(new ErrorInfo(RESULT_OK, "Success"), purchase);
    }

    public void consumeAsync(Item purchase, ConsumeListener listener) {
        owned.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new ErrorInfo(RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    /** No purchase screen is ever started, so no activity result is the client's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
