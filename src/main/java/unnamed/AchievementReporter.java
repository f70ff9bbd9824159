package unnamed;

/** Hands the board's progress to the leaderboard and achievement screens. */
public class AchievementReporter {

	/** The leaderboard of the total stars. */
	public static final String BOARD_ID = "blocks_total_stars";

	public void showLeaderboard() {
		GameEngine.instance.scoreManager.submitScore(BOARD_ID, true);
	}

	public void showAchievements() {
		GameEngine.instance.scoreManager.showAchievements();
	}

	public void reportRanking(int difficulty, int cleared, PuzzleBoard board) {
		// The reported score is the board's total stars, whatever the difficulty.
		GameEngine.instance.scoreManager.reportScore(BOARD_ID, board.getTotalStars());
	}
}
