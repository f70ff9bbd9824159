package unnamed;

import com.bririmex.blocks.R;

/** Value resource ids under the names the engine uses. */
public class ResIds {
    public static final int fullScreen = R.bool.full_screen;
}
