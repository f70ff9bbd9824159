/*
 * Keeps local best scores in engine saved ints and mirrors scores, achievement unlocks and
 * increments to Google Play Games. initialize restores the saved service flag, creates the sign-in
 * client only for store type 0, and tries silent sign-in if the flag is on; without a sign-in
 * client most public calls return at once. Requests made before the clients exist are queued in
 * the pending lists and flags. onConnected is reached from silent or interactive sign-in; it
 * creates the clients, persists the flag, replays the queues and opens any pending screen, while
 * onDisconnected drops the clients and clears the flag.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;

import com.bririmex.blocks.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

/**
 * Bridges the engine to the Games sign-in, leaderboard and achievement clients; work requested
 * before sign-in is queued in the pending fields and replayed by onConnected.
 */
public class ScoreManager {

	private static final String TAG = "Score";
	private static final String PREF_USE_SERVICE = "AS_SCORE_USE_SERVICE";
	private static final String PREF_BEST = "AS_SCORE_BEST_";
	private static final String PREF_ONLINE_BEST = "AS_SCORE_BEST_ONLINE_";

	public AchievementsClient achievementsClient;
	public LeaderboardsClient leaderboardsClient;
	public GoogleSignInClient signInClient;

	/**
	 * These are parallel lists: pendingScores and pendingScoreIds share an index, as do
	 * pendingIncrementIds and pendingIncrementValues; onConnected replays and clears them.
	 */
	public final ArrayList<Long> pendingScores = new ArrayList<Long>();
	public final ArrayList<String> pendingScoreIds = new ArrayList<String>();
	public final ArrayList<String> pendingUnlockIds = new ArrayList<String>();
	public final ArrayList<String> pendingIncrementIds = new ArrayList<String>();
	public final ArrayList<Integer> pendingIncrementValues = new ArrayList<Integer>();

	/**
	 * Mirrors the saved PREF_USE_SERVICE value: onConnected sets it, onDisconnected clears it, and
	 * it gates silent sign-in and online submission.
	 */
	public boolean serviceEnabled = false;
	public boolean showBoardPending = false;
	public boolean showAchievementsPending = false;
	public String pendingBoardId = "";
	public boolean showAllBoards = false;

	public boolean autoConnect = true;

	public ScoreManager() {
	}

	private void showAchievementError(Exception e) {
		showError(e, GameEngine.instance.getActivity().getString(R.string.sign_in_error));
	}

	private void showAllBoardsError(Exception e) {
		showError(e, GameEngine.instance.getActivity().getString(R.string.board_error));
	}

	private void showBoardError(Exception e) {
		showError(e, GameEngine.instance.getActivity().getString(R.string.board_error));
	}

	/**
	 * Success goes straight to onConnected; any failure clears the clients and the saved service
	 * flag.
	 */
	private void onSilentSignIn(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            GameEngine.logDebug(TAG, "signInSilently(): success");
            onConnected(task.getResult());
			return;

		}
        GameEngine.logError(TAG, "signInSilently(): failure");

