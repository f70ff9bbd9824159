package unnamed;

/** Reads the app's own settings from assets/config.json. */
public class ConfigLoader {

	/** Whether the app's audience is of the age of consent. */
	public static boolean isAdult() {
		String text = GameEngine.instance.readTextFile("config.json");
		// The key is matched with its quotes. An absent key defaults to 1, which means adult.
		return new JsonParser().parseIgnoringWhitespace(text).getInt("\"adult\"", 1) == 1;
	}
}
