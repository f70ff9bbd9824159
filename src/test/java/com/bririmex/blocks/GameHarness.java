package com.bririmex.blocks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.GameEngine;
import unnamed.Rect;

/**
 * Plays the host's part for MainActivity under Robolectric: media info for MediaPlayer, the GL
 * thread's calls to GameRenderer, frames on a moving clock, and touches on the game view.
 */
public class GameHarness {

    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public GameHarness() {
        // the device knows its media files and grants the billing permission at install
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Drains the work setup posted to the main looper before the renderer is driven.
        idle();
        // There is no GL thread here, so the harness makes the surface calls itself, in GL's
        // order: created, changed, then frames.
        activity.renderer.onSurfaceCreated(null, null);
        activity.renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        // Frames and looper work alternate until the loading layout is gone, giving up after 30 s
        // of wall time.
        long deadline = System.currentTimeMillis() + 30000;
        while (activity.loadingLayout.getVisibility() != View.GONE && System.currentTimeMillis() < deadline) {
            activity.renderer.onDrawFrame(null);
            idle();
            sleep(5);
        }
        // Two more frames, so the first screen has been drawn before a test starts.
        frames(2);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** How many times the engine's SoundPool has played a sound. */
    public static int soundPlays() {
        // playedSounds is a private list of the Robolectric shadow, read by reflection.
        List<?> played = ReflectionHelpers.getField(shadowOf(GameEngine.instance.soundPool), "playedSounds");
        return played.size();
    }

    public App app() {
        return (App) GameEngine.instance.game;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One frame, 16 ms after the last. */
    public void frame() {
        // The looper clock moves first, so the engine sees 16 ms pass between frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        activity.renderer.onDrawFrame(null);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Frames until the clock has moved by ms. */
    public void run(long ms) {
        // One frame more than ms / 16: 1600 ms gives 101 frames, 1616 ms, so at least ms passes.
        frames((int) (ms / 16) + 1);
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Each touch gets its own frame, so the game handles it before the next event.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.glView.dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the centre of one of App's slots. */
    public void tapSlot(int slot) {
        Rect r = app().cellRects[slot];
        tap(r.left + r.width / 2, r.top + r.height / 2);
    }

    /** Drags from one point to another in steps, one frame each, and releases. */
    public void drag(int x0, int y0, int x1, int y1, int steps) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            // Integer steps: 0 to 100 in 3 steps moves to 33, 66, 100, ending on the target.
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    public void back() {
        activity.onBackPressed();
        frame();
    }
}
