/*
 * Abstract hooks through which the game reports analytics events and shows or hides banners per
 * plugin.
 */
package unnamed;

import android.app.Activity;

public abstract class PlatformBridge {

    public abstract void trackEvent(String category, String action, String label, long value);
    public abstract void showBanner(Activity activity, String plugin);
    public abstract void hideBanner(Activity activity, String plugin);
}
