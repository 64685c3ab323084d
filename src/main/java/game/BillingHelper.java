/*
 * Keeps a map of product states in step with the billing service through a BillingClient built
 * from a decoded resource string. Setup completion records whether the service connected and then
 * triggers an inventory query. The query, purchase launch and consume calls return early when not
 * connected, and consume also shows a toast in that case. The inventory result switches owned
 * products on, except those whose default is on, which are consumed so they switch back off.
 * Subclasses learn of changes through onInventoryUpdated and onPurchaseResult.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;

public abstract class BillingHelper implements BillingClient.BillingListener
{

        private Activity activity;
        // Is setup done?
        private boolean serviceConnected;

       private String logTag;

        private BillingClient billingClient;
        private HashMap<String, ToggleState> productStates;
        public BillingHelper(Activity activity,  HashMap<String, ToggleState> productStates){

            logTag = BillingHelper.class.getName();
            this.productStates = productStates;

            this.activity = activity;

            String decodePhrase = KeyDecoder.decode(activity, activity.getResources().getString(Resources.StringIds.base64_id));

            billingClient = new BillingClient(activity, decodePhrase);
            // Registers this object, so onSetupFinished below receives the outcome of setup.
            billingClient.setBillingListener(this);


        } public boolean isServiceConnected() {
            return serviceConnected;
        }

        @Override
        public void onSetupFinished(ErrorInfo errorInfo) {
            serviceConnected = errorInfo.isSuccess();

            logMessage(errorInfo, activity, "Billing Service ");

            // Runs even when setup failed; queryInventoryAsync then returns without calling the
            // listener, so onInventoryUpdated is not reached.
            queryInventory();

        }
    private void queryInventoryAsync(boolean queryDetails, BillingClient.InventoryListener listener)
    {
        if (!isServiceConnected()) {

            return;
        }



        billingClient.checkSetup();

        billingClient.queryInventoryAsync(queryDetails, listener);
    }



    public void queryInventory(){
            queryInventoryAsync(true, new BillingClient.InventoryListener() {
                @Override
                public void onInventoryLoaded(ErrorInfo error, EntityRegistry inventory) {

                    logMessage(error, activity,  "inventotry query" );


                    // For example, a sku with defaultValue true that the inventory holds is
                    // consumed, and a sku with defaultValue false that it holds gets value true;
                    // skus the inventory lacks keep their current value.
                    for (String sku : productStates.keySet()) {
                        ToggleState productState = productStates.get(sku);
                        if (productState.defaultValue) {
                            if(inventory.hasItem(sku)) consume(inventory.getItem(sku));

                        } else {
                            if (inventory.hasItem(sku)) {
                                logMessage(null, activity, "Purchase details changed in sku items of purchase " + sku);
                                productState.value = true;
                            }
                        }
                    }
                    // Called right after the loop, so consumes started above may still be pending
                    // and their value changes can arrive later.
                    onInventoryUpdated();
                }
            });

        }
    private void launchPurchaseFlow(String sku, Activity activity, int requestCode, BillingClient.PurchaseListener listener)
    {
        if (!isServiceConnected()) {


            return;
        }

        billingClient.checkSetup();

        billingClient.launchPurchaseFlow(activity, sku, requestCode, listener);
    }
    public void purchase(String sku,  Activity activity, int requestCode){
        try {
            launchPurchaseFlow(sku,  activity, requestCode, new BillingClient.PurchaseListener() {
                @Override
                public void onPurchaseFinished(ErrorInfo error, Item purchase) {

                    logMessage(error, BillingHelper.this.activity, "Purchase Finished " );

                    // Only a successful purchase changes state; other results are passed to
                    // logMessage and go no further.
                    if(error.isSuccess()){

                        productStates.get(purchase.getSku()).value = true;
                        onPurchaseResult(error, purchase);
                        // Re-querying lets the inventory pass consume the item when its product's
                        // default is on.
                        queryInventory();
                    }
                }
            });
        }
        catch (IllegalStateException e) {
            logMessage(null, this.activity, "Buy unsuccessfull");
        }
    }
    private void consumeAsync(Item purchase, BillingClient.ConsumeListener listener) {
        if (!isServiceConnected()) {
            Toast.makeText(activity, "Service not connected", Toast.LENGTH_SHORT).show();
            return;
        }


        billingClient.consumeAsync(purchase, listener);
    }
    private void consume(Item itemInfo) {


    consumeAsync(itemInfo, new BillingClient.ConsumeListener() {
            @Override
            public void onConsumeFinished(Item purchase, ErrorInfo error) {

                logMessage(error, activity, "Consume of purchase "+purchase.getSku());

                // Only a successful consume switches the product back off.
                if(error.isSuccess())
                    productStates.get(purchase.getSku()).value=false;

            }
        });

    }
    public void logMessage(ErrorInfo error,  Context context, String tag) {

    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
       // Passes the activity result to the billing client and returns its answer.
       return billingClient.handleActivityResult(requestCode, resultCode, data);
    }
        public abstract void onInventoryUpdated();
        public abstract void   onPurchaseResult(ErrorInfo errorInfo, Item purchase);
}
