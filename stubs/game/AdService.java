// Stands in for the ad network's SDK (interstitial ads), which cannot be had here: instead of
// showing an ad it writes each request to the Android log.
package game;

import android.content.Context;
import android.util.Log;

public class AdService {

	public static void showInterstitial(Context context) {
		Log.i("AdService", "interstitial requested by " + context.getClass().getName());
	}
}
