// Stand-in for Google Play Games services (not on Maven Central): records submitted scores in a
// public field for tests to read; the leaderboard screens are plain intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LeaderboardsClient {

    /** Submitted scores per leaderboard id, in call order. */
    public final Map<String, List<Long>> scores = new LinkedHashMap<>();

    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.success(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        return Task.success(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
                .putExtra("leaderboardId", id));
    }

    public void submitScore(String id, long score) {
        // Keeps every score; real leaderboards keep only the best.
        scores.computeIfAbsent(id, k -> new ArrayList<>()).add(score);
    }
}
