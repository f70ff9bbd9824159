package unnamed;

import com.bririmex.blocks.R;

/** Layout resource ids under the names the engine uses. */
public class LayoutIds {
    public static final int game = R.layout.game;
    public static final int aboutDialog = R.layout.about_dialog;
}
