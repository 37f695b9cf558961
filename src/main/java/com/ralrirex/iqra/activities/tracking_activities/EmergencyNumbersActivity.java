/*
 * Shows a screen of emergency phone contacts where tapping a row opens the phone dialer with that
 * row's number. onCreate binds the views, then wires click listeners, applies typefaces and sets
 * the title. Each listener reads its number from a string resource and passes it to makePhoneCall,
 * which builds a tel: URI. The view fields are shared state filled by initActivity, so it has to
 * run before the other setup steps.
 */
package com.ralrirex.iqra.activities.tracking_activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.BaseActivity;
import com.ralrirex.iqra.utils.FontsFactory;

public class EmergencyNumbersActivity extends BaseActivity {

    /**
     * Tappable row containers; clicks are set on these rather than on the number text views, so
     * tapping anywhere on a row opens the dialer.
     */
    RelativeLayout secPakEmbassyNum1, secPakEmbassyNum2, secHajjMinNum1, secHajjMinNum2, secPoliceNum;
    /**
     * These text views only receive a typeface in setFonts; their displayed text is not set by
     * this class.
     */
    TextView tvPakEmbassyNum1, tvPakEmbassyNum2, tvHajjMinNum1, tvHajjMinNum2, tvPakEmbassyTitle, tvHajjMinTitle;
    TextView tvPoliceNum, tvTitle, tvPoliceTitle;

    ImageView imgBack;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_numbers);

        // initActivity must come first: the three following calls dereference the view fields it
        // assigns, and would throw NullPointerException if those were still null.
        initActivity();
        addListeners();
        setFonts();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initActivity() {
        //text views
        tvTitle = (TextView) findViewById(R.id.tv_title);
        //image view
        imgBack = (ImageView) findViewById(R.id.img_back);
        //relative layout
        secPakEmbassyNum1 = (RelativeLayout) findViewById(R.id.sec_pak_emb_ph_1);
        secPakEmbassyNum2 = (RelativeLayout) findViewById(R.id.sec_pak_emb_ph_2);
        secHajjMinNum1 = (RelativeLayout) findViewById(R.id.sec_hajj_min_ph_1);
        secHajjMinNum2 = (RelativeLayout) findViewById(R.id.sec_hajj_min_ph_2);
        secPoliceNum = (RelativeLayout) findViewById(R.id.sec_police_ph);

        //phone numbers
        tvPakEmbassyNum1 = (TextView) findViewById(R.id.tv_pak_emb_ph_1);
        tvPakEmbassyNum2 = (TextView) findViewById(R.id.tv_pak_emb_ph_2);
        tvHajjMinNum1 = (TextView) findViewById(R.id.tv_hajj_min_ph_1);
        tvHajjMinNum2 = (TextView) findViewById(R.id.tv_hajj_min_ph_2);
        tvPoliceNum  = (TextView) findViewById(R.id.tv_police_ph);

        //titles
        tvPakEmbassyTitle = (TextView) findViewById(R.id.tv_pak_embassy_title);
        tvHajjMinTitle = (TextView) findViewById(R.id.tv_hajj_min_title);
        tvPoliceTitle = (TextView) findViewById(R.id.tv_police_title);
    }

    @Override
    protected void addListeners() {
        secPakEmbassyNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from resources when the row is tapped, so the string for the
                // current configuration is used.
                makePhoneCall(getString(R.string.pak_embassy_number_1));
            }
        });

        secPakEmbassyNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(getString(R.string.pak_embassy_number_2));
            }
        });

        secHajjMinNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(getString(R.string.hajj_min_number_1));
            }
        });

        secHajjMinNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(getString(R.string.hajj_min_number_2));
            }
        });

        secPoliceNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(getString(R.string.police_phone_number));
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon uses the system back handling, so it behaves like the device back
                // button.
                onBackPressed();
            }
        });
    }

    void makePhoneCall(String number){
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. The tel: prefix makes Uri.parse produce a telephone URI; a
        // resource value of 123 becomes tel:123.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

    void loadData(){
        tvTitle.setText(getString(R.string.emergency_contacts));
    }

    void setFonts(){
        // Both start as the Urdu face and are replaced only when the app language is English. The
        // comparison ignores case, so "EN" also matches.
        Typeface typefaceRegular = FontsFactory.getUrduRegularTypeface(EmergencyNumbersActivity.this);
        Typeface typefaceBold = FontsFactory.getUrduRegularTypeface(EmergencyNumbersActivity.this);

        if(getAppLanguage().equalsIgnoreCase("en")) {
            typefaceRegular = FontsFactory.getRegularTypeface(EmergencyNumbersActivity.this);
            typefaceBold = FontsFactory.getBoldTypeface(EmergencyNumbersActivity.this);
        }

        // Only the bold face is applied, to each number, section title and the screen title alike.
        tvPakEmbassyNum1.setTypeface(typefaceBold);
        tvPakEmbassyNum2.setTypeface(typefaceBold);
        tvHajjMinNum1.setTypeface(typefaceBold);
        tvHajjMinNum2.setTypeface(typefaceBold);
        tvPoliceNum.setTypeface(typefaceBold);
        tvPakEmbassyTitle.setTypeface(typefaceBold);
        tvHajjMinTitle.setTypeface(typefaceBold);
        tvPoliceTitle.setTypeface(typefaceBold);
        tvTitle.setTypeface(typefaceBold);
    }
}
