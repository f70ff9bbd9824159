/*
 * Holds the state shared by the activity, its GL view and the game. initGame calls onLoad on the
 * config, creates the game and its services, then starts the consent check; startLoadThread later
 * loads resources on a thread of its own and sets loaded. Other threads never call the game
 * directly: they set volatile request fields or queue touch states, and onDrawFrame on the GL
 * thread consumes them in a fixed order before it updates and draws. Drawing goes through one
 * shared vertex buffer, the cached 2D shader and textures, with text rendered into cached bitmap
 * textures.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowInsets;

import com.bririmex.core.ASView;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine core: runs the game's lifecycle, its frame on the GL thread, its input, drawing,
 * text, sounds, settings, purchases and events.
 */
public class GameEngine {

	/**
	 * Static so the view and the helper classes can reach the engine; ASView checks it for null,
	 * but several callers dereference it directly, so it must be set before they run.
	 */
	public static GameEngine instance = null;
	/**
	 * Replaced by a fresh generator in each initGame.
	 */
	public static HashRandom random = new HashRandom();
	public static final CrashReporter crashReporter = new CrashReporter();

	public final GameActivity activity;
	/**
	 * The callbacks handed in by the activity; only onLoad and createInstance are called on it,
	 * and every later hook goes to game.
	 */
	public final GameCallbacks config;
	public GameCallbacks game = null;
	public PlatformBridge eventListener = null;
	public Translations translations = null;
	public AdsManager adsManager = null;
	public ScoreManager scoreManager = null;
	public AdOverlay adOverlay = null;
	public final RenderQueue renderQueue = new RenderQueue();

	public String appName = "";
	public String bannerKey = "";
	public String interstitialKey = "";
	public boolean premium = false;
	public boolean fullscreen = false;
	public int navMode = 0;
	/**
	 * Volatile because the loader thread sets it while onResumeGame reads it on another thread.
	 */
	public volatile boolean loaded = false;
	public boolean paused = false;

	// clock
	public final long startMillis = SystemClock.uptimeMillis();
	/**
	 * -1 marks that no frame has run yet, so the first frameDelta is 0.
	 */
	public long lastFrameMillis = -1;
	public long frameDelta = 0;

	// screen
	public int viewWidth = 0;
	public int viewHeight = 0;
	public int safeTop = 0;
	public int safeLeft = 0;
	public int safeRight = 0;
	public int safeBottom = 0;

	// requests for the next frame, made from other threads
	public volatile boolean layoutPending = false;
	/**
	 * -1 means that no screen change is waiting.
	 */
	public volatile int pendingScreen = -1;
	public volatile boolean menuPending = false;
	public volatile boolean fullVersionChanged = false;
	public volatile boolean screenshotPending = false;

	// input: the UI thread queues touch states and back keys, the frame takes one state at a time
	public final ArrayDeque<int[]> touchQueue = new ArrayDeque<>();
	public int backKeys = 0;
	/**
	 * Layout: finger count, then an x,y pair for each recorded pointer; it starts with no fingers
	 * and position -1,-1.
	 */
	public int[] touch = new int[] { 0, -1, -1 };

	// graphics
	public final HashMap<String, Sprite> sprites = new HashMap<>();
	public final HashMap<String, Texture> textCache = new HashMap<>();
	public Texture whiteTexture = null;
	/**
	 * RGBA in 0..1, handed to the shader on every draw call until changed; each frame starts from
	 * white.
	 */
	public final float[] color = new float[] { 1, 1, 1, 1 };
	public final float[] background = new float[] { 1, 1, 1 };
	public int navigationBarColor = 0;
	public int statusBarColor = 0;
	public final Matrix projection = new Matrix();
	/**
	 * Room for four vertices of nine floats each (x, y, z, the corner's two unit coordinates and
	 * four colour values), which is the most drawQuad writes.
	 */
	public final FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 9 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	public Typeface font = Typeface.DEFAULT;
	public float textSize = 20;

	// sounds and the music players
	public SoundPool soundPool = null;
	/**
	 * A synchronized list must still be locked while iterating, hence the synchronized blocks
	 * around each loop below.
	 */
	public final List<Lifecycle> players = Collections.synchronizedList(new ArrayList<>());

	public GameEngine(GameActivity activity, GameCallbacks config) {
		this.activity = activity;
		this.config = config;
	}

	// ---------------------------------------------------------------- lifecycle

