/*
 * Builds and drives one GLSL program from a vertex and a fragment source file. load reads both
 * files through the engine and passes them to initShaders, which compiles each stage, links them
 * with fixed attribute slots, binds the program and caches uniform locations with default values.
 * Any compile or link error is logged and leaves the program unusable, so use does nothing. The
 * setters then write uniforms and setVertexPointers feeds interleaved vertex data, all on the
 * thread that owns the GL context.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class ShaderProgram {

	public String vertexFileName = "";
	public String fragmentFileName = "";
	/**
	 * Shader and program ids stay -1 until built; programId becomes 0 after a failed link, and use
	 * treats both values as no program.
	 */
	public int vertexShader = -1;
	public int fragmentShader = -1;
	public int programId = -1;
	public int colorLocation = -1;
	public int modelViewLocation = -1;
	public int normalMatrixLocation = -1;
	public int projectionLocation = -1;
	public int textureCoordLocation = -1;
	public int useLightingLocation = -1;
	public int materialAmbientLocation = -1;
	public int materialDiffuseLocation = -1;
	public int materialSpecularLocation = -1;
	public int materialEmissionLocation = -1;
	public int materialShininessLocation = -1;
	public int lightPosLocation = -1;
	public int lightAmbientLocation = -1;
	public int lightDiffuseLocation = -1;
	public int lightSpecularLocation = -1;

	public final Matrix matrix = new Matrix();

	public void use() {

		if(this.programId <= 0) {
			return;
		}

		GLES20.glUseProgram(this.programId);

	}

    /**
     * Slots 0 to 3 are fixed here so setVertexPointers and disableAttributes can use constant
     * indices; a binding only takes effect at link time, which is why linkProgram calls this
     * before glLinkProgram.
     */
    public final void bindAttributes() {
        GLES20.glBindAttribLocation(this.programId, 0, "as_vertexData");
        GLES20.glBindAttribLocation(this.programId, 1, "as_uvData");
        GLES20.glBindAttribLocation(this.programId, 3, "as_rgbaData");
        GLES20.glBindAttribLocation(this.programId, 2, "as_normalData");
    }

    public void setVertexPointers(FloatBuffer vertexData) {

        ((Buffer) vertexData).position(0);
        // The layout is interleaved: a stride of 36 bytes is 9 floats per vertex, made of 3
        // position, 2 UV and 4 RGBA floats, and the buffer position, counted in floats, selects
        // each attribute's start at 0, 3 and 5.
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 36, vertexData);
        GLES20.glEnableVertexAttribArray(0);

        ((Buffer) vertexData).position(3);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 36, vertexData);
        GLES20.glEnableVertexAttribArray(1);

        ((Buffer) vertexData).position(5);
        GLES20.glVertexAttribPointer(3, 4, GLES20.GL_FLOAT, false, 36, vertexData);
        GLES20.glEnableVertexAttribArray(3);

    }

	public final int compileShader(int type, String source) {

		// An empty source returns -1 without touching GL; initShaders checks for it and skips
		// linking.
		if(source.length() == 0) {
			GameEngine.logError("ASShader", "Empty shader");
			return -1;
		}

		int resultId = GLES20.glCreateShader(type);
		String errorText;

		if (resultId != 0) {

			GLES20.glShaderSource(resultId, source);
			GLES20.glCompileShader(resultId);

			int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(resultId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

			if (compileStatus[0] == 0) {

				String fileName = this.fragmentFileName;
				String typeText;

				if (type == GLES20.GL_VERTEX_SHADER) {
					fileName = this.vertexFileName;
					typeText = "vertex";
				} else {
					typeText = "fragment";
				}

				errorText = "Error compiling " + typeText + " shader (File: " + fileName + ")\n" +
						"--------------\n" +
						GLES20.glGetShaderInfoLog(resultId) +
						"\n--------------\n";

				GameEngine.logError("ASShader", errorText);

				// A failed shader is deleted and its id zeroed, so the check below throws with the
				// info log.
				GLES20.glDeleteShader(resultId);
				resultId = 0;

			} else {
				errorText = "Error creating shader.\n";
			}

		} else {
			errorText = "Error creating shader.\n";
		}

		// Creation or compile failure throws rather than returning 0; initShaders catches the
		// exception and logs it.
		if (resultId == 0) {
			throw new RuntimeException(errorText);
		}

		return resultId;

	}

	public final void linkProgram() {

		programId = GLES20.glCreateProgram();
		String message = "Error creating program.\n" + "Files: " + vertexFileName + ", " + fragmentFileName + "\n";

		if (programId != 0) {

			GLES20.glAttachShader(programId, vertexShader);
			GLES20.glAttachShader(programId, fragmentShader);
			bindAttributes();
			GLES20.glLinkProgram(programId);

			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

			if (linkStatus[0] == 0) {

				message += "--------------\n" +
						GLES20.glGetProgramInfoLog(programId) +
						"\n--------------\n";

				// A failed program is deleted and programId is set to 0, which also keeps use from
				// binding it.
				GLES20.glDeleteProgram(programId);
				programId = 0;

			}
		}

		if (programId == 0) {
			throw new RuntimeException(message);
		}
	}

	public int getAttribLocation(String name) {
		return GLES20.glGetAttribLocation(programId, name);
	}

	public int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(programId, name);
	}
	
	/**
	 * glUniform calls act on the bound program, so use must run first, as it does in initShaders.
	 * The defaults are a white color and a light at (0, 10, 0) with white ambient, diffuse and
	 * specular. A uniform the shader lacks gets location -1, and GL ignores writes to it.
	 */
	public final void fetchLocations() {

		colorLocation = getUniformLocation("as_color");
		setColor(1, 1, 1, 1);

		modelViewLocation = getUniformLocation("as_modelViewMatrix");
		normalMatrixLocation = getUniformLocation("as_normalMatrix");
		projectionLocation = getUniformLocation("as_projectionMatrix");
		textureCoordLocation = getUniformLocation("as_textureCoordinates");

		useLightingLocation = getUniformLocation("as_useLighting");

		materialAmbientLocation = getUniformLocation("as_materialAmbient");
		materialDiffuseLocation = getUniformLocation("as_materialDiffuse");
		materialSpecularLocation = getUniformLocation("as_materialSpecular");
		materialEmissionLocation = getUniformLocation("as_materialEmission");
		materialShininessLocation = getUniformLocation("as_materialShininess");

		lightPosLocation =   getUniformLocation("as_lightPos");
		lightAmbientLocation  = getUniformLocation("as_lightAmbient");
		lightDiffuseLocation  = getUniformLocation("as_lightDiffuse");
		lightSpecularLocation = getUniformLocation("as_lightSpecular");

		setLightPosition(0, 10, 0);
		setLightAmbient(1, 1, 1);
		setLightDiffuse(1, 1, 1);
		setLightSpecular(1, 1, 1);

		// texture id default: 0 == GL_TEXTURE0
		GLES20.glUniform1i(getUniformLocation("as_texture"), 0);

		// These checks only log which of the bound attribute slots the linked shader actually
		// uses.
		if(getAttribLocation("as_vertexData") == 0)
		{
			GameEngine.logDebug("ASShader", "Shader use vertex data");
		}

		if(getAttribLocation("as_uvData") == 1)
		{
			GameEngine.logDebug("ASShader", "Shader use uv data");
		}

		if(getAttribLocation("as_normalData") == 2)
		{
			GameEngine.logDebug("ASShader", "Shader use normal data");
		}

		if(getAttribLocation("as_rgbaData") == 3)
		{
			GameEngine.logDebug("ASShader", "Shader use rgba data");
		}

	}

    public void initShaders(String vertexShaderSrc, String fragmentShaderSrc) {

		try {
			vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSrc);
			fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSrc);

			// An empty source on either stage leaves -1 and skips linking; programId then keeps
			// its earlier value.
			if (vertexShader == -1 || fragmentShader == -1) {
				return;
			}

			linkProgram();
		} catch(Exception ex) {
			GameEngine.logException(ex);
			return;
		}

		// Runs only after a successful link.
		use();

		fetchLocations();

    }

	public void load(String vertexFile, String fragmentFile) {

		this.vertexFileName = vertexFile;
		this.fragmentFileName = fragmentFile;

		GameEngine.logDebug("ASShader", "Load fragment shader:"+fragmentFile+" & vertex shader:"+vertexFile);

		initShaders(GameEngine.instance.readTextFile(vertexFile),
				GameEngine.instance.readTextFile(fragmentFile));

	}

	public void setColor(float r, float g, float b, float a) {
		GLES20.glUniform4f(this.colorLocation, r, g, b, a);
	}

	public void setLightAmbient(float x, float y, float z) {
		// Light colors are sent as vec4 with alpha fixed at 1.
		GLES20.glUniform4f(this.lightAmbientLocation, x, y, z, 1.0f);
	}

	public void setLightDiffuse(float x, float y, float z) {
		GLES20.glUniform4f(this.lightDiffuseLocation, x, y, z, 1.0f);
	}

	public void setLightPosition(float x, float y, float z) {
		GLES20.glUniform3f(this.lightPosLocation, x, y, z);
	}

	public void setLightSpecular(float x, float y, float z) {
		GLES20.glUniform4f(this.lightSpecularLocation, x, y, z, 1.0f);
	}

	/**
	 * The matrix values go to the projection uniform.
	 */
	public void uploadMatrix(Matrix mat) {
        uploadProjection(mat.values);
	}

    public void uploadProjection(float[] values) {
        GLES20.glUniformMatrix4fv(this.projectionLocation, 1, false, values, 0);
    }

    public void setTextureCoords(float u, float v, float u2, float v2) {
		GLES20.glUniform4f(this.textureCoordLocation, u, v, u2, v2);
	}
	
	/**
	 * Disables the same three slots that setVertexPointers enables.
	 */
	public void disableAttributes() {
		GLES20.glDisableVertexAttribArray(0);
		GLES20.glDisableVertexAttribArray(1);
		GLES20.glDisableVertexAttribArray(3);
	}

}
