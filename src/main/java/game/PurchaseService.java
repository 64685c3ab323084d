package game;

/**
 * Buys an in-app product; the listener hears the sku of a successful purchase.
 */
public interface PurchaseService {
	/**
	 * The call returns nothing, so the outcome reaches the caller only through the listener.
	 */
	void purchase(String sku, ResultListener listener);
}
