/*
 * Wraps the platform orientation sensor behind start and stop calls and passes each reading to the
 * abstract updatePerformed as azimuth, pitch and roll. start creates a GeoListener only when none
 * is active and stop unregisters and drops it, so repeated starts or stops do nothing extra.
 */
package de.lanmelix.android.wallpaperEngine.run;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class OrientationInfo {


	public void start(Context context) {
		if (listener != null)
			return;
		listener = new GeoListener();
		listener.start(context);
	}

	public void stop(Context context) {
		if (listener == null)
			return;
		listener.stop(context);
		listener = null;
	}

	float direction;
	GeoListener listener;

	
	protected abstract void updatePerformed(final float azimuth, final float pitch, final float roll);

	
	/**
	 * Registers at the normal sensor rate; on a device with no orientation sensor, start registers
	 * nothing yet still returns true, and stop returns early.
	 */
	class GeoListener implements SensorEventListener {
		
		Sensor orientationSensor;
		float orientationValues[] = new float[3];
		boolean hasOrientation;
		
		public boolean start(Context context) {
			SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			orientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (orientationSensor != null) {
				sm.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
			return true;
		}

		public void stop(Context context) {
			if (orientationSensor == null)
				return;
			SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (orientationSensor != null) {
				sm.unregisterListener(this, orientationSensor);
				orientationSensor = null;
			}
		}

		public void onAccuracyChanged(Sensor s, int i) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				if (event.values != null) {
					// For this sensor type the three values are azimuth, pitch and roll, passed in
					// that order.
					updatePerformed(event.values[0], event.values[1], event.values[2]);
				}
			}
		}

	}

}
