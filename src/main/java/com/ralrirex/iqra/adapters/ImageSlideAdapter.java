/*
 * Builds the pages of a view pager from a list of PrayersInfo entries and picks one of three
 * layouts for each page. When the list has more than five entries, page 0 is a Hajj or Ramazan
 * banner. Entries flagged as banner content get an image page. Every other entry gets a
 * prayer-time page with a bell toggle. Banner images come from the shared ImageLoader with
 * fallback drawables, and a listener fades each URI in once. Bell taps update the entry's alarm
 * flag and call setAlaram or resetAlaram, which schedule or cancel a NamazReceiver broadcast and
 * record 1 or 0 under the prayer name.
 */
package com.ralrirex.iqra.adapters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.fragment.CalendarFragment;
import com.ralrirex.iqra.fragment.ImageSliderFragment;
import com.ralrirex.iqra.models.PrayersInfo;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.models.banners;
import com.ralrirex.iqra.receivers.NamazReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.FontsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {
	/**
	 * One entry per page: getCount returns its size, and the bell handlers change the alarm flag
	 * of entries in this list in place.
	 */
	List<PrayersInfo> listData;
	List<banners> listBannners;

	FragmentActivity activity;
	Boolean isHajj;
	ImageSliderFragment homeFragment;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Overwritten by every instantiateItem call; it is copied into the bell views' R.id.wide tags
	 * at once, so a later click reads the position of its own page and not whichever page was
	 * built last.
	 */
	int pos;
	DisplayImageOptions options;
	private ImageLoadingListener imageListener;

	/**
	 * Source of the city name shown on the banner and prayer pages, read with "Makkah" as the
	 * default when no "city_name" is stored.
	 */
	SharedPreferences locationsharedPreferences;

	public ImageSlideAdapter(FragmentActivity activity,
			List<banners> listBannners, List<PrayersInfo> listData,
			ImageSliderFragment homeFragment, Boolean isHajj) {
		this.activity = activity;
		this.homeFragment = homeFragment;
		this.listData = listData;
		this.listBannners = listBannners;
		this.isHajj = isHajj;

		// A failed load or an empty URI shows banner_01, the placeholder shows while loading, and
		// results are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.banner_01)
				.showStubImage(R.drawable.main_video_placeholder)
				.showImageForEmptyUri(R.drawable.banner_01).cacheInMemory()
				.cacheOnDisc().build();

		imageListener = new ImageDisplayListener();

		locationsharedPreferences = activity.getSharedPreferences(
				"location_prayers", Context.MODE_PRIVATE);

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough to match a view to its page.
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View itemView;
		ImageView imageView;

		pos = position;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final PrayersInfo info = listData.get(position);

		// Only page 0 of a list longer than five entries gets the Hajj or Ramazan banner: with six
		// entries page 0 is a banner, while with five entries page 0 falls through to the branches
		// below like any other page.
		if (listData.size() > 5 && position == 0) {
			Typeface robotoFont = Typeface.createFromAsset(activity.getAssets(),
					"fonts/roboto.ttf");
			Typeface robotoRegularFont = Typeface.createFromAsset(activity.getAssets(),
					"fonts/roboreg.ttf");
			if (isHajj) {
				itemView = inflater.inflate(R.layout.adapter_hajj_banner,
						container, false);
				TextView islamicDate = (TextView) itemView
						.findViewById(R.id.islamic_date);
                imageView = (ImageView) itemView
						.findViewById(R.id.image_display);
                RelativeLayout guidView = (RelativeLayout) itemView
						.findViewById(R.id.guidview);
				TextView cityName = (TextView) itemView
						.findViewById(R.id.city_name);

				TextView text1 = (TextView) itemView.findViewById(R.id.text1);
				TextView text2 = (TextView) itemView.findViewById(R.id.text2);
				TextView text3 = (TextView) itemView.findViewById(R.id.text3);
				TextView text4 = (TextView) itemView.findViewById(R.id.text4);
				// Always true here, because the enclosing branch is only entered for position 0.
				if (position == 0) {
					cityName.setText("");
					cityName.setTypeface(robotoFont);
					islamicDate.setTypeface(robotoFont);
					text1.setTypeface(FontsFactory.getBoldTypeface(activity));
					text2.setTypeface(FontsFactory.getBoldTypeface(activity));
					text3.setTypeface(FontsFactory.getBoldTypeface(activity));
					text4.setTypeface(FontsFactory.getBoldTypeface(activity));
					islamicDate.setText("");

					// For banner entries the prayer-name field holds the image path, appended to
					// the banner base URL.
					imageLoader.displayImage("http://admin.banners.example"
							+ info.getPrayerName(), imageView, options,
							imageListener);

				}

				// Tapping the Hajj banner forwards a click to the activity's view2, so the
				// activity must be a MainActivity or the cast throws ClassCastException.
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MainActivity) activity).view2.callOnClick();

					}
				});


			} else {
				Time today = new Time();
				today.setToNow();
				DatabaseHelper myDbHelper = new DatabaseHelper(activity);
				// Builds the lookup key as year,month,day with no zero padding; Time months are
				// zero-based, so the third month of the year gives 3.
				String date = today.year + "," + (today.month + 1) + ","
						+ today.monthDay;
				Log.e("TodayDate", date);
				RamazanCalendar mCalendar = myDbHelper
						.getCalendarByDate(date);
				// The helper is closed right after the single lookup; mCalendar is null when no
				// calendar row exists for today.
				myDbHelper.closeDB();

				itemView = inflater.inflate(R.layout.adapter_ramazan_banner,
						container, false);
				TextView cityName = (TextView) itemView
						.findViewById(R.id.city_name);
				TextView ramazan_day = (TextView) itemView
						.findViewById(R.id.ramzaan_day);
				TextView ramazan_date = (TextView) itemView
						.findViewById(R.id.ramazan_date);
				TextView sehar_time = (TextView) itemView
						.findViewById(R.id.sehar_time);
				TextView aftar_time = (TextView) itemView
						.findViewById(R.id.aftar_time);
				ImageView image_display = (ImageView) itemView
						.findViewById(R.id.image_display);
				RelativeLayout sehar_aftar_section = (RelativeLayout) itemView
						.findViewById(R.id.sehar_aftar_section);

				// The Ramazan banner takes its image path from the prayer-time field, unlike the
				// Hajj banner, which uses the prayer-name field.
				imageLoader.displayImage("http://admin.banners.example"
						+ info.getPrayerTime(), image_display, options,
						imageListener);

				cityName.setText(locationsharedPreferences.getString(
						"city_name", "Makkah"));
				// With a calendar row for today, the page shows the hijri day plus the sehar and
				// aftar times, and formats today's date as weekday, month name and year, falling
				// back to the entry's Islamic date if formatting throws.
				if (mCalendar != null) {
					SimpleDateFormat s;
					ramazan_day.setVisibility(View.VISIBLE);
					sehar_aftar_section.setVisibility(View.VISIBLE);
					Log.e("TodayDate", today.weekDay + "/" + (today.month + 1)
							+ "/" + today.year);
					try {
						s = new SimpleDateFormat("EEEE LLLL yyyy");
						String format = s.format(new Date());
						ramazan_date.setText(format);
					} catch (Exception e) {
						ramazan_date.setText(info.getTodayIslamicDate());
						e.printStackTrace();
					}
					ramazan_day.setText(mCalendar.getHijriDate() + " Ramzaan");
					sehar_time.setText(mCalendar.getSeharTime());
					aftar_time.setText(mCalendar.getAftarTime());

				} else {
					// Without a row the times section is hidden, and the city name is pushed down
					// by twice the grid margin; for example, a 10px margin gives 20px of top
					// padding.
					int dim = (int) activity.getResources().getDimension(
							R.dimen.grid_buttons_margin_left);
					dim = dim * 2;
					cityName.setPadding(0, dim, 0, 0);
					sehar_aftar_section.setVisibility(View.GONE);
					ramazan_date.setText(info.getTodayIslamicDate());
				}
				cityName.setTypeface(robotoFont);
				sehar_time.setTypeface(robotoFont);

				aftar_time.setTypeface(robotoFont);
				ramazan_date.setTypeface(robotoFont);

				// The Ramazan page opens the stored Ramazan calendar in the slider's place.
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MainActivity) activity).switchContent(CalendarFragment.newInstance(), "calendar_fragment");
					}
				});

			}

		} else if (info.getBannerContent()
				&& !info.getPrayerTime().equalsIgnoreCase("Ramadan")) {
			// An entry flagged as banner content, whose prayer-time field is not "Ramadan" in any
			// letter case, reuses the Hajj layout with the date and city hidden and loads only the
			// image.
			itemView = inflater.inflate(R.layout.adapter_hajj_banner,
					container, false);
			TextView islamicDate = (TextView) itemView
					.findViewById(R.id.islamic_date);
			TextView cityName = (TextView) itemView
					.findViewById(R.id.city_name);

			imageView = (ImageView) itemView.findViewById(R.id.image_display);
			islamicDate.setVisibility(View.GONE);
			cityName.setVisibility(View.GONE);
			imageLoader.displayImage(
					"http://admin.banners.example" + info.getPrayerName(), imageView,
					options, imageListener);

		} else {

			// All remaining entries are prayer-time pages.
			itemView = inflater.inflate(R.layout.adapter_image_slider,
					container, false);
			imageView = (ImageView) itemView.findViewById(R.id.image_display);
			TextView city_name = (TextView) itemView
					.findViewById(R.id.city_name);
			TextView prayer_name = (TextView) itemView
					.findViewById(R.id.prayer_name);
			TextView prayer_time = (TextView) itemView
					.findViewById(R.id.prayer_time);
			city_name.setText(locationsharedPreferences.getString(
					"city_name", "Makkah"));
			Typeface robotoFont = Typeface.createFromAsset(activity.getAssets(),
					"fonts/roboto.ttf");
			prayer_name.setTypeface(robotoFont);
			prayer_time.setTypeface(robotoFont);

			final ImageView bellOn = (ImageView) itemView
					.findViewById(R.id.bell_ring_on);
			final ImageView belloff = (ImageView) itemView
					.findViewById(R.id.bell_ring_off);

			// The R.id.wide tag carries the page position, while the untagged slot set further
			// down carries the alarm id 1 to 5 for the recognised prayers.
			bellOn.setTag(R.id.wide, pos);
			belloff.setTag(R.id.wide, pos);

			// An entry whose alarm is already set shows the bell-off icon, so a tap cancels it;
			// otherwise the bell-on icon is shown, so a tap sets it.
			if (info.getIsAlaramSet()) {
				belloff.setVisibility(View.VISIBLE);
				bellOn.setVisibility(View.GONE);
			} else {
				belloff.setVisibility(View.GONE);
				bellOn.setVisibility(View.VISIBLE);
			}

			bellOn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides the tapped icon, shows its counterpart and marks the entry, so the
					// page matches the new alarm state before the alarm is scheduled.
					int pos = (Integer) v.getTag(R.id.wide);
					v.setVisibility(View.GONE);
					belloff.setVisibility(View.VISIBLE);
					listData.get(pos).setIsAlaramSet(true);
					// set with the same alarm id the bell-off icon cancels with
					Object alaramId = v.getTag();
					// If the prayer name matched none of the five recognised names, no alarm-id
					// tag was set and the page position is used as the request code instead.
					setAlaram(pos, alaramId != null ? (Integer) alaramId : pos);
				}
			});
			belloff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag(R.id.wide);
					v.setVisibility(View.GONE);
					bellOn.setVisibility(View.VISIBLE);
					listData.get(pos).setIsAlaramSet(false);
					// cancel with the same alarm id the alarm was set with
					Object alaramId = v.getTag();
					resetAlaram(pos, alaramId != null ? (Integer) alaramId : pos);
				}
			});

			// Prayer names are matched case-insensitively to a localized label and alarm ids 1 to
			// 5; an unmatched name keeps the label as inflated and leaves the alarm-id tags null.
			if (info.getPrayerName().toLowerCase().equals("fajr")) {
				prayer_name.setText(activity.getResources().getString(
						R.string.fajar));
				bellOn.setTag(1);
				belloff.setTag(1);
			} else if (info.getPrayerName().toLowerCase().equals("dhuhr")) {
				prayer_name.setText(activity.getResources().getString(
						R.string.zuhur));
				bellOn.setTag(2);
				belloff.setTag(2);

			} else if (info.getPrayerName().toLowerCase().equals("asr")) {
				prayer_name.setText(activity.getResources().getString(
						R.string.asar));
				bellOn.setTag(3);
				belloff.setTag(3);

			} else if (info.getPrayerName().toLowerCase().equals("maghrib")) {
				prayer_name.setText(activity.getResources().getString(
						R.string.maghrib));
				bellOn.setTag(4);
				belloff.setTag(4);

			} else if (info.getPrayerName().toLowerCase().equals("isha")) {

				prayer_name.setText(activity.getResources().getString(
						R.string.isha));
				bellOn.setTag(5);
				belloff.setTag(5);

			}
			prayer_time.setText(info.getPrayerTime());
			// Same matching for the page picture; an unmatched name keeps the image from the
			// layout.
			if (info.getPrayerName().toLowerCase().equals("fajr")) {
				imageView.setImageResource(R.drawable.fajar);
			} else if (info.getPrayerName().toLowerCase().equals("dhuhr")) {
				imageView.setImageResource(R.drawable.zuhar);
			} else if (info.getPrayerName().toLowerCase().equals("asr")) {
				imageView.setImageResource(R.drawable.asar);
			} else if (info.getPrayerName().toLowerCase().equals("maghrib")) {
				imageView.setImageResource(R.drawable.maghrib);
			} else if (info.getPrayerName().toLowerCase().equals("isha")) {
				imageView.setImageResource(R.drawable.esha);
			}

		}
		// The pager needs the view added to the container here, and the same view is returned as
		// the key that isViewFromObject compares.
		container.addView(itemView);

		return itemView;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	/**
	 * Schedules a NamazReceiver broadcast at the entry's next occurrence of its prayer time,
	 * carrying the alarm id and prayer name as extras. The alarm id is the request code, and
	 * FLAG_UPDATE_CURRENT means setting the same id again replaces the extras of the existing
	 * PendingIntent.
	 */
	public void setAlaram(int pos, int alaramId) {

		PrayersInfo salatDetail = listData.get(pos);
		long time = getSelectedAlaramTime(salatDetail);
		Intent intent = new Intent(activity, NamazReceiver.class);
		intent.putExtra("AlaramID", alaramId);
		intent.putExtra("PrayerName", salatDetail.getPrayerName());
		Log.d("ImageSlider: ", salatDetail.getPrayerName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				activity.getBaseContext(), alaramId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmService = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);

		// Cancelling first leaves at most one pending alarm per id when the same prayer is set
		// twice.
		alarmService.cancel(pendingIntent);
		// exact alarm on KitKat and later, daily repeating alarm before
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmService.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		} else {
			alarmService.setRepeating(AlarmManager.RTC_WAKEUP, time,
					AlarmManager.INTERVAL_DAY, pendingIntent);
		}

		// Records 1 under the prayer name in "namaz_alaram"; resetAlaram writes 0 under the same
		// key.
		SharedPreferences namazAlaram = activity.getSharedPreferences(
				"namaz_alaram", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = namazAlaram.edit();

		editor.putInt(salatDetail.getPrayerName(), 1);

		editor.commit();

		Toast.makeText(
				activity.getBaseContext(),
				activity.getResources().getString(R.string.namaz_alarm_is_active),
				Toast.LENGTH_SHORT).show();

	}

	public void resetAlaram(int pos, int alaramId) {
		Intent intent = new Intent(activity.getBaseContext(),
				NamazReceiver.class);
		// PendingIntent matching ignores extras, so this bare intent with the same receiver and
		// request code matches and cancels the alarm that setAlaram created.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				activity.getBaseContext(), alaramId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmService = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		alarmService.cancel(pendingIntent);

		SharedPreferences namazAlaram = activity.getSharedPreferences(
				"namaz_alaram", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = namazAlaram.edit();

		editor.putInt(listData.get(pos).getPrayerName(), 0);

		editor.commit();

		Toast.makeText(
				activity.getBaseContext(),
				activity.getResources().getString(
						R.string.namaz_alarm_is_inactive), Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Expects the prayer time as hour:minute on a 24-hour clock, and anything after a second colon
	 * is ignored. For example, with "05:30" at 06:00 today's 05:30 has passed, so the result is
	 * tomorrow at 05:30. A value with no colon throws ArrayIndexOutOfBoundsException, and
	 * non-digits throw NumberFormatException.
	 */
	private long getSelectedAlaramTime(PrayersInfo salatDetail) {

		int hour = Integer.parseInt(salatDetail.getPrayerTime().split(":")[0]);
		int minute = Integer
				.parseInt(salatDetail.getPrayerTime().split(":")[1]);

		// initialize time
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		// update hour and minute

		calendar.set(Calendar.HOUR_OF_DAY, hour);

		calendar.set(Calendar.MINUTE, minute);

		calendar.set(Calendar.SECOND, 0);

		calendar.set(Calendar.MILLISECOND, 0);
		// A time equal to the current instant also moves to the next day, so an alarm is never set
		// for now or the past.
		if (calendar.compareTo(Calendar.getInstance()) <= 0) {
			// Today Set time passed, count to tomorrow
			calendar.add(Calendar.DATE, 1);

		}
		return calendar.getTimeInMillis();

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static, so it is shared by every adapter in the process, and it grows by one entry for each
	 * distinct URI.
	 */
	private static class ImageDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}

}
