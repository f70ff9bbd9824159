/*
 * Each open method hands a fixed web address to open, which asks the system to view it through the
 * engine's activity; any failure there, such as no app that can show it, is only logged.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

/** Opens the studio's pages on the social networks. */
public class ExternalLinks {

	public static void openFacebook() {
		open("https://www.facebook.com/BrightfieldStudio");
	}

	public static void openTwitter() {
		open("https://twitter.com/BrightfieldStudio");
	}

	public static void openInstagram() {
		open("https://www.instagram.com/BrightfieldStudio");
	}

	public static void openYoutube() {
		open("https://www.youtube.com/@BrightfieldStudio");
	}

	public static void open(String url) {
		try {
			GameEngine.instance.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			GameEngine.logException(e);
		}
	}
}
