package com.bririmex.blocks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric, doing only the host's part (see GameHarness), lets it run
 * for a few seconds of clock and prints what the app logs. Run it with
 * mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() {
        // Sends Robolectric's captured Android log to standard out, so the app's messages print in
        // the console.
        ShadowLog.stream = System.out;
        GameHarness game = new GameHarness();
        game.run(3000);
        System.out.println("Blocks is running: state " + game.app().state + " (0 = main menu)");
    }
}
