/*
 * Fake content providers that stand in for the contacts app and MediaStore. install registers them
 * under the system authorities, so the screens' contact queries and picture inserts reach them.
 */
package com.ralrirex.iqra.azkar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** The device's own apps the screens hand work to: the contacts app and the picture gallery. */
class Device {

    /** Contacts: every picked row is one contact with this number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and selection and returns one row holding the number, with columns named
         * by the caller's projection. MatrixCursor throws unless that projection has exactly one
         * column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"050 666 6666"});
            return cursor;
        }
        /**
         * Reports a single phone data item, so a picked URI reads as one phone row.
         */
        @Override public String getType(Uri uri) { return Phone.CONTENT_ITEM_TYPE; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** MediaStore: each picture saved is written into a file of the gallery's own folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Counts the saved pictures, giving each one a distinct URI and cache file.
         */
        int saved;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The first insert, for example, returns the URI with /1 appended and writes
            // gallery-1.jpg.
            Uri picture = Uri.withAppendedPath(uri, String.valueOf(++saved));
            File file = new File(getContext().getCacheDir(), "gallery-" + saved + ".jpg");
            // Registers a supplier so that opening the returned URI for output writes into that
            // cache file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(picture, () -> {
                try { return new FileOutputStream(file); } catch (IOException e) { throw new IllegalStateException(e); }
            });
            return picture;
        }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        /**
         * Reports one row changed, so an update after saving looks successful.
         */
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }
    }

    /**
     * Must run before a screen touches contacts or the gallery.
     */
    static void install() {
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }
}
