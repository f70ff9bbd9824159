package unnamed;

/** An integer rectangle given by its top-left corner and its size. */
public class Rect {

	public int left;
	public int top;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int left, int top, int width, int height) {
		setBounds(left, top, width, height);
	}

	public void setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public void copyFrom(Rect other) {
		setBounds(other.left, other.top, other.width, other.height);
	}

	/** Shrinks each side by n pixels; a negative n grows the rectangle. */
	public void inset(int n) {
		left += n;
		top += n;
		width -= n * 2;
		height -= n * 2;
	}

	/**
	 * Half-open: left and top are inside, getRight() and top + height are not. Rect(10, 20, 100,
	 * 50) holds (109, 69) but not (110, 20).
	 */
	public boolean contains(int x, int y) {
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public int getRight() {
		return left + width;
	}

	public int getCenterY() {
		// Integer division rounds down when height is odd.
		return top + height / 2;
	}
}
