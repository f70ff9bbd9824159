/*
 * Pairs a sprite from the engine's image lookup with a bounds rectangle. draw and isTouched apply
 * the same enabled-and-visible rule, so a hidden or disabled button neither paints nor reacts.
 */
package unnamed;

/** An image button of the menu overlay; it reacts to the last touch while enabled and visible. */
public class UiButton {

	public final Sprite image;
	public final Rect bounds = new Rect();
	public boolean enabled = true;
	public boolean visible = true;

	public UiButton(String imageName) {
		this.image = GameEngine.instance.getImage(imageName);
	}

	public void setBounds(int left, int top, int width, int height) {
		bounds.setBounds(left, top, width, height);
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void draw() {
		if (enabled && visible) {
			GameEngine.instance.drawSpriteInRect(image, bounds);
		}
	}

	/**
	 * Only touch index 0 is tested, and Rect.contains excludes the right and bottom edges.
	 */
	public boolean isTouched() {
		return enabled && visible
				&& bounds.contains(GameEngine.instance.getTouchXAt(0), GameEngine.instance.getTouchYAt(0));
	}
}
