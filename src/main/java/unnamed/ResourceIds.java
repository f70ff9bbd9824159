package unnamed;

import com.bririmex.blocks.R;

/** View ids of the game and about layouts under the names the engine uses. */
public class ResourceIds {
    public static final int rootLayout = R.id.rootLayout;
    public static final int glView = R.id.glView;
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int splashImage = R.id.splashImage;
    public static final int progressBar = R.id.progressBar;
    public static final int closeButton = R.id.closeButton;
    public static final int privacyButton = R.id.privacyButton;
    public static final int moreAppsButton = R.id.moreAppsButton;
    public static final int consentButton = R.id.consentButton;
    public static final int consentText = R.id.consentText;
    public static final int titleText = R.id.titleText;
    public static final int appIcon = R.id.appIcon;
    public static final int infoText = R.id.infoText;
    public static final int facebookButton = R.id.facebookButton;
    public static final int twitterButton = R.id.twitterButton;
    public static final int instagramButton = R.id.instagramButton;
    public static final int youtubeButton = R.id.youtubeButton;
}
