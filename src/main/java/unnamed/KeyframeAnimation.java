/*
 * Computes a tweened value from two parallel lists, segment durations and target values, by
 * walking the segments with the time elapsed since start(). Before start() the elapsed time counts
 * as infinite, so getValue returns the last keyframe's value and isFinished is true.
 */
package unnamed;

import java.util.ArrayList;

/** A value tweened linearly between keyframes on the engine clock. */
public class KeyframeAnimation {

	public final ArrayList<Long> durations = new ArrayList<>();
	public final ArrayList<Float> keyValues = new ArrayList<>();
	public long startTime = -1;

	/** The value is reached durationMs after the previous keyframe. */
	public void addKeyframe(long durationMs, float value) {
		durations.add(durationMs);
		keyValues.add(value);
	}

	public void start() {
		startTime = GameEngine.instance.getTimeMillis();
	}

	public float getValue() {
		if (keyValues.isEmpty()) {
			return 0f;
		}
		long t = startTime < 0 ? Long.MAX_VALUE : GameEngine.instance.getTimeMillis() - startTime;
		float value = keyValues.get(0);
		for (int i = 0; i < keyValues.size(); i++) {
			long d = durations.get(i);
			float target = keyValues.get(i);
			// The first segment runs from the first value to itself, so its duration is only a
			// hold. Example: keyframes (0, 0) and (250, 1) at 125 ms give 0 + (1 - 0) * 125 / 250
			// = 0.5.
			if (t < d) {
				return value + (target - value) * t / d;
			}
			t -= d;
			value = target;
		}
		return value;
	}

	public boolean isFinished() {
		long total = 0;
		for (long d : durations) {
			total += d;
		}
		return startTime < 0 || GameEngine.instance.getTimeMillis() - startTime >= total;
	}
}
