package unnamed;

import android.app.Activity;

/** Logs the analytics events; this build reaches no analytics service and shows no banner. */
public class EngineListener extends PlatformBridge {

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        GameEngine.logDebug("ASEvent", category + " / " + action + " / " + label + " / " + value);
    }

    @Override
    public void showBanner(Activity activity, String plugin) {
    }

    @Override
    public void hideBanner(Activity activity, String plugin) {
    }
}
