package com.bririmex.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import unnamed.GameActivity;
import unnamed.GameEngine;

/**
 * The game's GL view: hands touches and the back key to the engine, which reads them in its next
 * frame on the GL thread.
 */
public class ASView extends GLSurfaceView {

    public GameActivity activity = null;

    public ASView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(GameActivity activity) {
        this.activity = activity;
    }

    public void applyImmersiveMode() {
        // Only a full-screen activity hides the system bars, and nothing happens until setActivity
        // has run.
        if (activity != null && activity.isFullScreen()) {
            activity.hideSystemUi();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that arrive before the engine exists are dropped, but they are still consumed so
        // the view keeps getting the rest of the gesture.
        if (GameEngine.instance != null) {
            GameEngine.instance.onTouch(event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up only. Without an engine it falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && GameEngine.instance != null) {
            GameEngine.instance.onBackKey();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
