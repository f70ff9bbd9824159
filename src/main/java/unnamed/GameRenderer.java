/*
 * Bridges GLSurfaceView callbacks to the GameEngine singleton, holding engine setup back until
 * requestLoad is called. Sizes from onSurfaceChanged are stored, so the deferred setup on the GL
 * thread can replay onSurfaceCreated and onSurfaceChanged with the last known size. Until then,
 * while paused, with no engine, or before startDrawing, each frame only clears color and depth.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
    public boolean initialized = false;
    public boolean loadRequested = false;
    public boolean drawingStarted = false;
    public boolean paused = false;
	
	/**
	 * Placeholder size, used only until onSurfaceChanged stores the real one.
	 */
	public int viewWidth = 800;
	public int viewHeight = 600;
	
	public GameRenderer()
	{
		GameEngine.logVerbose("ASRenderer", "init");
	}

	public void startDrawing()
	{
		drawingStarted = true;
	}
	
	public void requestLoad()
	{
		loadRequested = true;
	}
	
	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		GameEngine engine = GameEngine.instance;
		if (engine == null || paused) { GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); return; }
		
		// Runs once, because initialized stays true afterwards; later surface callbacks then
		// forward to the engine directly instead of through this replay.
		if (!initialized && loadRequested)
		{
			initialized = true;
			
			engine.onSurfaceCreated(gl, null);
			GameEngine.instance.onSurfaceChanged(gl, viewWidth, viewHeight);
		}

		// The engine frame is drawn only once drawingStarted is set; otherwise the frame is just
		// cleared.
		if (drawingStarted)
		{
			GameEngine.instance.onDrawFrame();
		}
		else
		{
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
		
		GameEngine engine = GameEngine.instance;
		if (engine != null && initialized)
		{
			engine.onSurfaceChanged(gl, width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        GameEngine engine = GameEngine.instance;
		if (engine != null && initialized)
		{
            engine.onSurfaceCreated(gl, config);
		}
	}

}
