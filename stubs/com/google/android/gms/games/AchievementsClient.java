// Stand-in for Google Play Games services (not on Maven Central): records unlocks and increments
// in public fields for tests to read; the achievements screen is a plain intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AchievementsClient {

    /** Unlocked achievement ids, in call order. */
    public final List<String> unlocked = new ArrayList<>();
    /** Sum of the increments per achievement id. */
    public final Map<String, Integer> increments = new LinkedHashMap<>();

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.success(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    /**
     * Void; the library's version returns a Task<Boolean>.
     */
    public void incrementImmediate(String id, int steps) {
        increments.merge(id, steps, Integer::sum);
    }
}
