package unnamed;

import com.bririmex.blocks.App;

/** The game's menu overlay and hint offer, with the default buttons. */
public class Hud extends MenuScreen {

	public final App app;

	public Hud(App app) {
		this.app = app;
	}

	public void init() {
		createButtons();
	}

	/**
	 * Every press plays the click sound; the default buttons need nothing more here.
	 */
	@Override
	public void onButtonPressed(UiButton button) {
		app.playClickSound();
	}

	@Override
	public void prepareButtons() {
	}

	@Override
	public void onLayoutFinished() {
	}
}
