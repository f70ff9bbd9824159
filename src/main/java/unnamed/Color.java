/*
 * Holds an RGBA color as 0-to-1 floats scaled from 0-255 integer channels, and packs RGB into an
 * opaque ARGB int.
 */
package unnamed;

public class Color
{

	public float red;
	public float green;
	public float blue;
	public float alpha;

	public Color()
	{
		this.red = 1.0f;
		this.green = 1.0f;
		this.blue = 1.0f;
		this.alpha = 1.0f;
	}
	
	public void setRgba(int red, int green, int blue, int alpha)
	{
		this.red = red / 255.0f;
		this.green = green / 255.0f;
		this.blue = blue / 255.0f;
		this.alpha = alpha / 255.0f;
	}

	public Color(int red, int green, int blue)
	{
		this.red = red / 255.0f;
		this.green = green / 255.0f;
		this.blue = blue / 255.0f;
		this.alpha = 1.0f;
	}

	/**
	 * Example: (255, 128, 0) gives 0xFFFF8000; channels are not masked, so values above 255 spill
	 * into the neighbouring bytes.
	 */
	public static int packArgb(int red, int green, int blue)
	{
		int result = 0xFF000000; // alpha.
		result |= red << 16;
		result |= green << 8;
		result |= blue;
		
		return result;
	}

}
