/*
 * Runs a three-page level puzzle game as one integer state machine. Each frame onUpdate reads the
 * touch and turns it into list scrolling, a page swipe or a pressed slot; on release it calls
 * handleTap, which changes screens through setState. setState fills the shared cellRects and
 * cellVisible arrays for the new state, and both the per-state draw methods called from onDraw and
 * the touch hit test read them. Level data, loading and in-level input go to a PuzzleBoard, and
 * the hint and menu overlays go to Hud and a rewarded-ad manager. loadResources must run first:
 * onResize returns early until levelManager exists, and then it derives blockSize and every layout
 * from the screen size.
 */
package com.bririmex.blocks;

import unnamed.AdManager;
import unnamed.AdOverlay;
import unnamed.EngineListener;
import unnamed.FireworkSystem;
import unnamed.GameCallbacks;
import unnamed.GameEngine;
import unnamed.Hud;
import unnamed.KeyframeAnimation;
import unnamed.Lifecycle;
import unnamed.MenuScreen;
import unnamed.PuzzleBoard;
import unnamed.Point;
import unnamed.Rect;
import unnamed.RewardCallback;
import unnamed.RewardedAdManager;
import unnamed.Sprite;
import unnamed.Texture;

/**
 * Blocks game entry point: screen navigation, level list scrolling and paging,
 * and the wiring of the hint ad and the menu overlays.
 *
 * States:
 *   0  = main menu
 *   3  = level list of the current page
 *   4  = playing a level (delegated to PuzzleBoard)
 *   7  = level cleared
 *   11 = hint animation
 *   12 = hint offer overlay
 *   13 = menu overlay (returns to returnState)
 */
public class App extends GameCallbacks {
	/**
	 * setState gives the navigation bar one of these two color triples, chosen by lightTheme.
	 */
	private static final int INSET_BOTTOM_R = 9;
	private static final int INSET_BOTTOM_G = 62;
	private static final int INSET_BOTTOM_B = 81;
	private static final int INSET_LIGHT_R = 108;
	private static final int INSET_LIGHT_G = 180;
	private static final int INSET_LIGHT_B = 185;
	/**
	 * drawPlayScreen picks one of these hint modes every frame. handleTap reads it when slot 2 is
	 * tapped: FREE applies a hint at once, AD opens the hint offer overlay (state 12), and VIDEO
	 * shows hintAd only if it has loaded.
	 */
	private static final int HINT_MODE_FREE = 1;
	private static final int HINT_MODE_AD = 2;
	private static final int HINT_MODE_VIDEO = 3;
	/**
	 * Alpha byte used for the slot under the finger; drawScaledIcon and drawImageInCell set it
	 * back to 255 after drawing.
	 */
	private static final int OVERLAY_DIM_COLOR = 150;
	//images and icons
	public Sprite shareWideIcon;
	public Sprite shareIcon;
	public Sprite moreGamesIcon;
	public AdManager adManager;
	public Texture logoImage;
	public Texture playImage;
	public Sprite moreGamesAltIcon;
	public Sprite cancelIcon;
	public Sprite replayIcon;
	public Sprite continueIcon;
	public Sprite backIcon;
	public Sprite soundOnIcon;
	public Sprite soundOffIcon;
	public Sprite levelOnIcon;
	public Sprite levelOffIcon;
	public Texture logoBackground;
	public Sprite lockedWideIcon;
	public Sprite lockedIcon;
	public Sprite nextIcon;
	public Sprite prevIcon;
	// Top and bottom bar tiles (color set depends on lightTheme)
	public Sprite topBarDarkIcon;
	public Sprite bottomBarDarkIcon;
	public Sprite topBarLightIcon;
	public Sprite bottomBarLightIcon;
	//the slot the user is actively pressing
	public int pressedCell;
	public Sprite hintIcon;
	//level touched in the level list
	public int selectedLevel;
	public Sprite hintAdIcon;
	public int swipeSelection;
	public Sprite aboutIcon;
	public Sprite exitIcon;
	public Sprite settingsIcon;
	public Sprite lightDarkIcon;
	public Sprite rewardIcon;
	public Sprite leaderboardsIcon;
	public Sprite achievementsIcon;
	//app name and credits text
	public Texture creditsImage;
	public Sprite allIcon;
	public Lifecycle backgroundMusic;
	/**
	 * Sound id from loadResources, played only while soundOn is true.
	 */
	public int clickSoundId;
	//lazily-created rewarded-ad provider for the hint mechanism
	public RewardedAdManager hintAd;
	/**
	 * Draws and handles the overlay content of states 12 and 13; it gets every tap there except
	 * one on slot 0.
	 */
	public Hud hud;
	//screen dimensions (px)
	public int screenWidth = 0;
	public int screenHeight = 0;
	//state constants
	public final int STATE_MAIN_MENU;
	public final int STATE_LEVEL_LIST;
	public final int STATE_PLAYING;
	public final int STATE_WIN;
	/**
	 * Write this only through setState, so the slot layout, visibility and pause flag stay in step
	 * with the screen.
	 */
	public int state = 0;
	/**
	 * While true, onUpdate ignores the touch that is in progress; setState and every release set
	 * it back to false.
	 */
	public boolean touchHandled = false;
	//UI element indices
	public final int SLOT_0;
	public final int SLOT_3;
	public final int SLOT_14;
	public final int SLOT_8;
	public final int SLOT_9;
	public final int SLOT_10;
	public final int SLOT_11;
	public final int SLOT_12;
	public final int SLOT_15;
	public final int SLOT_16;
	public final int SLOT_17;
	public final int SLOT_18;
	public final int SLOT_A_0;
	public final int SLOT_A_1;
	public final int SLOT_A_2;
	public final int SLOT_B_0;
	public final int SLOT_B_1;
	public final int SLOT_B_2;
	public final int SLOT_B_3;
	public final int SLOT_B_4;
	public final int SLOT_B_5;
	public final int SLOT_B_6;
	public final int SLOT_B_7;
	public final int SLOT_B_8;
	//current page index
	public int currentPage = 0;
	//drawable slots in use
	public final int CELL_COUNT;
	//screen-space rects of the slots
	public Rect[] cellRects = new Rect[19];
	//highlighted slots
	public boolean[] cellHighlight = new boolean[19];
	//visible drawn UI icons
	public boolean[] cellVisible = new boolean[19];
	//coord of touch
	public Point touchPos = new Point(-1, -1);
	//coord of touch start
	public Point touchStart = new Point(-1, -1);
	/**
	 * Y of the last touch that counted as a tap.
	 */
	public int lastTouchY = -1;
	public int[] starCounts = new int[5];
	public Point dragOrigin = new Point(-1, -1);
	/**
	 * Basic layout unit set in onResize: screenWidth / 6, capped at 256. A 720 px wide screen
	 * gives 120, and a 1800 px wide screen gives 300, which is capped to 256.
	 */
	public int blockSize = 0;
	/**
	 * Vertical offset of the level grid in px. It stays between scrollMin and 0, and is more
	 * negative further down the list.
	 */
	public int scrollOffset = 0;
	//smallest scroll clamp offset
	public int scrollMin = 0;
	/**
	 * cellSize, cellGap and rowSpacing are recomputed by updatePageLayout from the screen size and
	 * the page's level count.
	 */
	public int cellSize = 0;
	/**
	 * Scale applied to the digit sprites in level cells; onResize sets it.
	 */
	public float cellScale = 1.0f;
	public int cellGap = 0;
	public int rowSpacing = 0;
	/**
	 * Level from getBestLevel whose marker blinks in the list; -1 means none.
	 */
	public int highlightIndex = -1;
	public boolean soundOn = true;
	/**
	 * onUpdate starts at most one of dragging and swiping per touch, because each starts only
	 * while neither is set.
	 */
	public boolean dragging = false;
	public boolean swiping = false;
	/**
	 * Horizontal shift of the level grid in px. Negative values slide toward the next page and
	 * positive values toward the previous one.
	 */
	public float swipeOffset = 0f;
	//y at the start of swipe smoothing
	public int swipeStartY = 0;
	/**
	 * Scroll inertia left after a drag; drawLevelList decays it and turns it into px each frame.
	 */
	public float scrollVelocity = 0f;
	/**
	 * Start time, in ms, of the current velocity sample window of a drag; onUpdate restarts the
	 * window every 300 ms.
	 */
	public long touchTime = 0L;
	/**
	 * animFrames grows by getFrameDelta each frame, so the page fade runs until the summed deltas
	 * pass 300.
	 */
	public final int ANIMATION_FRAMES;
	//progress of the page-slide animation, 0 when idle
	public int animFrames = 0;
	/**
	 * Indexed by the digit value 0 to 9.
	 */
	public Sprite[] digitIcons = new Sprite[10];
	//the current hint slot available (free and/or ad-based)
	public int hintMode = 0;
	public boolean lightTheme = true;
	//settings buttons shown instead of share/more games
	public boolean settingsOpen = false;
	public Rect topBarRect = new Rect(0, 0, 0, 0);
	public Rect bottomBarRect = new Rect(0, 0, 0, 0);
	/**
	 * One icon per page, indexed by currentPage, which updatePageLayout keeps within 0 to 2.
	 */
	public Sprite[] pageIcons = new Sprite[3];
	public int winSoundId = 0;
	/**
	 * Stays null until loadResources, and onResize does nothing while it is null.
	 */
	public PuzzleBoard levelManager = null;
	public FireworkSystem fireworks = new FireworkSystem();
	//interpolator used for the hint animation
	public KeyframeAnimation hintTween = new KeyframeAnimation();
	//screen to return to on cancel in the menu overlay
	public int returnState = 0;
	//touch started on the top or bottom bar
	public boolean touchStartedOnBar = false;

