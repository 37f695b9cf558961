/*
 * Places the device in Karachi, opens the compass from home tile view6, then checks the Qibla
 * bearing and distance texts and how the two dials turn when a heading event arrives. rotation()
 * reads the angle a view's rotation animation ends at from its transformation matrix. With a
 * heading of 90, the compass turns to -90 and the pin to -90 plus the bearing, which is 177.75
 * here.
 */
package com.ralrirex.iqra.prayer;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.CompassActivity;
import com.ralrirex.iqra.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** P7 the Qibla compass. */
public class CompassTest extends PrayerTestSupport {

    @Test
    public void compassShowsQiblaBearingAndDistanceAndTurnsWithTheHeading() throws Exception {
        placeDevice(24.8607, 67.0011);
        MainActivity home = homeIn("1174872", "Karachi");
        home.findViewById(R.id.view6).performClick();
        CompassActivity compass = (CompassActivity) next(home);

        float bearing = Float.parseFloat(((TextView) compass.findViewById(R.id.degree_angle)).getText().toString());
        assertEquals(267.75, bearing, 0.01);
        String distance = ((TextView) compass.findViewById(R.id.distance_qibla)).getText().toString();
        assertEquals(compass.getString(R.string.distance_from_qibla) + " 2804 " + compass.getString(R.string.kilo_meter), distance);

        ShadowSensorManager sensors = shadowOf((SensorManager) compass.getSystemService(Context.SENSOR_SERVICE));
        // Sends a heading of 90 degrees to every registered listener through the old orientation
        // sensor type.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[]{90f, 0f, 0f}).build());
        assertEquals(-90f, rotation(compass.findViewById(R.id.qibla_compass)), 0.01);
        assertEquals(-90f + bearing, rotation(compass.findViewById(R.id.qibla_pin)), 0.01);
    }

    /** The angle a view's finished rotation leaves it at. */
    static float rotation(View view) {
        Animation turn = view.getAnimation();
        // An animation must be initialized with sizes before it can produce a transformation. The
        // 100s only set the pivot frame.
        turn.initialize(100, 100, 100, 100);
        Transformation end = new Transformation();
        // The first call sets the start time. The second call is 10 seconds later, which is taken
        // as past the end, so the end transform is captured.
        turn.getTransformation(0, end);
        turn.getTransformation(10_000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // For a rotation matrix, MSKEW_Y holds sin and MSCALE_X holds cos, so atan2 gives the
        // angle in (-180, 180]. For example, sin -1 and cos 0 give -90.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }
}
