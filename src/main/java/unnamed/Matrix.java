package unnamed;

/** A 4x4 matrix, column-major as GL reads it. */
public class Matrix {

	public final float[] values = new float[16];

	/**
	 * Starts as the identity, so an untouched matrix changes nothing.
	 */
	public Matrix() {
		android.opengl.Matrix.setIdentityM(values, 0);
	}
}
