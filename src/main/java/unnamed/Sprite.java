package unnamed;

/** A texture and a source rectangle in it, in pixels. */
public class Sprite {

	public final Texture texture;
	public final Rect source;
	/**
	 * Pixels trimmed from each source edge at draw time; zero draws the whole source.
	 */
	public int margin = 0;

	public Sprite(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.source = new Rect(x, y, width, height);
	}

	public int getWidth() {
		return source.width;
	}

	public int getHeight() {
		return source.height;
	}

	/** Trims that many pixels off each edge of the source when drawn. */
	public void setMargin(int margin) {
		this.margin = margin;
	}
}
