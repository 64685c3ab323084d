/*
 * Supplies an Android View for a given integer mode.
 */
package game;

import android.view.View;

public interface ViewProvider {
	public View getView(int mode);
}
