/*
 * Lazily creates three shader programs (2D, 3D and selection) and caches them in static fields,
 * each loaded from a fixed vertex and fragment GLSL file pair on first request. reset drops all
 * three and loads them again at once.
 */
package unnamed;

public class ShaderCache
{

	public static ShaderProgram shader2d = null;
	public static ShaderProgram shader3d = null;
	public static ShaderProgram shaderSelection = null;

	public static ShaderProgram get2dShader()
	{
		if (shader2d != null) return shader2d;
		shader2d = new ShaderProgram();
		shader2d.load("vertex_shader_2d.glsl", "fragment_shader_2d.glsl");
		return shader2d;
	}
	
	public static ShaderProgram getSelectionShader()
	{
		if (shaderSelection != null) return shaderSelection;
		shaderSelection = new ShaderProgram();
		shaderSelection.load("vertex_shader_3d_selection.glsl", "fragment_shader_3d_selection.glsl");
		return shaderSelection;
	}

	public static ShaderProgram get3dShader()
	{
		if (shader3d != null) return shader3d;
		shader3d = new ShaderProgram();
		shader3d.load("vertex_shader_3d.glsl", "fragment_shader_3d.glsl");
		return shader3d;
	}

	/**
	 * Recreates all three eagerly; the old ShaderProgram objects are dropped without any call on
	 * them.
	 */
	public static void reset()
	{
		shader2d = null;
		shader3d = null;
		shaderSelection = null;
		get2dShader();
		get3dShader();
		getSelectionShader();
	}

}
