/*
 * Shared helpers for the app's screens: alert dialogs, favourite toggling backed by
 * DatabaseHelper, timestamps in one fixed pattern, and share intents for text or for a snapshot of
 * a view. HttpAsyncTask fetches JSON from the URL given to execute and parses it on the background
 * thread into scholars or media lists, chosen by its fetching type. On the UI thread it hands the
 * list to whichever known activity started it. Its fields carry the outcome from doInBackground to
 * onPostExecute: status_code 1 means success, and anything else shows status_message in an alert.
 */
package com.ralrirex.iqra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AllScholarsActivity;
import com.ralrirex.iqra.activities.ExplainerVideos;
import com.ralrirex.iqra.activities.HaveyPlayer;
import com.ralrirex.iqra.activities.NewLecturesActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.Scholars;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NetworkCalls
{
    /**
     * Shows a non-cancelable message whose only way out is the OK button, because back presses and
     * outside taps can't dismiss it. When finish is true, that press also closes the activity.
     */
    public static void showAlertDialog(String message, final boolean finish, final Activity activity)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if(finish)
                            activity.finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Stores the media as a favourite, confirms with a toast, and then sets the label and icon
     * from the media's flag. A set flag makes the view offer removal and a cleared flag makes it
     * offer adding. The helper is closed before the view is touched.
     */
    public static void  markAsFavorite(TextView textView, int itemPosition, Context context, MediaContent media)
    {
        DatabaseHelper helper = new DatabaseHelper(context);

        media.setIsFaviourite(true);
        helper.insertFavourite(media);
        Toast.makeText(context,context.getResources().getString(R.string.marked_as_fav),Toast.LENGTH_LONG).show();

        helper.closeDB();
        if(media.getIsFaviourite())
        {
            textView.setText(context.getResources().getString(R.string.remove));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_on_state,0,0,0);
        }
        else
        {
            textView.setText(context.getResources().getString(R.string.add_to_fav));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_color_icon,0,0,0);
        }
    }

    /**
     * Works like markAsFavorite in reverse: it clears the flag, deletes the row and redraws the
     * label with a leading space on the text. The database is closed last.
     */
    public static void  markAsUnFavorite(TextView textView, int itemPosition, Context context, MediaContent media)
    {
        DatabaseHelper helper = new DatabaseHelper(context);

        media.setIsFaviourite(false);
        helper.deleteFromFavourite(media);
        Toast.makeText(context,context.getResources().getString(R.string.marked_as_unfav),Toast.LENGTH_LONG).show();

        if(media.getIsFaviourite())
        {
            textView.setText(" "+context.getResources().getString(R.string.remove));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_on_state,0,0,0);
        }
        else
        {
            textView.setText(" "+context.getResources().getString(R.string.add_to_fav));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_color_icon,0,0,0);
        }
        helper.closeDB();
    }

    /**
     * Uses the same pattern that getCurrentDate parses, so stored strings can be compared later.
     * The quoted 'T' and 'Z' are literal characters, so local time 14:05:09.123 is written as
     * T14:05:09.123Z.
     */
    public static String getCurrentDateString()
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    /**
     * Returns true only when the stored stamp parses to exactly the current millisecond. Any
     * earlier or later time, or an empty string, gives false.
     */
    public static boolean getLastCallTime(String lastTimeApiCall)
    {
        if(lastTimeApiCall.equalsIgnoreCase("")|| lastTimeApiCall.length() == 0 )
        {
            return false;
        }
        boolean isAfter = getCurrentDate().after(getCurrentDate(lastTimeApiCall));
        boolean isBefore = getCurrentDate().before(getCurrentDate(lastTimeApiCall));
        if(isAfter || isBefore)
            return false;
        else
            return true;
    }

    /**
     * When parsing fails, the stack trace is printed and null is returned.
     */
    public static java.util.Date getCurrentDate(String fromDate)
    {
        SimpleDateFormat simpleDateFromat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        java.util.Date date = null;
        try
        {
            date = simpleDateFromat.parse(fromDate);
        }
        catch (ParseException e1)
        {
            e1.printStackTrace();
        }

        return date;
    }


    /**
     * Formats now and parses it back through the shared pattern, so the value has the same
     * precision and time-zone reading as a parsed stored stamp.
     */
    public static java.util.Date getCurrentDate()
    {
        SimpleDateFormat simpleDateFromat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        java.util.Date date = new java.util.Date();
        String dateString = simpleDateFromat.format(date);
        try
        {
            date = simpleDateFromat.parse(dateString);
        }
        catch (java.text.ParseException e1)
        {
            e1.printStackTrace();
        }
        return date;
    }

    /**
     * The text goes in the body and the link in the subject, with the app name string as the
     * title.
     */
    public static void shareButtonAction(Context context, String text, String link)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,link);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_TITLE,context.getResources().getString(R.string.iqra_the_islamic_portal));
        context.startActivity(sendIntent);
    }

    /**
     * Draws the view to a bitmap and saves it to MediaStore for a content URI. It then sends that
     * URI as a JPEG stream, with the media title as text and the app name as subject.
     */
    public static void shareButtonAction(Context context, View view, MediaContent mediaContent)
    {
        Bitmap icon = getBitmapFromView(view);
        Uri bmpUri = getImageUri(view.getContext(), icon);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mediaContent.getTitle());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,context.getResources().getString(R.string.iqra_the_islamic_portal));
        context.startActivity(sendIntent);
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap throws for a zero width or
     * height.
     */
    public static Bitmap getBitmapFromView(View view)
    {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    public static Uri getImageUri(Context inContext, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage saves the bitmap to the device's image store under the title "Title" and
        // returns the new item's content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Runs one request per execute call and reads only url[0]. fetchingType, matched without
     * regard to case, selects the behaviour. "UpdateCount" skips the dialog, the parsing and the
     * callback; "scholars" fills listMediaScholars; any other value fills listMediaContent.
     */
    public  static  class HttpAsyncTask extends AsyncTask< String, String, String >
    {
        String loadingMessage = null, fetchingType = null;
        ProgressDialog progressDialog = null;
        Activity activity = null;
        String status = null;
        /**
         * Stays 0 when no JSON arrives and is forced back to 0 by any exception, so onPostExecute
         * treats both as failure.
         */
        int status_code = 0;
        String status_message ="";
        List<MediaContent> listMediaContent = null;
        List<Scholars> listMediaScholars=null;
        SubSections subSections;
        public HttpAsyncTask(String loadingMessage,String fetchingType,Activity activity)
        {
            this.loadingMessage = loadingMessage;
            this.fetchingType = fetchingType;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute()
        {
            // The dialog exists only for fetches other than UpdateCount, and onPostExecute
            // dismisses it under the same test. If the two checks differ, dismiss is called on a
            // null dialog.
            if(!fetchingType.equalsIgnoreCase("UpdateCount"))
            {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(loadingMessage);
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground( String... url )
        {
            try
            {
                JSONObject jsonObject = GetJSONObject.getJSONObject( url[ 0 ] );
                if(jsonObject!=null)
                {
                    // getInt throws when the key is missing, which lands in the catch below.
                    status_code = jsonObject.getInt("status_code");
                    if (status_code == 1)
                    {
                        // If a JsonReader call throws here, the catch below sets status_code
                        // back to 0, so onPostExecute shows the error instead.
                        if(!fetchingType.equalsIgnoreCase("UpdateCount")){
                            if(fetchingType.equalsIgnoreCase("scholars"))
                            {
                                listMediaScholars=JsonReader.getScholarsContent(jsonObject);

                            }
                            else if(fetchingType.equalsIgnoreCase("ExplainerVideos"))
                            {
                                listMediaContent = JsonReader.getSectionVideos(jsonObject).getListContent();
                            }
                            else
                            {
                                listMediaContent= JsonReader.getAzkarContentOld(activity, jsonObject);
                            }
                        }
                    }
                    else
                    {
                        // This is the server's explanation, used as the alert text. If the key is
                        // absent, getString throws and the generic message replaces it.
                        status_message = jsonObject.getString("status_message");
                    }
                }
                else
                {
                    // No JSON object came back, and status_code stays 0, so this message is shown.
                    status_message = activity.getResources().getString(R.string.something_went_wrong);
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                status_code = 0;
                status_message = activity.getResources().getString(R.string.something_went_wrong);
            }
            // The outcome travels through the fields, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute( String result )
        {
            if(!fetchingType.equalsIgnoreCase("UpdateCount"))
            {
                progressDialog.dismiss();
            }
            // On success the list goes to the starting activity by its concrete type, and any
            // other activity receives nothing. A failed UpdateCount fetch still shows the alert.
            if(status_code == 1)
            {
                if(!fetchingType.equalsIgnoreCase("UpdateCount"))
                {
                    if(activity instanceof HaveyPlayer)
                    {
                        // The player's paginationCall flag chooses between appending a further
                        // page and replacing the whole list.
                        if(((HaveyPlayer)activity).paginationCall)
                            ((HaveyPlayer)activity).addPaginationContent(listMediaContent);
                        else
                            ((HaveyPlayer)activity).updateDataSet(listMediaContent);
                    }
                    else if(activity instanceof NewLecturesActivity)
                    {
                        // A scholars fetch opens the scholar screen, and any other fetch opens the
                        // player with the media list.
                        if(fetchingType.equalsIgnoreCase("scholars")){
                            ((NewLecturesActivity)activity).startScholarScreen(listMediaScholars);

                        }
                        else
                        {
                            ((NewLecturesActivity)activity).startPlayerScreen(listMediaContent);
                        }

                    }
                    else if(activity instanceof AllScholarsActivity)
                    {

                        ((AllScholarsActivity)activity).startPlayerScreen(listMediaContent);
                    }
                    else if(activity instanceof VideoPlayerActivity)
                    {
                        ((VideoPlayerActivity)activity).addPaginationContent(listMediaContent);
                    }
                    else if(activity instanceof ExplainerVideos)
                    {
                        ((ExplainerVideos)activity).addPaginationContent(listMediaContent);
                    }

                }
            }
            else
            {
                showAlertDialog(status_message,false,activity);
            }
        }
    }
}
