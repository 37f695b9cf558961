/*
 * Lists the suras with their Arabic, English and transliterated names, type, ruku count and ayah
 * count, and supports text filtering. Two list references are kept: the full list given at
 * construction and the list currently shown. The filter builds a new matching list from the full
 * one, and publishResults swaps it in as the shown list. An empty query or resetData points the
 * shown list back at the full one. Each time a result is published, a no-content view in the
 * hosting activity is shown or hidden to match.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.sqlite.model.SuraMetaData;

import java.util.ArrayList;
import java.util.List;

public class SurasAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * The list that rows are drawn from. It starts as the same object as the full list and is
     * replaced by filter results.
     */
    private List<SuraMetaData> listSuraMetaDatas;
    /**
     * The full list is the source for every filter pass, so matching starts from all suras rather
     * than from the previous result.
     */
    private List<SuraMetaData> listSuraMetaDatasOrig;
    /**
     * Created lazily in getFilter and reused afterwards.
     */
    private Filter surasFilter;
    private Typeface arabicFont = null;
    String LOG_TAG = "SuraAdapter";

    public SurasAdapter(Activity activity, List<SuraMetaData> listSuraMetaDatas, Typeface arabicFont) {
        this.activity = activity;
        this.listSuraMetaDatas = listSuraMetaDatas;
        this.listSuraMetaDatasOrig = listSuraMetaDatas;
        this.arabicFont = arabicFont;
    }

    @Override
    public int getCount() {
        return listSuraMetaDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listSuraMetaDatas.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_sura, null);

        TextView txt_name = (TextView) convertView.findViewById(R.id.name);
        TextView txt_ename = (TextView) convertView.findViewById(R.id.ename);
        TextView txt_tname = (TextView) convertView.findViewById(R.id.tname);
        TextView txt_type = (TextView) convertView.findViewById(R.id.type);
        TextView txt_rukus= (TextView) convertView.findViewById(R.id.rukus);
        TextView txt_ayas = (TextView) convertView.findViewById(R.id.ayas);

        SuraMetaData data = listSuraMetaDatas.get(position);
        Log.d(LOG_TAG,data.getIndex()+"");
        // The Arabic name is prefixed with a surah label resource and drawn in the Arabic typeface
        // passed to the constructor.
        txt_name.setText(activity.getResources().getString(R.string.surah_arabic)+data.getName());
        txt_name.setTypeface(arabicFont);

        // Commas in the English name are shown as spaces.
        txt_ename.setText(data.getEname().replace(',',' '));
        txt_tname.setText(data.getTname());

        // Any type other than the exact string "Meccan" is labelled Medinan.
        String type = activity.getResources().getString(R.string.medinan);
        if (data.getType().equals("Meccan"))
            type = activity.getResources().getString(R.string.meccan);

        txt_type.setText(activity.getResources().getString(R.string.type)+": "+type);
        txt_rukus.setText(activity.getResources().getString(R.string.rukus)+": "+data.getRukus());
        txt_ayas.setText(activity.getResources().getString(R.string.ayats)+": "+data.getAyas());

        SharedPreferences lang = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = lang.getString("Language_Type", "");
        // For Urdu the English name is made invisible but keeps its space, so the rest of the row
        // does not shift.
        if (language.equals("ur"))
            txt_ename.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (surasFilter == null)
            surasFilter = new SurasFilter();

        return surasFilter;
    }

    private class SurasFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query skips matching and returns the full list.
            if (constraint != null && constraint.length()!=0) {
                List<SuraMetaData> listSuraMetaDatas_ = new ArrayList<>();

                for (SuraMetaData item : listSuraMetaDatasOrig ){
                    SharedPreferences lang = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
                    String language = lang.getString("Language_Type", "");
                    // The language preference is read once per item. Urdu matches the raw query
                    // against the Arabic-script name with a case-sensitive contains. Other
                    // languages upper-case both the English name and the query, so "fat" matches a
                    // name containing "Fat".
                    if (language.equals("ur")) {
                        if (item.getName().contains(constraint.toString())) {
                            listSuraMetaDatas_.add(item);
                        }
                    }else {
                        if (item.getEname().toUpperCase().contains(constraint.toString().toUpperCase()))
                            listSuraMetaDatas_.add(item);
                    }
                }


                filterResults.values  = listSuraMetaDatas_;
                filterResults.count = listSuraMetaDatas_.size();

            } else {
                filterResults.values = listSuraMetaDatasOrig;
                filterResults.count = listSuraMetaDatasOrig.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread, so
            // the list swap and the notify happen on the UI thread.
            listSuraMetaDatas = (List<SuraMetaData>) filterResults.values;
            notifyDataSetChanged();


            // Requires the activity layout to contain a no_content_found view, which is shown when
            // the filter leaves no rows and hidden otherwise.
            if (listSuraMetaDatas.size() == 0)
                activity.findViewById(R.id.no_content_found).setVisibility(View.VISIBLE);
            else
                activity.findViewById(R.id.no_content_found).setVisibility(View.GONE);

        }
        }

    /**
     * Points the shown list back at the full list without calling notifyDataSetChanged, so the
     * list view redraws only when something else triggers it.
     */
    public void resetData() {
        listSuraMetaDatas = listSuraMetaDatasOrig;
    }
}
