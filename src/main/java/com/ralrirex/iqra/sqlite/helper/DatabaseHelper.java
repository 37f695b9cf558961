/*
 * Keeps the app's local SQLite store: eight tables are defined as string constants, created when
 * the database file is first made, and all dropped and rebuilt whenever the schema version
 * changes. Each insert method flattens one model object into a ContentValues row. Each read method
 * runs a query and copies cursor columns back into fresh model objects through their setters, so a
 * column name must agree between the create statement, the insert and the read. Every method
 * fetches the database from SQLiteOpenHelper, which opens it on first use and keeps it open until
 * closeDB. The Prayers, Calendar and Banners tables have no key column, and their delete-all
 * methods are what removes old rows from them.
 */
package com.ralrirex.iqra.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.NamazDateWise;
import com.ralrirex.iqra.models.PrayersInfo;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.models.banners;
import com.ralrirex.iqra.sqlite.model.SuraMetaData;
import com.ralrirex.iqra.sqlite.model.Translations;
import com.ralrirex.iqra.sqlite.model.VerseRecitations;
import com.ralrirex.iqra.utils.NetworkCalls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Creating an instance does not touch the disk; the file is opened or created lazily by the first
 * getReadableDatabase or getWritableDatabase call inside one of the methods below. Column-name
 * constants are shared between tables, so for example KEY_TRANSLATOR names a column in both
 * Translations and VerseRecitations, and changing it changes both schemas.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG = DatabaseHelper.class.getSimpleName();
    // Database Version
    private static final int DATABASE_VERSION = 13;
    // Database Name
    private static final String DATABASE_NAME = "Iqra";
    // Table Names
    private static final String TABLE_SURA = "SuraMetaData";
    /**
     * Each table name appears in its create statement, in the drop list of onUpgrade and in the
     * queries. Changing one without raising DATABASE_VERSION leaves existing installs with only
     * the old table, so queries on the new name fail with a missing-table error.
     */
    private static final String TABLE_TRANSLATIONS = "Translations";
    private static final String TABLE_VERSE_RECITATIONS = "VerseRecitations";
    /**
     * Scheduled azkar alarms, keyed by the alarm request code rather than by an id column.
     */
    private static final String TABLE_ALARAMS = "AzkarAlarams";
    /**
     * Favourite media items; the id supplied by the model is used directly as the primary key.
     */
    private static final String TABLE_FAVOURITE = "Favourites";
    /**
     * Prayer times, one row per prayer per date, with no primary key.
     */
    private static final String TABLE_Prayers = "Prayers";
    /**
     * Calendar rows, looked up by their geoDate text.
     */
    private static final String TABLE_CALENDAR = "Calendar";
    private static final String TABLE_BANNERS = "Banners";

    // Common column names
    private static final String KEY_ID = "id";
    /**
     * Filled from getDateTime in the sura, translation and recitation inserts; the favourites
     * table declares it but insertFavourite never sets it, so it stays NULL there.
     */
    private static final String KEY_CREATED_AT = "created_at";

    // Calendar Table column nemes
    private static final String KEY_HIJRI_DATE = "hijriDate";
    /**
     * Declared INTEGER in the calendar table but read back with getString, so a stored 5 comes
     * back as the text "5".
     */
    private static final String KEY_HIJRI_MONTH = "hijriMonth";
    /**
     * Holds the same string as KEY_Date; the calendar create statement and its queries use
     * KEY_Date.
     */
    private static final String KEY_DATE = "date";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    /**
     * The text that getRamazanByDate and getCalendarByDate match on; the match is exact text
     * equality, so a lookup string must be in the same format as the stored one.
     */
    private static final String KEY_GEO_DATE = "geoDate";
    /**
     * Sehar and aftar times are stored as TEXT and passed through without parsing.
     */
    private static final String KEY_SEHAR_TIME = "seharTime";
    private static final String KEY_AFTAR_TIME = "aftarTime";

    // Prayers table column names
    private static final String KEY_Prayer_Name = "prayer_name";
    /**
     * Prayer time is stored as text exactly as the model gives it; nothing here parses or sorts
     * it.
     */
    private static final String KEY_Prayer_Time = "prayer_time";
    /**
     * Set on every inserted prayer row from NetworkCalls.getCurrentDateString, and read back by
     * isPrayerTimeNeedToUpdate, which hands it to NetworkCalls.getLastCallTime.
     */
    private static final String KEY_Prayer_UPDATED_AT = "updated_at";

    // Banners Table column nemes
    private static final String KEY_FEATURED = "Featured";
    /**
     * Banner text columns; the featured flag is kept separately as an INTEGER.
     */
    private static final String KEY_BANNERS_MAIN_SECTION = "mainSection";
    private static final String KEY_BANNER_IMAGE = "banner_image";


    // Date for Prayers and calendar Table
    private static final String KEY_Date = "date";

    // AZKAR ALARAMS Table - column names
    private static final String KEY_REQUEST_CODE = "request_code";
    /**
     * Alarm time, declared INTEGER, so a numeric string given at insert is stored as a number, and
     * getAllAlarams reads it back as text.
     */
    private static final String KEY_TIME = "time";
    private static final String KEY_ALARAM_TITLE = "title";
    private static final String KEY_ALARAM_DESCRIPTION = "description";
    private static final String KEY_ALARAM_URL = "url";
    /**
     * Alarm days are stored and returned as one text value without any parsing here.
     */
    private static final String KEY_ALARAM_DAYS = "days";
    private static final String KEY_ALARAM_TITLE_URDU = "title_urdu";
    private static final String KEY_ALARAM_DESCRIPTION_URDU = "desc_urdu";
    private static final String KEY_THUMB = "thumb";

    //FAVOURITES Table -- coulmn names
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_TITLE = "title";
    /**
     * Holds MediaContent's description, not a separate category field: insertFavourite writes
     * getDescription into it and getAllFavourites reads it back through setDescription.
     */
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_URDU_TITLE = "urdu_title";
    /**
     * Likewise holds the Urdu description of the media item.
     */
    private static final String KEY_URDU_CATEGORY = "urdu_category";
    private static final String KEY_MEDIA_TYPE = "media_type";
    /**
     * Declared TEXT, so the play count round-trips as text and has to be parsed back into a number
     * when read.
     */
    private static final String KEY_PLAYCOUNT = "playedCount";
    private static final String KEY_MEDIA_URL = "mediaURL";

    // SuraMetaData Table - column names
    private static final String KEY_INDEX = "key_index";
    /**
     * Shared by the sura and translation tables.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_ENAME = "ename";
    private static final String KEY_RUKUS = "rukus";
    private static final String KEY_START = "start";
    private static final String KEY_TNAME = "tname";
    /**
     * Holds the full sura text as one TEXT value, so any query selecting * on the sura table loads
     * every complete text it touches.
     */
    private static final String KEY_COMPLETE_SUART_DATA = "surah_text_data";
    private static final String KEY_AYAS = "ayas";
    private static final String KEY_TYPE = "type";
    /**
     * The key_ prefix here and on key_index keeps these columns clear of the SQL keywords ORDER
     * and INDEX, which as bare column names would need quoting in every statement.
     */
    private static final String KEY_ORDER = "key_order";

    // Translations table column names
    private static final String KEY_TRANSLATOR_ID = "translator_id";
    /**
     * Numeric translator id, the value getTranslatorID returns.
     */
    private static final String KEY_TRANSLATOR = "translator";
    /**
     * Urdu form of the translator name, present in both Translations and VerseRecitations;
     * getRecitationURLUrdu looks recitations up by it.
     */
    private static final String KEY_TRANSLATOR_URDU = "translator_urdu";
    private static final String KEY_LANGUAGE_FLAG_IMG = "language_flag_img";
    private static final String KEY_LANGUAGE = "language";

    /**
     * Base location of a recitation's audio, the value both recitation URL lookups return.
     */
    private static final String KEY_MEDIA_ROOT = "media_root";
    /**
     * Bitrate column with integer affinity; the quality lookups compare it against string
     * arguments.
     */
    private static final String KEY_QUALITY_KBPS = "quality_kbps";


    // Table create statement - sura meta Data
    private static final String CREATE_TABLE_SURA = "CREATE TABLE " + TABLE_SURA + "("
            + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_INDEX + " INTEGER, " + KEY_NAME
            + " TEXT, " + KEY_ENAME + " TEXT, " + KEY_RUKUS + " TEXT, " + KEY_START
            + " INTEGER, " + KEY_TNAME + " TEXT, " + KEY_COMPLETE_SUART_DATA
            + " TEXT, " + KEY_AYAS + " INTEGER, " + KEY_TYPE + " TEXT, " + KEY_ORDER
            + " INTEGER, " + KEY_CREATED_AT + " DATETIME" + ")";

    // Table create statement - translations meta data
    private static final String CREATE_TABLE_TRANSLATIONS = "CREATE TABLE "
            + TABLE_TRANSLATIONS + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_TRANSLATOR_ID + " INTEGER, " + KEY_TRANSLATOR + " TEXT, " + KEY_TRANSLATOR_URDU + " TEXT, " + KEY_LANGUAGE_FLAG_IMG
            + " TEXT, " + KEY_LANGUAGE + " TEXT, " + KEY_NAME + " TEXT, "
            + KEY_CREATED_AT + " DATETIME" + ")";

    // Table Create statement - verse recitations
    private static final String CREATE_TABLE_VERSE_RECITATIONS = "CREATE TABLE "
            + TABLE_VERSE_RECITATIONS + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_TRANSLATOR + " TEXT, " + KEY_TRANSLATOR_URDU + " TEXT, " + KEY_INDEX + " INTEGER, "
            + KEY_QUALITY_KBPS + " INTEGER, " + KEY_LANGUAGE + " TEXT, "
            + KEY_MEDIA_ROOT + " TEXT, " + KEY_CREATED_AT + " DATETIME" + ")";

    // Table create statement to set favourites
    private static final String CREATE_TABLE_FAVOURITE = "CREATE TABLE "
            + TABLE_FAVOURITE + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_IMAGE_URL + " TEXT, " + KEY_DURATION + " TEXT, " + KEY_TITLE + " TEXT, "
            + KEY_CATEGORY + " TEXT, " + KEY_URDU_TITLE + " TEXT, " + KEY_URDU_CATEGORY + " TEXT, "
            + KEY_MEDIA_TYPE + " TEXT, " + KEY_PLAYCOUNT + " TEXT, " + KEY_MEDIA_URL + " TEXT, "
            + KEY_CREATED_AT + " DATETIME" + ")";

    // Table Create statement to set the azkar alaram
    private static final String CREATE_TABLE_ALARAMS = "CREATE TABLE "
            + TABLE_ALARAMS + "(" + KEY_REQUEST_CODE + " INTEGER PRIMARY KEY, "
            + KEY_TIME + " INTEGER, " + KEY_ALARAM_TITLE + " TEXT, " + KEY_ALARAM_DESCRIPTION + " TEXT, " + KEY_ALARAM_URL + " TEXT, "
            + KEY_ALARAM_TITLE_URDU + " TEXT, " + KEY_ALARAM_DESCRIPTION_URDU + " TEXT, " + KEY_THUMB + " TEXT, " + KEY_ALARAM_DAYS + " TEXT" + ")";


    // Table Create statement to set prayer times
    private static final String CREATE_TABLE_PRAYERS = "CREATE TABLE "
            + TABLE_Prayers + "(" + KEY_Date + " TEXT, "
            + KEY_Prayer_Name + " TEXT, " + KEY_Prayer_UPDATED_AT + " TEXT, " + KEY_Prayer_Time + " TEXT" + ")";

    //Table CReate statement to store calendar information
    private static final String CREATE_TABLE_CALENDAR = "CREATE TABLE "
            + TABLE_CALENDAR + "(" + KEY_HIJRI_DATE + " INTEGER, "
            + KEY_HIJRI_MONTH + " INTEGER, " + KEY_Date + " TEXT, " + KEY_MONTH + " TEXT, " + KEY_DAY + " TEXT, "
            + KEY_SEHAR_TIME + " TEXT, " + KEY_AFTAR_TIME + " TEXT, " + KEY_GEO_DATE + " TEXT" + ")";

    /**
     * No key column, so repeated insertBanner calls with the same values create duplicate rows;
     * apart from a schema rebuild, removeOldBanner is the only method that removes banner rows.
     */
    private static final String CREATE_TABLE_BANNERS = "CREATE TABLE "
            + TABLE_BANNERS + "(" + KEY_FEATURED + " INTEGER, " + KEY_BANNERS_MAIN_SECTION + " TEXT, " + KEY_BANNER_IMAGE + " TEXT" + ")";

    /**
     * The version constant is compared with the version recorded in the database file; when the
     * stored one is lower, onUpgrade runs the next time the database is opened. The null factory
     * selects the default cursor type.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Run by SQLiteOpenHelper only when the database file is first created, and again from
     * onUpgrade after every table has been dropped. Each statement is a plain CREATE TABLE without
     * IF NOT EXISTS, so running this while any of the tables still exists throws.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_PRAYERS);
        db.execSQL(CREATE_TABLE_BANNERS);
        db.execSQL(CREATE_TABLE_SURA);
        db.execSQL(CREATE_TABLE_TRANSLATIONS);
        db.execSQL(CREATE_TABLE_VERSE_RECITATIONS);
        db.execSQL(CREATE_TABLE_FAVOURITE);
        // The alarm table's request_code is INTEGER PRIMARY KEY, which makes it the rowid, so no
        // two alarms can share a code.
        db.execSQL(CREATE_TABLE_ALARAMS);
        db.execSQL(CREATE_TABLE_CALENDAR);
    }

    /**
     * Destructive upgrade: every table, including user data such as favourites and alarms, is
     * dropped whatever the old and new version numbers are, then recreated empty through onCreate.
     * Afterwards isDataPopulated reports false until the sura, translation and recitation tables
     * are filled again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURA);
        // IF EXISTS keeps each drop from failing when that table is absent from the file being
        // upgraded.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSLATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSE_RECITATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARAMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Prayers);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALENDAR);
        // No table references another, so the order of these drops does not matter.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANNERS);
        // create new tables
        onCreate(db);

    }

    /**
     * getReadableDatabase opens the database if it is not already open, so calling this on a
     * closed helper opens and then closes it. Any later call to another method reopens the
     * database through the helper.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Appends one calendar row. With no key column, inserting the same day twice stores two rows,
     * and the date lookups then return whichever of them the query yields first; deleteCalendar is
     * the way to clear old rows.
     */
    public void insertCalendar(RamazanCalendar calendar) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_HIJRI_DATE, calendar.getHijriDate());
        values.put(KEY_HIJRI_MONTH, calendar.getHijriMonth());
        values.put(KEY_Date, calendar.getDate());
        values.put(KEY_MONTH, calendar.getMonth());
        values.put(KEY_DAY, calendar.getDay());
        values.put(KEY_SEHAR_TIME, calendar.getSeharTime());
        values.put(KEY_AFTAR_TIME, calendar.getAftarTime());
        values.put(KEY_GEO_DATE, calendar.getGeoDate());

        // The rowid or -1 that insert returns is not passed back to the caller.
        db.insert(TABLE_CALENDAR, null, values);
    }

    /**
     * Appends one banner; the featured flag lands in the INTEGER column as 1 for true and 0 for
     * false, which getBanners turns back into a boolean.
     */
    public void insertBanner(banners banner) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FEATURED, banner.isFeatured());
        values.put(KEY_BANNER_IMAGE, banner.getBanner_img());
        values.put(KEY_BANNERS_MAIN_SECTION, banner.getMain_section());


        db.insert(TABLE_BANNERS, null, values);
    }

    /**
     * Writes one row per PrayersInfo in the NamazDateWise list, all sharing the enclosing object's
     * date; a list of five prayers gives five inserts under one date. Each row is stamped with the
     * current date string at the moment of its own insert.
     */
    public void insetPrayer(NamazDateWise prayer) {

        SQLiteDatabase db = this.getWritableDatabase();

        // One ContentValues is reused: every pass overwrites the same four keys before inserting,
        // so no value from an earlier prayer carries into the next row.
        ContentValues values = new ContentValues();

        // The list is fetched again on every pass; an empty list inserts nothing, and a null list
        // throws NullPointerException at size().
        for (int i = 0; i < prayer.getListPrayers().size(); i++) {
            PrayersInfo prayersInfo = prayer.getListPrayers().get(i);
            values.put(KEY_Date, prayer.getDate());
            values.put(KEY_Prayer_Name, prayersInfo.getPrayerName());
            values.put(KEY_Prayer_Time, prayersInfo.getPrayerTime());
            values.put(KEY_Prayer_UPDATED_AT, NetworkCalls.getCurrentDateString()); //time stamp to know when was the item added to Db
            db.insert(TABLE_Prayers, null, values);

        }
    }

    /**
     * Deletes every prayer row regardless of date; deletePrayerTimings has the same effect.
     */
    public void removeOldPrayer() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_Prayers);
    }

    /**
     * Deletes every banner row.
     */
    public void removeOldBanner() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_BANNERS);
    }

    /**
     * Stores one alarm keyed by its request code. Because that column is the INTEGER PRIMARY KEY,
     * inserting a code that already exists is rejected, insert returns -1 and the existing alarm
     * stays as it was.
     */
    public void insertAlaram(AlaramDetails alaramDetails) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_REQUEST_CODE, alaramDetails.getRequest_code());
        values.put(KEY_TIME, alaramDetails.getTime());
        values.put(KEY_ALARAM_TITLE, alaramDetails.getTitle());
        values.put(KEY_ALARAM_DESCRIPTION, alaramDetails.getDescription());
        values.put(KEY_ALARAM_TITLE_URDU, alaramDetails.getTitleUrdu());
        values.put(KEY_ALARAM_DESCRIPTION_URDU, alaramDetails.getDescriptionUrdu());
        values.put(KEY_THUMB, alaramDetails.getThumb());
        values.put(KEY_ALARAM_URL, alaramDetails.getUrl());
        values.put(KEY_ALARAM_DAYS, alaramDetails.getDays());

        db.insert(TABLE_ALARAMS, null, values);

    }

    /**
     * Adds a favourite using the media id as the primary key. The id must be a decimal integer
     * string, since Integer.parseInt throws NumberFormatException otherwise, for example on an
     * empty or alphabetic id. An id already present makes insert return -1 and keeps the old row.
     */
    public void insertFavourite(MediaContent mediaContent) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, Integer.parseInt(mediaContent.getId()));
        values.put(KEY_IMAGE_URL, mediaContent.getThumbNail());
        values.put(KEY_DURATION, mediaContent.getDuration());
        values.put(KEY_TITLE, mediaContent.getTitle());
        values.put(KEY_CATEGORY, mediaContent.getDescription());
        values.put(KEY_MEDIA_TYPE, mediaContent.getMediaType());
        values.put(KEY_URDU_TITLE, mediaContent.getUrduTite());
        values.put(KEY_URDU_CATEGORY, mediaContent.getUrdu_description());
        // The play count is written unchanged here; only updateFavourite raises it.
        values.put(KEY_PLAYCOUNT, mediaContent.getPlayedCount());
        values.put(KEY_MEDIA_URL, mediaContent.getMediaURL());

        db.insert(TABLE_FAVOURITE, null, values);

    }

    /**
     * Rewrites every column of the favourite whose id matches and bumps the play count. The new
     * count comes from the object's current value, not from the row, so a model holding 4 writes 5
     * even if the stored count is higher. If no row has that id, update changes nothing and no row
     * is created.
     */
    public void updateFavourite(MediaContent mediaContent) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The id is parsed here too, so a non-numeric id throws before the update runs.
        values.put(KEY_ID, Integer.parseInt(mediaContent.getId()));
        values.put(KEY_IMAGE_URL, mediaContent.getThumbNail());
        values.put(KEY_DURATION, mediaContent.getDuration());
        values.put(KEY_TITLE, mediaContent.getTitle());
        values.put(KEY_CATEGORY, mediaContent.getDescription());
        values.put(KEY_MEDIA_TYPE, mediaContent.getMediaType());
        values.put(KEY_URDU_TITLE, mediaContent.getUrduTite());
        values.put(KEY_URDU_CATEGORY, mediaContent.getUrdu_description());
        values.put(KEY_PLAYCOUNT, mediaContent.getPlayedCount() + 1);
        values.put(KEY_MEDIA_URL, mediaContent.getMediaURL());

        // The where argument is the raw id string; the integer key's affinity converts text such
        // as "12" to 12 for the comparison.
        db.update(TABLE_FAVOURITE, values, KEY_ID + "=?", new String[]{mediaContent.getId()});
    }

    /**
     * Adds one sura row. No id is given, so SQLite assigns the next rowid to the INTEGER PRIMARY
     * KEY, and nothing stops the same sura index from being inserted twice.
     */
    public void insertSura(SuraMetaData suraMetaData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_INDEX, suraMetaData.getIndex());
        values.put(KEY_NAME, suraMetaData.getName());
        values.put(KEY_ENAME, suraMetaData.getEname());
        values.put(KEY_RUKUS, suraMetaData.getRukus());
        values.put(KEY_START, suraMetaData.getStart());
        values.put(KEY_TNAME, suraMetaData.getTname());
        values.put(KEY_COMPLETE_SUART_DATA, suraMetaData.getSurah_data());
        values.put(KEY_AYAS, suraMetaData.getAyas());
        values.put(KEY_TYPE, suraMetaData.getType());
        values.put(KEY_ORDER, suraMetaData.getOrder());
        // created_at is the local time as text, taken from getDateTime.
        values.put(KEY_CREATED_AT, getDateTime());

        db.insert(TABLE_SURA, null, values);
    }

    /**
     * Adds one translation row with an automatically assigned id; getTranslatorID later finds
     * translator_id by language and translator name.
     */
    public void insertTranslations(Translations translations) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TRANSLATOR_ID, translations.getTranslator_id());
        values.put(KEY_TRANSLATOR, translations.getTranslator());
        values.put(KEY_TRANSLATOR_URDU, translations.getTranslator_urdu());
        values.put(KEY_LANGUAGE_FLAG_IMG, translations.getLanguage_flag_img());
        values.put(KEY_LANGUAGE, translations.getLanguage());
        values.put(KEY_NAME, translations.getName());
        values.put(KEY_CREATED_AT, getDateTime());

        db.insert(TABLE_TRANSLATIONS, null, values);
    }

    /**
     * Adds one recitation row; translator, translator_urdu and quality_kbps are the columns the
     * two recitation URL lookups match on.
     */
    public void insertVerseRecitations(VerseRecitations verseRecitations) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TRANSLATOR, verseRecitations.getTranslator());
        values.put(KEY_TRANSLATOR_URDU, verseRecitations.getTranslator_urdu());
        values.put(KEY_INDEX, verseRecitations.getIndex());
        values.put(KEY_QUALITY_KBPS, verseRecitations.getQuality_kbps());
        values.put(KEY_LANGUAGE, verseRecitations.getLanguage());
        values.put(KEY_MEDIA_ROOT, verseRecitations.getMedia_root());
        values.put(KEY_CREATED_AT, getDateTime());

        db.insert(TABLE_VERSE_RECITATIONS, null, values);
    }

    /**
     * Reads every calendar row in whatever order SQLite returns them, since there is no ORDER BY;
     * an empty table gives an empty list, never null.
     */
    public List<RamazanCalendar> getRamazanCalendar() {
        List<RamazanCalendar> calendarList = new ArrayList<RamazanCalendar>();
        String selectQuery = "SELECT  * FROM " + TABLE_CALENDAR;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                RamazanCalendar calendar = new RamazanCalendar();
                // hijriDate and hijriMonth are INTEGER columns but are read as strings, so the
                // setters receive their decimal text.
                calendar.setHijriDate(c.getString(c.getColumnIndex(KEY_HIJRI_DATE)));
                calendar.setHijriMonth(c.getString(c.getColumnIndex(KEY_HIJRI_MONTH)));
                calendar.setDate(c.getString(c.getColumnIndex(KEY_Date)));
                calendar.setMonth(c.getString(c.getColumnIndex(KEY_MONTH)));
                calendar.setDay(c.getString(c.getColumnIndex(KEY_DAY)));
                calendar.setSeharTime(c.getString(c.getColumnIndex(KEY_SEHAR_TIME)));
                calendar.setAftarTime(c.getString(c.getColumnIndex(KEY_AFTAR_TIME)));
                calendar.setGeoDate(c.getString(c.getColumnIndex(KEY_GEO_DATE)));

                // adding to list
                calendarList.add(calendar);
            } while (c.moveToNext());
        }
        return calendarList;
    }

    /**
     * Returns the first calendar row whose geoDate equals the given text, or null when none
     * matches. String.valueOf turns a null date into the text "null", so a null argument searches
     * for that literal instead of throwing.
     */
    public RamazanCalendar getRamazanByDate(String date) {
        String selectQuery = "SELECT  * FROM " + TABLE_CALENDAR + " where " + KEY_GEO_DATE + "=?";

        RamazanCalendar calendar = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        if (c.moveToFirst()) {
            calendar = new RamazanCalendar();
            calendar.setHijriDate(c.getString(c.getColumnIndex(KEY_HIJRI_DATE)));
            calendar.setHijriMonth(c.getString(c.getColumnIndex(KEY_HIJRI_MONTH)));
            calendar.setDate(c.getString(c.getColumnIndex(KEY_Date)));
            calendar.setMonth(c.getString(c.getColumnIndex(KEY_MONTH)));
            calendar.setDay(c.getString(c.getColumnIndex(KEY_DAY)));
            calendar.setSeharTime(c.getString(c.getColumnIndex(KEY_SEHAR_TIME)));
            calendar.setAftarTime(c.getString(c.getColumnIndex(KEY_AFTAR_TIME)));
            calendar.setGeoDate(c.getString(c.getColumnIndex(KEY_GEO_DATE)));
        }
        return calendar;
    }

    /**
     * Loads every sura row, including the full text column, into a new list in the order SQLite
     * returns them; an empty table yields an empty list.
     */
    public List<SuraMetaData> getAllSuras() {
        List<SuraMetaData> suraMetaDatas = new ArrayList<SuraMetaData>();
        String selectQuery = "SELECT  * FROM " + TABLE_SURA;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                SuraMetaData suraMetaData = new SuraMetaData();
                suraMetaData.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                suraMetaData.setIndex(c.getInt(c.getColumnIndex(KEY_INDEX)));
                suraMetaData.setEname(c.getString(c.getColumnIndex(KEY_ENAME)));
                suraMetaData.setRukus(c.getString(c.getColumnIndex(KEY_RUKUS)));
                suraMetaData.setStart(c.getInt(c.getColumnIndex(KEY_START)));
                suraMetaData.setTname(c.getString(c.getColumnIndex(KEY_TNAME)));
                suraMetaData.setAyas(c.getInt(c.getColumnIndex(KEY_AYAS)));
                suraMetaData.setType(c.getString(c.getColumnIndex(KEY_TYPE)));
                suraMetaData.setSurah_data(c.getString(c.getColumnIndex(KEY_COMPLETE_SUART_DATA)));
                suraMetaData.setOrder(c.getInt(c.getColumnIndex(KEY_ORDER)));


                // adding to list
                suraMetaDatas.add(suraMetaData);
            } while (c.moveToNext());
        }
        // The cursor is closed once the last row has been copied.
        c.close();
        return suraMetaDatas;
    }

    /**
     * Rebuilds each favourite from its row. The integer id is turned back into the string form the
     * model uses, so a stored 12 becomes "12".
     */
    public List<MediaContent> getAllFavourites() {
        List<MediaContent> mediaContents = new ArrayList<MediaContent>();
        String selectQuery = "SELECT * FROM " + TABLE_FAVOURITE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MediaContent mediaContent = new MediaContent();
                mediaContent.setId("" + c.getInt(c.getColumnIndex(KEY_ID)));
                mediaContent.setThumbNail(c.getString(c.getColumnIndex(KEY_IMAGE_URL)));
                mediaContent.setDuration(c.getString(c.getColumnIndex(KEY_DURATION)));
                mediaContent.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
                mediaContent.setMediaType(c.getString(c.getColumnIndex(KEY_MEDIA_TYPE)));
                mediaContent.setDescription(c.getString(c.getColumnIndex(KEY_CATEGORY)));
                mediaContent.setUrduTite(c.getString(c.getColumnIndex(KEY_URDU_TITLE)));
                mediaContent.setUrdu_description(c.getString(c.getColumnIndex(KEY_URDU_CATEGORY)));
                // The play count is read as a string and parsed; a NULL in that column reaches
                // Integer.parseInt as null and throws NumberFormatException.
                mediaContent.setPlayedCount(Integer.parseInt((c.getString(c.getColumnIndex(KEY_PLAYCOUNT)))));
                mediaContent.setMediaURL(c.getString(c.getColumnIndex(KEY_MEDIA_URL)));

                // adding to list
                mediaContents.add(mediaContent);
            } while (c.moveToNext());
        }
        c.close();
        return mediaContents;
    }

    /**
     * Lists every stored alarm in storage order; an empty table gives an empty list.
     */
    public List<AlaramDetails> getAllAlarams() {
        List<AlaramDetails> alaramDetailsList = new ArrayList<AlaramDetails>();
        String selectQuery = "SELECT * FROM " + TABLE_ALARAMS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                AlaramDetails alaramDetails = new AlaramDetails();
                alaramDetails.setRequest_code(c.getInt(c.getColumnIndex(KEY_REQUEST_CODE)));
                alaramDetails.setTime(c.getString(c.getColumnIndex(KEY_TIME)));
                alaramDetails.setTitle(c.getString(c.getColumnIndex(KEY_ALARAM_TITLE)));
                alaramDetails.setDescription(c.getString(c.getColumnIndex(KEY_ALARAM_DESCRIPTION)));
                alaramDetails.setUrl(c.getString(c.getColumnIndex(KEY_ALARAM_URL)));
                alaramDetails.setDays(c.getString(c.getColumnIndex(KEY_ALARAM_DAYS)));
                alaramDetails.setTitleUrdu(c.getString(c.getColumnIndex(KEY_ALARAM_TITLE_URDU)));
                alaramDetails.setDescriptionUrdu(c.getString(c.getColumnIndex(KEY_ALARAM_DESCRIPTION_URDU)));
                alaramDetails.setThumb(c.getString(c.getColumnIndex(KEY_THUMB)));

                // adding to list
                alaramDetailsList.add(alaramDetails);
            } while (c.moveToNext());
        }
        return alaramDetailsList;
    }

    /**
     * Reports whether the translation, verse recitation and sura tables each hold at least one
     * row. If any of the three is empty the result is false, so a partly filled store counts as
     * not populated.
     */
    public Boolean isDataPopulated() {

        int translationsCount = 0;
        int verseRecitationsCount = 0;
        int suaraCount = 0;

        String selectQuery = "SELECT count(*) FROM " + TABLE_TRANSLATIONS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // count(*) always yields exactly one row, so moveToFirst succeeds; the getCount and
        // getColumnCount check only keeps getInt from running on an empty cursor.
        c.moveToFirst();

        if (c.getCount() > 0 && c.getColumnCount() > 0)
            translationsCount = c.getInt(0);
        c.close();

        // verse reci
        String selectQueryV = "SELECT  count(*) FROM " + TABLE_VERSE_RECITATIONS;
        // SQLiteOpenHelper returns its already open database, so dbV and dbS are the same object
        // as db.
        SQLiteDatabase dbV = this.getReadableDatabase();
        Cursor cV = dbV.rawQuery(selectQueryV, null);

        cV.moveToFirst();
        if (cV.getCount() > 0 && cV.getColumnCount() > 0)
            verseRecitationsCount = cV.getInt(0);
        cV.close();

        // suaras
        String selectQueryS = "SELECT  count(*) FROM " + TABLE_SURA;
        SQLiteDatabase dbS = this.getReadableDatabase();
        Cursor cS = dbS.rawQuery(selectQueryS, null);
        cS.moveToFirst();
        if (cS.getCount() > 0 && cS.getColumnCount() > 0)
            suaraCount = cS.getInt(0);
        cS.close();

        // Example: counts of 10, 0 and 5 give false; 10, 3 and 5 give true.
        if (translationsCount > 0 && verseRecitationsCount > 0 && suaraCount > 0) {
            return true;
        }

        return false;
    }

    /**
     * True when the calendar table has at least one row, using the same single-row count(*)
     * pattern as isDataPopulated.
     */
    public Boolean isCalendarAvailable() {
        int count = 0;

        String selectQuery = "SELECT count(*) FROM " + TABLE_CALENDAR;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();

        if (c.getCount() > 0 && c.getColumnCount() > 0)
            count = c.getInt(0);

        if (count > 0)
            return true;
        else
            return false;
    }

    /**
     * True when any prayer row exists for any date; whether a given date is among them is not
     * checked.
     */
    public Boolean isPrayersAvailable() {
        int count = 0;

        String selectQuery = "SELECT count(*) FROM " + TABLE_Prayers;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();

        if (c.getCount() > 0 && c.getColumnCount() > 0)
            count = c.getInt(0);

        if (count > 0)
            return true;
        else
            return false;
    }

    /**
     * Reads updated_at from one prayer row and returns whatever NetworkCalls.getLastCallTime
     * answers for it. With no ORDER BY, the row is whichever one SQLite returns first. With an
     * empty table the query yields no row, so the empty initial string is what gets passed on.
     */
    public Boolean isPrayerTimeNeedToUpdate() {

        String updateTime = "";
        String selectQuery = "SELECT " + KEY_Prayer_UPDATED_AT + " FROM " + TABLE_Prayers;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();

        if (c.getCount() > 0 && c.getColumnCount() > 0)
            updateTime = c.getString(c.getColumnIndex(KEY_Prayer_UPDATED_AT));
        c.close();

        return NetworkCalls.getLastCallTime(updateTime);
    }

    /**
     * Lists every translation row. Only translator_id, translator, language flag image, language
     * and name are copied, so this method leaves translator_urdu unset on the returned objects.
     */
    public List<Translations> getAllTranslations() {
        List<Translations> translations = new ArrayList<Translations>();
        String selectQuery = "SELECT  * FROM " + TABLE_TRANSLATIONS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Translations translation = new Translations();
                translation.setTranslator_id(c.getInt(c
                        .getColumnIndex(KEY_TRANSLATOR_ID)));
                translation.setTranslator(c.getString(c
                        .getColumnIndex(KEY_TRANSLATOR)));
                translation.setLanguage_flag_img(c.getString(c
                        .getColumnIndex(KEY_LANGUAGE_FLAG_IMG)));
                translation.setLanguage(c.getString(c.getColumnIndex(KEY_LANGUAGE)));
                translation.setName(c.getString(c.getColumnIndex(KEY_NAME)));

                // adding to list
                translations.add(translation);
            } while (c.moveToNext());
        }
        return translations;
    }

    /**
     * Returns each language value once through SELECT DISTINCT, in the order SQLite yields;
     * DISTINCT treats all NULLs as one value, so a NULL language appears as a single null entry.
     */
    public List<String> getTranslationLanguages() {
        List<String> translationLangauge = new ArrayList<String>();
        String selectQuery = "Select distinct " + KEY_LANGUAGE + " from " + TABLE_TRANSLATIONS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String lang = c.getString(c.getColumnIndex(KEY_LANGUAGE));
                translationLangauge.add(lang);
            } while (c.moveToNext());
        }
        return translationLangauge;
    }

    /**
     * Returns the prayers stored under exactly this date text, in storage order; if the same date
     * was inserted twice, each prayer appears twice. An unknown date gives an empty list, never
     * null.
     */
    public ArrayList<PrayersInfo> getPrayersByDate(String date) {

        ArrayList<PrayersInfo> prayersInfos = new ArrayList<PrayersInfo>();
        String selectQuery = "Select * from " + TABLE_Prayers + " where " + KEY_Date + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});

        if (c.moveToFirst()) {
            do {
                PrayersInfo prayersInfo = new PrayersInfo();
                prayersInfo.setPrayerName(c.getString(c.getColumnIndex(KEY_Prayer_Name)));
                prayersInfo.setPrayerTime(c.getString(c.getColumnIndex(KEY_Prayer_Time)));
                prayersInfos.add(prayersInfo);
            } while (c.moveToNext());
        }
        c.close();
        return prayersInfos;
    }

    /**
     * Same lookup as getRamazanByDate: the first row with a matching geoDate, or null.
     */
    public RamazanCalendar getCalendarByDate(String date) {
        RamazanCalendar calendar = null;
        String selectQuery = "Select * from " + TABLE_CALENDAR + " where " + KEY_GEO_DATE + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});

        if (c.moveToFirst()) {
            calendar = new RamazanCalendar();
            calendar.setHijriDate(c.getString(c.getColumnIndex(KEY_HIJRI_DATE)));
            calendar.setHijriMonth(c.getString(c.getColumnIndex(KEY_HIJRI_MONTH)));
            calendar.setDate(c.getString(c.getColumnIndex(KEY_Date)));
            calendar.setMonth(c.getString(c.getColumnIndex(KEY_MONTH)));
            calendar.setDay(c.getString(c.getColumnIndex(KEY_DAY)));
            calendar.setSeharTime(c.getString(c.getColumnIndex(KEY_SEHAR_TIME)));
            calendar.setAftarTime(c.getString(c.getColumnIndex(KEY_AFTAR_TIME)));
            calendar.setGeoDate(c.getString(c.getColumnIndex(KEY_GEO_DATE)));
        }

        return calendar;
    }

    /**
     * Lists translations whose language equals the argument exactly; the comparison uses SQLite's
     * default BINARY collation, so "urdu" does not match "Urdu".
     */
    public List<Translations> getTranslatorByLanguage(String language) {
        List<Translations> translationsList = new ArrayList<Translations>();

        String selectQuery = "SELECT * FROM " + TABLE_TRANSLATIONS
                + " where " + KEY_LANGUAGE + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(language)});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Translations translations = new Translations();
                translations.setTranslator_id(c.getInt(c
                        .getColumnIndex(KEY_TRANSLATOR_ID)));
                translations.setTranslator(c.getString(c
                        .getColumnIndex(KEY_TRANSLATOR)));
                translations.setTranslator_urdu(c.getString(c
                        .getColumnIndex(KEY_TRANSLATOR_URDU)));
                translations.setLanguage_flag_img(c.getString(c
                        .getColumnIndex(KEY_LANGUAGE_FLAG_IMG)));
                translations.setLanguage(c.getString(c
                        .getColumnIndex(KEY_LANGUAGE)));
                translations.setName(c.getString(c.getColumnIndex(KEY_NAME)));

                // adding to list
                translationsList.add(translations);
            } while (c.moveToNext());
        }
        return translationsList;
    }

    /**
     * Looks a sura up by its key_index column, not by the row id. The string argument is converted
     * through the column's integer affinity, so "2" matches index 2. On a miss it returns a new,
     * unfilled SuraMetaData rather than null, so a null check cannot detect a missing sura.
     */
    public SuraMetaData getSuraByID(String suraID) {
        String selectQuery = "SELECT  * FROM " + TABLE_SURA + " where "
                + KEY_INDEX + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(suraID)});

        SuraMetaData suraMetaData = new SuraMetaData();

        if (c.moveToFirst()) {
            suraMetaData.setName(c.getString(c.getColumnIndex(KEY_NAME)));
            suraMetaData.setIndex(c.getInt(c.getColumnIndex(KEY_INDEX)));
            suraMetaData.setEname(c.getString(c.getColumnIndex(KEY_ENAME)));
            suraMetaData.setRukus(c.getString(c.getColumnIndex(KEY_RUKUS)));
            suraMetaData.setStart(c.getInt(c.getColumnIndex(KEY_START)));
            suraMetaData.setTname(c.getString(c.getColumnIndex(KEY_TNAME)));
            suraMetaData.setAyas(c.getInt(c.getColumnIndex(KEY_AYAS)));
            suraMetaData.setType(c.getString(c.getColumnIndex(KEY_TYPE)));
            suraMetaData.setSurah_data(c.getString(c.getColumnIndex(KEY_COMPLETE_SUART_DATA)));
            suraMetaData.setOrder(c.getInt(c.getColumnIndex(KEY_ORDER)));
        }

        return suraMetaData;
    }

    /**
     * Returns the first alarm whose time equals the argument, or null. Because time has integer
     * affinity, "730" is compared as 730; a value that is not a plain number stays text, and
     * SQLite never treats text as equal to an integer, so it matches nothing.
     */
    public AlaramDetails getAlarambyTime(String time) {
        AlaramDetails alaramDetails = null;
        String selectQuery = "SELECT  * FROM " + TABLE_ALARAMS + " where " + KEY_TIME + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(time)});

        if (c.moveToFirst()) {
            alaramDetails = new AlaramDetails();
            alaramDetails.setRequest_code(c.getInt(c.getColumnIndex(KEY_REQUEST_CODE)));
            alaramDetails.setTime(c.getString(c.getColumnIndex(KEY_TIME)));
            alaramDetails.setTitle(c.getString(c.getColumnIndex(KEY_ALARAM_TITLE)));
            alaramDetails.setDescription(c.getString(c.getColumnIndex(KEY_ALARAM_DESCRIPTION)));
            alaramDetails.setUrl(c.getString(c.getColumnIndex(KEY_ALARAM_URL)));
            alaramDetails.setDays(c.getString(c.getColumnIndex(KEY_ALARAM_DAYS)));
            alaramDetails.setTitleUrdu(c.getString(c.getColumnIndex(KEY_ALARAM_TITLE_URDU)));
            alaramDetails.setDescriptionUrdu(c.getString(c.getColumnIndex(KEY_ALARAM_DESCRIPTION_URDU)));
            alaramDetails.setThumb(c.getString(c.getColumnIndex(KEY_THUMB)));
        }
        return alaramDetails;
    }

    /**
     * Fetches the alarm with this request code, or null. The int is concatenated into the SQL and
     * can only produce digits and a minus sign; the cursor is closed before returning.
     */
    public AlaramDetails getAlarambyRequestCode(int requestCode) {
        AlaramDetails alaramDetails = null;
        String selectQuery = "SELECT  * FROM " + TABLE_ALARAMS + " where " + KEY_REQUEST_CODE + " = " + requestCode;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            alaramDetails = new AlaramDetails();
            alaramDetails.setRequest_code(c.getInt(c.getColumnIndex(KEY_REQUEST_CODE)));
            alaramDetails.setTime(c.getString(c.getColumnIndex(KEY_TIME)));
            alaramDetails.setTitle(c.getString(c.getColumnIndex(KEY_ALARAM_TITLE)));
            alaramDetails.setDescription(c.getString(c.getColumnIndex(KEY_ALARAM_DESCRIPTION)));
            alaramDetails.setUrl(c.getString(c.getColumnIndex(KEY_ALARAM_URL)));
            alaramDetails.setDays(c.getString(c.getColumnIndex(KEY_ALARAM_DAYS)));
            alaramDetails.setTitleUrdu(c.getString(c.getColumnIndex(KEY_ALARAM_TITLE_URDU)));
            alaramDetails.setDescriptionUrdu(c.getString(c.getColumnIndex(KEY_ALARAM_DESCRIPTION_URDU)));
            alaramDetails.setThumb(c.getString(c.getColumnIndex(KEY_THUMB)));
        }
        c.close();
        return alaramDetails;
    }

    /**
     * Returns translator_id for the first row matching both the language and the translator name,
     * or 0 when none matches, so a miss cannot be told apart from a stored id of 0.
     */
    public int getTranslatorID(String language, String translator) {

        int result = 0;
        String selectQuery = "Select distinct " + KEY_TRANSLATOR_ID + " from "
                + TABLE_TRANSLATIONS + " where " + KEY_LANGUAGE + "= ? and " + KEY_TRANSLATOR + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{language, translator});

        if (c.moveToFirst())
            result = c.getInt(c.getColumnIndex(KEY_TRANSLATOR_ID));

        return result;
    }

    /**
     * Returns the media_root of the first recitation whose translator and bitrate match, or null.
     * Both arguments are bound as text, and the quality string is converted through the column's
     * integer affinity, so "128" finds a row stored with 128.
     */
    public String getRecitationURL(String translator, String quality) {
        String result = null;
        String selectQuery = "Select " + KEY_MEDIA_ROOT + " from "
                + TABLE_VERSE_RECITATIONS + " where " + KEY_TRANSLATOR + "=?" + " and " + KEY_QUALITY_KBPS + " =?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(translator), String.valueOf(quality)});

        if (c.moveToFirst())
            result = c.getString(c.getColumnIndex(KEY_MEDIA_ROOT));

        return result;
    }

    /**
     * Loads all banners in storage order. The featured flag is restored by comparing the stored
     * integer with 1, so 1 is true and 0, NULL (read as 0) or any other number is false.
     */
    public ArrayList<banners> getBanners() {
        ArrayList<banners> bannersList = new ArrayList<banners>();
        String selectQuery = "Select * from " + TABLE_BANNERS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                banners banner = new banners();
                banner.setMain_section(c.getString(c.getColumnIndex(KEY_BANNERS_MAIN_SECTION)));
                banner.setBanner_img(c.getString(c.getColumnIndex(KEY_BANNER_IMAGE)));
                int temp = c.getInt(c.getColumnIndex(KEY_FEATURED));
                boolean active = false;
                if (temp == 1)
                    active = true;
                banner.setFeatured(active);
                bannersList.add(banner);
            } while (c.moveToNext());
        }
        return bannersList;
    }

    /**
     * Same lookup as getRecitationURL, but matched on the Urdu translator name.
     */
    public String getRecitationURLUrdu(String translator_urdu, String quality) {
        String result = null;
        String selectQuery = "Select " + KEY_MEDIA_ROOT + " from "
                + TABLE_VERSE_RECITATIONS + " where " + KEY_TRANSLATOR_URDU + "=?" + " and " + KEY_QUALITY_KBPS + " =?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(translator_urdu), String.valueOf(quality)});

        if (c.moveToFirst())
            result = c.getString(c.getColumnIndex(KEY_MEDIA_ROOT));

        return result;
    }


    /**
     * Lists recitation rows. contains relies on VerseRecitations.equals, so a row is dropped as a
     * duplicate only when that method reports two built objects equal. The check scans the growing
     * list for every row, so the work grows with the square of the row count.
     */
    public List<VerseRecitations> getAllVerseRecitations() {
        List<VerseRecitations> recitations = new ArrayList<VerseRecitations>();
        String selectQuery = "SELECT  * FROM " + TABLE_VERSE_RECITATIONS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                VerseRecitations verseRecitations = new VerseRecitations();
                verseRecitations.setTranslator(c.getString(c.getColumnIndex(KEY_TRANSLATOR)));
                verseRecitations.setTranslator_urdu(c.getString(c.getColumnIndex(KEY_TRANSLATOR_URDU)));
                verseRecitations.setIndex(c.getInt(c.getColumnIndex(KEY_INDEX)));
                verseRecitations.setQuality_kbps(c.getInt(c.getColumnIndex(KEY_QUALITY_KBPS)));
                verseRecitations.setLanguage(c.getString(c.getColumnIndex(KEY_LANGUAGE)));
                verseRecitations.setMedia_root(c.getString(c.getColumnIndex(KEY_MEDIA_ROOT)));
                if (!recitations.contains(verseRecitations))
                    recitations.add(verseRecitations);
            } while (c.moveToNext());
        }
        return recitations;
    }

    /**
     * Formats the current moment in the device's time zone as year-month-day followed by 24-hour
     * time, using the default locale; a new formatter is built on each call.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Removes the favourite whose id equals the model's id. Unlike the inserts, the id is not
     * parsed here; the string is matched through the integer key's affinity. When no row matches,
     * nothing is deleted.
     */
    public void deleteFromFavourite(MediaContent mediaContent) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_FAVOURITE, KEY_ID + "=?", new String[]{String.valueOf(mediaContent.getId())});
    }

    /**
     * Deletes every calendar row.
     */
    public void deleteCalendar() {
        String deleteQuery = "DELETE FROM " + TABLE_CALENDAR;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(deleteQuery);
    }

    /**
     * Deletes every prayer row, the same effect as removeOldPrayer.
     */
    public void deletePrayerTimings() {
        String deleteQuery = "DELETE FROM " + TABLE_Prayers;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(deleteQuery);
    }

    /**
     * Deletes the alarm with this request code; a code with no row deletes nothing.
     */
    public void deleteFromAlarams(int requestCode) {
        String deleteQuery = "DELETE FROM " + TABLE_ALARAMS + " WHERE " + KEY_REQUEST_CODE + "=" + requestCode;
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL(deleteQuery);
    }

    /**
     * Decides favourite status by title, not by id, so any saved favourite with an identical title
     * makes this true. sqlEscapeString wraps the title in single quotes and doubles inner quotes,
     * so Ali's becomes 'Ali''s' and stays one literal.
     */
    public Boolean isVideoFavourite(MediaContent mediaContent) {
        Boolean isFav = false;
        String selectQuery = "Select * from " + TABLE_FAVOURITE + " where "
                + KEY_TITLE + "= " + DatabaseUtils.sqlEscapeString(mediaContent.getTitle());
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            isFav = true;
        }
        c.close();

        return isFav;
    }
}
