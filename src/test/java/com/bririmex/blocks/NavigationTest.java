/*
 * Drives the game through GameHarness under Robolectric to check how it moves between the main
 * menu and the level list. The tests cover which page Play opens, how the list scrolls and flings
 * within its bounds, how pages wrap, how the sound and theme toggles are saved and read back by a
 * new harness, and when screen changes and taps between frames take effect. Each test builds its
 * own harness, taps by slot number or by coordinates, and advances the clock with run or frame
 * before it checks App fields and saved preferences. savePref must run before the harness is
 * built.
 */
package com.bririmex.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GameEngine;
import unnamed.Rect;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The store behind activity.getPreferences, written before the game starts. */
    private static void savePref(String key, int value) {
        // Activity.getPreferences reads a private store named after the activity's local class
        // name. commit writes synchronously, so the value is already stored when the harness
        // starts the game.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /**
     * A vertical drag in the level list: down, one move past the drag threshold, one move, then
     * release; returns the scroll offset the drag left before the release.
     */
    private static int flick(GameHarness g, int x, int y0, int y1) {
        g.touch(MotionEvent.ACTION_DOWN, x, y0);
        // The first move goes 90 px in the direction of the drag, past the threshold, so the list
        // treats the gesture as a scroll. For a drag from 370 to 130 this move lands at 280.
        g.touch(MotionEvent.ACTION_MOVE, x, y0 + (y1 > y0 ? 90 : -90));
        g.touch(MotionEvent.ACTION_MOVE, x, y1);
        // The release starts a fling that keeps moving the offset on later frames, as the next
        // test checks, so the offset is read before ACTION_UP.
        int dragged = g.app().scrollOffset;
        g.touch(MotionEvent.ACTION_UP, x, y1);
        return dragged;
    }

    @Test
    public void playOpensTheSavedPageAndBackReturnsThenLeaves() {
        savePref("page", 2);
        GameHarness g = new GameHarness();
        App app = g.app();
        // Slot 0 on the main menu is Play. It opens the list on page 2 from the preference,
        // scrolled to the top because level 0 is still unsolved.
        g.tapSlot(0);
        assertEquals(3, app.state);
        assertEquals(2, app.currentPage);
        assertEquals(0, app.scrollOffset);

        g.back();
        assertEquals(0, app.state);
        assertFalse(shadowOf(g.activity).isTaskMovedToBack());

        app.scrollOffset = -100; // as if left scrolled: Play scrolls to the first unsolved row again
        g.tapSlot(0);
        assertEquals(3, app.state);
        assertEquals("scrolled to the first unsolved level's row", 0, app.scrollOffset);
        // On the list, slot 0 goes back to the main menu.
        g.tapSlot(0);
        assertEquals(0, app.state);

        // Back on the main menu does not finish the activity; it moves the task to the back.
        g.back();
        assertTrue(shadowOf(g.activity).isTaskMovedToBack());
    }

    @Test
    public void levelListScrollsAndFlingsWithinBoundsAndPagesWrap() {
        GameHarness g = new GameHarness();
        App app = g.app();
        // A 520 px tall surface is shorter than the list, so scrollMin drops below zero and the
        // list has room to scroll.
        g.activity.renderer.onSurfaceChanged(null, GameHarness.WIDTH, 520);
        g.frame();
        g.tapSlot(0);
        assertEquals(3, app.state);
        assertTrue(app.scrollMin < 0);

        int released = flick(g, 360, 370, 130);
        // -150 equals the distance between the two moves (280 to 130), not the whole 240 px from
        // the touch-down.
        assertEquals(-150, released);
        g.run(1500);
        // After 1.5 s the fling has carried the list further up without passing scrollMin, and the
        // velocity has decayed to exactly zero.
        assertTrue(app.scrollOffset < released && app.scrollOffset >= app.scrollMin);
        assertEquals(0f, app.scrollVelocity, 0f);

        released = flick(g, 360, 150, 300);
        g.run(1500);
        // A downward flick is bounded by 0, the top of the list.
        assertTrue(app.scrollOffset > released && app.scrollOffset <= 0);

        // A leftward drag from x 600 to 200, in 8 steps, turns to the next page, and the new page
        // is saved under "page".
        g.drag(600, 260, 200, 260, 8);
        g.run(1000);
        assertEquals(1, app.currentPage);
        assertEquals(3, app.state);
        assertEquals(1, GameEngine.instance.loadInt("page", -1));

        // Starting from page 1, slot 4 steps back to page 0 and then wraps to page 2. Slot 3 steps
        // forward and wraps from page 2 to page 0. Each change is saved.
        int[] slots = { 4, 4, 3 };
        int[] pages = { 0, 2, 0 };
        for (int i = 0; i < slots.length; i++) {
            g.tapSlot(slots[i]);
            g.run(1000);
            assertEquals(pages[i], app.currentPage);
            assertEquals(pages[i], GameEngine.instance.loadInt("page", -1));
        }
    }

    @Test
    public void soundAndThemeTogglesSaveApplyAndSurviveARestart() {
        GameHarness g = new GameHarness();
        App app = g.app();
        // Music plays from the start while sound is on.
        assertTrue(app.backgroundMusic.player.isPlaying());
        int plays = GameHarness.soundPlays();
        // The tap on slot 15 plays exactly one click sound.
        g.tapSlot(15);
        assertEquals("a tap clicks", plays + 1, GameHarness.soundPlays());
        // Slot 8 turns sound off: it saves "off" and stops the music.
        g.tapSlot(8);
        assertEquals("off", GameEngine.instance.loadString("sound", ""));
        assertFalse(app.backgroundMusic.player.isPlaying());

        // Slot 16 switches theme. This tap makes no sound because sound is off, and the dark theme
        // sets the background red channel to 112/255 and saves theme 0.
        g.tapSlot(16);
        assertEquals("no click with sound off", plays + 1, GameHarness.soundPlays());
        assertFalse(app.lightTheme);
        assertEquals(0, GameEngine.instance.loadInt("theme", -1));
        assertEquals(112 / 255f, GameEngine.instance.background[0], 1e-4);

        // A second harness starts from the saved preferences, so sound stays off and the dark
        // background comes back.
        GameHarness restarted = new GameHarness();
        App again = restarted.app();
        assertFalse(again.soundOn);
        assertFalse(again.backgroundMusic.player.isPlaying());
        assertFalse(again.lightTheme);
        assertEquals(112 / 255f, GameEngine.instance.background[0], 1e-4);

        // Tapping 15 and then 8 turns sound back on, which saves "on" and restarts the music.
        restarted.tapSlot(15);
        restarted.tapSlot(8);
        assertEquals("on", GameEngine.instance.loadString("sound", ""));
        assertTrue(again.backgroundMusic.player.isPlaying());
    }

    @Test
    public void frameRulesScreenChangeOnNextFrameAndTapBetweenFrames() {
        GameHarness g = new GameHarness();
        App app = g.app();
        // goToScreen only records the request; the state changes when the next frame runs.
        GameEngine.instance.goToScreen(3);
        assertEquals(0, app.state);
        g.frame();
        assertEquals(3, app.state);
        g.back();
        assertEquals(0, app.state);

        Rect play = app.cellRects[0];
        int x = play.left + play.width / 2, y = play.top + play.height / 2;
        // The down and up events go straight to the GL view, with no frame between them and no
        // frame after them.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            g.activity.glView.dispatchTouchEvent(event);
            event.recycle();
        }
        // The tap is handled by the following frames rather than at dispatch, so the state reaches
        // 3 only after frames run.
        g.frames(2);
        assertEquals(3, app.state);
    }
}
