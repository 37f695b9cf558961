/*
 * Runs once at launch. It fills the Quran tables from the bundled JSON asset when the database
 * reports no data. Then it picks the next screen and finishes. The three rows of the asset, suras,
 * translations and recitations, are each inserted through DatabaseHelper. CallAPI and readText are
 * static helpers for a blocking HTTP GET and for reading a stream to a string.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.sqlite.model.SuraMetaData;
import com.ralrirex.iqra.sqlite.model.Translations;
import com.ralrirex.iqra.sqlite.model.VerseRecitations;
import com.ralrirex.iqra.utils.locale_files.AppLocale;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Fills the Quran tables from the bundled data on the first start, then goes to the
 * language choice when no language is stored, to the subscription screen when the user is not an
 * active subscriber, else to the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocale.changeLanguage(getApplicationContext());
        setContentView(R.layout.activity_splash);

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // The database is checked on every launch, but the JSON is parsed only while
        // isDataPopulated() is false.
        if (!dbHelper.isDataPopulated()) {
            populateQuranData(dbHelper);
        }
        // Closed before leaving, whether or not data was inserted.
        dbHelper.closeDB();

        Intent intent;
        // The language check comes first, so a user without a stored language goes to the language
        // choice even if subscribed.
        if (!getSharedPreferences("Language", MODE_PRIVATE).contains("Language_Type")) {
            intent = new Intent(SplashActivity.this, SelectLanguageActivity.class);
        } else if (getSharedPreferences("user_info", MODE_PRIVATE).getInt("sub_status", 0) != 1) {
            intent = new Intent(SplashActivity.this, SubscriptionActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing keeps the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void populateQuranData(DatabaseHelper dbHelper) {
        try {
            // The asset is one JSON object holding the three arrays "suras", "translations" and
            // "recitations", read in that order.
            JSONObject data = new JSONObject(readText(getAssets().open("quran/quran_data.json")));

            JSONArray suras = data.getJSONArray("suras");
            for (int i = 0; i < suras.length(); i++) {
                JSONObject s = suras.getJSONObject(i);
                // surah_data is read with get().toString(), so whatever JSON value it holds is
                // stored as its text. All other fields must have the exact type asked for, or a
                // JSONException ends the import.
                dbHelper.insertSura(new SuraMetaData(s.getInt("index"), s.getString("name"), s.getString("ename"),
                        s.getString("rukus"), s.getInt("start"), s.getString("tname"), s.getInt("ayas"),
                        s.getString("type"), s.get("surah_data").toString(), s.getInt("order")));
            }

            JSONArray translations = data.getJSONArray("translations");
            for (int i = 0; i < translations.length(); i++) {
                JSONObject t = translations.getJSONObject(i);
                Translations translation = new Translations();
                translation.setTranslator_id(t.getInt("translator_id"));
                translation.setTranslator(t.getString("translator"));
                translation.setTranslator_urdu(t.getString("translator_urdu"));
                translation.setLanguage_flag_img(t.getString("language_flag_img"));
                translation.setLanguage(t.getString("language"));
                translation.setName(t.getString("name"));
                dbHelper.insertTranslations(translation);
            }

            JSONArray recitations = data.getJSONArray("recitations");
            for (int i = 0; i < recitations.length(); i++) {
                JSONObject r = recitations.getJSONObject(i);
                dbHelper.insertVerseRecitations(new VerseRecitations(r.getString("translator"),
                        r.getString("translator_urdu"), r.getInt("index"), r.getInt("quality_kbps"),
                        r.getString("language"), r.getString("media_root")));
            }
        } catch (IOException e) {
            Log.e("SplashActivity", "no Quran data", e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking GET; call it off the main thread. Returns the body, or null when the request fails.
     */
    public static String CallAPI(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Connecting and reading each wait up to 30 s. A timeout is an IOException and gives
            // null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readText(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block disconnects on every path, including the early non-200 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies in chunks of up to 8192 bytes until read returns -1 at end of stream.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        // Closes the stream it was given, so callers must not reuse it.
        inputStream.close();
        // The bytes are decoded as UTF-8 whatever charset the source declares.
        return bytes.toString("UTF-8");
    }
}