	public void initGame() {
		// onLoad runs on the config before the game exists, so the settings it makes are in place
		// before createInstance.
		config.onLoad();
		game = config.createInstance();
		random = new HashRandom();
		translations = new Translations();
		// Up to eight sounds at once on the music stream; the last argument is the unused quality
		// value.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		adsManager = new AdsManager();
		adsManager.start(this);
		scoreManager = new ScoreManager();
		scoreManager.initialize();
		// Last step: the consent check is where loading continues, as startLoadThread runs after
		// it.
		activity.checkConsent();
	}

	/** After the consent check: loads the game's resources off the UI and GL threads. */
	public void startLoadThread() {
		new Thread(() -> {
			try {
				game.loadResources();
				activity.setLoadProgress(1, 2);
				// The ads SDK is initialized here, off the UI thread; loaded is set only after
				// both this and loadResources succeed, so an exception in either leaves it false.
				adOverlay = new AdOverlay(activity);
				loaded = true;
				activity.setLoadProgress(2, 2);
			} catch (Exception e) {
				logException(e);
			}
			// Outside the try, so the loading screen is hidden even after a failure.
			activity.hideLoadingOnUi();
		}, "ASLoader").start();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		// A new surface can come with a new GL context, so the texture generation is bumped and
		// the shader cache reset before anything is drawn.
		Texture.surfaceGeneration++;
		ShaderCache.reset();
		GlRenderState.applyDefaults();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		viewWidth = width;
		viewHeight = height;
		// Layout is not done here: the next frame reads the insets and calls onResize on the GL
		// thread.
		postUpdateScreen();
	}

	/** The next frame lays the game out for the current view size and insets. */
	public void postUpdateScreen() {
		layoutPending = true;
	}

	public void onResumeGame() {
		// Settings are only restored once resources are loaded; before that, resuming only resumes
		// the ads manager.
		if (loaded) {
			game.loadSettings();
		}
		// Not null-checked, so initGame must have run first.
		adsManager.resumeManager();
	}

	public void onAppPaused() {
		// A pause can arrive before initGame has created the game.
		if (game != null) {
			game.onPause();
		}
		pauseMusic();
	}

	public void onAppStopped() {
		pauseMusic();
	}

	public void onAppStarted() {
		synchronized (players) {
			for (Lifecycle player : players) {
				player.resume();
			}
		}
	}

	public void pauseMusic() {
		synchronized (players) {
			for (Lifecycle player : players) {
				player.pause();
			}
		}
	}

	public void onDestroy() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		synchronized (players) {
			for (Lifecycle player : players) {
				player.release();
			}
			// Cleared so later pause or start calls find no released players.
			players.clear();
		}
		if (adsManager != null) {
			adsManager.destroy();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// False when the score manager was never created, so the result goes unhandled here.
		return scoreManager != null && scoreManager.onActivityResult(requestCode, resultCode, data);
	}

	// ---------------------------------------------------------------- the frame (GL thread)

