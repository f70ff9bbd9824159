/*
 * Checks that a fresh GameHarness gets past the consent check and reaches the main menu with the
 * loading layout hidden and the harness's screen width, and that drawing frames advances the
 * engine clock with a positive frame delta.
 */
package com.bririmex.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchReachesTheMainMenuWithFramesDrawing() {
        GameHarness game = new GameHarness();
        assertTrue(game.activity.consentChecked);
        assertEquals(View.GONE, game.activity.loadingLayout.getVisibility());
        assertEquals(0, game.app().state);
        assertEquals(GameHarness.WIDTH, game.app().screenWidth);
        // The time is read before the frames run, so a later value proves the frames advanced it.
        long before = GameEngine.instance.getTimeMillis();
        game.frames(3);
        assertTrue(GameEngine.instance.getTimeMillis() > before);
        assertTrue(GameEngine.instance.getFrameDelta() > 0);
    }
}
