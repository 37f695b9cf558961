/*
 * Shows three help images in a swipeable ViewPager with a circle page indicator, and picks the
 * Urdu image set when the saved language is "ur". onCreate keeps the host activity. onCreateView
 * applies the saved language, finds the pager and indicator and wires their listeners. onResume
 * builds a fresh adapter on every resume and attaches the indicator to the pager. The page-change
 * listener does nothing on any event.
 */
package com.ralrirex.iqra.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.HelpSlideAdapter;
import com.ralrirex.iqra.utils.CirclePageIndicator;
import com.ralrirex.iqra.utils.PageIndicator;

import java.util.Locale;

public class HelpSliderFragment extends Fragment {

    /**
     * Name of the arguments
     */
    public static final String ARG_ITEM_ID = "image_slider_fragment";
    /**
     * Assigned in findViewById during onCreateView; it must exist before onResume sets an adapter
     * on it.
     */
    private ViewPager mViewPager;
    PageIndicator mIndicator;
    boolean stopSliding = false;
    /**
     * Captured in onCreate so that onResume can read preferences and build the adapter from it.
     */
    FragmentActivity activity;
    /**
     * Drawable ids shown in order, one per page; listDataUrdu holds the matching Urdu pages at the
     * same positions.
     */
    int[] listData = new int[]{R.drawable.help_01, R.drawable.help_02, R.drawable.help_03};
    int[] listDataUrdu = new int[]{R.drawable.help_urdu_01, R.drawable.help_urdu_02, R.drawable.help_urdu_03};

    /**
     * Language Setter
     */
    public void changeLang() {
        // A missing or empty "Language_Type" leaves the locale as it is; otherwise the code
        // becomes the default locale and the configuration of the application resources.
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
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        changeLang();

        View result = inflater.inflate(R.layout.fragment_help_slider, container, false);

        findViewById(result);

        mIndicator.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // The listener returns false, so the ViewPager still handles the touch and swiping keeps
        // working; the listener only stops the parent from intercepting and resets the sliding
        // flag.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                // Prevent parent from stealing focus after user has scrolled.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // Restart animation after user has finished scrolling.
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (listData != null && listData.length != 0) {
                        stopSliding = false;

                    }
                }
                return false;
            }
        });
        return result;
    }

    private void findViewById(View v) {
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
    }

    @Override
    public void onResume() {
        // load the data
        String lang = activity.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "");
        // This is an exact, case-sensitive match: only "ur" selects the Urdu images, and any other
        // code, or none, shows the default set.
        if (lang.equals("ur")) {
            mViewPager.setAdapter(new HelpSlideAdapter(activity, listDataUrdu, this));
        } else {
            mViewPager.setAdapter(new HelpSlideAdapter(activity, listData, this));
        }


        // The indicator is rebound on every resume because a new adapter has just been set on the
        // pager.
        mIndicator.setViewPager(mViewPager);

        super.onResume();
    }

    public HelpSliderFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Registered on both the indicator and the pager; none of its callbacks act on the events they
     * receive.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
        }
    }
}
