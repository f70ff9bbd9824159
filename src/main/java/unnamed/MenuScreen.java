/*
 * Base class for a two-state full-screen menu: the main menu with social, more-games and upgrade
 * buttons, and a more-hints screen with a watch-ad button. Subclasses supply the UiButton
 * instances in prepareButtons, and createButtons creates any button still null. draw must then run
 * each frame. draw calls layoutElements, which recomputes every Rect and button bound only when
 * the view size changes. The drawing and tap methods then rely on those cached positions. setState
 * switches screens and forces a new layout, calling onLayoutFinished at the end of each one.
 */
package unnamed;

// generic main menu (also used for the more hints screen)
public abstract class MenuScreen {

	/**
	 * Cached view size from the last layout. Zero forces the next layoutElements call to
	 * recompute.
	 */
	public int lastHeight=0;
	public int lastWidth=0;
	public String statusText = "";
	/**
	 * These rectangles are rewritten in place by layoutElements and read by the draw methods; they
	 * are only valid after a layout.
	 */
	public Rect textArea=new Rect();
	public Rect titleArea=new Rect();
	public Rect iconArea=new Rect();
	public Rect labelArea=new Rect();
	public Rect upgradeArea=new Rect();
	public Rect upgradeButtonArea=new Rect();
	public Rect brandArea=new Rect();
	public int textSize=10;

	/**
	 * Holds one of STATE_NONE, STATE_MENU or STATE_HINT and selects both the layout branch and the
	 * draw routine.
	 */
	public int state=STATE_NONE;
	public Sprite logo=null;
	public Texture logoTexture=null;

	public UiButton youtubeButton;
	public UiButton twitterButton;
	public UiButton moreGamesButton;
	public UiButton instagramButton;
	public UiButton facebookButton;
	public UiButton watchAdButton;
	public UiButton upgradeButton;
	public RewardedAdManager adProvider;
	public boolean overlayVisible=false;
	public Texture promoImage;

	/**
	 * The promo texture is built only once, and only when the upgrade title has more than three
	 * characters; otherwise it stays null and the draw methods skip it.
	 */
	public final void ensurePromoImage() {
		if (promoImage==null) {
			final String upgradeTitle=GameEngine.instance.getUpgradeTitle();
			if (upgradeTitle.length()>3) {
				promoImage=new Texture(512,256);
				// Longer titles start further left, 12 pixels per character beyond six: a
				// 10-character title starts at 160-48=112, and anything up to 6 characters starts
				// at 160.
				int x=160-GameEngine.maxInt(upgradeTitle.length()-6,0)*12;
				promoImage.renderText(upgradeTitle, x);
			}
		}
	}

	/**
	 * A null facebookButton means createButtons has not run yet, so nothing is drawn. Layout then
	 * always runs before drawing, so the bounds used below match the current size.
	 */
	public void draw() {
		if (facebookButton==null)
			return;
		layoutElements();
		if (state==STATE_MENU)
			drawMenuState();
		else if (state==STATE_HINT)
			drawHintState();
		// The overlay fills each layout rectangle and button bound with translucent white (alpha
		// 100 of 255) so the computed areas can be seen on top of the screen.
		if (overlayVisible) {
			GameEngine.instance.setColorBytesRgba(255,255,255,100);
			GameEngine.instance.fillRectBounds(textArea);
			GameEngine.instance.fillRectBounds(labelArea);
			GameEngine.instance.fillRectBounds(upgradeArea);
			GameEngine.instance.fillRectBounds(upgradeButtonArea);
			GameEngine.instance.fillRectBounds(brandArea);
			if (state==STATE_MENU) {
				GameEngine.instance.fillRectBounds(titleArea);
				GameEngine.instance.fillRectBounds(iconArea);
				GameEngine.instance.fillRectBounds(facebookButton.getBounds());
				GameEngine.instance.fillRectBounds(instagramButton.getBounds());
				GameEngine.instance.fillRectBounds(youtubeButton.getBounds());
				GameEngine.instance.fillRectBounds(twitterButton.getBounds());
				GameEngine.instance.fillRectBounds(moreGamesButton.getBounds());
			}
			else {
				GameEngine.instance.fillRectBounds(watchAdButton.getBounds());
			}
			GameEngine.instance.fillRectBounds(upgradeButton.getBounds());
			GameEngine.instance.resetColor();
		}
	}

