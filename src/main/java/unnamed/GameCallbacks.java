package unnamed;

/**
 * The game's side of the engine: the engine creates the game through createInstance and calls
 * these hooks from its lifecycle, its frame and its input.
 */
public abstract class GameCallbacks {

	/** Creates the game instance the engine runs. */
	public abstract GameCallbacks createInstance();

	/** Before the game is created: app name, image banks, orientation, listener and keys. */
	public void onLoad() {
	}

	/** On the load thread: images, sounds, fonts and files. */
	public void loadResources() {
	}

	/** Restores the saved settings when the app resumes. */
	public void loadSettings() {
	}

	/** The view has a new size. */
	public void onResize(int width, int height) {
	}

	/** Once a frame, before drawing: input. */
	public void onUpdate() {
	}

	/** Once a frame: drawing. */
	public void onDraw() {
	}

	/** A screen change requested through GameEngine.goToScreen. */
	public void onScreenChange(int screenId) {
	}

	/** The full version changed. */
	public void onFullVersionChanged() {
	}

	/**
	 * The engine's frame calls this with the back key and action 1, once for each queued press.
	 */
	public void onKeyEvent(int key, int action) {
	}

	/** True while the back key belongs to the game rather than to the system. */
	public boolean handlesBackKey() {
		// By default the back key goes to the system, which sends the app to the background.
		return false;
	}

	/**
	 * While this is false the engine skips update and drawing, but still delivers resize, keys and
	 * screen changes.
	 */
	public boolean isActive() {
		return true;
	}

	/** The app is paused. */
	public void onPause() {
	}

	/** Opens the engine's menu overlay; the given state is restored when it closes. */
	public void showMenuScreen(int returnState) {
	}

	/** Smoothed accelerometer values. */
	public void setTilt(float x, float y, float z) {
	}

	/** RenderQueue's background pass; draws nothing unless a game overrides it. */
	public void drawBackground() {
	}

	public boolean isPaused() {
		// False before the engine exists.
		return GameEngine.instance != null && GameEngine.instance.isPaused();
	}
}
