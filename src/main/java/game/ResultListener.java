/*
 * Callback that receives a result as an item id.
 */
package game;

public interface ResultListener {
	void onResult(String itemId);
}