	public void onDrawFrame() {
		long now = SystemClock.uptimeMillis();
		// Example: frames at 1000 and 1016 ms give a delta of 16; the very first frame gives 0.
		frameDelta = lastFrameMillis < 0 ? 0 : now - lastFrameMillis;
		lastFrameMillis = now;

		if (layoutPending) {
			// The flag is cleared before onResize runs, so a request that arrives during it sets
			// the flag again and the next frame handles it.
			layoutPending = false;
			readInsets();
			game.onResize(getViewWidth(), getVisibleHeight());
		}
		int keys;
		synchronized (touchQueue) {
			// At most one queued state is taken per frame, so a press and a release queued between
			// two frames are seen in two frames; with an empty queue the last state, positions
			// included, stays.
			if (!touchQueue.isEmpty()) {
				touch = touchQueue.poll();
			}
			keys = backKeys;
			backKeys = 0;
		}
		// Each back press counted since the last frame becomes one onKeyEvent with action 1,
		// outside the lock.
		for (int i = 0; i < keys; i++) {
			game.onKeyEvent(KeyEvent.KEYCODE_BACK, 1);
		}
		if (pendingScreen != -1) {
			// Copied before the reset so onScreenChange gets the requested id.
			int screen = pendingScreen;
			pendingScreen = -1;
			game.onScreenChange(screen);
		}
		if (menuPending) {
			menuPending = false;
			game.showMenuScreen(0);
		}
		if (fullVersionChanged) {
			fullVersionChanged = false;
			game.onFullVersionChanged();
		}
		// An inactive game still receives the requests above, but nothing is updated, cleared or
		// drawn, and a pending screenshot waits.
		if (!game.isActive()) {
			return;
		}
		game.onUpdate();

		GLES20.glClearColor(background[0], background[1], background[2], 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Top is 0 and bottom is viewHeight, so the origin is the top-left corner, y grows
		// downward and units are view pixels.
		android.opengl.Matrix.orthoM(projection.values, 0, 0, viewWidth, viewHeight, 0, -1, 1);
		ShaderProgram shader = ShaderCache.get2dShader();
		shader.use();
		shader.uploadMatrix(projection);
		// Flushed before onDraw, so whatever was queued ends up beneath the game's own drawing.
		renderQueue.flush();
		// The game's onDraw always starts with opaque white, whatever colour the last frame left.
		resetColor();
		game.onDraw();

		// Taken after onDraw, so the picture holds this frame's drawing.
		if (screenshotPending) {
			screenshotPending = false;
			shareScreenshot();
		}
	}

	public void readInsets() {
		ASView view = getGlView();
		// Without a view or insets, the previous safe margins are kept.
		WindowInsets insets = view == null ? null : view.getRootWindowInsets();
		if (insets != null) {
			safeTop = insets.getSystemWindowInsetTop();
			safeLeft = insets.getSystemWindowInsetLeft();
			safeRight = insets.getSystemWindowInsetRight();
			safeBottom = insets.getSystemWindowInsetBottom();
		}
	}

	// ---------------------------------------------------------------- input (UI thread)

	public void onTouch(MotionEvent event) {
		int action = event.getActionMasked();
		int count = event.getPointerCount();
		// Up and cancel end the gesture; with a pointer-up one finger is leaving. Example: two
		// fingers down and one lifts gives count 1, while both positions are still recorded.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			count = 0;
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			count--;
		}
		// Sized by the pointer count, not by count, so the positions of lifting fingers stay
		// readable; an up with one finger gives [0, x, y].
		int[] state = new int[1 + event.getPointerCount() * 2];
		state[0] = count;
		for (int i = 0; i < event.getPointerCount(); i++) {
			state[1 + i * 2] = (int) event.getX(i);
			state[2 + i * 2] = (int) event.getY(i);
		}
		synchronized (touchQueue) {
			// moves between two frames are merged; a press or a release is always seen by a frame
			int[] last = touchQueue.peekLast();
			// Only a state with the same non-zero finger count is replaced. Example: with
			// [1,10,10] last, a move to 12,12 replaces it, but the release [0,12,12] is appended,
			// and two states in a row with zero fingers are both kept.
			if (last != null && last[0] == count && count > 0) {
				touchQueue.pollLast();
			}
			touchQueue.add(state);
		}
	}

	/** The back key belongs to the game outside its main screen, else the app goes back. */
	public void onBackKey() {
		// With no game, or a game that doesn't want the key, the app goes to the background
		// instead.
		if (game != null && game.handlesBackKey()) {
			synchronized (touchQueue) {
				backKeys++;
			}
		} else {
			moveToBackground();
		}
	}

	/** Number of fingers down in this frame. */
	public int getTouchCount() {
		return touch[0];
	}

	/** View pixels of finger i; after release the last position stays readable. */
	public int getTouchXAt(int i) {
		// After a pointer-up, touch[0] can be lower than the number of recorded pairs; an index
		// past the recorded pairs gives -1.
		return 1 + i * 2 < touch.length ? touch[1 + i * 2] : -1;
	}

	public int getTouchYAt(int i) {
		return 2 + i * 2 < touch.length ? touch[2 + i * 2] : -1;
	}

	// ---------------------------------------------------------------- maths and dice

	public static float abs(float value) {
		return Math.abs(value);
	}

	public static int minInt(int a, int b) {
		return Math.min(a, b);
	}

	public static int maxInt(int a, int b) {
		return Math.max(a, b);
	}

	/**
	 * If min is greater than max, the result is min.
	 */
	public static int clampInt(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}

	public static float clampFloat(float min, float value, float max) {
		return Math.max(min, Math.min(value, max));
	}

	public static float toRadians(float degrees) {
		return (float) Math.toRadians(degrees);
	}

	public static float sinRad(float radians) {
		return (float) Math.sin(radians);
	}

	public static float cosRad(float radians) {
		return (float) Math.cos(radians);
	}

	public static String intToString(int value) {
		return Integer.toString(value);
	}

	/** A random int in 0..n. */
	public static int randomUpTo(int n) {
		return random.nextInRange(0, n);
	}

