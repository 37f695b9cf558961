/*
 * Drives a Qibla compass screen. At creation, it takes a position from GPSTracker,
 * reverse-geocodes the city name, and shows the Qibla bearing from north along with the
 * whole-kilometre distance to the Kaaba. While resumed, orientation-sensor updates rotate the
 * compass image against the device heading and turn the needle by that heading plus the Qibla
 * bearing. Each update animates from the previous heading. onCreate must create the sensor manager
 * before onResume registers the listener.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.services.GPSTracker;
import com.ralrirex.iqra.utils.QiblaDirectionCalculator;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CompassActivity extends Activity implements SensorEventListener {
	private ImageView qiblaCompass;
	private ImageView qiblaNeedle;

	/**
	 * Holds the last rotation applied to the compass image; each new animation starts from it.
	 */
	private float currentDegree = 0f;
	/**
	 * Holds the Qibla bearing in degrees from north, set once in onCreate and added to every
	 * needle rotation.
	 */
	private float currentNeedleDegree = 0f;

	private SensorManager mSensorManager;

	ImageView backButton = null;
	TextView cityName = null;
	TextView degreeAngle = null;
	TextView distanceFromQibla = null;

	public void changeLang() {
		if (this.getSharedPreferences("Language", Context.MODE_PRIVATE).contains("Language_Type")){
		String lang = this.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type","");
			if (lang.equalsIgnoreCase(""))
				return;
		
			Locale locale = new Locale(lang);
			locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		changeLang();
		setContentView(R.layout.activity_compass);

		TextView title = (TextView) findViewById(R.id.title);
		
		qiblaCompass = (ImageView) findViewById(R.id.qibla_compass);
		qiblaNeedle = (ImageView) findViewById(R.id.qibla_pin);
		backButton = (ImageView) findViewById(R.id.button_back);
		cityName = (TextView) findViewById(R.id.city_name);
		degreeAngle = (TextView) findViewById(R.id.degree_angle);
		distanceFromQibla = (TextView) findViewById(R.id.distance_qibla);
		
		if (this.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type","").equals("ur")) {
		    title.setTypeface(MainActivity.jnnst);
		    cityName.setTypeface(MainActivity.jnnst);
			degreeAngle.setTypeface(MainActivity.jnnst);
			distanceFromQibla.setTypeface(MainActivity.jnnst);
		} else {
			title.setTypeface(MainActivity.engFont);
			cityName.setTypeface(MainActivity.engFont);
			degreeAngle.setTypeface(MainActivity.engFont);
			distanceFromQibla.setTypeface(MainActivity.engFont);
		}

		GPSTracker gpsTracker = new GPSTracker(this);
		try {
			Geocoder lGeoCoder = new Geocoder(CompassActivity.this, Locale.getDefault());
			// Asks for at most one address. An empty result sets the city text to null, and an
			// IOException, such as when no geocoder service is reachable, leaves the text as laid
			// out.
			List<Address> addresses = lGeoCoder.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
			String cName = null;
			if(addresses.size() > 0)
				cName = addresses.get(0).getLocality();
			cityName.setText(cName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CompassActivity.this.finish();
			}
		});
		
		
		currentNeedleDegree = (float) QiblaDirectionCalculator.getQiblaDirectionFromNorth(gpsTracker.getLatitude(), gpsTracker.getLongitude());
		// Shows the raw float bearing without rounding or a degree sign.
		degreeAngle.setText(currentNeedleDegree + "");
		distanceFromQibla.setText(getResources().getString(R.string.distance_from_qibla) + " " + getDistance(gpsTracker.getLatitude(), gpsTracker.getLongitude()) + " " + getResources().getString(R.string.kilo_meter));
		
		compassManagement();
	}
	
	// Distance in whole kilometres from the given point to the Kaaba
	private String getDistance(double latitude, double longitude){
		Location locationA = new Location("");
		locationA.setLatitude(latitude);
		locationA.setLongitude(longitude);

		Location locationB = new Location("");
		locationB.setLatitude(21.42667);
		locationB.setLongitude(39.82611);

		// distanceTo returns metres; scaling by 0.001 and casting to int truncates. For example,
		// 1234567.8 m becomes 1234 km.
		int distance = (int) (locationA.distanceTo(locationB) * 0.001);
		
		return distance + "";		
	}

	private void compassManagement(){
		// Must run before onResume, which uses mSensorManager to register the listener.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// For TYPE_ORIENTATION sensors, values[0] is the azimuth in degrees; the game-rate delay
		// gives frequent updates.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering in onPause stops sensor updates while the screen is hidden.
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The azimuth is rounded to whole degrees, then negated so the dial turns opposite to the
		// heading and north stays fixed. For example, a heading of 90 gives -90.
		float degree = Math.round(event.values[0]);
		degree = -degree;

		RotateAnimation mRotation = new RotateAnimation(
	                currentDegree,
	                degree,
	                Animation.RELATIVE_TO_SELF,
	                0.5f,
	                Animation.RELATIVE_TO_SELF,
	                0.5f);
		
		// The needle uses the dial rotation offset by the Qibla bearing. With a heading of 90 and
		// a bearing of 250, the needle animates to -90 + 250 = 160.
		RotateAnimation mNeedleRotation = new RotateAnimation(
	                currentDegree + currentNeedleDegree,
	                degree + currentNeedleDegree,
	                Animation.RELATIVE_TO_SELF,
	                0.5f,
	                Animation.RELATIVE_TO_SELF,
	                0.5f);

		mNeedleRotation.setDuration(210);
		// fillAfter keeps the final rotation after the 210 ms animation ends, so the image rests
		// where the next animation begins.
		mNeedleRotation.setFillAfter(true);
		
		qiblaNeedle.startAnimation(mNeedleRotation);

		mRotation.setDuration(210);
		mRotation.setFillAfter(true);
		
		qiblaCompass.startAnimation(mRotation);
		// Saves the new heading as the start point for the next update's animations.
		currentDegree = degree;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

}
