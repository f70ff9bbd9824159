package unnamed;

/** Keeps the theme that the game's ads follow; this build shows no banner. */
public class AdManager {

	public boolean lightTheme = true;

	/**
	 * init always returns to the light theme and drops any earlier setLightTheme.
	 */
	public void init() {
		lightTheme = true;
	}

	public void setLightTheme(boolean lightTheme) {
		this.lightTheme = lightTheme;
	}
}