	public final void drawMenuState() {
		// The upgrade button is enabled, drawn and labelled only while an upgrade is available.
		// Its bounds are laid out either way, so the space stays reserved.
		boolean adAvailable=GameEngine.instance.isUpgradeAvailable();
		upgradeButton.setEnabled(adAvailable);

		// draw the buttons
		facebookButton.draw();
		instagramButton.draw();
		youtubeButton.draw();
		twitterButton.draw();

		if (logo!=null)
			GameEngine.instance.drawSpriteInRect(logo, iconArea);
		if (logoTexture!=null)
			GameEngine.instance.drawTextureInRect(logoTexture, iconArea);
		GameEngine.instance.drawTextInRect("Brightfield Studio", brandArea);
		GameEngine.instance.drawTextInRect(GameEngine.instance.getAppName(), titleArea);
		if (adAvailable) {
			upgradeButton.draw();
			GameEngine.instance.drawTextInRect(GameEngine.instance.getTranslations().translate("Upgrade"), upgradeButtonArea);
			if (promoImage!=null)
				GameEngine.instance.drawTextureInRect(promoImage, upgradeArea);
		}
		moreGamesButton.draw();
		GameEngine.instance.drawTextInRect(GameEngine.instance.getTranslations().translate("More Games"),labelArea);
		GameEngine.instance.resetColor();
		GameEngine.instance.drawTextWrappedInRect(statusText, textArea, 1, 1, textSize);
	}

	public final void drawHintState() {
		boolean adAvailable=GameEngine.instance.isUpgradeAvailable();
		upgradeButton.setEnabled(adAvailable);
		GameEngine.instance.drawTextInRect(GameEngine.instance.getTranslations().translate("More Hints ?"),brandArea);
		if (adAvailable) {
			upgradeButton.draw();
			GameEngine.instance.drawTextInRect(GameEngine.instance.getTranslations().translate("Upgrade"), upgradeButtonArea);
			if (promoImage!=null)
				GameEngine.instance.drawTextureInRect(promoImage, upgradeArea);
		}
		// the ad button
		boolean videoReady=false;
		if (adProvider!=null)
			videoReady=adProvider.isLoaded();
		watchAdButton.setVisible(videoReady);
		watchAdButton.draw();
		if (!videoReady)
			GameEngine.instance.drawTextInRect(GameEngine.instance.getTranslations().translate("Loading"),labelArea);
		else
			GameEngine.instance.drawTextInRect(GameEngine.instance.getTranslations().translate("Watch Ad"),labelArea);
		GameEngine.instance.resetColor();
		GameEngine.instance.drawTextWrappedInRect(statusText, textArea, 1, 1, textSize);
	}

	/**
	 * prepareButtons runs first so a subclass can supply its own buttons. Only the buttons still
	 * null are created here, and all of them are re-enabled.
	 */
	public void createButtons() {
		prepareButtons();
		if (this.facebookButton==null)
			this.facebookButton=new UiButton("facebook");
		if (this.instagramButton==null)
			this.instagramButton=new UiButton("instagram");
		if (this.youtubeButton==null)
			this.youtubeButton=new UiButton("youtube");
		if (this.twitterButton==null)
			this.twitterButton=new UiButton("twitter");
		if (this.moreGamesButton==null)
			this.moreGamesButton=new UiButton("button");
		if (this.upgradeButton==null)
			this.upgradeButton=new UiButton("button");
		if (this.watchAdButton==null)
			this.watchAdButton=new UiButton("button");
		this.facebookButton.setEnabled(true);
		this.instagramButton.setEnabled(true);
		this.youtubeButton.setEnabled(true);
		this.twitterButton.setEnabled(true);
		this.moreGamesButton.setEnabled(true);
		this.upgradeButton.setEnabled(true);
		this.watchAdButton.setEnabled(true);
	}

