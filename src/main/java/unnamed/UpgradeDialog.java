package unnamed;

import android.app.AlertDialog;

/** Lets the player pick one of the upgrade SKUs; a pick starts its purchase. */
public class UpgradeDialog {

	public static void show() {
		AdsManager ads = GameEngine.instance.adsManager;
		String[] titles = new String[ads.getSkuCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ads.getSkuTitle(i);
		}
		new AlertDialog.Builder(GameEngine.instance.getActivity())
				.setTitle(GameEngine.instance.getTranslations().translate("Upgrade"))
				.setItems(titles, (dialog, which) -> ads.purchaseSku(which))
				.show();
	}
}
