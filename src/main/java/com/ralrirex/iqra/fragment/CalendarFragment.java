/*
 * Shows the Ramadan calendar stored in the local database as a list, with a header built from the
 * city name and Hijri year kept in preferences. onCreate loads the rows once for each fragment
 * instance. onCreateView applies the saved language and inflates the layout, then either shows a
 * missing-location message when there are no rows or binds the rows to a CalendarAdapter. The city
 * and year come from the "location_prayers" preferences that ImageSliderFragment's download task
 * writes.
 */
package com.ralrirex.iqra.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.CalendarAdapter;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import java.util.List;
import java.util.Locale;

public class CalendarFragment extends Fragment {

    List<RamazanCalendar> listCalendarData = null;
    ListView listView = null;
    View rootView = null;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    public CalendarFragment() {
    }

    /**
     * Applies the language code saved under "Language_Type" to the default locale and to the
     * application resources, so strings loaded afterwards use it; a missing key or an empty code
     * leaves the locale unchanged.
     */
    public void changeLang() {
        if (getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE).contains("Language_Type")) {

            String lang = getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE)
                    .getString("Language_Type", "");

            if (lang.equalsIgnoreCase("")) {
                return;
            }

            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getActivity().getApplicationContext().getResources().updateConfiguration(config, getActivity().getApplicationContext().getResources()
                    .getDisplayMetrics());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is closed right after its single query, and the list it returned is reused by
        // every later onCreateView of this instance.
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        listCalendarData = dbHelper.getRamazanCalendar();
        dbHelper.closeDB();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflating so that the layout's strings resolve in the saved language.
        changeLang();

        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_calendar);
        TextView txt_error_message = (TextView) rootView.findViewById(R.id.error_message);
        TextView txt_month_name = (TextView) rootView.findViewById(R.id.month_name);
        TextView city_name = (TextView) rootView.findViewById(R.id.city_name);

        // An empty result means no calendar has been stored yet for any location.
        if (listCalendarData.size() == 0) {
            listView.setVisibility(View.GONE);
            txt_error_message.setVisibility(View.VISIBLE);
            txt_error_message.setText(getResources().getString(R.string.missing_geo_location));
        } else {
            SharedPreferences s = getActivity().getSharedPreferences("location_prayers", Context.MODE_PRIVATE);
            String city = s.getString("city_name", "");
            // Overwrites the shared static year with the stored one. With "1445" stored, the
            // header reads the ramazan string, a space, then 1445; with nothing stored it ends in
            // a bare space.
            RamazanCalendar.hijirYear = s.getString("hijri_year", "");
            txt_month_name.setText(getActivity().getResources().getString(R.string.ramazan) + " " + RamazanCalendar.hijirYear);

            city_name.setText(city);

            CalendarAdapter cAdapter = new CalendarAdapter(getActivity(), listCalendarData);
            listView.setAdapter(cAdapter);
        }
        return rootView;
    }
}
