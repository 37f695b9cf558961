/*
 * Fills the sura reading list: one row per ayah with a bookmark marker, the ayah number, a
 * sura:aya index, the Arabic text in the given font and an optional translation. A playing ayah is
 * highlighted, and other rows get alternating background colours. The static SuraContent.fontSize
 * picks the text sizes. The text and translation fields hold the current row's views so that
 * colorLinesBackground can colour them. That method therefore runs inside getView, after both are
 * bound and the translation's visibility is set.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.SuraContent;

import java.util.List;

public class AyasAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SuraContent> listData;
    private Typeface arabicFont = null;
    private String selectedLanguage = null;
    String LOG_TAG = "AyasAdapter";
    /**
     * Overwritten on every getView call, so these point at the row being built only during that
     * call.
     */
    TextView text;
    TextView translation;

    public AyasAdapter(Activity activity, List<SuraContent> listData, Typeface arabicFont, String selectedLanguage) {
        this.activity = activity;
        this.listData = listData;
        this.arabicFont = arabicFont;
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int location) {
        return listData.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.adapter_aya, null);

        RelativeLayout rlArabicContent = (RelativeLayout) convertView
                .findViewById(R.id.arabic_text);
        TextView index = (TextView) convertView.findViewById(R.id.index);
        text = (TextView) convertView.findViewById(R.id.text);
        translation = (TextView) convertView.findViewById(R.id.translation);
        ImageView ivBookMark = (ImageView) convertView.findViewById(R.id.ayat_bookmark);
        TextView tvAyatNumber = (TextView) convertView.findViewById(R.id.ayat_number);
        ImageView ivBTNBookMark = (ImageView) convertView.findViewById(R.id.button_bookmark);
        ImageView ivBTNRemoveBookMark = (ImageView) convertView.findViewById(R.id.button_remove_bookmark);
        text.setTypeface(arabicFont);
        tvAyatNumber.setTypeface(arabicFont);
        // getting data for the row
        SuraContent m = listData.get(position);
        if (m.getIsBookMarked()) {
            ivBookMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the ayah
            // is bookmarked.
            ivBookMark.setVisibility(View.INVISIBLE);
        }

        // Aya 0 rows never show a number. All other rows are reset to visible, since a recycled
        // view may have been hidden. The check below then hides sura 1, aya 1 where it must.
        if (m.getAya() == 0) {
            tvAyatNumber.setVisibility(View.INVISIBLE);
        } else {
            tvAyatNumber.setVisibility(View.VISIBLE);
        }
        // hide the number of sura 1, aya 1 when the first two rows belong to different suras
        if (m.getAya() == 1 && m.getSura() == 1 && listData.size() > 1) {
            if (listData.get(0).getSura() != listData.get(1).getSura()) {
                tvAyatNumber.setVisibility(View.INVISIBLE);
                Log.d(LOG_TAG + ": ", position + " Invisible");
            } else {
                tvAyatNumber.setText(m.getAya() + "");
            }
        } else {
            tvAyatNumber.setText(m.getAya() + "");
        }
        // Index
        index.setText(m.getSura() + ":" + m.getAya()
        );
        // Text
        text.setText(m.getText() + "");
        // translation
        if (m.getTranslation() != null && !m.getTranslation().equals("")) {

            translation.setText(m.getTranslation().trim());
            translation.setVisibility(View.VISIBLE);
        } else {
            translation.setVisibility(View.GONE);
        }
        // The playing highlight replaces the alternating colours on both the text and the
        // translation.
        if (m.isPlaying) {
            text.setBackgroundColor(activity.getResources().getColor(R.color.quran_highliter));
            translation.setBackgroundColor(activity.getResources().getColor(R.color.quran_highliter));
        } else {
            colorLinesBackground(position);
        }
        // "small" gives 20/17 sp and "large" gives 35/24 sp (text/translation). Any other value
        // gives 28/24 sp.
        if (SuraContent.fontSize.equals("small")) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            translation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else if (SuraContent.fontSize.equals("large")) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            translation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            translation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        return convertView;
    }

    /**
     * Re-renders the visible rows after row data such as isPlaying or the bookmark flag has
     * changed.
     */
    public void updateList() {
        notifyDataSetChanged();
    }

    /**
     * Colors the background of an ayat row. With a visible translation the text uses quran_row1 and the
     * translation quran_row2; without it, even rows use quran_row1 and odd rows quran_row2.
     *
     * @param position Position of the ayat
     */

    private void colorLinesBackground(int position) {
        // Trace: with no translation, position 4 gets quran_row1 and position 5 gets quran_row2.
        // With a translation, both positions get the same pair, so parity has no effect.
        if (position % 2 == 0) {
            if (translation.getVisibility() == View.VISIBLE) {
                text.setBackgroundColor(activity.getResources().getColor(R.color.quran_row1));
                translation.setBackgroundColor(activity.getResources().getColor(R.color.quran_row2));
            } else {
                text.setBackgroundColor(activity.getResources().getColor(R.color.quran_row1));
            }
        } else {
            if (translation.getVisibility() == View.VISIBLE) {
                text.setBackgroundColor(activity.getResources().getColor(R.color.quran_row1));
                translation.setBackgroundColor(activity.getResources().getColor(R.color.quran_row2));
            } else {
                text.setBackgroundColor(activity.getResources().getColor(R.color.quran_row2));
            }
        }
    }
}
