package game;

import android.content.Context;

/**
 * Hands the billing key to the billing client as stored; nothing is decoded.
 */
final class KeyDecoder {

	static String decode(Context context, String key) {
		return key;
	}
}
