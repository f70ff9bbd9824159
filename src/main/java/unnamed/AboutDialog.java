package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririmex.blocks.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AboutDialog extends Dialog {

	/**
	 * A full-screen theme with a transparent window background means only the views of the
	 * inflated layout are visible.
	 */
	public AboutDialog(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public static String buildInfoText(boolean htmlOutput) {
		String result="";
		PackageManager manager = GameEngine.instance.getActivity().getPackageManager();
		PackageInfo info;
		String newLine="\n";
		if (htmlOutput)
			newLine="<br>";
		String copyright;
		String year="2016";
		try {
			info = manager.getPackageInfo(GameEngine.instance.getActivity().getApplicationInfo().packageName, 0);
			result="Version: "+info.versionName;
			result+=" ("+info.versionCode+"_";
			// A fixed tag follows the version code, giving text such as "Version: 1.2 (34_<tag>)".
			result+="4ea45a8e"+")"+newLine;
			long buildMS=BuildInfo.readBuildTimestamp(GameEngine.instance.getActivity());
			// readBuildTimestamp returns 0 on any failure, so this test drops the build line and
			// keeps the default year when no timestamp resource exists.
			if (buildMS>1) {
				result+="Build: "+BuildInfo.formatDate("yyyy_MM_dd_HH_mm_ss", buildMS)+newLine;
				year=BuildInfo.formatDate("yyyy", buildMS);
			}
			result+=newLine;
		}
		catch (Exception e) {
		}
		if (htmlOutput) {
			copyright="Copyright \u00a9 " + year + ", Brightfield Studio GmbH. All rights reserved. "+newLine+newLine;
		    copyright+="<b>https://www.brightfield.example</b>";
		}
		else {
			copyright="Copyright " + year + ", Brightfield Studio GmbH. All rights reserved. "+newLine+newLine;
			copyright+="https://www.brightfield.example";
		}
		result+=copyright;
		return result;
	}

	// listener function
	private void onCloseClicked(View v) {
		this.dismiss();
	}

	// open the system browser
	public static void openPrivacyPolicy() {
		// Any failure to start the browser activity, for example when no app handles ACTION_VIEW,
		// is logged and shown as an alert instead of propagating to the click listener.
		try {
			String url = "https://brightfield.example/index.php?page=impressum#"+"PrivacyPolicy";
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			GameEngine.instance.getActivity().startActivity(browserIntent);
			GameEngine.instance.sendEvent(3,13);
		}
		catch (Exception e) {
			GameEngine.logException(e);
			GameEngine.instance.showAlert("Error","Can't open https://brightfield.example/index.php?page=impressum. ");
		}
	}

	public static class BuildInfo {
		/**
		 * The pattern is formatted in the device's default locale, so "yyyy" applied to a
		 * timestamp yields the four-digit build year.
		 */
		public static String formatDate(String format, long ms) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
			return sdf.format(ms);
		}
		// build time stored as a string resource
		public static long readBuildTimestamp(Context ctx) {
			// getIdentifier returns 0 when the resource is missing, so getString then throws. That
			// failure, and a value that is not a number, both end in the 0 return.
			try {
				int id = ctx.getResources().getIdentifier("AS_BUILD_TIMESTAMP", "string", ctx.getPackageName());
				return Long.parseLong(ctx.getResources().getString(id).trim());
			}
			catch (Exception e) {
				GameEngine.logWarning("ASAbout", "error while getting build time");
				return 0L;
			}
		}
	}

	/**
	 * Dialogs must be built on the UI thread, so the work is posted to the main looper. A
	 * finishing activity is skipped so no window is attached to it.
	 */
	public static void showAbout() {
		Handler h=new Handler(GameEngine.instance.getActivity().getMainLooper());
		h.post(() -> {
			if (!GameEngine.instance.getActivity().isFinishing()) {
				final Dialog dialog = new AboutDialog(GameEngine.instance.getActivity());
				dialog.setTitle("About");
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
				GameEngine.instance.sendEvent(3,12);
			}
		});
	}


	/**
	 * buildInfoText runs before setContentView but only needs the package manager, so the order
	 * does not matter. All findViewById calls must come after setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		PackageManager manager = GameEngine.instance.getActivity().getPackageManager();
		String text=buildInfoText(true);
		setContentView(R.layout.about_dialog);

		// create all listener

		// close button
		RelativeLayout v=this.findViewById(R.id.closeButton);
		v.setOnClickListener(b -> onCloseClicked(b));

		// policy button
		v=this.findViewById(R.id.privacyButton);
		v.setOnClickListener(b -> openPrivacyPolicy());

		// more apps button
		v=this.findViewById(R.id.moreAppsButton);
		v.setOnClickListener(b -> GameEngine.instance.showMoreGames());
		// INVISIBLE hides the button but keeps its space, so the rest of the layout does not
		// shift.
		if (GameEngine.instance.isNboEnabled()) {
			v.setVisibility(View.INVISIBLE);
		}
		v=this.findViewById(R.id.consentButton);
		v.setVisibility(View.INVISIBLE);
		// The consent button starts hidden and is only shown in the non-full version. A consent
		// form takes precedence over the upgrade offer, which then gets no listener.
		if (!GameEngine.instance.isFullVersion()) {
			if (GameEngine.instance.getActivity().hasConsentForm()) {
				v.setVisibility(View.VISIBLE);
				TextView txt = this.findViewById(R.id.consentText);
				txt.setText("Update Ad Consent");
				v.setOnClickListener(b -> GameEngine.instance.getActivity().showConsentFormOnUi());
			}
			else if (GameEngine.instance.isUpgradeAvailable()) {
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(b -> GameEngine.instance.showMenuOverlay());
			}
		}

		// set the application name as title
		TextView txtTitle=this.findViewById(R.id.titleText);
		String name="About this App";
		try {
			ApplicationInfo appInfo = null;
			appInfo = manager.getApplicationInfo(GameEngine.instance.getActivity().getApplicationInfo().packageName, 0);
			if (appInfo != null) {
				name = manager.getApplicationLabel(appInfo).toString();
				// An empty label falls back to the default title, as do a null ApplicationInfo or
				// a failed lookup.
				if (name.length()<=0)
					name="About this App";
			}
		} catch (Exception e) {

		}
		txtTitle.setText(name);

		// set the icon
		try {
			ImageView img=this.findViewById(R.id.appIcon);
			Drawable d=GameEngine.instance.getActivity().getPackageManager().getApplicationIcon(GameEngine.instance.getActivity().getApplicationContext().getPackageName());
			img.setImageDrawable(d);
		}
		catch (Exception e) {
		}

		// click operations for the social buttons
		ImageView button=this.findViewById(R.id.twitterButton);
		button.setOnClickListener(b -> ExternalLinks.openTwitter());
		button=this.findViewById(R.id.youtubeButton);
		button.setOnClickListener(b -> ExternalLinks.openYoutube());
		button=this.findViewById(R.id.facebookButton);
		button.setOnClickListener(b -> ExternalLinks.openFacebook());
		button=this.findViewById(R.id.instagramButton);
		button.setOnClickListener(b -> ExternalLinks.openInstagram());

		// set the text (HTML supported)
		TextView textView = this.findViewById(R.id.infoText);
		// Linkify runs after the HTML is applied so that plain URLs in the rendered text become
		// clickable.
		textView.setText(Html.fromHtml(text));
		Linkify.addLinks(textView, Linkify.WEB_URLS); // open clickable elements
	}

}
