/*
 * Shows one sura as a list of aya rows, plays a chosen recitor's audio aya by aya, and lets the
 * reader bookmark, share, resize text and swap the translation. onCreate reads the sura's JSON
 * text from the intent's SuraMetaData, builds listSuraContent and hands it to AyasAdapter through
 * onPostExecute. Playback gives one MediaPlayer to each row from the start row onward and chains
 * them: a prepared player prepares the next row's player, and a finished player starts the next
 * one, with indexPreparing and indexPlaying tracking the two fronts. Bookmarks are kept as one
 * comma-terminated string in the book_mark preferences. Translations come from HttpAsyncTask,
 * which fills rows off the UI thread and then refreshes the adapter.
 */
package com.ralrirex.iqra.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.AyasAdapter;
import com.ralrirex.iqra.fragment.HelpSliderFragment;
import com.ralrirex.iqra.models.SuraContent;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.sqlite.model.SuraMetaData;
import com.ralrirex.iqra.sqlite.model.Translations;
import com.ralrirex.iqra.sqlite.model.VerseRecitations;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.CustomFrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuraActivity extends FragmentActivity implements OnClickListener {

    /**
     * Loading dialog shared by StartRecitation and HttpAsyncTask; both replace it with a new
     * dialog before showing it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Rows shown by AyasAdapter, indexed by list position. For suras other than 1 and 9, position
     * 0 is an added bismillah row, so aya n sits at position n; in suras 1 and 9, aya n sits at
     * position n - 1. Playback indices, seek progress, bookmarks and translation placement all use
     * these positions.
     */
    private List<SuraContent> listSuraContent = new ArrayList<SuraContent>();
    private ListView listviewAyas = null;
    private AyasAdapter adapter = null;
    private SuraMetaData currSura = null;
    /**
     * Translator id from the intent, -1 when absent. It forms part of urlTranslation and is
     * replaced when Done in the language dialog applies a translator.
     */
    private int translationId = -1;
    String urlArabic = null;
    String urlTranslation = null;
    ImageView buttonSelectRecitors = null;
    TextView selectedRecitor = null;
    RelativeLayout dropDownRecitors = null;
    ListView listViewRecitors = null;
    ImageView buttonPlay = null;
    ImageView buttonPause = null;
    TextView suraName = null;
    SeekBar seekProgress = null;
    /**
     * Display labels of the form "Name ( N kbps )". The name and bitrate are parsed back out of
     * the label text to look up the recitation URL.
     */
    List<String> listRecitors = null;
    /**
     * Set by Pause and cleared by Play, by a recitor change and by the reset and release methods.
     * While it is set, a player that starts in onPrepared is paused at once, and Play resumes the
     * player at indexPlaying instead of starting a new chain.
     */
    Boolean isPaused = false;
    private DatabaseHelper dbHelper = null;
    RelativeLayout dropDownSettings = null;
    RelativeLayout dropDownLanguage = null;
    RelativeLayout dropDownTranslatedBy = null;
    ImageView buttonSettings = null;
    ImageView buttonSearch = null;
    ImageView buttonCloseSearch = null;
    ImageView buttonBack = null;
    ImageView buttonLanguage = null;
    RelativeLayout searchBar = null;
    ImageView buttonFontNormal = null;
    ImageView buttonFontSmall = null;
    ImageView buttonFontLarge = null;
    Typeface arabicFont = null;
    TextView suraNumber = null;
    TextView suraAyatsCount = null;
    View touchAble = null;
    ListView listViewLanguages = null;
    ListView listViewTranslatedBy = null;
    TextView selectLanguage = null;
    TextView selectTranslatedBy = null;
    TextView buttonDone = null;
    /**
     * Translation language name. It starts from the intent and changes in the language dialog;
     * AyasAdapter and the choice of bismillah translation read it.
     */
    String selectedLanguage = null;
    String selectedTranslator = null;
    Translations selectedTranslatorObj = null;
    List<Translations> listTranslations = null;
    List<String> listLanguages = null;
    /**
     * Position of the row whose player is being prepared. Only one prepareAsync is in flight at a
     * time, so onPrepared reads this field to learn which row just became ready and then advances
     * it.
     */
    public int indexPreparing = 0;
    /**
     * Position of the row that is playing or due to play next. onCompletion advances it, and it
     * drives the row highlight and the seek bar.
     */
    public int indexPlaying = 0;
    /**
     * True while a player in the chain is sounding. onCompletion clears it, and onPrepared starts
     * a row by itself only while it is false.
     */
    public Boolean isMediaPlaying = false;
    /**
     * List position where the next StartRecitation begins. It is set by the seek bar, the Play
     * verse action, the bookmark step in onPostExecute, and resetAudioPlayer, which copies
     * indexPlaying into it.
     */
    public int startIndex = 1;
    int highlightIndex = 0;
    Boolean isEverPlayed = false;
    /**
     * Fragment most recently placed by switchContent.
     */
    private Fragment contentFragment = null;
    HelpSliderFragment imageSliderFragment = null;
    CustomFrameLayout helpView;
    /**
     * Row view to capture when sharing. It is held in a field so onRequestPermissionsResult can
     * still share it after the storage permission is granted.
     */
    View shareView;


    /**
     * Applies the saved Language_Type code, for example "ur", as the default locale and as the
     * application resources' configuration. onCreate calls it before setContentView so the layout
     * and strings inflate in that language. A missing key or an empty value leaves the locale
     * unchanged.
     */
    public void changeLang() {
        SharedPreferences sharedPreferences = getSharedPreferences("Language", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("Language_Type")) {
            String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
            if (lang.equalsIgnoreCase(""))
                return;
            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeLang();
        setContentView(R.layout.activity_sura);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(MainActivity.engFont);
        listviewAyas = (ListView) findViewById(R.id.list_ayas);
        buttonBack = (ImageView) findViewById(R.id.button_back);
        selectedRecitor = (TextView) findViewById(R.id.selected_recitor);
        buttonSelectRecitors = (ImageView) findViewById(R.id.dropdown_arrow);
        dropDownRecitors = (RelativeLayout) findViewById(R.id.spinner_recitors);
        listViewRecitors = (ListView) findViewById(R.id.listview_recitors);
        buttonPlay = (ImageView) findViewById(R.id.button_play);
        buttonPause = (ImageView) findViewById(R.id.button_pause);
        suraName = (TextView) findViewById(R.id.sura_name);
        seekProgress = (SeekBar) findViewById(R.id.seek_progress);
        buttonSearch = (ImageView) findViewById(R.id.button_search);
        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        buttonCloseSearch = (ImageView) findViewById(R.id.button_close_search);
        buttonLanguage = (ImageView) findViewById(R.id.button_language);
        buttonFontNormal = (ImageView) findViewById(R.id.button_font_normal);
        buttonFontSmall = (ImageView) findViewById(R.id.button_font_small);
        buttonFontLarge = (ImageView) findViewById(R.id.button_font_large);
        suraNumber = (TextView) findViewById(R.id.sura_number);
        suraAyatsCount = (TextView) findViewById(R.id.sura_ayats);

        SharedPreferences helpPreferences = getSharedPreferences("help_shown", MODE_PRIVATE);
        // The help pages show on the first sura opened; their close button hides them.
        if (!helpPreferences.getBoolean("is_shown", false)) {
            // The flag is written before the slider is shown, so the help appears only once.
            helpPreferences.edit().putBoolean("is_shown", true).commit();
            // helpView is assigned only here, which is why onBackPressed checks it for null.
            helpView = (CustomFrameLayout) findViewById(R.id.content_frame);
            DisplaySlider();
        }

        buttonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The font size is a static field of SuraContent, so the choice applies to all rows and
        // outlives this activity within the process. updateList redraws the rows with it. The
        // adapter named here is the AyasAdapter field that onPostExecute creates further down.
        buttonFontNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuraContent.fontSize = "normal";
                adapter.updateList();
                closeSettingsDropdown();
            }
        });

        buttonFontSmall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuraContent.fontSize = "small";
                adapter.updateList();
                closeSettingsDropdown();
            }
        });

        buttonFontLarge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuraContent.fontSize = "large";
                adapter.updateList();
                closeSettingsDropdown();
            }
        });


        touchAble = findViewById(R.id.touch_able);
        dropDownSettings = (RelativeLayout) findViewById(R.id.dropdown_settings);
        buttonSettings = (ImageView) findViewById(R.id.button_settings);

        // A tap on a row opens the action dialog: the add-bookmark variant, or the remove variant
        // for a row that is already bookmarked. Position 0 is ignored; in suras other than 1 and 9
        // it is the bismillah row.
        listviewAyas.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                if (position > 0) {
                    SuraContent sura = (SuraContent) parent.getItemAtPosition(position);
                    if (!sura.getIsBookMarked()) {
                        showActionDialog(view, position);
                    } else {
                        showRemoveActionDialog(view, position);
                    }
                }
            }
        });

        // touchAble is a tap-catcher shown while the settings menu or the recitor list is open.
        // Tapping it closes whichever is open and then hides the catcher itself.
        touchAble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropDownSettings.getVisibility() == View.VISIBLE)
                    closeSettingsDropdown();
                if (dropDownRecitors.getVisibility() == View.VISIBLE)
                    dropDownRecitors.setVisibility(View.GONE);

                v.setVisibility(View.GONE);
            }
        });

        buttonLanguage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the settings menu re-enables the aya list before the language dialog
                // opens.
                closeSettingsDropdown();
                listviewAyas.setEnabled(true);
                showLanguageDialog();
            }
        });

        buttonSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                searchBar.setVisibility(View.VISIBLE);
                closeSettingsDropdown();
            }
        });


        buttonCloseSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.setVisibility(View.GONE);
            }
        });


        buttonSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // bringToFront keeps the menu above the list before it is toggled open or closed.
                dropDownSettings.bringToFront();
                if (dropDownSettings.getVisibility() == View.GONE) {
                    openSettingsDropdown();
                } else {
                    closeSettingsDropdown();
                }
            }
        });


        // The database helper is closed again in onStop.
        dbHelper = new DatabaseHelper(this);
        List<VerseRecitations> listVerseRecitations = dbHelper
                .getAllVerseRecitations();

        // Builds the recitor labels from recitations whose language is Arabic. A label whose text
        // is already in the list is not added again, so two rows with the same name and bitrate
        // show as one entry. With Language_Type "ur" the Urdu name forms the label.
        listRecitors = new ArrayList<String>();

        String finalLang=getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        for (VerseRecitations verseRecitations : listVerseRecitations) {
            if (verseRecitations.getLanguage().equals("Arabic")) {
                if (!listRecitors.contains((finalLang.equals("ur") ? verseRecitations.getTranslator_urdu() : verseRecitations.getTranslator()) + " ( " + verseRecitations.getQuality_kbps() + " kbps )")) {
                    if(finalLang.equals("ur"))
                        listRecitors.add(verseRecitations.getTranslator_urdu() + " ( " + verseRecitations.getQuality_kbps() + " kbps )");
                    else
                        listRecitors.add(verseRecitations.getTranslator() + " ( " + verseRecitations.getQuality_kbps() + " kbps )");
                }
            }
        }

       // The fifth label becomes the default recitor, so the table must yield at least five
       // distinct labels. For a label "Name ( 64 kbps )", splitting on "(" gives "Name " and " 64
       // kbps )"; trimming the second and splitting it on spaces gives "64".
       String recitor = listRecitors.get(4);
        selectedRecitor.setText(recitor);
        String recitorName = recitor.split("\\(")[0].trim();
        String recitorBitrate = recitor.split("\\(")[1].trim().split(" ")[0]
                .trim();

        // SuraContent.ayaRecitation is a static URL prefix. ManageMediaPlayer appends a six-digit
        // sura-and-aya code and ".mp3" to it for each row.
        if(finalLang.equals("ur"))
        SuraContent.ayaRecitation = "http://backend.example"
                + dbHelper.getRecitationURLUrdu(recitorName, recitorBitrate);
        else
            SuraContent.ayaRecitation = "http://backend.example"
                    + dbHelper.getRecitationURL(recitorName, recitorBitrate);

        dropDownRecitors.bringToFront();


        // This local adapter shadows the field for the rest of onCreate, which is why later
        // listeners write SuraActivity.this.adapter to reach the AyasAdapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, listRecitors) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v
                        .findViewById(android.R.id.text1);
                text.setTextColor(getResources().getColor(
                        R.color.title_text_color));
                return v;
            }
        };

        listViewRecitors.setAdapter(adapter);

        buttonBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pause swaps the seek bar back for the recitor controls and pauses only the player at
        // indexPlaying. A row that becomes ready later is paused in onPrepared because isPaused is
        // set.
        buttonPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonPlay.setVisibility(View.VISIBLE);
                selectedRecitor.setVisibility(View.VISIBLE);
                buttonSelectRecitors.setVisibility(View.VISIBLE);
                seekProgress.setVisibility(View.GONE);
                buttonPause.setVisibility(View.GONE);
                isPaused = true;

                MediaPlayer mp = listSuraContent.get(indexPlaying).getAudioPlayer();
                if (mp != null) {
                    if (mp.isPlaying())
                        mp.pause();
                }
            }
        });

        buttonPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is refused while the recitor label reads "Select Recitor Name", and also
                // when there is no network connection.
                if (!selectedRecitor.getText().toString()
                        .equals("Select Recitor Name")) {
                    if (CheckNetworkConnection.isConnectionAvailable(SuraActivity.this)) {
                        dropDownRecitors.setVisibility(View.GONE);
                        selectedRecitor.setVisibility(View.GONE);
                        seekProgress.setVisibility(View.VISIBLE);
                        seekProgress.bringToFront();
                        buttonPlay.setVisibility(View.GONE);
                        buttonPause.setVisibility(View.VISIBLE);
                        buttonSelectRecitors.setVisibility(View.GONE);
                        // The seek bar's range is the sura's aya count, while its progress holds a
                        // list position, set by onCompletion as rows advance.
                        seekProgress.setMax(currSura.getAyas());

                        // If not paused, a fresh chain starts at startIndex. If paused, the
                        // existing player at indexPlaying resumes and the flag is cleared.
                        if (!isPaused) {
                            StartRecitation();
                        } else {
                            MediaPlayer mp = listSuraContent.get(indexPlaying).getAudioPlayer();
                            mp.start();
                            isPaused = false;
                        }

                    } else {
                        Toast.makeText(SuraActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SuraActivity.this, "Please Select Recitor for Recitations", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Picking a different recitor releases all players, because their data sources use the old
        // prefix, and then rebuilds the prefix from the new label. resetAudioPlayer leaves
        // startIndex at indexPlaying, so the next Play restarts at the same row with the new
        // voice. Picking the recitor already shown only closes the list.
        listViewRecitors.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String selectedItem = (String) parent
                        .getItemAtPosition(position);
                dropDownRecitors.setVisibility(View.GONE);

                if (!selectedRecitor.getText().toString()
                        .equals(selectedItem)) {
                    resetAudioPlayer();
                    selectedRecitor.setText(selectedItem);
                    String recitorName = selectedItem.split("\\(")[0].trim();
                    String recitorBitrate = selectedItem.split("\\(")[1].trim()
                            .split(" ")[0].trim();

                    if(finalLang.equals("ur"))
                        SuraContent.ayaRecitation = "http://backend.example"
                                + dbHelper.getRecitationURLUrdu(recitorName, recitorBitrate);
                    else
                        SuraContent.ayaRecitation = "http://backend.example"
                                + dbHelper.getRecitationURL(recitorName, recitorBitrate);
                    isPaused = false;

                    touchAble.setVisibility(View.GONE);
                }
            }
        });

        buttonSelectRecitors.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the recitor list together with the tap-catcher and flips the arrow icon
                // to match.
                if (dropDownRecitors.getVisibility() == View.GONE) {
                    touchAble.setVisibility(View.VISIBLE);


                    dropDownRecitors.setVisibility(View.VISIBLE);
                    dropDownRecitors.bringToFront();
                    buttonSelectRecitors.setImageResource(R.drawable.arrow_down);
                } else {
                    touchAble.setVisibility(View.GONE);
                    dropDownRecitors.setVisibility(View.GONE);
                    buttonSelectRecitors.setImageResource(R.drawable.arrow_up);
                }
            }
        });

        Intent intent = getIntent();
        // The caller passes the sura as a serialized SuraMetaData. Its index and aya count fill
        // the header, and its surah_data holds the Arabic text as JSON.
        currSura = (SuraMetaData) intent.getSerializableExtra("SuraMetaData");
        selectedLanguage = intent.getStringExtra("selectedLanguage");
        suraNumber.setText("" + currSura.getIndex());
        suraAyatsCount.setText("" + currSura.getAyas());
        translationId = intent.getIntExtra("Translator_id", -1);
        // Both URLs end with the sura index, and the translation URL also carries translationId;
        // translator 7 and sura 2, for example, give a path ending in "/7/2".
        urlArabic = "http://backend.example/quran/api/get_quran_text/"
                + currSura.getIndex();
        urlTranslation = "http://backend.example/quran/api/get_translation_text/"
                + translationId + "/" + currSura.getIndex();
        // Suras other than 1 and 9 get an extra first row holding the bismillah text, stored with
        // sura 1 and aya 0. The position offsets used for translations, bookmarks and the seek bar
        // follow from this row.
        if (currSura.getIndex() > 1 && currSura.getIndex() != 9) {
            SuraContent bismillah1 = new SuraContent(getResources().getString(
                    R.string.bismillah_arabic), 1, 0);
            listSuraContent.add(bismillah1);
        }

        String bookMarkList = null;

        try {

            // Bookmarks are one string of entries, each ending with a comma, such as "2:255,1:5,".
            // The key is read only if it exists, so with no saved bookmarks no row is marked.
            SharedPreferences bookmarkPreferences = getSharedPreferences(
                    "book_mark", MODE_PRIVATE);
            if (bookmarkPreferences.contains("book_mark_list"))
                bookMarkList = bookmarkPreferences.getString("book_mark_list",
                        "");

            // surah_data is a JSON array of objects with text, sura and aya fields, one object for
            // each aya.
            JSONArray a = new JSONArray(currSura.getSurah_data());
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                SuraContent ayaContent = new SuraContent(o.getString("text"),
                        o.getInt("sura"), o.getInt("aya"));
                if (bookMarkList != null) {
                    // Match whole entries only, so "1:5," is not found in "11:5,"
                    if (("," + bookMarkList).contains("," + ayaContent.getSura() + ":"
                            + ayaContent.getAya() + ","))
                        ayaContent.setIsBookMarked(true);

                }

                listSuraContent.add(ayaContent);
            }

            // onPostExecute builds the AyasAdapter from the finished list. A JSONException skips
            // this call and leaves the adapter field null.
            onPostExecute();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Urdu shows a localized prefix before the Arabic name; other languages show the English
        // name.
        if(getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "").equals("ur"))
            suraName.setText(getResources().getString(R.string.surah_arabic)
                    + currSura.getName());
        else
            suraName.setText(currSura.getEname());

        arabicFont = Typeface.createFromAsset(getAssets(),
                "fonts/arabic_font.ttf");
        suraName.setTypeface(arabicFont);

        // Seeking acts only when the thumb is released. A seek while paused, or onto the row
        // already playing, is ignored; otherwise the chain is torn down and restarted at the
        // chosen position. When offline, an alert is shown and its OK button closes the activity.
        seekProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (CheckNetworkConnection.isConnectionAvailable(SuraActivity.this)) {
                    if (!isPaused) {
                        if (indexPlaying != seekBar.getProgress()) {

                            resetAudioPlayer();
                            // Progress can equal the maximum, the aya count, which is one past the
                            // last position in suras 1 and 9, so it is pulled back by one. Sura 1
                            // has 7 ayas in positions 0 to 6, so progress 7 becomes position 6.
                            if (seekBar.getProgress() < seekBar.getMax()) {
                                startIndex = seekBar.getProgress();
                            } else {
                                startIndex = seekBar.getProgress() - 1;

                            }
                            listviewAyas.setSelection(startIndex);
                            // Clears the old row's highlight. resetAudioPlayer kept indexPlaying,
                            // so this still points at the row that was playing.
                            listSuraContent.get(indexPlaying).isPlaying = false;
                            SuraActivity.this.adapter.notifyDataSetChanged();
                            StartRecitation();
                        }
                    }
                } else {
                    final String message = getResources().getString(R.string.no_internet_connection);
                    showAlertDialog(message, true);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }


    /**
     * Handles the help close control. helpView is assigned only when onCreate showed the help.
     */
    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.close_help_section) {
            helpView.setVisibility(View.GONE);
        }


    }


    /**
     * Builds the three-action dialog for a row that is not bookmarked. The chosen action is found
     * by comparing the item's text with the same string resources, so the three labels must stay
     * distinct.
     */
    public void showActionDialog(final View view, final int position) {
        final Item[] items = {
                new Item(getResources().getString(R.string.play_verse), R.drawable.play),
                new Item(getResources().getString(R.string.bookmark), R.drawable.bookmark_ayat_popup),
                new Item(getResources().getString(R.string.share), R.drawable.share_ayat_popup)

        };

        ListAdapter adapter = new ArrayAdapter<Item>(
                this,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items) {
            // Each row gets the item's icon as a left drawable, the title text colour and the top
            // bar background.
            public View getView(int position, View convertView, ViewGroup parent) {
                //Use super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                tv.setTextColor(getResources().getColor(R.color.title_text_color));
                //Put the image on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

                //Add margin between image and text (support various screen densities)
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);

                v.setBackgroundColor(getResources().getColor(R.color.top_bar_bg));

                // Leading spaces widen the gap between icon and text beyond the drawable padding.
                tv.setText("    " + tv.getText());

                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int item) {
                if (items[item].text.equals(getResources().getString(R.string.share))) {

                    // The view is kept in shareView so that, if a permission request is needed,
                    // onRequestPermissionsResult can share it once permission is granted.
                    shareView = view;
                    if (isStoragePermissionGranted()) {
                        shareIT(shareView);
                    }

                } else if (items[item].text.equals(getResources().getString(R.string.play_verse))) {
                    startRecitationFrom(position);
                } else {
                    // The row's flag is set first so updateList redraws the row as bookmarked;
                    // insertBookMark saves the entry.
                    listSuraContent.get(position).setIsBookMarked(true);
                    insertBookMark(view);
                    SuraActivity.this.adapter.updateList();
                }
            }
        }).show();
    }


    /**
     * Same dialog as showActionDialog, with Remove bookmark in the middle slot, for rows that are
     * already bookmarked.
     */
    private void showRemoveActionDialog(final View view, final int position) {
        final Item[] items = {
                new Item(getResources().getString(R.string.play_verse), R.drawable.play),
                new Item(getResources().getString(R.string.remove_bookmark), R.drawable.bookmark_sel_ayat_popup),
                new Item(getResources().getString(R.string.share), R.drawable.share_ayat_popup)
        };

        ListAdapter adapter = new ArrayAdapter<Item>(
                this,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                //Use super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                tv.setTextColor(getResources().getColor(R.color.title_text_color));

                //Put the image on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

                //Add margin between image and text (support various screen densities)
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);

                v.setBackgroundColor(getResources().getColor(R.color.top_bar_bg));

                tv.setText("    " + tv.getText());

                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int item) {


                shareView = view;

                if (items[item].text.equals(getResources().getString(R.string.share))) {
                    if (isStoragePermissionGranted())
                        shareIT(shareView);
                } else if (items[item].text.equals(getResources().getString(R.string.play_verse))) {
                    startRecitationFrom(position);
                } else {
                    // Clears the flag and deletes the stored entry before redrawing.
                    listSuraContent.get(position).setIsBookMarked(false);
                    removeBookmark(view);
                    SuraActivity.this.adapter.updateList();
                }
            }
        }).show();
    }

    /**
     * Starts playback at a given list position. resetAudioPlayer overwrites startIndex with
     * indexPlaying, so the parameter is stored after that call, and the old row's highlight is
     * cleared before the chain restarts. When offline, an alert is shown and its OK button closes
     * the activity.
     */
    private void startRecitationFrom(int startIndex) {
        if (CheckNetworkConnection.isConnectionAvailable(SuraActivity.this)) {

            selectedRecitor.setVisibility(View.GONE);
            seekProgress.setVisibility(View.VISIBLE);
            seekProgress.bringToFront();
            buttonPlay.setVisibility(View.GONE);
            buttonPause.setVisibility(View.VISIBLE);
            buttonSelectRecitors.setVisibility(View.GONE);
            seekProgress.setMax(currSura.getAyas());
            isPaused = false;
            resetAudioPlayer();
            this.startIndex = startIndex;
            seekProgress.setProgress(startIndex);
            listviewAyas.setSelection(startIndex);
            listSuraContent.get(indexPlaying).isPlaying = false;
            adapter.updateList();
            StartRecitation();
        } else {

            String message = getResources().getString(R.string.no_internet_connection);
            showAlertDialog(message, true);


        }
    }


    private void removeBookmark(View v) {

        // Removes one entry, built from the row's index text plus a comma.
        String verseNumber = (String) ((TextView) v.findViewById(R.id.index))
                .getText();
        verseNumber += ",";

        SharedPreferences bookmarkPreferences = getSharedPreferences(
                "book_mark", MODE_PRIVATE);
        // Example: with "2:5,1:5," stored and entry "1:5,", the string becomes ",2:5,1:5,", the
        // replace turns it into ",2:5,", and substring(1) drops the added comma, leaving "2:5,".
        String bookmark_list = bookmarkPreferences.getString("book_mark_list",
                "");
        // Match whole entries only, so removing "1:5," keeps "11:5," intact
        bookmark_list = ("," + bookmark_list).replace("," + verseNumber, ",").substring(1);
        Editor editor = bookmarkPreferences.edit();
        editor.putString("book_mark_list", bookmark_list);
        editor.commit();

    }

    /**
     * Adds the row's index text plus a comma to the front of the stored list; inserting "2:7" into
     * "1:5," stores "2:7,1:5,". The trailing comma on every entry is what the lookup in onCreate
     * and removeBookmark match against.
     */
    private void insertBookMark(View v) {

        TextView indexTextView = (TextView) v.findViewById(R.id.index);
        String verseNumber = indexTextView.getText() + ",";

        SharedPreferences bookmarkPreferences = getSharedPreferences(
                "book_mark", MODE_PRIVATE);

        if (!bookmarkPreferences.contains("book_mark_list")) {
            Editor editor = bookmarkPreferences.edit();
            editor.putString("book_mark_list", verseNumber);
            editor.commit();

        } else {
            String bookmark_list = bookmarkPreferences.getString(
                    "book_mark_list", "");
            bookmark_list = verseNumber + bookmark_list;

            Editor editor = bookmarkPreferences.edit();
            editor.putString("book_mark_list", bookmark_list);
            editor.commit();
        }
    }


    /**
     * Captures v as a JPEG in the media store, then opens a chooser limited to the first app whose
     * lowercased package or activity name contains type, so type must be lowercase to match. With
     * no matching app, or no app for image/jpeg at all, nothing is shown.
     */
    private void initShareIntent(String type, View v) {
        boolean found = false;

        Bitmap bitmap = getBitmapFromView(v);
        Uri uri = getImageUri(v.getContext(), bitmap);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if (!found)
                return;

            startActivity(Intent.createChooser(share, "Select"));
        }

    }

    /**
     * Sends the captured view straight to the first resolved activity whose class name contains
     * "facebook"; with no match, nothing happens.
     */
    private void shareViewFacebook(View view) {
        Bitmap bitmap = getBitmapFromView(view);
        Uri uri = getImageUri(view.getContext(), bitmap);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


        final PackageManager packageManager = view.getContext().getPackageManager();
        final List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resolvedInfo : resolvedInfoList) {
            if (resolvedInfo.activityInfo.name.contains("facebook")) {
                ActivityInfo activity = resolvedInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                view.getContext().startActivity(shareIntent);
                break;
            }
        }
    }


    /**
     * Same as shareViewFacebook, but the target activity must match the Twitter posting class name
     * exactly.
     */
    private void shareViewTwitter(View view) {
        Bitmap bitmap = getBitmapFromView(view);
        Uri uri = getImageUri(view.getContext(), bitmap);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


        final PackageManager packageManager = view.getContext().getPackageManager();
        final List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resolvedInfo : resolvedInfoList) {
            if ("com.twitter.android.PostActivity".equals(resolvedInfo.activityInfo.name)) {
                ActivityInfo activity = resolvedInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                view.getContext().startActivity(shareIntent);
                break;
            }
        }
    }

    /**
     * Renders the view into an ARGB bitmap of its current size: the background drawable first, or
     * white when it has none, then the view itself. The view must already be laid out, because
     * Bitmap.createBitmap rejects a zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bg = view.getBackground();
        if (bg != null)
            bg.draw(c);
        else
            c.drawColor(Color.WHITE);
        view.draw(c);
        return b;
    }

    /**
     * Writes the bitmap into the device image gallery through MediaStore under the title "Title"
     * and returns the resulting content URI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Back closes one open layer per press, in this order: settings menu, search bar, help,
     * recitor list. The activity finishes only when none of them is open. The tap-catcher is
     * hidden first in all cases.
     */
    @Override
    public void onBackPressed() {
        touchAble.setVisibility(View.GONE);
        if (dropDownSettings.getVisibility() == View.VISIBLE) {

            closeSettingsDropdown();
        } else if (searchBar.getVisibility() == View.VISIBLE) {

            searchBar.setVisibility(View.GONE);
        } else if (helpView != null && helpView.getVisibility() == View.VISIBLE) {
            helpView.setVisibility(View.GONE);
        } else if (dropDownRecitors.getVisibility() == View.VISIBLE) {
            dropDownRecitors.setVisibility(View.GONE);
        } else
            super.onBackPressed();

    }


    /**
     * Builds a new language dialog on each call. The visible names come from
     * R.array.list_languages, but a tap indexes listLanguages, which holds the database languages
     * plus "None". The array must therefore list the same languages in the same order, with None
     * last.
     */
    private void showLanguageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language);


        selectLanguage = (TextView) dialog.findViewById(R.id.dropdown_language);
        selectTranslatedBy = (TextView) dialog
                .findViewById(R.id.dropdown_translatedby);
        buttonDone = (TextView) dialog.findViewById(R.id.button_done);
        listViewLanguages = (ListView) dialog
                .findViewById(R.id.language_options);
        listViewTranslatedBy = (ListView) dialog
                .findViewById(R.id.translatedby_options);
        dropDownLanguage = (RelativeLayout) dialog
                .findViewById(R.id.spinner_language);
        dropDownTranslatedBy = (RelativeLayout) dialog
                .findViewById(R.id.spinner_translatedby);

        listLanguages = dbHelper.getTranslationLanguages();

        listLanguages.add("None");

        String[] languageNames = getResources().getStringArray(R.array.list_languages);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, languageNames);

        listViewLanguages.setAdapter(adapter);


        dropDownLanguage.bringToFront();
        dropDownTranslatedBy.bringToFront();

        listViewLanguages.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The stored value is the database language name, not the displayed text; the
                // displayed text goes into the selector label.
                selectedLanguage = listLanguages.get(position);

                String selectedItem = (String) parent
                        .getItemAtPosition(position);
                selectLanguage.setText(selectedItem);
                closeLanguageDropdown();
                List<String> tempTranslations = null;
                // None leaves the translator list empty, which keeps the translator dropdown from
                // opening.
                if (selectedLanguage.equals("None")) {
                    tempTranslations = new ArrayList<String>();
                    selectTranslatedBy.setText(getResources().getString(R.string.select_translator));
                } else {


                    listTranslations = dbHelper
                            .getTranslatorByLanguage(selectedLanguage);
                    tempTranslations = new ArrayList<String>();
                    String finalLang=getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");

                    // Names are added in listTranslations order, so a position in the dropdown
                    // indexes listTranslations directly.
                    for (Translations tr : listTranslations) {
                        if(finalLang.equals("ur"))
                            tempTranslations.add(tr.getTranslator_urdu());
                        else
                            tempTranslations.add(tr.getTranslator());
                    }

                    // The first translator is preselected, so Done works without opening the
                    // translator list. The chosen language must have at least one translator.
                    selectedTranslatorObj = listTranslations.get(0);
                    selectTranslatedBy.setText(tempTranslations.get(0));
                    selectedTranslator = tempTranslations.get(0);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        SuraActivity.this,
                        android.R.layout.simple_list_item_1, tempTranslations);

                listViewTranslatedBy.setAdapter(adapter);

            }
        });

        listViewTranslatedBy.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes listTranslations, whose order matches the names shown.
                selectedTranslator = (String) parent.getItemAtPosition(position);
                selectedTranslatorObj = listTranslations.get(position);
                selectTranslatedBy.setText(selectedTranslator);
                closeTranslatedByDropdown();
            }
        });


        // Only one dropdown can be open at a time: either one opens only when both are closed.
        selectLanguage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dropDownTranslatedBy.getVisibility() == View.GONE && dropDownLanguage.getVisibility() == View.GONE)
                    openLanguageDropdown();
                else if (dropDownLanguage.getVisibility() == View.VISIBLE)
                    closeLanguageDropdown();
            }
        });

        selectTranslatedBy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dropDownTranslatedBy.getVisibility() == View.GONE && dropDownLanguage.getVisibility() == View.GONE) {

                    // The translator list opens only after a language with translators has been
                    // picked.
                    if (listViewTranslatedBy.getAdapter() != null && listViewTranslatedBy.getAdapter().getCount() > 0)

                        openTranslatedByDropdown();
                } else {
                    if (dropDownTranslatedBy.getVisibility() == View.VISIBLE)
                        closeTranslatedByDropdown();
                }
            }
        });

        // Done applies the choice. None blanks the translation of every row locally, without a
        // fetch. Otherwise Done rebuilds urlTranslation from the chosen translator id and fetches
        // it through HttpAsyncTask; when offline, an alert is shown and its OK button closes the
        // activity. If no translator object has been chosen, Done only closes the dialog.
        buttonDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (selectedLanguage != null
                        && selectedLanguage.equals("None")) {
                    for (SuraContent content : listSuraContent) {
                        content.setTranslation("");
                    }
                    SuraActivity.this.adapter.updateList();
                } else if (selectedLanguage != null
                        && selectedTranslatorObj != null) {
                    translationId = selectedTranslatorObj.getTranslator_id();
                    urlTranslation = "http://backend.example/quran/api/get_translation_text/"
                            + translationId + "/" + currSura.getIndex();




                        if (CheckNetworkConnection.isConnectionAvailable(SuraActivity.this)) {
                            final String message = getResources().getString(R.string.fetching_translation);
                            new HttpAsyncTask(message,
                                    "Translation", SuraActivity.this).execute(urlTranslation);

                        } else {
                            final String message = getResources().getString(R.string.no_internet_connection);
                            showAlertDialog(message,true);
                        }


                }
            }
        });

        dialog.show();
    }

    /**
     * Shows a message that can be closed only with OK. When finish is true, OK also ends the
     * activity.
     */
    public void showAlertDialog(final String message, final boolean finish) {
        AlertDialog alertDialog = new AlertDialog.Builder(SuraActivity.this).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(finish)
                            finish();

                    }
                });
        alertDialog.show();
    }

    /**
     * Grows the panel from zero to full height over 200 ms and makes it visible right after the
     * animation starts.
     */
    private void openLanguageDropdown() {
        if (dropDownLanguage.getVisibility() != View.VISIBLE) {

            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f); // create
            // anim
            // (fromX,
            // toX,
            // fromY,
            // toY)
            anim.setDuration(200);
            dropDownLanguage.startAnimation(anim);
            dropDownLanguage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shrinks the panel to zero height over 200 ms and hides it only in onAnimationEnd, so it
     * stays drawn for the whole animation. A second call during that time starts the animation
     * again, because the panel still counts as visible.
     */
    private void closeLanguageDropdown() {
        if (dropDownLanguage.getVisibility() == View.VISIBLE) {
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f); // create
            // anim
            // (fromX,
            // toX,
            // fromY,
            // toY)
            anim.setDuration(200);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dropDownLanguage.setVisibility(View.GONE);

                }
            });
            dropDownLanguage.startAnimation(anim);
        }
    }

    /**
     * Same opening animation as openLanguageDropdown, for the translator list.
     */
    private void openTranslatedByDropdown() {
        if (dropDownTranslatedBy.getVisibility() != View.VISIBLE) {
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f); // create
            // anim
            // (fromX,
            // toX,
            // fromY,
            // toY)
            anim.setDuration(200);
            dropDownTranslatedBy.startAnimation(anim);
            dropDownTranslatedBy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same closing sequence as closeLanguageDropdown, for the translator list.
     */
    private void closeTranslatedByDropdown() {
        if (dropDownTranslatedBy.getVisibility() == View.VISIBLE) {
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f); // create
            // anim
            // (fromX,
            // toX,
            // fromY,
            // toY)
            anim.setDuration(200);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dropDownTranslatedBy.setVisibility(View.GONE);

                }
            });
            dropDownTranslatedBy.startAnimation(anim);
        }
    }

    /**
     * Disables the aya list so a tap cannot open the action dialog behind the menu, and shows the
     * tap-catcher. closeSettingsDropdown reverses both steps even when the menu was already
     * closed.
     */
    private void openSettingsDropdown() {
        listviewAyas.setEnabled(false);
        touchAble.setVisibility(View.VISIBLE);
        if (dropDownSettings.getVisibility() != View.VISIBLE) {

            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f); // create
            // anim
            // (fromX,
            // toX,
            // fromY,
            // toY)
            anim.setDuration(200);
            dropDownSettings.startAnimation(anim);
            dropDownSettings.setVisibility(View.VISIBLE);
        }
    }

    private void closeSettingsDropdown() {

        listviewAyas.setEnabled(true);
        touchAble.setVisibility(View.GONE);
        if (dropDownSettings.getVisibility() == View.VISIBLE) {
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f); // create
            // anim
            // (fromX,
            // toX,
            // fromY,
            // toY)
            anim.setDuration(200);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dropDownSettings.setVisibility(View.GONE);

                }
            });
            dropDownSettings.startAnimation(anim);
        }
    }

    /**
     * Only touches that no child view consumed reach this method. A touch outside the settings
     * menu's hit rectangle closes the menu and is reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Rect settingsRect = new Rect();
        dropDownSettings.getHitRect(settingsRect);

        if (dropDownSettings.getVisibility() == View.VISIBLE) {
            if (!settingsRect.contains((int) event.getX(), (int) event.getY())) {
                closeSettingsDropdown();
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Full teardown, used on destroy. Like resetAudioPlayer, it releases every player and clears
     * the pause flag, and it also rewinds both indices and the seek bar.
     */
    private void releaseAudioPlayer() {
        indexPlaying = 0;
        indexPreparing = 0;
        seekProgress.setProgress(0);
        isPaused = false;

        if (listSuraContent != null) {
            for (SuraContent ayat : listSuraContent) {
                ayat.setIsPlayed(false);
                ayat.setIsPrepared(false);
                if (ayat.getAudioPlayer() != null) {
                    ayat.getAudioPlayer().release();
                    ayat.setAudioPlayer(null);
                }
            }
        }

    }

    /**
     * Releases every player and clears the played and prepared flags and the pause flag, but keeps
     * indexPlaying. It sets startIndex to indexPlaying, so a caller that jumps elsewhere must
     * assign startIndex after calling this.
     */
    private void resetAudioPlayer() {
        startIndex = indexPlaying;
        isPaused = false;
        for (SuraContent ayat : listSuraContent) {
            ayat.setIsPlayed(false);
            ayat.setIsPrepared(false);
            if (ayat.getAudioPlayer() != null) {
                ayat.getAudioPlayer().release();
                ayat.setAudioPlayer(null);
            }
        }

    }

    /**
     * Starts playback at startIndex. It creates one MediaPlayer for every row from startIndex to
     * the end up front. Starting at row 10 of a 287-row list makes 277 players, which
     * resetAudioPlayer or releaseAudioPlayer release later. The loading dialog cannot be
     * cancelled; the first onPrepared or a load error closes it.
     */
    private void StartRecitation() {

        // Both fronts begin at startIndex: indexPreparing moves ahead in onPrepared, and
        // indexPlaying in onCompletion.
        indexPlaying = startIndex;
        indexPreparing = startIndex;

        progressDialog = new ProgressDialog(SuraActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
        progressDialog.setCancelable(false);


        listviewAyas.setSelection(startIndex);
        // Each row from startIndex gets a player with its data source set, but ManageMediaPlayer
        // prepares only the start row; the other rows are prepared one at a time from onPrepared.
        for (int i = startIndex; i < listSuraContent.size(); i++)
            ManageMediaPlayer(i);
    }

    /**
     * Sets up the player for one row. It reuses the row's player if there is one, otherwise
     * creates one for the music stream, then sets its URL and three listeners. The listeners act
     * on the shared indices rather than on index, so they rely on the chain order.
     */
    private void ManageMediaPlayer(int index) {
        listSuraContent.get(index).isPlaying = false;
        MediaPlayer mp = listSuraContent.get(index).getAudioPlayer();
        if (mp == null) {
            mp = new MediaPlayer();
            listSuraContent.get(index).setAudioPlayer(mp);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

        }
        // zero-pad sura and aya numbers to three digits
        String surahNumber = "" + listSuraContent.get(index).getSura();
        // Sura 2 gives "0002".substring(1) = "002", and aya 114 gives "000114".substring(3) =
        // "114".
        surahNumber = ("000" + surahNumber).substring(surahNumber.length());
        String ayatNumber = "" + listSuraContent.get(index).getAya();
        ayatNumber = ("000" + ayatNumber).substring(ayatNumber.length());
        // For sura 2, aya 5, the URL is the recitor prefix followed by "002005.mp3".
        String ayaRecitationLink = SuraContent.ayaRecitation + surahNumber
                + ayatNumber + ".mp3";
        try {
            // Only the start row is prepared here; later rows are prepared from onPrepared. An
            // IOException is only printed.
            mp.setDataSource(ayaRecitationLink);
            if (index == startIndex) {
                mp.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }



        mp.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // If the connection drops while the chain runs, playback stops, the loading dialog
                // closes and the bar returns to Play. resetAudioPlayer keeps startIndex at the
                // current row, so Play resumes from there.
                if (!CheckNetworkConnection.isConnectionAvailable(SuraActivity.this)) {
                    progressDialog.dismiss();
                    startIndex = indexPlaying;
                    buttonPlay.setVisibility(View.VISIBLE);
                    selectedRecitor.setVisibility(View.VISIBLE);
                    buttonSelectRecitors.setVisibility(View.VISIBLE);
                    seekProgress.setVisibility(View.GONE);
                    buttonPause.setVisibility(View.GONE);
                    resetAudioPlayer();
                } else {
                    // True only for the first player prepared, the start row's. It closes the
                    // loading dialog, highlights and starts that row, and pauses it again at once
                    // if Pause was pressed while loading.
                    if (indexPreparing == startIndex) {
                        progressDialog.dismiss();
                        listSuraContent.get(indexPlaying).isPlaying = true;
                        adapter.updateList();
                        mp.start();

                        isMediaPlaying = true;

                        if (isPaused)
                            mp.pause();

                    }
                    // Catch-up start: if the previous row finished before this one was ready,
                    // nothing is playing, so the newly prepared row starts here. Example: row 3
                    // ends while row 4 is still preparing; onCompletion finds row 4 unprepared and
                    // only advances indexPlaying to 4, and this branch starts row 4 once it is
                    // ready.
                    listSuraContent.get(indexPreparing).setIsPrepared(true);
                    if (!isMediaPlaying) {
                        if (!listSuraContent.get(indexPreparing).getIsPlayed()) {
                            listSuraContent.get(indexPreparing)
                                    .getAudioPlayer().start();
                            listSuraContent.get(indexPreparing).setIsPlayed(
                                    true);

                            if (isPaused)
                                listSuraContent.get(indexPreparing)
                                        .getAudioPlayer().pause();
                        }
                    }
                    // Prepares the next row and advances indexPreparing, so one preparation stays
                    // in flight until the last row.
                    if (indexPreparing + 1 < listSuraContent.size()) {
                        listSuraContent.get(indexPreparing + 1)
                                .getAudioPlayer().prepareAsync();
                        indexPreparing++;
                    }
                }

            }
        });

        // When a row finishes, its player is released, the highlight moves on, and the next row
        // starts if it is already prepared; if it is not, its own onPrepared starts it.
        mp.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // isMediaPlaying is cleared first so that, if the next row is not ready, the
                // catch-up branch in onPrepared can start it.
                isMediaPlaying = false;
                listSuraContent.get(indexPlaying).isPlaying = false;
                adapter.updateList();
                mp.release();


                // Same offline stop as in onPrepared, checked after each row.
                if (!CheckNetworkConnection.isConnectionAvailable(SuraActivity.this)) {
                    startIndex = indexPlaying;
                    buttonPlay.setVisibility(View.VISIBLE);
                    selectedRecitor.setVisibility(View.VISIBLE);
                    buttonSelectRecitors.setVisibility(View.VISIBLE);
                    seekProgress.setVisibility(View.GONE);
                    buttonPause.setVisibility(View.GONE);
                    resetAudioPlayer();
                } else {
                    if (indexPlaying + 1 < listSuraContent.size()) {
                        if (listSuraContent.get(indexPlaying + 1)
                                .getIsPrepared()) {
                            listSuraContent.get(indexPlaying + 1)
                                    .getAudioPlayer().start();
                            listSuraContent.get(indexPlaying + 1).setIsPlayed(
                                    true);
                            isMediaPlaying = true;
                        }
                    }
                    // indexPlaying advances even when the next row has not started yet, so the
                    // highlight and the seek bar can run ahead of the audio while that row loads.
                    indexPlaying++;
                    if (indexPlaying < listSuraContent.size()) {
                        listSuraContent.get(indexPlaying).isPlaying = true;
                        adapter.updateList();
                        seekProgress.setProgress(indexPlaying);
                    } else {
                        // Past the last row, playback ends: the indices and the seek bar return to
                        // 0, the Play controls come back, and all players are released.
                        startIndex = 0;
                        indexPlaying = 0;
                        seekProgress.setProgress(0);
                        isPaused = false;
                        buttonPlay.setVisibility(View.VISIBLE);
                        selectedRecitor.setVisibility(View.VISIBLE);
                        buttonSelectRecitors.setVisibility(View.VISIBLE);
                        seekProgress.setVisibility(View.GONE);
                        buttonPause.setVisibility(View.GONE);
                        resetAudioPlayer();
                    }
                    // Scrolls the list to follow the playing row; after the last row, this scrolls
                    // back to the top.
                    listviewAyas.smoothScrollToPosition(indexPlaying);
                }

            }
        });

        // A row that fails to load, on a server error for example, stops playback as a lost
        // connection does, and closes the loading dialog.
        mp.setOnErrorListener(new OnErrorListener() {

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and advance the chain.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                buttonPlay.setVisibility(View.VISIBLE);
                selectedRecitor.setVisibility(View.VISIBLE);
                buttonSelectRecitors.setVisibility(View.VISIBLE);
                seekProgress.setVisibility(View.GONE);
                buttonPause.setVisibility(View.GONE);
                resetAudioPlayer();
                return true;
            }
        });

    }

    /**
     * json holds the JSON text returned by SplashActivity.CallAPI. Null is logged
     * and skipped.
     */
    private void ParseAyasJson(final String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                String bookMarkList = null;
                SharedPreferences bookmarkPreferences = getSharedPreferences(
                        "book_mark", MODE_PRIVATE);
                if (bookmarkPreferences.contains("book_mark_list"))
                    bookMarkList = bookmarkPreferences.getString(
                            "book_mark_list", "");

                // The response is an object whose "text" array holds one object per aya, with
                // text, sura and aya fields. Rows are appended after any rows already in
                // listSuraContent, from HttpAsyncTask's background thread.
                JSONArray a = jsonObject.getJSONArray("text");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    SuraContent ayaContent = new SuraContent(o.getString("text"),
                            o.getInt("sura"), o.getInt("aya"));

                    if (bookMarkList != null) {
                        if (bookMarkList.contains(ayaContent.getSura() + ":"
                                + ayaContent.getAya() + ","))
                            ayaContent.setIsBookMarked(true);
                    }
                    listSuraContent.add(ayaContent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }

    @Override
    protected void onStop() {
        // Closes the database connection when the activity leaves the screen.
        super.onStop();
        dbHelper.closeDB();
    }

    @Override
    protected void onDestroy() {
        // Releases all players when the activity is destroyed.
        super.onDestroy();
        releaseAudioPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fills translations by position from the response's "text" array, on HttpAsyncTask's
     * background thread. With the bismillah row present, entry i goes to row i + 1; in sura 2,
     * entry 0, the translation of aya 1, lands in row 1. Entries are matched by order only.
     */
    private void ParseTranslationsJson(final String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                JSONArray a = jsonObject.getJSONArray("text");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    if (currSura.getIndex() > 1 && currSura.getIndex() != 9)
                        listSuraContent.get(i + 1).setTranslation(
                                o.getString("text"));
                    else
                        listSuraContent.get(i).setTranslation(
                                o.getString("text"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }

    /**
     * Places the help slider fragment in content_frame, the same frame that onCreate keeps as
     * helpView.
     */
    public void DisplaySlider() {
        imageSliderFragment = new HelpSliderFragment();
        switchContent(imageSliderFragment, "image_slider_fragment");

    }


    /**
     * Pops the whole back stack synchronously, then replaces content_frame with the fragment. The
     * help slider is not added to the back stack, so Back does not return to it; other fragments
     * are added.
     */
    public void switchContent(Fragment fragment, String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        while (fragmentManager.popBackStackImmediate()) {/*
			 * This will get Fragment Manager clear. i.e pop all existing
			 * fragments from the Stack.
			 */
        }

        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.content_frame, fragment, tag);
            if (!(fragment instanceof HelpSliderFragment))
                transaction.addToBackStack(tag);

            transaction.commit();
            contentFragment = fragment;
        }
    }

    /**
     * Finishes setting up the rows built in onCreate, as HttpAsyncTask.onPostExecute does for
     * fetched rows. For suras with the bismillah row, it removes the bismillah text from the first
     * aya's row, because row 0 already shows it. It then creates the AyasAdapter and, when the
     * sura has a bookmark, moves startIndex and the list to that row.
     */
    private void onPostExecute() {
        if (currSura.getIndex() > 1 && currSura.getIndex() != 9) {
            if (("Arabic").equals("Both") || ("Arabic").equals("Translation")) {
                if (selectedLanguage.toLowerCase().equals("english"))
                    listSuraContent.get(0).setTranslation(getResources().getString(R.string.bismillah_english));
                else if (selectedLanguage.toLowerCase().equals("urdu"))
                    listSuraContent.get(0).setTranslation(getResources().getString(R.string.bismillah_urdu));
                else
                    listSuraContent.get(0).setTranslation("");

            }

            if (listSuraContent != null && listSuraContent.size() > 1)
                listSuraContent.get(1).setText(listSuraContent.get(1).getText().replace(getResources().getString(R.string.bismillah_arabic), ""));
        }

        if (("Arabic").equals("Both")
                || ("Arabic").equals("Arabic")) {
            arabicFont = Typeface.createFromAsset(getAssets(),
                    "fonts/arabic_font.ttf");
            adapter = new AyasAdapter(SuraActivity.this, listSuraContent,
                    arabicFont, selectedLanguage);
            listviewAyas.setAdapter(adapter);
        } else if (("Arabic").equals("Translation")) {
            adapter.updateList();
        }

        // A bookmark value n maps to a position through the bismillah offset: bookmark 5 is row 5
        // in sura 2 and row 4 in sura 1. Setting startIndex also makes the next Play begin there.
        if (currSura.getBookmarked() > 0) {
            if (currSura.getIndex() > 1 && currSura.getIndex() != 9)
                startIndex = currSura.getBookmarked();
            else
                startIndex = currSura.getBookmarked() - 1;
            listviewAyas.setSelection(startIndex);
        }

    }


    /**
     * On API 23 and above, a missing storage permission is requested and false is returned; the
     * answer arrives in onRequestPermissionsResult, which completes the share. Below API 23 the
     * permission is granted at install time, so the method returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 136);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Shares the stored shareView when the first requested permission was granted; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareIT(shareView);
        }

    }

    /**
     * Captures the row view, stores it in the gallery and sends its URI with a plain ACTION_SEND
     * image/jpeg intent, leaving the choice of app to the system.
     */
    private void shareIT(View view) {
        Bitmap bitmap = getBitmapFromView(view);
        Uri uri = getImageUri(view.getContext(), bitmap);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
    }


    /**
     * Entry in the row action dialogs. ArrayAdapter shows the text through toString, and icon is a
     * drawable resource id used as the left icon. The Integer icon is unboxed, so it must not be
     * null.
     */
    public static class Item {
        public final String text;
        public final int icon;

        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Fetches text from the backend and refreshes the list. onPreExecute shows a non-cancellable
     * dialog, replacing the shared progressDialog field. doInBackground fetches through
     * SplashActivity.CallAPI and parses into listSuraContent off the UI thread. onPostExecute runs
     * on the UI thread to apply the bismillah handling, rebuild or refresh the adapter and close
     * the dialog.
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {
        String loadingMessage = null;
        String fetchingType = null;
        Activity activity = null;

        public HttpAsyncTask(String loadingMessage, String fetchingType, Activity activity) {
            this.loadingMessage = loadingMessage;
            this.fetchingType = fetchingType;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SuraActivity.this);
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            // "Arabic" and "Translation" use urls[0]; "Both" needs the Arabic URL first and the
            // translation URL second. Any other type fetches nothing. The result is always null,
            // because the parse methods write straight into listSuraContent.
            if (fetchingType.equals("Arabic")) {
                ParseAyasJson(SplashActivity.CallAPI(urls[0]));
            } else if (fetchingType.equals("Translation")) {
                ParseTranslationsJson(SplashActivity.CallAPI(urls[0]));
            } else if (fetchingType.equals("Both")) {
                ParseAyasJson(SplashActivity.CallAPI(urls[0]));
                ParseTranslationsJson(SplashActivity.CallAPI(urls[1]));
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Same bismillah handling as the activity's onPostExecute: row 0 gets an English or
            // Urdu translation matching selectedLanguage, ignoring case, or none otherwise, and
            // the bismillah text is cut from the first aya's row.
            if (currSura.getIndex() > 1 && currSura.getIndex() != 9) {
                if (fetchingType.equals("Both")
                        || fetchingType.equals("Translation")) {
                    if (selectedLanguage.toLowerCase().equals("english"))
                        listSuraContent.get(0).setTranslation(getResources().getString(R.string.bismillah_english));
                    else if (selectedLanguage.toLowerCase().equals("urdu"))
                        listSuraContent.get(0).setTranslation(getResources().getString(R.string.bismillah_urdu));
                    else
                        listSuraContent.get(0).setTranslation("");

                }
                if (listSuraContent != null && listSuraContent.size() > 1)
                    listSuraContent.get(1).setText(listSuraContent.get(1).getText().replace(getResources().getString(R.string.bismillah_arabic), ""));
            }
            // Fetched Arabic text rebuilds the adapter; a fetched translation only refreshes the
            // existing adapter, which must already exist.
            if (fetchingType.equals("Both")
                    || fetchingType.equals("Arabic")) {
                arabicFont = Typeface.createFromAsset(getAssets(),
                        "fonts/arabic_font.ttf");
                adapter = new AyasAdapter(SuraActivity.this, listSuraContent,
                        arabicFont, selectedLanguage);
                listviewAyas.setAdapter(adapter);
            } else if (fetchingType.equals("Translation")) {
                adapter.updateList();
            }

            progressDialog.dismiss();

            // Same bookmark positioning as the activity's onPostExecute, applied after the fetched
            // rows are shown.
            if (currSura.getBookmarked() > 0) {
                if (currSura.getIndex() > 1 && currSura.getIndex() != 9)
                    startIndex = currSura.getBookmarked();
                else
                    startIndex = currSura.getBookmarked() - 1;
                listviewAyas.setSelection(startIndex);
            }



        }
    }


}