	/**
	 * Buttons are checked in a fixed order and the first touched one wins. Taps on buttons not
	 * shown in the current state are ignored because each state checks only its own set.
	 */
	public boolean handleTap() {
		// this assumes that buttons are already at the right position!
		if (state==STATE_MENU) {
			// check individual clicks
			if (facebookButton.isTouched()) {
				onButtonPressed(facebookButton);
				ExternalLinks.openFacebook();
				return true;
			}
			if (twitterButton.isTouched()) {
				onButtonPressed(twitterButton);
				ExternalLinks.openTwitter();
				return true;
			}
			if (instagramButton.isTouched()) {
				onButtonPressed(instagramButton);
				ExternalLinks.openInstagram();
				return true;
			}
			if (youtubeButton.isTouched()) {
				onButtonPressed(youtubeButton);
				ExternalLinks.openYoutube();
				return true;
			}
			// A tap on the upgrade button is consumed even when no upgrade is available, so it
			// does not fall through to other handling.
			if (upgradeButton.isTouched()) {
				if (GameEngine.instance.isUpgradeAvailable()) {
					onButtonPressed(upgradeButton);
					GameEngine.instance.showUpgradeOptions();
				}
				return true;
			}
			if (moreGamesButton.isTouched()) {
				onButtonPressed(moreGamesButton);
				GameEngine.instance.showMoreGames();
				return true;
			}
		}
		else if (state==STATE_HINT) {
			// check individual clicks (more hints screen)
			if (upgradeButton.isTouched()) {
				if (GameEngine.instance.isUpgradeAvailable()) {
					onButtonPressed(upgradeButton);
					GameEngine.instance.showUpgradeOptions();
				}
				return true;
			}
			if (watchAdButton.isTouched()) {
				onButtonPressed(watchAdButton);
				if (adProvider!=null)
					adProvider.show();
				return true;
			}
		}
		return false;
	}

	public void setAdProvider(RewardedAdManager provider) {
		this.adProvider=provider;
	}
	public void setLogo(Texture image) {
		this.logoTexture=image;
	}

	/**
	 * Zeroing the cached size defeats the size check in layoutElements, so switching state always
	 * relayouts even at the same screen size.
	 */
	public void setState(int s) {
		this.state=s;
		lastHeight=0;
		lastWidth=0;
		layoutElements();
		if (s==STATE_MENU)
			GameEngine.instance.setScreenName(15);
	}

