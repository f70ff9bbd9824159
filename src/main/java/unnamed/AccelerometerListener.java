package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Smooths accelerometer readings and hands them to the game as tilt.
 */
public class AccelerometerListener implements SensorEventListener {

	public final float[] lowPassValues = new float[3];
	public boolean firstReading = true;

	public SensorManager sensorManager = null;
	public Sensor accelerometer = null;

	public boolean active = true;

	public void unregister()
	{
		if(sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	private void applyFilter(float[] values) {

		try {

			final float vX = values[0];
			final float vY = values[1];
			final float vZ = values[2];

			// Low-pass filter: each step keeps 80% of the old value and adds 20% of the new one,
			// e.g. old 0, new 10 gives 2.0, then 3.6.
			if(!firstReading) {
				lowPassValues[0] = (0.8f * lowPassValues[0]) + (0.19999999f * vX);
				lowPassValues[1] = (0.8f * lowPassValues[1]) + (0.19999999f * vY);
				lowPassValues[2] = (0.8f * lowPassValues[2]) + (0.19999999f * vZ);
			} else {
				// The first reading seeds the filter directly so it does not start ramping up from
				// zero.
				firstReading = false;
				lowPassValues[0] = vX;
				lowPassValues[1] = vY;
				lowPassValues[2] = vZ;
			}

			GameEngine.instance.game.setTilt(lowPassValues[0], lowPassValues[1], lowPassValues[2]);
		} catch (Exception ignored) {
			//Just in case
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int value)
	{
		// no action
	}

	@Override
	public void onSensorChanged(final SensorEvent event)
	{

		if(event.sensor != this.accelerometer) {
			return;
		}

		try {

			if(GameEngine.instance == null ||	GameEngine.instance.getGlView() == null) {
				return;
			}

			// The filter runs on the GL thread via queueEvent so setTilt is called on the same
			// thread as rendering; the values are copied, as the framework reuses the event.
			final float[] values = event.values.clone();
			GameEngine.instance.getGlView().queueEvent(() -> applyFilter(values));

		} catch(Exception ignored) {
			// just in case
		}

	}


}