        onDisconnected();

	}

	public void showLeaderboard(String id) {

		if(leaderboardsClient == null) {
			return;
		}

		showBoardPending = false;

		// showAllBoards, cached by submitScore, picks the all-boards screen over the single board
		// id; both screens are started with RC_UNUSED, which onActivityResult ignores.
		if(showAllBoards) {
			leaderboardsClient.getAllLeaderboardsIntent()
					.addOnSuccessListener(intent -> GameEngine.instance.getActivity().startActivityForResult(intent, RC_UNUSED))
					.addOnFailureListener(ex -> showAllBoardsError(ex));
		} else {
			leaderboardsClient.getLeaderboardIntent(id)
					.addOnSuccessListener(intent -> GameEngine.instance.getActivity().startActivityForResult(intent, RC_UNUSED))
					.addOnFailureListener(ex -> showBoardError(ex));
		}

		GameEngine.logDebug(TAG, "show board");

	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				onConnected(account);
			} catch (ApiException apiException) {
				String message = apiException.getMessage();
				// Messages that are null, empty or under 10 characters are replaced by the
				// sign_in_failed string.
				if (message == null || message.isEmpty()) {
					message = GameEngine.instance.getActivity().getString(R.string.sign_in_failed);
				}

				if(message.length() < 10) {
					message = GameEngine.instance.getActivity().getString(R.string.sign_in_failed);
				}
				onDisconnected();
				if(!GameEngine.instance.getActivity().isFinishing()) {
					new AlertDialog.Builder(GameEngine.instance.getActivity())
							.setMessage(message)
							.setNeutralButton(android.R.string.ok, null)
							.show();
				}
			}
		}

		// Always reports the result as not consumed, even for the sign-in request.
		return false;
	}

	public void unlockAchievement(String id) {
		if(!hasSignInClient()) {
			return;
		}

		// Unlocks are dropped while the service flag is off; with the flag on but no client yet,
		// unlock queues the id.
		if(!serviceEnabled) {
			return;
		}

		unlock(id);
	}

	public void showAchievements() {

		if(!hasSignInClient()) {
			return;
		}

		// isSignedIn only checks for a remembered account, so the client is checked too; the
		// pending flag makes onConnected open the screen after sign-in.
		if(!isSignedIn() || achievementsClient == null) {
			showAchievementsPending = true;
			startSignIn();
			return;
		}

		openAchievements();

	}

	public void submitScore(String boardId, boolean showAll) {

		if(!hasSignInClient()) {
			return;
		}

		// cache for signIn
		pendingBoardId = boardId;
		showAllBoards = showAll;

		if(isSignedIn() && leaderboardsClient != null) {
			showLeaderboard(boardId);
			return;
		}

		showBoardPending = true;

		// This seeds the board after sign-in: with a local best of 500 and a saved online best of
		// 0 while the service is off, 500 is queued and saved as the online best, so it is not
		// queued again next time.
		long localBest = getLocalBest(boardId);
		long onlineBest = GameEngine.instance.getSavedInt(PREF_ONLINE_BEST + boardId, 0);
        if(onlineBest < localBest && localBest > 0 && !serviceEnabled) {
            GameEngine.instance.saveInt(PREF_ONLINE_BEST + boardId, (int)localBest);
            GameEngine.logMessage(TAG, "send new init score");
            pendingScores.add(localBest);
            pendingScoreIds.add(boardId);
        }

        startSignIn();

	}

	public final void signInSilently() {

		if(signInClient == null) {
			return;
		}

		if (!serviceEnabled) {
			return;
		}

		GameEngine.logDebug(TAG, "signInSilently()");

		signInClient
				.silentSignIn()
				.addOnCompleteListener(GameEngine.instance.getActivity(), task -> onSilentSignIn(task));

	}

	public final void startSignIn() {

		if(signInClient == null) {
			return;
		}

		GameEngine.instance.getActivity().startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);

	}

	public final void incrementAchievement(String id, int value) {

		if(id == null) {
			return;
		}

		if (id.length() == 0) {
			return;
		}

		// Queued until sign-in; onConnected replays the pending lists.
		if(achievementsClient == null) {
			pendingIncrementIds.add(id);
			pendingIncrementValues.add(value);
			return;
		}

		achievementsClient.incrementImmediate(id, value);

	}

	public final boolean isSignedIn() {
		return (GoogleSignIn.getLastSignedInAccount(GameEngine.instance.getActivity()) != null);
	}

	public final void onConnected(GoogleSignInAccount googleSignInAccount) {

		GameEngine.logDebug(TAG, "onConnected(): connected to Google APIs");

		// The clients are assigned before the replays below so that incrementAchievement and
		// unlock send directly instead of adding back to the lists being read.
		achievementsClient = Games.getAchievementsClient(GameEngine.instance.getActivity(), googleSignInAccount);
		leaderboardsClient = Games.getLeaderboardsClient(GameEngine.instance.getActivity(), googleSignInAccount);

		serviceEnabled = true;
		GameEngine.instance.saveInt(PREF_USE_SERVICE, 1);

		int len;

		len = pendingScores.size();
		for(int a = 0; a < len; a++) {
			submitOnline(pendingScoreIds.get(a), pendingScores.get(a));
		}

		pendingScoreIds.clear();
		pendingScores.clear();

		len = pendingIncrementIds.size();
		for(int a = 0; a < len; a++) {
			incrementAchievement(pendingIncrementIds.get(a), pendingIncrementValues.get(a));
		}

		pendingIncrementIds.clear();
		pendingIncrementValues.clear();

		len = pendingUnlockIds.size();
		for(int a = 0; a < len; a++) {
			unlock(pendingUnlockIds.get(a));
		}

		pendingUnlockIds.clear();

		// Screens requested before sign-in are opened now; showLeaderboard and openAchievements
		// clear their own flags.
		if(showBoardPending && pendingBoardId.length() > 0) {
			showLeaderboard(pendingBoardId);
		}

		if(showAchievementsPending) {
			openAchievements();
		}

	}

	public void initialize() {

		serviceEnabled = (GameEngine.instance.getSavedInt(PREF_USE_SERVICE, 0) == 1);
		if(serviceEnabled) {
			GameEngine.logDebug(TAG, "use service yes");
		} else {
			GameEngine.logDebug(TAG, "use service no");
		}

		// Any store type other than 0 leaves signInClient null, which turns most of the public
		// calls into no-ops.
		if(GameEngine.instance.getStoreType() != 0) {
			return;
		}

		signInClient = GoogleSignIn.getClient(GameEngine.instance.getActivity(), new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

		if (serviceEnabled) {
			signInSilently();
		}

	}

	public final void onDisconnected() {
		GameEngine.logDebug(TAG, "onDisconnected()");

		achievementsClient = null;
		leaderboardsClient = null;
		serviceEnabled = false;

		GameEngine.instance.saveInt(PREF_USE_SERVICE, 0);

	}

	public void retrySignIn() {
		signInSilently();
	}

	public long getLocalBest(String boardId) {
		return GameEngine.instance.getSavedInt(PREF_BEST + boardId, 0);
	}

	public boolean reportScore(String boardId, long newScore) {

		boolean isBest = false;

		// The new best is stored through saveInt as an int; the return value tells whether this
		// score beat the local best, whatever happens online.
		if(newScore > getLocalBest(boardId)) {
			GameEngine.instance.saveInt(PREF_BEST + boardId, (int)newScore);
			isBest = true;
		}

		// Online submission needs the service flag; submitOnline also drops the score if no
		// leaderboards client exists yet.
		if (hasSignInClient() && serviceEnabled) {
			submitOnline(boardId, newScore);
		}

		return isBest;
	}

	public void submitOnline(String boardId, long score) {
		if(leaderboardsClient == null) {
			return;
		}
		leaderboardsClient.submitScore(boardId, score);
		GameEngine.logDebug(TAG, "send score " + score);
	}

	public final void openAchievements() {

		// The flag is cleared before the checks, so a pending request is dropped rather than
		// retried when no client is available.
		showAchievementsPending = false;

		if(!hasSignInClient()) {
			return;
		}

		if(achievementsClient == null) {
			return;
		}

		showAchievementsPending = false;

		achievementsClient.getAchievementsIntent()
				.addOnSuccessListener(intent -> (GameEngine.instance.getActivity()).startActivityForResult(intent, RC_UNUSED))
				.addOnFailureListener(ex -> showAchievementError(ex));
	}

	public final void unlock(String id) {

		if(id == null) {
			return;
		}

		if (id.length() == 0) {
			return;
		}

		if(achievementsClient == null) {
			pendingUnlockIds.add(id);
			return;
		}

		this.achievementsClient.unlock(id);
	}

	public boolean hasSignInClient() {
		return signInClient != null;
	}

	public final void showError(Exception exception, String title) {

		int status;

		// Exceptions that are not API exceptions report status 0.
		if(exception instanceof ApiException) {
			ApiException apiException = (ApiException)exception;
			status = apiException.getStatusCode();
		} else {
			status = 0;
        }

		// Formats the error_dialog string resource with the title, the status code and the
		// exception.
		final String messageText = GameEngine.instance.getActivity().getString(R.string.error_dialog, title, status, exception);

		try {
			// The dialog and the logging run on the UI thread; if posting fails, the exception is
			// still logged.
			GameEngine.instance.getActivity().runOnUiThread(
					() -> {
						if (!GameEngine.instance.getActivity().isFinishing()) {
							new AlertDialog.Builder(GameEngine.instance.getActivity())
									.setMessage(messageText)
									.setNeutralButton(android.R.string.ok, null)
									.show();
						}
						GameEngine.logException(exception);
					}
			);
		}catch (Exception ex) {
			GameEngine.logException(exception);
		}

	}

	/**
	 * Request code matched in onActivityResult to finish interactive sign-in; RC_UNUSED marks
	 * screens whose result is ignored.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_UNUSED = 5001;

}
