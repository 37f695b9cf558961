package com.ralrirex.iqra.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.fragment.VideosFragment;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the greeting cards from the "MediaContentData" extra; a tap opens SubGreetingsActivity.
 */
public class GreetingsActivity extends AppCompatActivity {

    ImageView buttonBack = null;

    public void changeLang(){
        if(getSharedPreferences("Language",MODE_PRIVATE).contains("Language_Type")){
            String lang = getSharedPreferences("Language",MODE_PRIVATE).getString("Language_Type","");
            if (lang.equalsIgnoreCase(""))
                return;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeLang();
        setContentView(R.layout.activity_greetings);

        TextView title = (TextView)findViewById(R.id.title);
        String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        if (lang.equals("ur")) {
            title.setTypeface(MainActivity.jnnst);
        } else {
            title.setTypeface(MainActivity.engFont);
        }
        buttonBack = (ImageView)findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MediaContentData mediaContentData = (MediaContentData) getIntent().getSerializableExtra("MediaContentData");
        ArrayList<MediaContent> listMediaContent = mediaContentData.getListContent();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, VideosFragment.newInstance("Greetings", listMediaContent))
                    .commit();
        }
    }
}
