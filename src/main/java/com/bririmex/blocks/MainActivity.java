/*
 * Entry activity; createGameConfig supplies the game's callbacks, a new App each call.
 */
package com.bririmex.blocks;

import unnamed.GameActivity;
import unnamed.GameCallbacks;

public class MainActivity extends GameActivity {

    @Override
    public GameCallbacks createGameConfig() {
        return new App();
    }
}
