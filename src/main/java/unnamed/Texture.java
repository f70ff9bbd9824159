package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.InputStream;

/**
 * A bitmap and its GL texture; the upload happens on the GL thread at the first draw, and again
 * after the surface was created anew.
 */
public class Texture {

	/** Counts the GL surfaces; a texture uploaded for an older one is uploaded again. */
	public static int surfaceGeneration = 1;

	public Bitmap bitmap;
	public int width;
	public int height;
	public int textureId = 0;
	/**
	 * Zero never equals surfaceGeneration, which starts at 1, so zero means an upload at the next
	 * bind.
	 */
	public int uploadedGeneration = 0;

	public Texture(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	/** Decodes an image from the assets. */
	public Texture(String assetName) {
		this(decode(assetName));
	}

	/** A blank, transparent texture. */
	public Texture(int width, int height) {
		this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	public static Bitmap decode(String assetName) {
		try (InputStream in = GameEngine.instance.getActivity().getAssets().open(assetName)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			GameEngine.logError("ASTexture", "can't load " + assetName);
			// A missing asset gives a blank 1x1 bitmap, so width, height and the upload still
			// work.
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
	}

	/** Draws the text (lines split at \n) from x, vertically centred and sized to the texture. */
	public void renderText(String text, int x) {
		String[] lines = text.split("\n");
		// Starting size is height over lines + 1, e.g. 120 px and two lines give 40.
		Paint paint = GameEngine.instance.newTextPaint(height / (lines.length + 1f));
		float widest = 0;
		for (String line : lines) {
			widest = Math.max(widest, paint.measureText(line));
		}
		// Too wide: the size scales so the widest line just fills width - x.
		if (widest > width - x) {
			paint.setTextSize(paint.getTextSize() * (width - x) / widest);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = paint.getFontSpacing();
		// Centres the block of lines; ascent is negative, so subtracting it moves from the block's
		// top to the first baseline.
		float y = (height - lineHeight * lines.length) / 2f - metrics.ascent;
		bitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(bitmap);
		for (String line : lines) {
			canvas.drawText(line, x, y, paint);
			y += lineHeight;
		}
		// The redrawn bitmap is uploaded again at the next bind.
		uploadedGeneration = 0;
	}

	/** Binds the texture, uploading it first when needed; GL thread only. */
	public void bind() {
		// Also true once surfaceGeneration moves on, so each new surface gets its own upload.
		if (uploadedGeneration != surfaceGeneration) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			textureId = ids[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			uploadedGeneration = surfaceGeneration;
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	}

	/** Frees the GL texture; GL thread only. */
	public void release() {
		// Deletes only an id made for the current surface.
		if (uploadedGeneration == surfaceGeneration) {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
		}
		uploadedGeneration = 0;
	}
}
