package unnamed;

import android.opengl.GLES20;

/** The GL state of the render passes: alpha blending, no depth test, depth writes on request. */
public class GlRenderState {

	/**
	 * setDepthWrite only records the wish; GL sees it at the next applyState, so a change made
	 * after that call waits a pass.
	 */
	public static boolean depthWrite = true;

	public static void applyDefaults() {
		depthWrite = true;
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
	}

	public static void bindDefaults() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public static void setDepthWrite(boolean enabled) {
		depthWrite = enabled;
	}

	public static void applyState() {
		GLES20.glDepthMask(depthWrite);
	}
}
