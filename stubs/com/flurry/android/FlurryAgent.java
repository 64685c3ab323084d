// Stands in for the Flurry analytics SDK (com.flurry.android:analytics, published only as an .aar):
// the two event calls the app makes; each event is written to the Android log instead of sent.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	public static void logEvent(String eventId) {
		Log.i("FlurryAgent", eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("FlurryAgent", eventId + " " + parameters);
	}
}
