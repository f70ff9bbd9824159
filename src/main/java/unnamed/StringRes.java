package unnamed;

import com.bririmex.blocks.R;

/** String resource ids under the names ScoreManager uses. */
public class StringRes {
    public static final int signInErrorText = R.string.sign_in_error;
    public static final int boardErrorText = R.string.board_error;
    public static final int signInFailedText = R.string.sign_in_failed;
    public static final int errorDialogText = R.string.error_dialog;
}
