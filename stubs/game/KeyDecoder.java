// Stands in for the code that turns the stored billing key back into the store's public key, which
// the first commit calls and keeps hidden: it hands the key on as stored, undecoded.
package game;

import android.content.Context;

final class KeyDecoder {

	static String decode(Context context, String key) {
		return key;
	}
}