	// position/size all button and text areas
	// this can always be called
	public final void layoutElements() {
		// calculate the position and size of all elements (buttons/text/...)
		int w=GameEngine.instance.getViewWidth();
		int h=GameEngine.instance.getVisibleHeight();
		// Returning early here keeps per-frame draw calls cheap; only a size change or setState
		// triggers a full layout.
		if (w==lastWidth && h==lastHeight)
			return; // still the same
		lastWidth=w;
		lastHeight=h;

		ensurePromoImage();
		
		// top left area (size)
		final int iconWidth=lastWidth / 6;
		// For a width of 1080: iconWidth is 180, so brandArea is x 180, y 36, width 720, height
		// 108, and iconArea is 18,18 with a size of 144.
		brandArea.setBounds(iconWidth, (int)(iconWidth*0.4/2), lastWidth-iconWidth*2, iconWidth-(int)(iconWidth*0.4));
		int iconX=(int)(iconWidth * 0.1);
		iconArea.setBounds(iconX, iconX, iconWidth - iconX * 2, iconWidth - iconX * 2);

	    if (state==STATE_HINT) {
	    	// area for instructions
	    	int buttonWidth=(lastWidth/10);
	    	int buttonGap=(lastWidth - buttonWidth*4) / 8;
	    	// The upgrade button sits one icon width plus one gap above the bottom, and the
	    	// watch-ad button sits 1.5 icon widths above it.
	    	int buttonY=lastHeight-buttonWidth-buttonGap-iconWidth;
	    	int bigButtonWidth=(int)(lastWidth/4.5F);

	    	// bottom upgrade button
	    	upgradeButton.setBounds((lastWidth-4*bigButtonWidth)/2, buttonY, 4*bigButtonWidth, bigButtonWidth);
			buttonY-=(int)(iconWidth * 1.5);

			watchAdButton.setBounds((lastWidth-4*bigButtonWidth)/2, buttonY, 4*bigButtonWidth, bigButtonWidth);
			
			int textY=(int)(iconWidth*1.2f);
			textArea.setBounds(iconWidth/2, textY, lastWidth-iconWidth, buttonY-textY-iconWidth/2);	    	
	    	
    		statusText=GameEngine.instance.getTranslations().getHintsRewardText();
    		textSize=GameEngine.instance.fitTextInRect(statusText, textArea);
    		// The fitted text size is capped at 30% of the icon width, which is 54 pixels for a
    		// width of 1080.
    		if (textSize>(int)(0.3f*(float)iconWidth))
    			textSize=(int)(0.3f*(float)iconWidth);
    		labelArea.copyFrom(watchAdButton.getBounds());
		}
	    else if (state==STATE_MENU) {
			// center area
			titleArea.setBounds(iconWidth / 4, (int) ((float) iconWidth * 1.5f), lastWidth - iconWidth / 2, (int) ((double) iconWidth * 0.95));

			// bottom area (buttons)
			int buttonWidth = (lastWidth * 1 / 10);
			int buttonWidthAll = buttonWidth * 4;
			int buttonGap = (lastWidth - buttonWidthAll) / 8;

			// For width 1080: buttonWidth 108, gap (1080-432)/8=81, and the start is
			// 540-216-121.5, truncated to 202. That places the four social buttons at 202, 391,
			// 580 and 769, and they end at 877, so the row is centred.
			int buttonsX = lastWidth / 2 - buttonWidth * 2;
			buttonsX -= buttonGap * 1.5;

			// social buttons
			int buttonY = lastHeight - buttonWidth - buttonGap;

			facebookButton.setBounds(buttonsX, buttonY, buttonWidth, buttonWidth);
			buttonsX += buttonWidth + buttonGap;
			twitterButton.setBounds(buttonsX, buttonY, buttonWidth, buttonWidth);
			buttonsX += buttonWidth + buttonGap;
			instagramButton.setBounds(buttonsX, buttonY, buttonWidth, buttonWidth);
			buttonsX += buttonWidth + buttonGap;
			youtubeButton.setBounds(buttonsX, buttonY, buttonWidth, buttonWidth);

			// bottom buttons (upgrade/more games)
			buttonY -= iconWidth * 2;
			int bigButtonWidth = (int) (lastWidth / 4.5F);
			upgradeButton.setBounds((lastWidth - 4 * bigButtonWidth) / 2, buttonY, 4 * bigButtonWidth, bigButtonWidth);
			buttonY -= (int) (iconWidth*1.5);
			moreGamesButton.setBounds((lastWidth - 4 * bigButtonWidth) / 2, buttonY, 4 * bigButtonWidth, bigButtonWidth);

			// status text (between title and bottom)
			int top = titleArea.top + titleArea.height;
			textArea.setBounds(iconWidth / 2, top + iconWidth / 2, lastWidth - iconWidth,
					buttonY - top - iconWidth);
			statusText = GameEngine.instance.getTranslations().getInterstitialText();
			textSize = GameEngine.instance.fitTextInRect(statusText, textArea);
			if (textSize > (int) (0.3f * (float) iconWidth))
				textSize = (int) (0.3f * (float) iconWidth);
			labelArea.copyFrom(moreGamesButton.getBounds());
		}

		// upgrade buttons position
		int padding=(int)((float)iconWidth*0.75*0.5);
		int margin=(int)((float)iconWidth*0.8f);

		upgradeButtonArea.copyFrom(upgradeButton.getBounds());
		upgradeButtonArea.inset(padding);
		upgradeButtonArea.top-=(int)((float)upgradeButtonArea.height*0.2f); // little up
		upgradeButtonArea.left+=margin;
		upgradeButtonArea.width-=2*margin;
		// The text area is narrowed by 2.2 times its height to leave room on the right for the 2:1
		// promo image placed in upgradeArea.
		upgradeButtonArea.width-=(int)((float)upgradeButtonArea.height*2.2f); // room for the upgrade image

		upgradeArea.setBounds(upgradeButtonArea.getRight()+padding, upgradeButtonArea.top-(int)(upgradeButtonArea.height*0.05f), upgradeButtonArea.height*2, upgradeButtonArea.height); // 2:1 image

		labelArea.inset(padding);
		labelArea.top-=(int)((float)labelArea.height*0.2f); // little up
		labelArea.left+=margin;
		labelArea.width-=2*margin;

		// Subclasses receive this callback only after a real relayout, not on the early return for
		// an unchanged size.
		onLayoutFinished();
	}

	/**
	 * Called before the matching action runs, for every handled button tap.
	 */
	public abstract void onButtonPressed(UiButton button);
	public abstract void onLayoutFinished();
	public abstract void prepareButtons();

	// no state set
	public static int STATE_NONE=0;

	// states of the dialog
	// main menu
	public static int STATE_MENU=1;
	// more hints screen (watch ad)
	public static int STATE_HINT=2;

}
