/*
 * Stand-in for the ad service (banner and interstitial ads), which is not rebuilt here: it only
 * logs each request and shows nothing.
 */
package ad;

import android.util.Log;

public final class AdStandIn {

	public static void request(String what) {
		Log.i("ad", "ad request (stand-in, nothing shown): " + what);
	}
}