	/** A random int in min..max. */
	public static int randomInRange(int min, int max) {
		return random.nextInRange(min, max);
	}

	// ---------------------------------------------------------------- logging

	public static void logVerbose(String tag, String text) {
		Log.v(tag, text);
	}

	public static void logDebug(String tag, String text) {
		Log.d(tag, text);
	}

	public static void logInfo(String tag, String text) {
		Log.i(tag, text);
	}

	public static void logMessage(String tag, String text) {
		Log.i(tag, text);
	}

	public static void logWarning(String tag, String text) {
		Log.w(tag, text);
	}

	public static void logError(String tag, String text) {
		Log.e(tag, text);
	}

	public static void logException(Throwable e) {
		// String.valueOf turns a null message into the text "null".
		Log.e("ASException", String.valueOf(e.getMessage()), e);
	}

	/** True for a debuggable build. */
	public static boolean isLogEnabled() {
		// False while no engine instance exists.
		return instance != null && (instance.activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isMonkeyTest() {
		return ActivityManager.isUserAMonkey();
	}

	public static CrashReporter getCrashHandler() {
		return crashReporter;
	}

	// ---------------------------------------------------------------- clock, in milliseconds

	public long getTimeMillis() {
		// Counted from the engine's construction on the uptime clock, which stops during deep
		// sleep.
		return SystemClock.uptimeMillis() - startMillis;
	}

	public long getTimeSeconds() {
		// Integer division truncates: 1999 ms gives 1.
		return getTimeMillis() / 1000;
	}

	public long getFrameDelta() {
		return frameDelta;
	}

	/** The page-slide step of this frame: a view width a second. */
	public float getSpeedX() {
		// The product is taken as a long before the float division. Example: width 1080 and delta
		// 16 give 17.28 pixels.
		return viewWidth * frameDelta / 1000f;
	}

	// ---------------------------------------------------------------- screen

	public GameActivity getActivity() {
		return activity;
	}

	public ASView getGlView() {
		return activity.getGlView();
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getVisibleHeight() {
		// The whole view height; the insets are kept apart in the safe margins.
		return viewHeight;
	}

	public int getSafeTop() {
		return safeTop;
	}

	public int getSafeLeft() {
		return safeLeft;
	}

	public int getSafeRight() {
		return safeRight;
	}

	public int getSafeBottom() {
		return safeBottom;
	}

	public boolean supportsMultitouch() {
		return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}

	/** 0 is portrait. */
	public void setOrientation(int orientation) {
		// Any non-zero value means landscape.
		activity.setRequestedOrientation(orientation == 0
				? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setNavMode(int navMode) {
		this.navMode = navMode;
	}

	public void setAppName(String name) {
		this.appName = name;
	}

	public String getAppName() {
		return appName;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}

	public void goToScreen(int id) {
		// Applied by the next frame through onScreenChange.
		pendingScreen = id;
	}

	public void moveToBackground() {
		// Posted to the UI thread so that it can also be called from the GL thread.
		activity.runOnUiThread(() -> activity.moveTaskToBack(true));
	}

	// ---------------------------------------------------------------- settings and files

	public SharedPreferences getPreferences() {
		// Private preferences of this activity, which every save and load below shares.
		return activity.getPreferences(Context.MODE_PRIVATE);
	}

	public void saveInt(String key, int value) {
		// apply writes to disk in the background; a later read already sees the new value.
		getPreferences().edit().putInt(key, value).apply();
	}

	public void saveString(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public int loadInt(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public String loadString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public int getSavedInt(String key, int defaultValue) {
		return loadInt(key, defaultValue);
	}

	/** An asset's text, or "" when it can't be read. */
	public String readTextFile(String name) {
		// A missing or unreadable asset only logs the error; callers get "" and must cope with it.
		try (InputStream in = activity.getAssets().open(name)) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (Exception e) {
			logError("ASFile", "can't read " + name);
			return "";
		}
	}

	// ---------------------------------------------------------------- sounds

	/** Loads assets/NAME.wav and returns its sound id. */
	public int loadSound(String name) {
		// The extension is added here, so names are given without it; openFd needs the asset
		// stored uncompressed. Any failure, including a null soundPool after onDestroy, is caught
		// and gives 0.
		try (AssetFileDescriptor fd = activity.getAssets().openFd(name + ".wav")) {
			return soundPool.load(fd, 1);
		} catch (Exception e) {
			logException(e);
			return 0;
		}
	}

	/** Plays the sound once. */
	public void playSound(int soundId) {
		if (soundPool != null) {
			// Full volume on both sides, priority 0, no looping, normal rate; nothing is played
			// without a pool.
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		}
	}

	// ---------------------------------------------------------------- purchases, ads and services

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public boolean isFullVersion() {
		// True if either the local flag is set or the ads manager reports the purchase.
		return premium || (adsManager != null && adsManager.isPremium());
	}

	/** The upgrade can be bought. */
	public boolean isUpgradeAvailable() {
		// Also false until the ads manager has product details to show.
		return !isFullVersion() && adsManager != null && adsManager.hasSkuDetails();
	}

	/** The cheapest upgrade's title. */
	public String getUpgradeTitle() {
		// Not null-checked; isUpgradeAvailable should be true before this is called.
		return adsManager.getCheapestSkuTitle();
	}

	/** Opens the upgrade choice. */
	public void showUpgradeOptions() {
		// Posted because the store dialog must be opened on the UI thread.
		activity.postToUi(adsManager::showUpgradeOptions);
	}

	/** The menu overlay, shown on the next frame over the main menu. */
	public void showMenuOverlay() {
		// The next frame turns this into showMenuScreen(0).
		menuPending = true;
	}

	/** Opens the studio's page of games in the store. */
	public void showMoreGames() {
		try {
			// Without an app that can open the store link, the exception is only logged.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Brightfield+Studio")));
		} catch (Exception e) {
			logException(e);
		}
	}

	public void showAbout() {
		AboutDialog.showAbout();
	}

	/** The full version changed: the next frame tells the game. */
	public void notifyFullVersionChanged() {
		fullVersionChanged = true;
	}

	/** The games service can be used. */
	public boolean isGamesServiceAvailable() {
		return scoreManager != null && scoreManager.hasSignInClient();
	}

	/** 0 is Google Play. */
	public int getStoreType() {
		return 0;
	}

	public boolean isNboEnabled() {
		// getStoreType always returns 0, so this is always false.
		return getStoreType() != 0;
	}

	public void setAppKeys(String bannerKey, String interstitialKey) {
		this.bannerKey = bannerKey;
		this.interstitialKey = interstitialKey;
	}

	public Translations getTranslations() {
		return translations;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// ---------------------------------------------------------------- events and dialogs

	public void setEventListener(PlatformBridge listener) {
		this.eventListener = listener;
	}

	public void setScreenName(int id) {
		// Screens are sent as category 0, with the id as the action and "screen" as the label.
		sendEventFull(0, id, "screen", 0);
	}

	public void sendEvent(int category, int action) {
		sendEventFull(category, action, "", 0);
	}

	public void sendEventWithName(int category, int action, String label) {
		sendEventFull(category, action, label, 0);
	}

	public void sendEventFull(int category, int action, String label, long value) {
		if (eventListener != null) {
			// Without a listener, events are dropped.
			eventListener.trackEvent(Integer.toString(category), Integer.toString(action), label, value);
		}
	}

	public void showAlert(String title, String text) {
		showDialog(title, text, null);
	}

	public void showDialog(String title, String text, Drawable icon) {
		// Built and shown on the UI thread; the OK button has no listener and only closes the
		// dialog.
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setIcon(icon).setPositiveButton(android.R.string.ok, null).show());
	}

	// ---------------------------------------------------------------- window colours

	public void setBackgroundRgb(int r, int g, int b) {
		// Bytes 0..255 become the 0..1 clear colour used every frame; its alpha is always 1.
		background[0] = r / 255f;
		background[1] = g / 255f;
		background[2] = b / 255f;
	}

	public void setNavigationBarRgb(int r, int g, int b) {
		setNavigationBarRgba(r, g, b, 255);
	}

	/** The navigation bar colour. */
	public void setNavigationBarRgba(int r, int g, int b, int a) {
		// Color.argb takes alpha first.
		navigationBarColor = android.graphics.Color.argb(a, r, g, b);
		applyBarColors();
	}

	/** The status bar colour. */
	public void setStatusBarRgba(int r, int g, int b, int a) {
		statusBarColor = android.graphics.Color.argb(a, r, g, b);
		applyBarColors();
	}

	public void applyBarColors() {
		// Both colours are reapplied whenever either one changes, on the UI thread because they
		// change the window.
		activity.runOnUiThread(() -> {
			activity.getWindow().setNavigationBarColor(navigationBarColor);
			activity.getWindow().setStatusBarColor(statusBarColor);
		});
	}

	// ---------------------------------------------------------------- screenshots

	/** The next frame is drawn without buttons and shared as a picture. */
	public void setScreenshotFlags(boolean pending, boolean share) {
		// Only pending together with share asks for a screenshot; any other pair clears a waiting
		// request.
		screenshotPending = pending && share;
	}

	public void requestScreenshot() {
		screenshotPending = true;
	}

	public boolean isScreenshotPending() {
		return screenshotPending;
	}

	/** Reads the frame back and shares it with a chooser; GL thread. */
	public void shareScreenshot() {
		// Four bytes per pixel: 1080 by 1920 needs 8294400 bytes.
		ByteBuffer pixels = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4).order(ByteOrder.nativeOrder());
		// GL reads rows from the bottom up, so the picture is upside down until the -1 vertical
		// scale flips it.
		GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		Bitmap frame = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		frame.copyPixelsFromBuffer(pixels);
		android.graphics.Matrix flip = new android.graphics.Matrix();
		flip.preScale(1, -1);
		Bitmap picture = Bitmap.createBitmap(frame, 0, 0, viewWidth, viewHeight, flip, false);
		// The pixels are read on the GL thread; saving and sharing run on the UI thread with the
		// flipped bitmap.
		activity.runOnUiThread(() -> {
			try {
				ContentValues values = new ContentValues();
				// The name is the app name, an underscore and the current milliseconds, with .png.
				values.put(MediaStore.Images.Media.DISPLAY_NAME, appName + "_" + System.currentTimeMillis() + ".png");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
					picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
				activity.startActivity(Intent.createChooser(send, translations.translate("Share")));
			} catch (Exception e) {
				logException(e);
			}
		});
	}

	// ---------------------------------------------------------------- images

	/** One bank holds all images here. */
	public void initImageBanks(int count) {
		// The count is ignored; every sprite is dropped.
		sprites.clear();
	}

	/** Loads every image of assets/FOLDER as a sprite named after its file. */
	public void loadImages(String folder) {
		try {
			// Only the folder's own entries are listed. The key is the name before the last dot,
			// so "a.b.png" becomes "a.b"; dot > 0 skips names like ".png", the match is
			// case-sensitive, and a later file with the same stem replaces an earlier one.
			for (String file : activity.getAssets().list(folder)) {
				int dot = file.lastIndexOf('.');
				if (dot > 0 && file.matches(".*\\.(png|webp|jpg)")) {
					Texture texture = new Texture(folder + "/" + file);
					// The sprite covers the whole texture.
					sprites.put(file.substring(0, dot), new Sprite(texture, 0, 0, texture.width, texture.height));
				}
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	public Sprite loadSprite(String name) {
		return getImage(name);
	}

	public Sprite getImage(String name) {
		Sprite sprite = sprites.get(name);
		if (sprite == null) {
			// The null is returned after logging; the sprite draw methods skip a null sprite.
			logError("ASImage", "no image " + name);
		}
		return sprite;
	}

	/** This engine draws in a single layer. */
	public void setLayerCount(int count) {
	}

	public void initGraphics() {
		// A 1x1 white texture for fillRect and drawLine, tinted by the draw colour; initGraphics
		// must run before those calls.
		Bitmap white = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		white.eraseColor(android.graphics.Color.WHITE);
		whiteTexture = new Texture(white);
	}

	// ---------------------------------------------------------------- drawing, in view pixels

	public void setColorRgba(float r, float g, float b, float a) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public void setColorBytes(int r, int g, int b) {
		setColorBytesRgba(r, g, b, 255);
	}

	public void setColorBytesRgba(int r, int g, int b, int a) {
		setColorRgba(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	public void setAlpha(float alpha) {
		color[3] = alpha;
	}

	public void setAlphaByte(int alpha) {
		color[3] = alpha / 255f;
	}

	public void resetColor() {
		setColorRgba(1, 1, 1, 1);
	}

	public void resetWhite() {
		resetColor();
	}

	public void setLineWidth(int width) {
		GLES20.glLineWidth(width);
	}

	/** Draws the part u0,v0..u1,v1 of a texture into x,y,w,h, rotated about its centre. */
	public void drawQuad(Texture texture, float u0, float v0, float u1, float v1, float x, float y, float w, float h, float degrees) {
		// Each corner is turned about the centre. Example: w 100, h 50 at 0,0 and 90 degrees: the
		// top-left corner, offset -50,-25, lands at 75,-25; with y down, positive angles turn
		// clockwise on screen.
		float cx = x + w / 2, cy = y + h / 2;
		float cos = cosRad(toRadians(degrees)), sin = sinRad(toRadians(degrees));
		vertices.clear();
		// This order makes a triangle strip of two triangles covering the quad.
		float[][] corners = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 } };
		for (float[] c : corners) {
			float dx = (c[0] - 0.5f) * w, dy = (c[1] - 0.5f) * h;
			vertices.put(cx + dx * cos - dy * sin).put(cy + dx * sin + dy * cos).put(0);
			// Vertex colours are white; the tint comes from the shader colour set in draw.
			vertices.put(c[0]).put(c[1]).put(1).put(1).put(1).put(1);
		}
		draw(texture, u0, v0, u1, v1, GLES20.GL_TRIANGLE_STRIP, 4);
	}

	public void draw(Texture texture, float u0, float v0, float u1, float v1, int mode, int count) {
		ShaderProgram shader = ShaderCache.get2dShader();
		shader.use();
		texture.bind();
		shader.setColor(color[0], color[1], color[2], color[3]);
		shader.setTextureCoords(u0, v0, u1, v1);
		shader.setVertexPointers(vertices);
		GLES20.glDrawArrays(mode, 0, count);
		// Attributes are switched off after every call, and the next draw sets them up again.
		shader.disableAttributes();
	}

	public void drawSpriteScaled(Sprite sprite, float x, float y, float w, float h, float degrees) {
		if (sprite == null) {
			return;
		}
		Texture t = sprite.texture;
		Rect s = sprite.source;
		int m = sprite.margin;
		// The margin is trimmed on every side, in texels, before dividing by the texture size.
		// Example: top 0, height 64, margin 1 on a 128-texel texture gives v0 1/128 and v1 63/128.
		drawQuad(t, (s.left + m) / (float) t.width, (s.top + m) / (float) t.height,
				(s.getRight() - m) / (float) t.width, (s.top + s.height - m) / (float) t.height, x, y, w, h, degrees);
	}

	public void drawSpriteAt(Sprite sprite, float x, float y, float w, float h) {
		drawSpriteScaled(sprite, x, y, w, h, 0);
	}

	public void drawSpriteAtPixel(Sprite sprite, int x, int y, int w, int h) {
		drawSpriteScaled(sprite, x, y, w, h, 0);
	}

	public void drawSpriteInRect(Sprite sprite, Rect rect) {
		drawSpriteScaled(sprite, rect.left, rect.top, rect.width, rect.height, 0);
	}

	public void drawTexture(Texture texture, float x, float y, float w, float h) {
		if (texture != null) {
			drawQuad(texture, 0, 0, 1, 1, x, y, w, h, 0);
		}
	}

	public void drawTextureInRect(Texture texture, Rect rect) {
		drawTexture(texture, rect.left, rect.top, rect.width, rect.height);
	}

	public void fillRect(float x, float y, float w, float h) {
		drawTexture(whiteTexture, x, y, w, h);
	}

	public void fillRectBounds(Rect rect) {
		drawTextureInRect(whiteTexture, rect);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		vertices.clear();
		// Both ends are white and tinted by the draw colour, with the width set by setLineWidth.
		vertices.put(x1).put(y1).put(0).put(0).put(0).put(1).put(1).put(1).put(1);
		vertices.put(x2).put(y2).put(0).put(1).put(1).put(1).put(1).put(1).put(1);
		draw(whiteTexture, 0, 0, 1, 1, GLES20.GL_LINES, 2);
	}

	// ---------------------------------------------------------------- text

	/** Loads assets/NAME.ttf in the given Typeface style. */
	public void loadFont(String name, int style) {
		try {
			// On failure the previous font stays.
			font = Typeface.create(Typeface.createFromAsset(activity.getAssets(), name + ".ttf"), style);
		} catch (Exception e) {
			logException(e);
		}
	}

	public Paint newTextPaint(float size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(font);
		paint.setTextSize(size);
		// White text so the draw colour tints it when the texture is drawn.
		paint.setColor(android.graphics.Color.WHITE);
		return paint;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	/** The size of the text at the current text size. */
	public Rect measureText(String text) {
		Paint paint = newTextPaint(textSize);
		android.graphics.Rect bounds = new android.graphics.Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// The width is the advance; the height comes from the glyphs actually present, so "ace" is
		// shorter than "Ag".
		return new Rect(0, 0, (int) paint.measureText(text), bounds.height());
	}

	/** Draws the text from x with its baseline at baselineY. */
	public void drawText(String text, int x, int baselineY) {
		Texture t = textTexture(new String[] { text }, textSize);
		// The ascent is negative, so the top goes above the baseline: baseline 100 with ascent -18
		// puts the top at 82.
		drawTexture(t, x, baselineY + newTextPaint(textSize).getFontMetrics().ascent, t.width, t.height);
	}

	/** One line, centred in the rectangle and shrunk to fit it. */
	public void drawTextInRect(String text, Rect rect) {
		float size = rect.height;
		float width = newTextPaint(size).measureText(text);
		if (width > rect.width) {
			// The size shrinks in proportion to the excess. Example: a 200x40 rect and text 300
			// wide at size 40 gives size about 26.7.
			size = size * rect.width / width;
		}
		drawCentred(textTexture(new String[] { text }, size), rect);
	}

	/** Wrapped into the rectangle's width at the given size and centred in it. */
	public void drawTextWrappedInRect(String text, Rect rect, int alignX, int alignY, int size) {
		// The text is wrapped to the rectangle's width at the given size, then the texture is
		// centred in it.
		drawCentred(textTexture(wrapText(text, size, rect.width), size), rect);
	}

	/** The largest size at which the wrapped text fits the rectangle. */
	public int fitTextInRect(String text, Rect rect) {
		// Binary search with low as the best fitting size so far; rounding up the middle keeps the
		// loop moving when high is low + 1. The result is at least 1, even if nothing fits.
		int low = 1, high = Math.max(1, rect.height);
		while (low < high) {
			int size = (low + high + 1) / 2;
			Paint paint = newTextPaint(size);
			ArrayList<String> lines = wrapText(text, size, rect.width);
			float widest = 0;
			for (String line : lines) {
				widest = Math.max(widest, paint.measureText(line));
			}
			// Fits if the lines times the line spacing fit the height and the widest line fits the
			// width; one long word can break the width test.
			if (lines.size() * paint.getFontSpacing() <= rect.height && widest <= rect.width) {
				low = size;
			} else {
				high = size - 1;
			}
		}
		return low;
	}

	public ArrayList<String> wrapText(String text, float size, int width) {
		Paint paint = newTextPaint(size);
		ArrayList<String> lines = new ArrayList<>();
		// The -1 limit keeps trailing empty paragraphs, so "a\n" gives two lines; the split on
		// spaces turns double spaces into empty words.
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				// A word moves to a new line only if the current line isn't empty, so a word wider
				// than the width stays whole on its own line.
				if (!line.isEmpty() && paint.measureText(longer) > width) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	public void drawCentred(Texture t, Rect rect) {
		drawTexture(t, rect.left + (rect.width - t.width) / 2f, rect.top + (rect.height - t.height) / 2f, t.width, t.height);
	}

	/** A texture of the lines, centred on each other; kept for the next frames. */
	public Texture textTexture(Iterable<String> lines, float size) {
		// Key example: "20.0|Hello". The lines are read three times, so the Iterable must be one
		// that can be iterated again.
		String key = size + "|" + String.join("\n", lines);
		Texture texture = textCache.get(key);
		if (texture != null) {
			return texture;
		}
		// Not least-recently-used: with more than 100 entries, a miss releases and drops every
		// cached texture and then stores only the new one.
		if (textCache.size() > 100) {
			for (Texture old : textCache.values()) {
				old.release();
			}
			textCache.clear();
		}
		// Sizes below 1 are raised to 1 for the paint.
		Paint paint = newTextPaint(Math.max(1, size));
		int count = 0;
		// Starting at 1 keeps the bitmap at least one pixel wide for empty text.
		float widest = 1;
		for (String line : lines) {
			widest = Math.max(widest, paint.measureText(line));
			count++;
		}
		float lineHeight = paint.getFontSpacing();
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(widest), Math.max(1, (int) Math.ceil(lineHeight * count)), Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		// The first baseline sits at minus the ascent, so the first line's top reaches row 0; each
		// next line is one font spacing lower.
		float y = -paint.getFontMetrics().ascent;
		paint.setTextAlign(Paint.Align.CENTER);
		for (String line : lines) {
			// Centre alignment at half the width centres each line on the others.
			canvas.drawText(line, bitmap.getWidth() / 2f, y, paint);
			y += lineHeight;
		}
		texture = new Texture(bitmap);
		textCache.put(key, texture);
		return texture;
	}

	public Texture textTexture(String[] lines, float size) {
		return textTexture(java.util.Arrays.asList(lines), size);
	}
}