	/**
	 * Sets the final state, slot and count constants; the slot constants point into the 19 slot
	 * arrays.
	 */
	public App() {
		STATE_MAIN_MENU = 0;
		STATE_LEVEL_LIST = 3;
		STATE_PLAYING = 4;
		STATE_WIN = 7;
		SLOT_0 = 0;
		SLOT_3 = 3;
		SLOT_14 = 14;
		SLOT_8 = 8;
		SLOT_9 = 9;
		SLOT_10 = 10;
		SLOT_11 = 11;
		SLOT_12 = 12;
		SLOT_15 = 15;
		SLOT_16 = 16;
		SLOT_17 = 17;
		SLOT_18 = 18;
		SLOT_A_0 = 0;
		SLOT_A_1 = 1;
		SLOT_A_2 = 2;
		SLOT_B_0 = 0;
		SLOT_B_1 = 1;
		SLOT_B_2 = 2;
		SLOT_B_3 = 3;
		SLOT_B_4 = 4;
		SLOT_B_5 = 5;
		SLOT_B_6 = 6;
		SLOT_B_7 = 7;
		SLOT_B_8 = 8;
		CELL_COUNT = 19;
		ANIMATION_FRAMES = 300;
	}

	/**
	 * Draws the level-cleared screen: the board keeps updating behind fireworks, then the top bar,
	 * the logo, the buttons and the page icon with the cleared level number.
	 */
	public void drawWinScreen() {
		levelManager.update(false);
		fireworks.update();
		// Top bar
		if (lightTheme) {
			GameEngine.instance.drawSpriteAtPixel(topBarLightIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
		} else {
			GameEngine.instance.drawSpriteAtPixel(topBarDarkIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
		}
		// Logo: square, sized to the smaller of the width and the height minus three blocks
		int imgSize = GameEngine.minInt(screenWidth, screenHeight - blockSize * 3);
		Rect imgRect = new Rect(0, 0, imgSize, imgSize);
		imgRect.inset(-(int) (imgSize * 0.2f));
		// Centers an imgSize-tall box on a quarter of the screen height: with height 1280 and
		// imgSize 720, top = 320 - 360 = -40.
		imgRect.top = screenHeight / 4 - imgSize / 2;
		GameEngine.instance.drawTextureInRect(logoImage, imgRect);
		// Replay / Cancel / Share buttons (only when no screenshot is pending)
		if (!GameEngine.instance.isScreenshotPending()) {
			drawFittedIcon(replayIcon, SLOT_A_2);
			drawFittedIcon(cancelIcon, SLOT_0);
			drawFittedIcon(shareIcon, SLOT_14);
			if (cellVisible[SLOT_A_1]) {
				drawFittedIcon(continueIcon, SLOT_A_1);
			}
		} else {
			// While a screenshot is pending, the buttons are left out and the footer strip is
			// drawn at the top instead.
			drawFooter(true);
		}
		// Page icon + level number
		int tileY = (int) (imgRect.top + imgRect.height * 0.75f);
		int centerY = (cellRects[SLOT_14].top - tileY) / 2;
		int startY = tileY + (centerY - blockSize / 2);
		int startX = (int) (screenWidth / 2 - blockSize * 1.5f);
		// The label is 3 blocks wide and centered on the screen, and its text starts at 0.7 of a
		// block tall.
		drawCenteredLabel(pageIcons[currentPage], selectedLevel + 1, startX, startY, blockSize * 3, (int) (blockSize * 0.7f), 1);
	}

	//draws one level cell of the level list with its number
	public void drawLevelCell(int anchorX, int anchorY, int cellSize, int level) {
		// Every cell moves by swipeOffset, so the whole grid follows a horizontal swipe or page
		// slide.
		int x = (int) (anchorX + swipeOffset);
		// Slot 2 serves as scratch space for each cell in turn so that drawFittedIcon can draw
		// into it; drawLevelList sets its width and height once per frame.
		cellRects[SLOT_B_2].left = x;
		cellRects[SLOT_B_2].top = anchorY;
		// The blink is on during even-numbered seconds of getTimeMillis.
		boolean showBlink = (highlightIndex == level) && (GameEngine.instance.getTimeMillis() / 1000L % 2L == 0L);
		Sprite marker = levelManager.isLevelUnlocked(currentPage, level) || showBlink
				? levelOnIcon
				: levelOffIcon;
		drawFittedIcon(marker, SLOT_B_2);
		// Picks a level only while no slot is pressed, no level has been picked yet this frame and
		// no drag is running; the first cell drawn that contains the touch wins.
		if (pressedCell == -1 && selectedLevel == -1 && !dragging &&
				touchPos.x - x >= 0 && touchPos.x - x <= cellSize &&
				touchPos.y - anchorY >= 0 && touchPos.y - anchorY <= cellSize) {
			selectedLevel = level;
		}
		//count the digits needed to render the level number
		int value = level + 1;
		int[] digits = new int[3];
		int visible = 0;
		int totalW = 0;
		// Takes up to three digits, least significant first. Level index 41 shows 42: digits = [2,
		// 4] and visible = 2.
		for (int i = 0; i < 3 && value > 0; i++) {
			digits[i] = value % 10;
			value /= 10;
			visible++;
			totalW += (int) (digitIcons[digits[i]].getWidth() * cellScale);
		}
		// Centers the summed digit width horizontally in the cell.
		int drawX = x + (cellSize / 2 - totalW / 2);
		double digitHeight = digitIcons[0].getHeight() * cellScale;
		int drawY = anchorY + (cellSize / 2 - (int) (digitHeight * 0.75) + (int) (cellSize * 0.05f));
		//render digits left to right (they were computed right to left)
		for (int i = 0; i < visible; i++) {
			Sprite spr = digitIcons[digits[visible - i - 1]];
			int w = (int) (spr.getWidth() * cellScale);
			GameEngine.instance.drawSpriteAtPixel(spr, drawX, drawY, w, (int) (spr.getHeight() * cellScale));
			drawX += w;
		}
	}

	//level list of the current page
	public void drawLevelList() {
		// Stays 0 in the frame where a slide changes page, so the new grid is invisible for that
		// frame before its fade-in starts.
		float alpha = 0f;
		//scroll inertia after a drag
		if (scrollVelocity != 0f) {
			// Each frame the velocity loses velocity / 250 times the frame delta. For example,
			// 3000 with a delta of 16 loses 192 and becomes 2808, and moves the list by 2808 / 150
			// = 18 px. Once |velocity| is below 150, dy rounds to 0 and the inertia stops.
			float z = scrollVelocity / 250f * (float) GameEngine.instance.getFrameDelta();
			if (scrollVelocity > 0f) {
				scrollVelocity -= z;
				if (scrollVelocity < 0f) {
					scrollVelocity = 0f;
				}
			} else {
				scrollVelocity -= z;
				if (scrollVelocity > 0f) {
					scrollVelocity = 0f;
				}
			}
			int dy = (int) (scrollVelocity / 150f);
			if (dy == 0) {
				scrollVelocity = 0f;
			}
			scrollOffset += dy;
			// scrollOffset is kept between scrollMin (at most 0) and 0; hitting either end stops
			// the inertia.
			if (scrollOffset > 0) {
				scrollOffset = 0;
				scrollVelocity = 0f;
			} else if (scrollOffset < scrollMin) {
				scrollOffset = scrollMin;
				scrollVelocity = 0f;
			}
		}
		//fade in a new page or finish a horizontal page swipe
		if (animFrames > 0) {
			// Fade-in of a newly shown page: alpha rises from about 0 to 1 as animFrames
			// approaches ANIMATION_FRAMES, and then the counter goes back to 0.
			if (!swiping) {
				animFrames = (int) (animFrames + GameEngine.instance.getFrameDelta());
				if (animFrames <= ANIMATION_FRAMES) {
					alpha = animFrames / (float) ANIMATION_FRAMES;
				} else {
					animFrames = 0;
					alpha = 1f;
				}
			} else {
				// A released or button-started slide keeps moving in its own direction by twice
				// getSpeedX per frame until it has covered a full screen width.
				if (swipeOffset < 0f) {
					swipeOffset -= GameEngine.instance.getSpeedX() * 2f;
				} else {
					swipeOffset += GameEngine.instance.getSpeedX() * 2f;
				}
				// nextPage is only compared with -1 below; any other value means the page changed.
				int nextPage;
				// Sliding a full width left moves to the next page, and updatePageLayout wraps
				// page 3 to 0. setState(3) then rebuilds the list slots and the list scrolls to
				// the first locked level.
				if (swipeOffset <= -screenWidth) {
					currentPage++;
					updatePageLayout(true);
					setState(3);
					scrollToFirstUnsolved();
					nextPage = 3;
				} else if (swipeOffset >= screenWidth) {
					currentPage--;
					updatePageLayout(true);
					setState(3);
					scrollToFirstUnsolved();
					nextPage = 4;
				} else {
					nextPage = -1;
				}
				if (nextPage != -1) {
					swipeOffset = 0f;
					swiping = false;
					animFrames = 1;
				} else {
					alpha = 1f;
				}
			}
		} else {
			alpha = 1f;
		}
		//draw the page's level grid, three cells per row
		int drawY = blockSize + scrollOffset + rowSpacing;
		// selectedLevel is cleared every frame and set again by drawLevelCell from the current
		// touch, so it only holds a level under the finger.
		selectedLevel = -1;
		// All cells share this size in the scratch slot.
		cellRects[SLOT_B_2].width = cellSize;
		cellRects[SLOT_B_2].height = cellSize;
		// Only the grid uses the fade alpha; the color is set back to opaque before the bars are
		// drawn.
		GameEngine.instance.setAlpha(alpha);
		// i holds the first level of a row; the inner loop moves it on for columns 1 and 2, and
		// the outer increment starts the next row. A row above the screen adds 2 here, plus 1 from
		// the loop, which skips the same 3 levels.
		for (int i = 0; i < levelManager.getLevelCount(currentPage); i++) {
			//skip a row that's fully above the screen top
			if (cellSize + drawY < 0) {
				i += 2;
			} else {
				//stop at the bottom edge
				if (drawY > GameEngine.instance.getVisibleHeight() - cellRects[SLOT_A_0].height) {
					break;
				}
				for (int column = 0; column < 3; column++) {
					if (column > 0) {
						i++;
					}
					if (i < levelManager.getLevelCount(currentPage)) {
						// Column x = gap * (column + 1) + cellSize * column. With cellSize 180 and
						// gap 45 this gives 45, 270 and 495.
						drawLevelCell(cellGap * (column + 1) + cellSize * column, drawY, cellSize, i);
					}
				}
			}
			drawY += rowSpacing + cellSize;
		}
		GameEngine.instance.setColorRgba(1f, 1f, 1f, 1f);
		//top and bottom bar
		if (lightTheme) {
			GameEngine.instance.drawSpriteAtPixel(topBarLightIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
			GameEngine.instance.drawSpriteAtPixel(bottomBarLightIcon, bottomBarRect.left, bottomBarRect.top, bottomBarRect.width, bottomBarRect.height);
		} else {
			GameEngine.instance.drawSpriteAtPixel(topBarDarkIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
			GameEngine.instance.drawSpriteAtPixel(bottomBarDarkIcon, bottomBarRect.left, bottomBarRect.top, bottomBarRect.width, bottomBarRect.height);
		}
		//page icon indicator at the top
		drawFittedIcon(pageIcons[currentPage], SLOT_8);
		// For a screenshot, only the bars, the page icon and the footer are drawn.
		if (GameEngine.instance.isScreenshotPending()) {
			drawFooter(false);
			return;
		}
		drawFittedIcon(backIcon, SLOT_0);
		drawFittedIcon(prevIcon, SLOT_B_4);
		drawFittedIcon(nextIcon, SLOT_3);

		if (cellVisible[SLOT_A_1]) {
			drawFittedIcon(continueIcon, SLOT_A_1);
		}
		// This can turn slots 17 and 18 on after setState, once the games service becomes
		// available.
		if (GameEngine.instance.isGamesServiceAvailable()) {
			cellVisible[SLOT_17] = true;
			cellVisible[SLOT_18] = true;
			drawFittedIcon(leaderboardsIcon, SLOT_17);
			drawFittedIcon(achievementsIcon, SLOT_18);
		}
	}

	/**
	 * Draws the main menu in the layout that setState's default case builds: the play button, the
	 * logo, the star stats and the settings row or share row.
	 */
	public void drawMainMenu() {
		drawImageInCell(playImage, SLOT_0);
		GameEngine.instance.drawTextureInRect(logoBackground, cellRects[SLOT_9]);
		//menu stats (total stars and per-page star counts)
		int statsY = (int) (cellRects[SLOT_9].getCenterY() + cellRects[SLOT_9].height * 0.3f);
		//the font size
		int textSize = (int) (blockSize * 0.9f);
		float textSizeF = textSize;
		//the row position
		int statsX = (int) (screenWidth / 2 - textSizeF * 1.5f);
		int page0 = levelManager.getStars(0);
		int page1 = levelManager.getStars(1);
		int page2 = levelManager.getStars(2);
		int totalStars = levelManager.getTotalStars();
		//header stat: total stars across all pages, centered
		if (totalStars > 0) {
			drawCenteredLabel(allIcon, totalStars, statsX, statsY, textSize * 3, (int) (0.7f * textSizeF), 1);
			//three page stats in one row
			int screenQuarter = screenWidth / 4;
			int cellWidth = screenQuarter / 3;
			int starX = (screenWidth - screenQuarter * 3) / 6;
			int statLabelHeight = (int) (cellWidth * 1.0f);
			float statsCenterX = screenWidth / 2 - starX;
			float quarterF = screenQuarter;
			int iconY = statsY + (int) (textSizeF * 0.8f);
			int labelWidth = cellWidth * 3;
			drawCenteredLabel(pageIcons[0], page0, (int) (statsCenterX - 1.5f * quarterF), iconY, labelWidth, statLabelHeight, 1);
			float halfQuarter = quarterF * 0.5f;
			drawCenteredLabel(pageIcons[1], page1, (int) (screenWidth / 2 - halfQuarter), iconY, labelWidth, statLabelHeight, 1);
			drawCenteredLabel(pageIcons[2], page2, (int) (screenWidth / 2 + starX + halfQuarter), iconY, labelWidth, statLabelHeight, 1);
		}
		if (GameEngine.instance.isScreenshotPending()) {
			drawFooter(false);
			return;
		}
		//the button for exiting the app
		if (GameEngine.instance.supportsMultitouch()) {
			GameEngine.instance.setAlphaByte(100);
			drawFittedIcon(exitIcon, SLOT_3);
			GameEngine.instance.resetColor();
		}
		// The row drawn here has to match the visibility that setState gave slots 8, 10, 11, 12,
		// 14 and 16 from settingsOpen.
		if (!settingsOpen) {
			drawTintedIcon(settingsIcon, SLOT_15);
			drawTintedIcon(shareWideIcon, SLOT_14);
			drawTintedIcon(moreGamesIcon, SLOT_12);
		} else {
			drawTintedIcon(settingsIcon, SLOT_15);
			drawTintedIcon(lightDarkIcon, SLOT_16);
			//sound icon
			if (soundOn) {
				drawTintedIcon(soundOnIcon, SLOT_8);
			} else {
				drawTintedIcon(soundOffIcon, SLOT_8);
			}
			if (GameEngine.instance.isUpgradeAvailable()) {
				drawTintedIcon(lockedWideIcon, SLOT_10);
			}
			drawTintedIcon(aboutIcon, SLOT_11);
		}
	}

	//draws an icon followed by a number; the text shrinks until both fit the box
	public void drawCenteredLabel(Sprite icon, int value, int x, int y, int width, int height, int alignment) {
		String text = GameEngine.intToString(value);
		int textSize = height;
		Rect textRect;
		// Each pass measures the text at textSize and then lowers it by one. A pass that does not
		// fit repeats until textSize reaches 2, and the last measured size is the one drawn. The
		// icon is a square 1.2 times the text height, followed by a pad of 20% of that square:
		// text 50 px tall gives a 60 px icon, a 12 px pad and textWidth + 72 in all.
		while (true) {
			GameEngine.instance.setTextSize(textSize);
			textRect = GameEngine.instance.measureText(text);
			int dim = (int) (textRect.height * 1.2f);
			float dimF = dim;
			int pad = (int) (0.2f * dimF);
			textSize--;
			if ((textRect.width + dim + pad > width || textRect.height > height || dim > height) && textSize > 2) {
				continue;
			}
			int dx = x;
			// Alignment 1 centers the icon and text in the box, 2 aligns them right, and any other
			// value keeps them at x.
			if (alignment == 1) {
				dx += width / 2 - (textRect.width + dim + pad) / 2;
			} else if (alignment == 2) {
				dx = dx + width - textRect.width - dim - pad;
			}
			GameEngine.instance.drawSpriteAt(icon, dx, y + (height - dim) / 2.0f, dimF, dimF);
			// The text baseline is 0.4 of the text height below the middle of the box.
			GameEngine.instance.drawText(text, dx + (dim + pad), y + height / 2 + (int) (textRect.height * 0.4f));
			GameEngine.instance.resetColor();
			return;
		}
	}

	/**
	 * Draws the footer strip (logo plus credits image).
	 * @param atTop when true the strip is drawn at the top of the screen, otherwise at the bottom.
	 */
	public void drawFooter(boolean atTop) {
		int offset = atTop ? 0 : screenHeight - blockSize;
		// The logo overflows its block by 10% on every side: with blockSize 120 it is 144 px
		// square at (-12, offset - 12).
		int logoBleed = (int) (blockSize * 0.1f);
		//logo
		GameEngine.instance.drawTexture(logoBackground, -logoBleed, offset - logoBleed, blockSize + logoBleed * 2, blockSize + logoBleed * 2);
		//credits text image to the right
		GameEngine.instance.drawTexture(creditsImage, blockSize, offset, blockSize * 4, blockSize);
	}

	public void exitApp() {
		GameEngine.instance.moveToBackground();
	}

	/**
	 * digit must be 0 to 9.
	 */
	public Sprite getDigitIcon(int digit) {
		return digitIcons[digit];
	}

	/**
	 * Sounds play only while soundOn is true; handleTap plays the click after toggleSound, so the
	 * click follows the new setting.
	 */
	public void playClickSound() {
		if (soundOn) {
			GameEngine.instance.playSound(clickSoundId);
		}
	}

	public void playWinSound() {
		if (soundOn) {
			GameEngine.instance.playSound(winSoundId);
		}
	}

	/**
	 * Wraps the page index, recomputes the cell grid and the scroll limit for that page, and saves
	 * the page.
	 */
	public void updatePageLayout(boolean fresh) {
		//pages wrap around
		if (currentPage < 0) {
			currentPage = 2;
		} else if (currentPage > 2) {
			currentPage = 0;
		}
		//calculate the size of the level cells
		cellSize = blockSize;
		cellGap = 0;
		// Three cells take three quarters of the width and the remaining quarter is split into
		// four gaps: 720 px gives cellSize 180 and cellGap 45.
		cellSize = screenWidth / 4;

		cellGap = (screenWidth - cellSize * 3) / 4;
		//number of rows of the page
		int rows = levelManager.getLevelCount(currentPage) / 3;
		if (levelManager.getLevelCount(currentPage) % 3 > 0) {
			rows++;
		}
		// Rows that fit between the two bars, counting half a gap per row. 1280 high with
		// blockSize 120 gives 1040 / 202.5 = 5.1, so 5; then rowSpacing = (1040 - 900) / 6 = 23.
		int cellsPerScreen = (int) Math.floor((screenHeight - blockSize * 2) / (cellSize + cellGap / 2.0f));
		if (cellsPerScreen <= 0) {
			cellsPerScreen = 1;
		}
		rowSpacing = (screenHeight - blockSize * 2 - cellsPerScreen * cellSize) / (cellsPerScreen + 1);
		// scrollMin is the negative offset that shows the last row; it is 0 when every row fits on
		// one screen.
		scrollMin = -((rows - cellsPerScreen) * (cellSize + rowSpacing));
		if (scrollMin > 0) {
			scrollMin = 0;
		}
		// loadSettings reads this key back at start.
		GameEngine.instance.saveInt("page", currentPage);
	}

	@Override
	public GameCallbacks createInstance() {
		return new App();
	}

	/**
	 * Applies the theme background and bar colors, hides every slot, lays out the slots of the new
	 * state and sets the engine pause flag. Calling it again with the current state recomputes the
	 * layout without closing the settings row.
	 */
	public void setState(int newState) {
		if (!lightTheme) {
			GameEngine.instance.setBackgroundRgb(112, 141, 192);
		} else {
			GameEngine.instance.setBackgroundRgb(54, 161, 189);
		}
		// Settings close only when the state actually changes, so setState(0) from the settings
		// and theme buttons keeps the row open.
		if (state != newState) {
			settingsOpen = false;
		}
		boolean tintInsets;
		// With the full version the navigation bar is made transparent and is tinted only for the
		// level list; otherwise it is tinted in every state.
		if (GameEngine.instance.isFullVersion()) {
			GameEngine.instance.setNavigationBarRgba(0, 0, 0, 0);
			tintInsets = newState == 3;
		} else {
			tintInsets = true;
		}
		if (tintInsets) {
			if (!lightTheme) {
				GameEngine.instance.setNavigationBarRgb(INSET_LIGHT_R, INSET_LIGHT_G, INSET_LIGHT_B);
			} else {
				GameEngine.instance.setNavigationBarRgb(INSET_BOTTOM_R, INSET_BOTTOM_G, INSET_BOTTOM_B);
			}
		}
		if (newState == 0) {
			GameEngine.instance.setStatusBarRgba(0, 0, 0, 0);
		}
		state = newState;
		//hide all slots, then set up the ones of the new state
		touchHandled = false;
		for (int i = 0; i < CELL_COUNT; i++) {
			cellVisible[i] = false;
		}
		// Main-menu sizes: on 720 x 1280 with blockSize 120, w = 480, d = 160, yH = (768 - 640) /
		// 6 = 21 and x = 120.
		int w = screenWidth - blockSize * 2;
		int d = screenHeight / 8;
		int yH = ((int) (screenHeight * 0.6) - d * 4) / 6;
		int x = (screenWidth - w) / 2;
		int buttonInset = (int) (blockSize * 0.1f);
		switch (state) {
		// Level list: back (0) at bottom left, continue (1) at bottom right only when there is a
		// best level, next (3) at top right and previous (4) at top left. Slot 8 holds the page
		// indicator, which is drawn but not tappable.
		case 3: {
			//level list
			GameEngine.instance.setScreenName(10);
			cellRects[0] = new Rect(0, screenHeight - blockSize, blockSize, blockSize);
			cellVisible[SLOT_A_0] = true;
			highlightIndex = levelManager.getBestLevel(currentPage);
			if (highlightIndex != -1) {
				cellRects[1] = new Rect(screenWidth - blockSize, screenHeight - blockSize, blockSize, blockSize);
				cellVisible[SLOT_A_1] = true;
			}
			int tabInset = (int) (blockSize * 0.1);
			cellRects[8] = new Rect(blockSize, tabInset * 2, screenWidth - blockSize * 2, blockSize - tabInset * 2);
			cellRects[8].inset(-tabInset);
			cellVisible[SLOT_8] = false;
			cellRects[3] = new Rect(screenWidth - blockSize, 0, blockSize, blockSize);
			cellVisible[SLOT_3] = true;
			cellRects[4] = new Rect(0, 0, blockSize, blockSize);
			cellVisible[SLOT_B_4] = true;
			cellRects[3].inset(buttonInset);
			cellRects[4].inset(buttonInset);
			int step = (screenWidth - blockSize * 5) / 4;
			cellRects[5] = new Rect(blockSize + step, screenHeight - blockSize, blockSize, blockSize);
			cellRects[7] = new Rect(blockSize * 2 + step * 2, screenHeight - blockSize, blockSize, blockSize);
			cellRects[6] = new Rect(blockSize * 3 + step * 3, screenHeight - blockSize, blockSize, blockSize);
			// Leaderboards and achievements sit side by side, centered in the bottom bar.
			cellRects[17] = new Rect(screenWidth / 2 - blockSize, screenHeight - blockSize, blockSize, blockSize);
			cellRects[18] = new Rect(screenWidth / 2, screenHeight - blockSize, blockSize, blockSize);
			// The leaderboards and achievements buttons (17 and 18) follow whether the games
			// service can be used; drawLevelList can turn them on later.
			cellVisible[SLOT_17] = GameEngine.instance.isGamesServiceAvailable();
			cellVisible[SLOT_18] = cellVisible[SLOT_17];
			// Page sizes have to be recomputed here because entering the list may follow a page
			// change.
			updatePageLayout(false);
			break;
		}
		// Play: cancel (0) at top right, replay (1) at top left and hint (2) centered in the top
		// bar; the screen name depends on the page.
		case 4:
			//playing a level
			if (currentPage == 1) {
				GameEngine.instance.setScreenName(8);
			} else if (currentPage == 2) {
				GameEngine.instance.setScreenName(9);
			} else {
				GameEngine.instance.setScreenName(7);
			}
			cellRects[1] = new Rect(0, 0, blockSize, blockSize);
			cellRects[1].inset(buttonInset);
			cellVisible[SLOT_A_1] = true;
			cellRects[0] = new Rect(screenWidth - blockSize, 0, blockSize, blockSize);
			cellRects[0].inset(buttonInset);
			cellVisible[SLOT_A_0] = true;
			cellRects[2] = new Rect((screenWidth - blockSize) / 2, 0, blockSize, blockSize);
			cellRects[2].inset(buttonInset);
			cellVisible[SLOT_A_2] = true;
			if (hintAd == null) {
				RewardCallback callback = new RewardCallback() {
					// Set by onReward and used up by onDismissed, so each reward applies one hint
					// only after the ad is closed.
					public boolean rewarded = false;

					@Override
					public void onDismissed() {
						//grant the hint once the ad was watched
						if (rewarded) {
							rewarded = false;
							App.this.useHint();
						}
					}

					@Override
					public void onReward(String rewardType, int rewardAmount) {
						App.this.levelManager.grantUnlimitedHints();
						rewarded = true;
					}
				};
				hintAd = new RewardedAdManager("Hints", "YOUR_HINTS_AD_UNIT_ID", callback);
			}
			hintAd.scheduleLoad();
			break;
		// Win: replay (2) at top left, cancel (0) at top right, share (14) near the bottom, and
		// next (1) centered only when the page has another level. With 30 levels and selectedLevel
		// 29, 30 is not below 30, so there is no next button.
		case 7:
			//level cleared
			GameEngine.instance.setScreenName(3);
			cellRects[SLOT_B_2] = new Rect(0, 0, blockSize, blockSize);
			cellRects[SLOT_B_2].inset(buttonInset);
			cellVisible[SLOT_B_2] = true;
			if (selectedLevel != -1 && selectedLevel + 1 < levelManager.getLevelCount(currentPage)) {
				cellRects[SLOT_B_1] = new Rect(screenWidth / 2 - blockSize / 2, 0, blockSize, blockSize);
				cellRects[SLOT_B_1].inset(buttonInset);
				cellVisible[SLOT_A_1] = true;
			}
			cellRects[SLOT_A_0] = new Rect(screenWidth - blockSize, 0, blockSize, blockSize);
			cellRects[SLOT_A_0].inset(buttonInset);
			cellVisible[SLOT_A_0] = true;
			cellRects[SLOT_14] = new Rect((screenWidth - blockSize) / 2, (int) (screenHeight - blockSize * 1.5), blockSize, blockSize);
			cellVisible[SLOT_14] = true;
			break;
		// No slot is visible during the hint animation, and handleTap does nothing in state 11.
		case 11:
			GameEngine.instance.setScreenName(6);
			break;
		// The hint offer overlay shows only the cancel slot; Hud is given hintAd so it can offer
		// the video.
		case 12:
			hud.setState(MenuScreen.STATE_HINT);
			cellRects[0] = new Rect(screenWidth - blockSize, 0, blockSize, blockSize);
			cellRects[0].inset(buttonInset);
			cellVisible[SLOT_A_0] = true;
			hud.setAdProvider(hintAd);
			break;
		case 13:
			hud.setState(MenuScreen.STATE_MENU);
			cellRects[0] = new Rect(screenWidth - blockSize, 0, blockSize, blockSize);
			cellRects[0].inset(buttonInset);
			cellVisible[SLOT_A_0] = true;
			break;
		// Every state not listed above, including 0, gets the main-menu layout.
		default: {
			//main menu
			GameEngine.instance.setScreenName(1);
			touchHandled = false;
			int playGap = blockSize / 2;
			// Example with the sizes above: 1280 - 181 * 2.5 - 120 = 707, so the play button
			// starts at y 767 and is 320 px tall.
			int logoHeight = (int) (screenHeight - (yH + d) * 2.5 - blockSize);
			cellRects[9] = new Rect(0, -blockSize / 2, screenWidth, logoHeight);
			cellRects[SLOT_9].inset(-blockSize);
			cellRects[0] = new Rect(x, playGap + logoHeight, w, d * 2);
			cellVisible[SLOT_A_0] = true;
			cellRects[SLOT_11] = new Rect(0, 0, blockSize, blockSize);
			cellRects[SLOT_3] = new Rect(screenWidth - blockSize, 0, blockSize, blockSize);
			int blockQuarter = blockSize / 4;
			int inset = blockQuarter / 2;
			// The exit button shrinks by 1.75 times blockSize / 8; for blockSize 120 that is 26
			// px.
			cellRects[SLOT_3].inset((int) (inset * 1.75f));
			//with a safe area (e.g. for notches) the button moves to the very top
			if (GameEngine.instance.getSafeTop() > 0) {
				cellRects[SLOT_3].top = 0;
			}
			// Gaps for a bottom row of four buttons, or five when an upgrade is offered: (720 -
			// 480) / 3 = 80.
			int step = (screenWidth - blockSize * 4) / 3;
			if (GameEngine.instance.isUpgradeAvailable()) {
				step = (screenWidth - blockSize * 5) / 4;
			}
			// Bottom bar: settings (15) at the left, share (14) centered and more games (12) at
			// the right, 1.25 blocks large and centered on the bar. The settings row puts sound
			// (8), theme (16), about (11) and upgrade (10) at steps after the settings button.
			cellRects[SLOT_15] = new Rect(0, screenHeight - blockSize, blockSize, blockSize);
			cellRects[SLOT_14] = new Rect((screenWidth - blockSize) / 2, screenHeight - blockSize, blockSize, blockSize);
			int moreSize = (int) (blockSize * 1.25f);
			cellRects[SLOT_12] = new Rect(screenWidth - moreSize, screenHeight - blockSize - (moreSize - blockSize) / 2, moreSize, moreSize);
			int buttonX = blockSize + step;
			cellRects[SLOT_8] = new Rect(buttonX, screenHeight - blockSize, blockSize, blockSize);
			cellRects[SLOT_8].inset((int) (blockSize * 0.1f));
			buttonX += blockSize + step;
			cellRects[SLOT_16] = new Rect(buttonX, screenHeight - blockSize, blockSize, blockSize);
			cellRects[SLOT_16].inset((int) (blockSize * 0.1f));
			buttonX += blockSize + step;
			cellRects[SLOT_11] = new Rect(buttonX, screenHeight - blockSize, blockSize, blockSize);
			cellRects[SLOT_11].inset((int) (blockSize * 0.1f));
			cellRects[SLOT_10] = new Rect(buttonX + (step + blockSize), screenHeight - blockSize, blockSize, blockSize);
			cellRects[SLOT_10].inset((int) (blockSize * 0.11f));
			cellVisible[SLOT_3] = true;
			int iconInset = (int) (blockSize * 0.1f);
			cellRects[SLOT_15].inset(iconInset);
			cellRects[SLOT_12].inset(iconInset);
			cellRects[SLOT_14].inset(iconInset);
			cellVisible[SLOT_15] = true;
			// Visibility follows settingsOpen, so setState(0) has to be called again after
			// toggling it.
			cellVisible[SLOT_12] = !settingsOpen;
			cellVisible[SLOT_14] = !settingsOpen;
			cellVisible[SLOT_8] = settingsOpen;
			cellVisible[SLOT_16] = settingsOpen;
			cellVisible[SLOT_11] = settingsOpen;
			cellVisible[SLOT_10] = GameEngine.instance.isUpgradeAvailable() && settingsOpen;
			break;
		}
		}
		// Only the main menu, the level list and the menu overlay run unpaused.
		boolean unpaused = (state == 3) || (state == 0) || (state == 13);
		GameEngine.instance.setPaused(!unpaused);
	}

	//scrolls the level list to the given row
	public final void scrollTo(int row) {
		// A row of -1 gives a positive offset, which is clamped to 0; rows past the end clamp to
		// scrollMin.
		scrollOffset = -(row * (cellSize + rowSpacing));
		if (scrollOffset > 0) {
			scrollOffset = 0;
		} else if (scrollOffset < scrollMin) {
			scrollOffset = scrollMin;
		}
	}

	//scroll the level list to the first level that is not unlocked
	public final void scrollToFirstUnsolved() {
		// Defaults to the level count when every level is unlocked, so the list scrolls to the
		// end.
		int targetLevel = levelManager.getLevelCount(currentPage);
		int level = 0;
		while (true) {
			if (level >= levelManager.getLevelCount(currentPage)) {
				break;
			}
			if (!levelManager.isLevelUnlocked(currentPage, level)) {
				targetLevel = level;
				break;
			}
			level++;
		}
		// One row above the target stays visible. First locked level 10 is row 3, so scrollTo(2)
		// gives -406 with 203 px rows; levels 0 to 2 give row -1, which clamps to the top.
		scrollTo(targetLevel / 3 - 1);
	}

	public void openScene(int sceneId) {
		GameEngine.instance.goToScreen(sceneId);
	}

	//app name, image banks, orientation, listener and ad keys
	@Override
	public void onLoad() {
		GameEngine.instance.setAppName("ASBlocks");
		GameEngine.instance.initImageBanks(2);
		GameEngine.instance.setOrientation(0);
		GameEngine.instance.setFullscreen(true);
		GameEngine.instance.setNavMode(1);
		GameEngine.instance.setPremium(false);
		GameEngine.instance.setEventListener(new EngineListener());
		GameEngine.instance.setAppKeys("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2");
	}

	/**
	 * Counts down the free hints, starts the hint tween and switches to state 11, which draws the
	 * animated board until the tween ends and then returns to play.
	 */
	public void useHint() {
		levelManager.tickCountdown();
		levelManager.updateHintColor();
		hintTween.start();
		setState(11);
	}

	public void startSelectedLevel() {
		// A level beyond the best playable one sends the player back to the list. If there is no
		// best level, every level on the page counts as playable, and a missing selection falls
		// back to the best level.
		int lastPlayableLevel = levelManager.getBestLevel(currentPage);
		if (selectedLevel == -1) {
			selectedLevel = lastPlayableLevel;
		}
		if (lastPlayableLevel == -1) {
			lastPlayableLevel = levelManager.getLevelCount(currentPage) - 1;
		}
		if (selectedLevel != -1 && selectedLevel <= lastPlayableLevel) {
			setState(4);
			levelManager.loadLevel(currentPage, selectedLevel);
		} else {
			setState(3);
		}
	}

	/**
	 * Call only after soundOn has been flipped: the new value is saved, the music is started or
	 * stopped to match, and the ad overlay is told.
	 */
	public void toggleSound() {
		if (soundOn) {
			GameEngine.instance.saveString("sound", "on");
			backgroundMusic.play();
		} else {
			GameEngine.instance.saveString("sound", "off");
			backgroundMusic.stop();
		}
		AdOverlay.setSoundEnabled(soundOn);
	}

	//per-frame drawing of the current state
	@Override
	public void onDraw() {
		GameEngine.instance.setLineWidth(1);
		// The ad manager gets the theme every frame, so a theme change shows on the next frame.
		adManager.setLightTheme(lightTheme);
		switch (state) {
		case 3:
			drawLevelList();
			break;
		case 4:
			drawPlayScreen(false);
			break;
		case 7:
			drawWinScreen();
			break;
		case 11:
			drawPlayScreen(true);
			break;
		case 12:
		// Both overlays draw the top bar and the cancel slot, and Hud draws the rest.
		case 13:
			if (lightTheme) {
				GameEngine.instance.drawSpriteAtPixel(topBarLightIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
			} else {
				GameEngine.instance.drawSpriteAtPixel(topBarDarkIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
			}
			drawFittedIcon(cancelIcon, SLOT_A_0);
			hud.draw();
			break;
		default:
			drawMainMenu();
			break;
		}
	}

	@Override
	public void onScreenChange(int screenId) {
		setState(screenId);
	}

	@Override
	public boolean handlesBackKey() {
		return state != 0;
	}

	/**
	 * Each frame, either follows a held touch or handles its release. While a finger is down it
	 * records the start point, starts a drag or swipe in the level list, or hit-tests the slots.
	 * On release it commits or cancels a swipe, turns a drag into inertia, or calls handleTap, and
	 * then clears all touch fields.
	 */
	@Override
	public void onUpdate() {
		// Input is ignored while a page fade or page slide is running; the slide itself is driven
		// from drawLevelList.
		if (animFrames != 0) {
			return;
		}
		// During play the board consumes the input first; when it does, no slot is pressed.
		if (state == 4 && levelManager.handleInput()) {
			pressedCell = -1;
			return;
		}
		// Movement threshold of 0.7 blocks, which is 84 px for blockSize 120.
		int touchThr = (int) (blockSize * 0.7);
		if (GameEngine.instance.getTouchCount() > 0) {
			if (touchHandled) {
				return;
			}
			// touchStart.x of -1 marks a new touch; its start point and whether it began on a bar
			// are recorded once.
			if (touchStart.x == -1) {
				touchStart.x = GameEngine.instance.getTouchXAt(0);
				touchStart.y = GameEngine.instance.getTouchYAt(0);
				if (touchStart.y < topBarRect.height || touchStart.y > screenHeight - bottomBarRect.height) {
					touchStartedOnBar = true;
				}
			}
			pressedCell = -1;
			for (int slot = 0; slot < CELL_COUNT; slot++) {
				cellHighlight[slot] = false;
			}
			touchPos.x = GameEngine.instance.getTouchXAt(0);
			touchPos.y = GameEngine.instance.getTouchYAt(0);
			//vertical drag scrolls, horizontal drag swipes the page
			if (state == 3) {
				// Vertical movement is checked first, so a diagonal move past the threshold
				// becomes a drag. The start point moves to the current touch so that movement is
				// measured from here.
				if (Math.abs(touchStart.y - touchPos.y) > touchThr && !dragging && !swiping) {
					if (!touchStartedOnBar) {
						dragging = true;
						selectedLevel = -1;
						touchStart.x = touchPos.x;
						touchStart.y = touchPos.y;
						swipeStartY = touchPos.y;
						touchTime = System.currentTimeMillis();
					}
				} else if (Math.abs(touchStart.x - touchPos.x) > touchThr && !dragging && !swiping) {
					swipeOffset = 0f;
					touchStart.x = touchPos.x;
					touchStart.y = touchPos.y;
					swiping = true;
					animFrames = 0;
				}
				if (dragging) {
					// The offset moves by the finger's change since the last frame, because
					// touchStart.y follows the finger.
					scrollOffset += touchPos.y - touchStart.y;
					touchStart.y = touchPos.y;
					if (scrollOffset > 0) {
						scrollOffset = 0;
					} else if (scrollOffset < scrollMin) {
						scrollOffset = scrollMin;
					}
					// Restarts the velocity window every 300 ms, so the release speed reflects
					// only the last part of the drag.
					if (System.currentTimeMillis() - touchTime > 300L) {
						swipeStartY = touchPos.y;
						touchTime = System.currentTimeMillis();
					}
					return;
				}
				if (swiping) {
					// The swipe offset is the absolute horizontal distance from where the swipe
					// started.
					swipeOffset = touchPos.x - touchStart.x;
					return;
				}
			}
			// The first visible slot in index order that contains the touch becomes the pressed
			// one.
			for (int slot = 0; slot < CELL_COUNT; slot++) {
				if (cellVisible[slot] && cellRects[slot].contains(touchPos.x, touchPos.y)) {
					pressedCell = slot;
					cellHighlight[slot] = true;
					break;
				}
			}
		} else {
			// A swipe released past the threshold is committed, and drawLevelList finishes the
			// slide; a shorter one snaps back. Either way a swipe cancels the tap.
			if (GameEngine.abs(swipeOffset) >= touchThr) {
				animFrames = 1;
				touchPos.x = -1;
			} else {
				if (swiping) {
					touchPos.x = -1;
				}
				swiping = false;
				swipeOffset = 0f;
			}
			if (dragging) {
				//inertia from the speed of the last part of the drag
				float elapsed = System.currentTimeMillis() - touchTime;
				float factor = 1.5f / (elapsed < 1f ? 1f : elapsed) * screenHeight;
				scrollVelocity = (touchPos.y - swipeStartY) * factor;
				// The added 1 keeps a still release from giving exactly zero, so the inertia
				// branch in drawLevelList still runs for one frame and ends itself.
				scrollVelocity = scrollVelocity + 1f;
			} else if (touchPos.x != -1) {
				// Uses pressedCell from the last frame the finger was down, and the level that
				// drawLevelCell picked.
				handleTap();
				for (int slot = 0; slot < CELL_COUNT; slot++) {
					cellHighlight[slot] = false;
				}
				lastTouchY = touchPos.y;
			}
			// Reset so that the next touch starts fresh.
			touchPos.x = -1;
			touchPos.y = -1;
			touchStart.x = -1;
			touchStart.y = -1;
			dragging = false;
			touchHandled = false;
			pressedCell = -1;
			touchStartedOnBar = false;
		}
	}

	//back key handling
	@Override
	public void onKeyEvent(int key, int action) {
		// Only action 1 is handled. Back leaves the list for the menu and the win screen for the
		// list, returns to play from the hint offer, and restores returnState from the menu
		// overlay; it does nothing in the menu or during the hint animation.
		if (action == -1) {
			return;
		}
		if (action != 1) {
			return;
		}
		if (state == 3) {
			setState(0);
		} else if (state == 4) {
			openScene(3);
		} else if (state == 7) {
			setState(3);
		} else if (state == 12) {
			playClickSound();
			setState(4);
		} else if (state == 13) {
			playClickSound();
			setState(returnState);
		}
	}

	//restores sound, theme and page from the saved settings
	@Override
	public void loadSettings() {
		// In the main menu the layout is rebuilt with the settings row closed.
		settingsOpen = false;
		if (state == 0) {
			setState(0);
		}
		// Sound is on by default and whenever the stored string contains "on".
		if (GameEngine.instance.loadString("sound", "on").contains("on")) {
			soundOn = true;
			if (backgroundMusic != null) {
				backgroundMusic.play();
			}
		} else {
			if (backgroundMusic != null) {
				backgroundMusic.stop();
			}
			soundOn = false;
		}
		AdOverlay.setSoundEnabled(soundOn);
		// Theme 1, the default, means light. The page is loaded without a range check;
		// updatePageLayout wraps it when the list is opened.
		lightTheme = GameEngine.instance.loadInt("theme", 1) == 1;
		currentPage = GameEngine.instance.loadInt("page", 0);
	}

	//loads all images and sounds and creates the helper objects
	@Override
	public void loadResources() {
		// Engine graphics come first, then levelManager and the slot rects, before the first
		// setState(0). drawLevelList writes into cellRects[2] without setState creating it, so
		// this empty rect is what it uses until a play or win screen replaces it.
		GameEngine.instance.loadImages("images");
		GameEngine.instance.loadFont("font", 1);
		GameEngine.instance.setLayerCount(1);
		GameEngine.instance.initGraphics();
		levelManager = new PuzzleBoard(this);
		// The credits texture shows the app name set in onLoad plus a credit line, rendered once.
		creditsImage = new Texture(512, 128);
		creditsImage.renderText(GameEngine.instance.getAppName() + "\nby Example Studio", 36);
		for (int i = 0; i < CELL_COUNT; i++) {
			cellRects[i] = new Rect(0, 0, 0, 0);
		}
		for (int i = 0; i < 5; i++) {
			starCounts[i] = 0;
		}
		fireworks.init();
		hud = new Hud(this);
		hud.init();
		setState(0);
		shareWideIcon = GameEngine.instance.loadSprite("share_w");
		shareIcon = GameEngine.instance.loadSprite("share");
		moreGamesIcon = GameEngine.instance.loadSprite("more_games_w");
		adManager = new AdManager();
		adManager.init();
		// One logo texture serves as the menu background, the win-screen logo and the Hud logo.
		Texture logo = new Texture("logo.webp");
		logoBackground = logo;
		logoImage = logo;
		hud.setLogo(logo);
		moreGamesAltIcon = GameEngine.instance.loadSprite("more_games_w");
		playImage = new Texture("play.webp");
		soundOnIcon = GameEngine.instance.loadSprite("sound_on_w");
		soundOffIcon = GameEngine.instance.loadSprite("sound_off_w");
		cancelIcon = GameEngine.instance.loadSprite("cancel_1");
		replayIcon = GameEngine.instance.loadSprite("replay");
		continueIcon = GameEngine.instance.loadSprite("continue");
		backIcon = GameEngine.instance.loadSprite("back");
		levelOnIcon = GameEngine.instance.loadSprite("level_on");
		levelOffIcon = GameEngine.instance.loadSprite("level_off");
		settingsIcon = GameEngine.instance.loadSprite("settings");
		digitIcons[0] = GameEngine.instance.loadSprite("n0");
		digitIcons[1] = GameEngine.instance.loadSprite("n1");
		digitIcons[2] = GameEngine.instance.loadSprite("n2");
		digitIcons[3] = GameEngine.instance.loadSprite("n3");
		digitIcons[4] = GameEngine.instance.loadSprite("n4");
		digitIcons[5] = GameEngine.instance.loadSprite("n5");
		digitIcons[6] = GameEngine.instance.loadSprite("n6");
		digitIcons[7] = GameEngine.instance.loadSprite("n7");
		digitIcons[8] = GameEngine.instance.loadSprite("n8");
		digitIcons[9] = GameEngine.instance.loadSprite("n9");
		winSoundId = GameEngine.instance.loadSound("win");
		backgroundMusic = new Lifecycle("background");
		backgroundMusic.setVolume(80);
		clickSoundId = GameEngine.instance.loadSound("click");
		lockedWideIcon = GameEngine.instance.loadSprite("locked_w");
		lockedIcon = GameEngine.instance.loadSprite("locked");
		nextIcon = GameEngine.instance.loadSprite("next");
		prevIcon = GameEngine.instance.loadSprite("prev");
		pageIcons[0] = GameEngine.instance.loadSprite("green");
		pageIcons[1] = GameEngine.instance.loadSprite("yellow");
		pageIcons[2] = GameEngine.instance.loadSprite("red");
		// The margin is 20% of the first page icon's width and is applied to all three page icons.
		int margin = (int) (pageIcons[0].getWidth() * 0.2f);
		for (int i = 0; i < pageIcons.length; i++) {
			pageIcons[i].setMargin(margin);
		}
		allIcon = GameEngine.instance.loadSprite("all");
		topBarDarkIcon = GameEngine.instance.loadSprite("top_bar_0");
		topBarDarkIcon.setMargin(3);
		bottomBarDarkIcon = GameEngine.instance.loadSprite("bottom_bar_0");
		bottomBarDarkIcon.setMargin(3);
		topBarLightIcon = GameEngine.instance.loadSprite("top_bar_1");
		topBarLightIcon.setMargin(3);
		bottomBarLightIcon = GameEngine.instance.loadSprite("bottom_bar_1");
		bottomBarLightIcon.setMargin(3);
		hintIcon = GameEngine.instance.loadSprite("hint");
		hintAdIcon = GameEngine.instance.loadSprite("hint_ad");
		animFrames = 0;
		aboutIcon = GameEngine.instance.loadSprite("about");
		exitIcon = GameEngine.instance.loadSprite("exit");
		lightDarkIcon = GameEngine.instance.loadSprite("light_dark");
		rewardIcon = GameEngine.instance.loadSprite("reward");
		leaderboardsIcon = GameEngine.instance.loadSprite("leaderboards");
		achievementsIcon = GameEngine.instance.loadSprite("achievements");
		touchHandled = false;
		//hint animation: fade in, hold, fade out
		hintTween.addKeyframe(0, 0.0f);
		hintTween.addKeyframe(250, 1.0f);
		hintTween.addKeyframe(1000, 1.0f);
		hintTween.addKeyframe(250, 0.0f);
		// Called last, after backgroundMusic exists, so the saved sound setting can start or stop
		// the music.
		loadSettings();
	}

	@Override
	public void showMenuScreen(int returnState) {
		// This state is restored when the overlay is cancelled by the back key, the cancel slot or
		// onFullVersionChanged.
		this.returnState = returnState;
		setState(13);
	}

	//screen size changed: recompute the layout
	@Override
	public void onResize(int x, int y) {
		// Ignored until loadResources has created levelManager.
		if (levelManager == null) {
			return;
		}
		screenWidth = x;
		screenHeight = y;
		blockSize = screenWidth / 6;
		if (blockSize > 256) {
			blockSize = 256;
		}
		// Rebuilds the current state's slots at the new size. updatePageLayout is called as well
		// because only the list state calls it from setState, and cellScale below needs the new
		// cellSize.
		setState(state);
		updatePageLayout(false);
		//digit scale so that four digits fill a level cell
		cellScale = cellSize / (digitIcons[3].getWidth() * 4.0f);
		int inset = (int) (blockSize * 0.1);
		// The bars reach 5 px past the left, right and outer screen edges, and are one block plus
		// 10% of a block tall.
		topBarRect = new Rect(-5, -5, screenWidth + 10, blockSize + 5 + inset);
		bottomBarRect = new Rect(-5, screenHeight - blockSize - inset, screenWidth + 10, blockSize + 5 + inset);
		levelManager.layoutBoard(x, y);
		pressedCell = -1;
	}

	@Override
	public void onFullVersionChanged() {
		if (GameEngine.instance.isFullVersion()) {
			if (state == 12) {
				levelManager.grantUnlimitedHints();
				setState(4);
				useHint();
			} else if (state == 13) {
				setState(returnState);
			}
		}
	}

	public int getBlockSize() {
		return blockSize;
	}

	//handles a tap on the slot in pressedCell for the current state
	public final void handleTap() {
		switch (state) {
		case 3:
			// Level list: back, continue with the best level, next or previous page slide,
			// leaderboards and achievements.
			switch (pressedCell) {
			case 0:
				playClickSound();
				setState(0);
				break;
			case 1:
				selectedLevel = -1;
				playClickSound();
				startSelectedLevel();
				break;
			// Slot 3 starts a slide toward the next page by giving swipeOffset a small negative
			// value and a nonzero animFrames; drawLevelList carries it to the full width. Slot 4
			// does the same in the other direction.
			case 3:
				animFrames = 1;
				swipeOffset = -1f;
				swiping = true;
				swipeSelection = -1;
				playClickSound();
				break;
			case 4:
				animFrames = 1;
				swipeOffset = 1f;
				swiping = true;
				swipeSelection = -1;
				playClickSound();
				break;
			case 17:
				playClickSound();
				levelManager.showLeaderboard();
				break;
			case 18:
				playClickSound();
				levelManager.showAchievements();
				break;
			}
			// Runs after the buttons are handled, so a level cell tapped this frame starts unless
			// the touch began on a bar.
			if (selectedLevel != -1 && !touchStartedOnBar) {
				startSelectedLevel();
			}
			break;
		case 4:
			switch (pressedCell) {
			case 0:
				playClickSound();
				openScene(3);
				break;
			case 1:
				playClickSound();
				levelManager.startGame();
				break;
			case 2:
				// hintMode was set by drawPlayScreen in the last frame; it is 0 once the level is
				// solved, so the hint slot then does nothing.
				switch (hintMode) {
				case HINT_MODE_FREE:
					useHint();
					playClickSound();
					break;
				case HINT_MODE_AD:
					setState(12);
					playClickSound();
					break;
				case HINT_MODE_VIDEO:
					// The video is shown only when it has loaded; otherwise the tap does nothing.
					if (hintAd != null && hintAd.isLoaded()) {
						playClickSound();
						hintAd.show();
					}
					break;
				}
				break;
			}
			break;
		case 7:
			switch (pressedCell) {
			case 0:
				playClickSound();
				setState(3);
				break;
			case 1:
				playClickSound();
				// If the next level is past the best playable one, startSelectedLevel returns to
				// the list.
				selectedLevel++;
				startSelectedLevel();
				break;
			case 2:
				playClickSound();
				levelManager.startGame();
				break;
			case 14:
				playClickSound();
				GameEngine.instance.requestScreenshot();
				break;
			}
			break;
		case 11:
			break;
		case 12:
			// Any release other than one on slot 0, including one with no slot pressed, goes to
			// Hud.
			if (pressedCell == 0) {
				playClickSound();
				setState(4);
			} else {
				hud.handleTap();
			}
			break;
		case 13:
			if (pressedCell == 0) {
				playClickSound();
				setState(returnState);
			} else {
				hud.handleTap();
			}
			break;
		default:
			switch (pressedCell) {
			case 0:
				playClickSound();
				scrollToFirstUnsolved();
				setState(3);
				break;
			case 3:
				playClickSound();
				exitApp();
				break;
			case 8:
				// soundOn is flipped before toggleSound, which saves and applies the new value.
				soundOn = !soundOn;
				toggleSound();
				playClickSound();
				break;
			case 10:
				// Opens the upgrade overlay only when an upgrade is offered and the full version
				// is not owned yet.
				if (GameEngine.instance.isUpgradeAvailable() && !GameEngine.instance.isFullVersion()) {
					playClickSound();
					GameEngine.instance.showMenuOverlay();
				}
				break;
			case 11:
				playClickSound();
				GameEngine.instance.showAbout();
				break;
			case 12:
				playClickSound();
				GameEngine.instance.showMoreGames();
				break;
			case 14:
				playClickSound();
				GameEngine.instance.setScreenshotFlags(true, true);
				break;
			case 15:
				// setState(0) refreshes which bottom row is visible; the state does not change, so
				// settingsOpen is kept.
				settingsOpen = !settingsOpen;
				setState(0);
				playClickSound();
				break;
			case 16:
				// Saved as 0 for dark and 1 for light, matching the default that loadSettings
				// reads.
				if (lightTheme) {
					lightTheme = false;
					GameEngine.instance.saveInt("theme", 0);
				} else {
					lightTheme = true;
					GameEngine.instance.saveInt("theme", 1);
				}
				setState(0);
				playClickSound();
				break;
			}
			break;
		}
	}

	//returns the scale used so that the image fits its slot
	public float drawFittedIcon(Sprite image, int cellIndex) {
		// The smaller ratio keeps the aspect ratio: a 200 x 100 sprite in a 120 px slot gives 0.6
		// and 1.2, so it is drawn at 120 x 60.
		float scaleX = (float) cellRects[cellIndex].width / image.getWidth();
		float scaleY = (float) cellRects[cellIndex].height / image.getHeight();
		return drawScaledIcon(image, cellIndex, (scaleX > scaleY) ? scaleY : scaleX);
	}

	//draws an image centered in its slot, dimmed while pressed
	public float drawScaledIcon(Sprite image, int cellIndex, float scaleFactor) {
		if (cellIndex == pressedCell) {
			GameEngine.instance.setAlphaByte(OVERLAY_DIM_COLOR);
		}
		int w = (int) (image.getWidth() * scaleFactor);
		int h = (int) (image.getHeight() * scaleFactor);
		// Centers the scaled image in the slot rect.
		GameEngine.instance.drawSpriteAtPixel(image, cellRects[cellIndex].left + cellRects[cellIndex].width / 2 - w / 2, cellRects[cellIndex].top + cellRects[cellIndex].height / 2 - h / 2, w, h);
		if (cellIndex == pressedCell) {
			GameEngine.instance.setAlphaByte(255);
		}
		return scaleFactor;
	}

	//draws a texture stretched over its slot
	public void drawImageInCell(Texture image, int cellIndex) {
		if (cellIndex == pressedCell) {
			GameEngine.instance.setAlphaByte(OVERLAY_DIM_COLOR);
		}
		GameEngine.instance.drawTextureInRect(image, cellRects[cellIndex]);
		if (cellIndex == pressedCell) {
			GameEngine.instance.setAlphaByte(255);
		}
	}

	public float drawTintedIcon(Sprite image, int cellIndex) {
		// Applies a fixed tint and then draws the icon fitted to its slot.
		GameEngine.instance.setColorBytes(200, 220, 255);
		return drawFittedIcon(image, cellIndex);
	}

	//draws the level being played and its buttons
	public void drawPlayScreen(boolean animated) {
		// Read before the board updates or renders this frame; the top-bar buttons are left out
		// once the level is solved.
		boolean allSolved = levelManager.isSolved();
		if (animated) {
			// Once the hint animation has finished, the state is switched back to playing; the
			// board keeps drawing with the tween value for this frame.
			if (hintTween.isFinished()) {
				setState(4);
			}
			levelManager.render(hintTween.getValue());
		} else {
			levelManager.update(true);
		}
		if (lightTheme) {
			GameEngine.instance.drawSpriteAtPixel(topBarLightIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
		} else {
			GameEngine.instance.drawSpriteAtPixel(topBarDarkIcon, topBarRect.left, topBarRect.top, topBarRect.width, topBarRect.height);
		}
		// Cleared every frame, so a hint tap acts on the mode chosen in this frame only.
		hintMode = 0;
		if (!allSolved) {
			drawFittedIcon(cancelIcon, SLOT_A_0);
			drawFittedIcon(replayIcon, SLOT_A_1);
			int countdown = levelManager.getCountdown();
			Rect hintRect = cellRects[SLOT_A_2];
			int hintSize = hintRect.width / 2;
			boolean adLoaded = hintAd != null ? hintAd.isLoaded() : false;
			// Hints are free with the full version or with more than 3 left. With 1 to 3 left, the
			// remaining count is drawn in the hint icon's lower-right quarter: 2 left puts digit 2
			// at half size there. At 0 the ad icon is shown if the video has loaded or an upgrade
			// is offered, and otherwise the slot is hidden.
			if (GameEngine.instance.isFullVersion() || countdown > 3) {
				drawFittedIcon(hintIcon, SLOT_A_2);
				cellVisible[SLOT_A_2] = true;
				hintMode = HINT_MODE_FREE;
			} else if (levelManager.getCountdown() > 0) {
				//hint icon with the number of free hints left
				drawFittedIcon(hintIcon, SLOT_A_2);
				GameEngine.instance.drawSpriteAt(digitIcons[countdown], hintRect.left + hintSize, hintRect.top + hintSize, hintSize, hintSize);
				cellVisible[SLOT_A_2] = true;
				hintMode = HINT_MODE_FREE;
			} else if (adLoaded || GameEngine.instance.isUpgradeAvailable()) {
				hintMode = HINT_MODE_AD;
				drawFittedIcon(hintAdIcon, SLOT_A_2);
				cellVisible[SLOT_A_2] = true;
			} else {
				cellVisible[SLOT_A_2] = false;
			}
		}
		levelManager.onResume();
	}

	public boolean hasCustomHandling() {
		return false;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void onPause() {
	}
}
