package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/** The engine's side of the ads service: set up after the consent check. */
public class AdOverlay {

	public static boolean ready = false;

	public AdOverlay(Activity activity) {
		MobileAds.initialize(activity);
		// ready turns true once initialization is requested, not when the ads service reports it
		// done.
		ready = true;
	}

	public static boolean isReady() {
		return ready;
	}

	public AdRequest buildRequest() {
		return new AdRequest.Builder().build();
	}

	public static void setSoundEnabled(boolean enabled) {
		MobileAds.setAppMuted(!enabled);
	}
}
