/*
 * Turns JSON responses from the content service into the app's model objects: city lists, media
 * items for each section, sub-sections with bullet text, scholar counts, prayer and fasting time
 * tables, banners, notifications and news. Each public reader is static and works the same way: it
 * fetches a named array or object from the root, builds one model per element, and returns
 * whatever it collected before a JSONException, which it prints and swallows. The media readers
 * share one private helper for video quality entries and the same seconds-to-"m:ss" duration
 * conversion. Several readers also write shared state: static name lists on MediaContent, the
 * static year on RamazanCalendar, and a page count on a VideoPlayerActivity, so callers read those
 * only after the call returns. Integer parsing errors are not JSONExceptions and escape the
 * readers that parse numbers.
 */
package com.ralrirex.iqra.json;

import android.app.Activity;
import android.text.format.Time;
import android.util.Log;

import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.models.Bullits;
import com.ralrirex.iqra.models.LocationDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.models.NamazDateWise;
import com.ralrirex.iqra.models.News;
import com.ralrirex.iqra.models.NotificationsDetails;
import com.ralrirex.iqra.models.PrayersInfo;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.models.Scholars;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.models.VideoQualityModel;
import com.ralrirex.iqra.models.banners;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state of its own; any state shared between calls is
 * written onto model classes or the calling activity.
 */
public class JsonReader {



    /**
     * Cities root method
     * */
    public static List<LocationDetails> getCityInformation(JSONObject object){
        // The list is returned even when parsing stops, so a missing key in element k yields the
        // first k cities rather than an error.
        List<LocationDetails> list=new ArrayList<LocationDetails>();
        try {
            // A missing "locations" key throws here, before any element is read, and the method
            // returns an empty list.
            JSONArray array=object.getJSONArray("locations");
            for (int i=0;i<array.length();i++){
                LocationDetails details=new LocationDetails();
                JSONObject aObjet=array.getJSONObject(i);
                // Each field, including the offset, angle, distance and id, is kept as text from
                // the response; this reader parses no numbers.
                details.setDivision_name(aObjet.getString("division_name"));
                details.setGmt_offset(aObjet.getString("gmt_offset"));
                details.setCity_name(aObjet.getString("city_name"));
                details.setCountry_name(aObjet.getString("country_name"));
                details.setTimezone(aObjet.getString("timezone"));
                details.setQibla_angle_from_north(aObjet.getString("qibla_angle_from_north"));
                details.setDistance_in_km(aObjet.getString("distance_in_km"));
                details.setGeoname_id(aObjet.getString("geoname_id"));
                list.add(details);

            }
        } catch (JSONException e) {
            // The exception is only printed, so a caller cannot tell a failed parse from an empty
            // response: both return a list, possibly empty.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Ramazan root methods
     *
     * */
    public static ArrayList<MediaContent> getRamazanContent(JSONObject object){
        // Elements parsed before a JSONException stay in the returned list; the failing element
        // and all later ones are dropped.
        ArrayList<MediaContent> listSpecialContent=new ArrayList<MediaContent>();

        try {
            JSONArray array=object.getJSONArray("content");
            for (int i=0;i<array.length();i++){
                MediaContent aContent=new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                // has_children, image_file and video_qualities are optional; every other key read
                // for an element is required, and its absence ends the whole parse.
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    // Unlike the other media readers, this one stores the image path exactly as
                    // received, with no host prefix added.
                    aContent.setImage_file(aObjet.getString("image_file"));
                }
                if (aObjet.has("video_qualities")) {
                    // getQualities skips malformed quality entries itself, so a bad entry shortens
                    // the quality list instead of dropping this item.
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setDuration(aObjet.getString("duration"));
                // Integer.parseInt throws NumberFormatException on a non-numeric duration. This is
                // not a JSONException, so it escapes this method's catch. The value is split by 60
                // and the seconds padded to two digits: 125 becomes "2:05" and 60 becomes "1:00".
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                // The played count comes from "views"; this reader reads no audio or image file
                // URLs, speaker names or order.
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setId(aObjet.getString("id"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                listSpecialContent.add(aContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listSpecialContent;
    }





    /**
     * Related content of a section, or of a scholar when present
     *
     * */
    public static ArrayList<MediaContent> getAzkarContentOld(Activity activity,JSONObject object){
        // Items are added only after all their fields parse, so the list never holds a half-filled
        // item.
        ArrayList<MediaContent> listSpecialContent=new ArrayList<MediaContent>();
        try {
            // The scholar-specific array wins when present; related_content is read only when
            // scholar_related_content is absent, and if neither exists the exception leaves the
            // list empty.
            JSONArray array = null;
            if(object.has("scholar_related_content")) {
                array = object.getJSONArray("scholar_related_content");
            }else{
                array=object.getJSONArray("related_content");
            }
            for (int i=0;i<array.length();i++){
                MediaContent aContent = new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    // Image paths are joined onto a fixed host prefix by plain concatenation, so
                    // the path must begin with its own slash for the result to be well formed.
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                // file2 and file3 are required here and become the audio and image URLs; an
                // element without them aborts the parse from that point.
                aContent.setMediaAudioURL(aObjet.getString("file2"));
                aContent.setMediaImageURL(aObjet.getString("file3"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                // sub_section_id, speaker, speaker_urdu and order are also required in this
                // reader, unlike getRamazanContent.
                aContent.setSub_section_id(aObjet.getString("sub_section_id"));
                aContent.setScholars(aObjet.getString("speaker"));
                aContent.setScholarsUrdu(aObjet.getString("speaker_urdu"));
                aContent.setOrder(aObjet.getInt("order"));
                // Same duration conversion as in the other readers: 125 becomes "2:05". A
                // non-numeric value throws NumberFormatException out of this method.
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));

                // total_pages and text_content are read from the root object, not the element, so
                // every item in the list gets the same page count and the same bullet text.
                if(object.has("total_pages")){
                    aContent.setTotal_pages(object.getInt("total_pages"));
                }
                if (object.has("text_content")) {

                    // A fresh bullet list is built for each item, so items never share one list
                    // instance even though their contents are equal.
                    List<Bullits> listBullits=new ArrayList<Bullits>();
                    JSONArray bulletsJsonArray = object.getJSONArray("text_content");
                    for (int localI = 0; localI < bulletsJsonArray.length(); localI++) {

                        Bullits abullit = new Bullits();
                        String text=bulletsJsonArray.getJSONObject(localI).getString("text");
                        // Carriage returns, newlines and tabs are removed, not turned into spaces,
                        // so a text of "a", newline, "b" becomes "ab".
                        text=text.replaceAll("\r","");
                        text=text.replaceAll("\n","");
                        text=text.replaceAll("\t","");

                        // text_ur is required; a bullet lacking it throws, which drops the current
                        // item and every later one.
                        String text_urdu=bulletsJsonArray.getJSONObject(localI).getString("text_ur");

                        text_urdu=text_urdu.replaceAll("\r","");
                        text_urdu=text_urdu.replaceAll("\n","");
                        text_urdu=text_urdu.replaceAll("\t","");

                        abullit.setText_ur(text_urdu);
                        abullit.setText(text);
                        listBullits.add(abullit);
                    }
                    aContent.setBullits(listBullits);
                }

                listSpecialContent.add(aContent);


            }
            // The page count reaches the activity only after the loop completes, so an exception
            // in any element skips this step and the activity keeps its previous value.
            if(object.has("total_pages")){
                // instanceof is false for null and for other activity types, so those callers get
                // no page count update and no error.
                if(activity instanceof  VideoPlayerActivity) {
                    ((VideoPlayerActivity) activity).total_pages = object.getInt("total_pages");
                }
            }

        } catch (JSONException e) {
            // After a failure here the activity's page count is left untouched while the returned
            // list holds only the items before the failing one.
            e.printStackTrace();
        }
        return listSpecialContent;

    }

    /**
     * Featured content and ordered sub sections
     *
     * */
    public static MediaContentData getAzkarContent(JSONObject object){
        // Featured items and sub-sections are collected in local lists and attached to the
        // container only at the end.
        ArrayList<MediaContent> listSpecialContent=new ArrayList<MediaContent>();
        MediaContentData mediaContentData=new MediaContentData();
        ArrayList<SubSections> subSectionsArrayList=new ArrayList<SubSections>();
        try {
            // Both arrays are fetched before any element is parsed, so if either key is missing
            // neither list is built.
            JSONArray array=object.getJSONArray("featured_content");
            JSONArray jsonArraySubSection=object.getJSONArray("ordered_sub_sections");
            // The count is stored on the container before the loops, so it survives even when an
            // element later fails.
            if(object.has("scholar_content_count")){
                mediaContentData.setScholar_content_count(object.getInt("scholar_content_count"));
            }
            for (int i=0;i<array.length();i++){
                MediaContent aContent = new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaAudioURL(aObjet.getString("file2"));
                aContent.setMediaImageURL(aObjet.getString("file3"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                aContent.setSub_section_id(aObjet.getString("sub_section_id"));
                aContent.setScholars(aObjet.getString("speaker"));
                aContent.setScholarsUrdu(aObjet.getString("speaker_urdu"));
                aContent.setOrder(aObjet.getInt("order"));
                // Each item also copies the root count, and the container is set again with the
                // same value on every pass.
                if(object.has("scholar_content_count")){
                    aContent.setScholar_content_count(object.getInt("scholar_content_count"));
                    mediaContentData.setScholar_content_count(object.getInt("scholar_content_count"));
                }
                // Same "m:ss" conversion: 59 seconds gives 0 minutes and "59", so "0:59"; 0 gives
                // "0:00".
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                listSpecialContent.add(aContent);



            }
            // Sub-sections are parsed only after all featured items succeed; an exception in the
            // first loop means this loop never runs.
            for (int i=0;i<jsonArraySubSection.length();i++){
                SubSections aContent=new SubSections();
                JSONObject aObjet=jsonArraySubSection.getJSONObject(i);
                // content_count, is_active, order, the two show_in flags, id and main_section are
                // all required here, read as ints or booleans.
                aContent.setContent_count(aObjet.getInt("content_count"));
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                aContent.setTitle_urdu(aObjet.getString("title_urdu"));
                aContent.setIs_active(aObjet.getBoolean("is_active"));
                aContent.setOrder(aObjet.getInt("order"));
                aContent.setShow_in_zain(aObjet.getBoolean("show_in_zain"));
                aContent.setDescription_urdu(aObjet.getString("description_urdu"));
                aContent.setShow_in_mobily(aObjet.getBoolean("show_in_mobily"));
                aContent.setId(aObjet.getInt("id"));
                aContent.setMain_section(aObjet.getInt("main_section"));
                aContent.setOrder(aObjet.getInt("order"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    // Same host prefix joining as for featured items.
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                // These bullets come from the sub-section element itself and keep their line
                // breaks and tabs, unlike the root text_content handled by the related-content
                // readers.
                if (aObjet.has("bullets")) {
                    List<Bullits> listBullits=new ArrayList<Bullits>();
                    JSONArray bulletsJsonArray=aObjet.getJSONArray("bullets");
                    for (int localI=0;localI<bulletsJsonArray.length();localI++){

                        Bullits abullit=new Bullits();
                        abullit.setText(bulletsJsonArray.getJSONObject(localI).getString("text"));
                        abullit.setText_ur(bulletsJsonArray.getJSONObject(localI).getString("text_ur"));
                        listBullits.add(abullit);
                    }
                    aContent.setBullits(listBullits);
                }
                subSectionsArrayList.add(aContent);
            }
            // Both lists are attached only after both loops finish, so any JSONException leaves
            // the returned container without either list assigned, rather than with partial lists.
            mediaContentData.setListContent(listSpecialContent);
            mediaContentData.setSubSectionsArrayList(subSectionsArrayList);



        } catch (JSONException e) {
            // The container is still returned after a failure, carrying at most the scholar count
            // set before the loops.
            e.printStackTrace();
        }
        return mediaContentData;

    }


    /**
     * Related content and sub sections of a section
     *
     * */
    public static MediaContentData getSectionVideos(JSONObject object){
        // Same container shape as getAzkarContent, but fed by related_content with optional
        // sub_sections.
        ArrayList<MediaContent> listSpecialContent=new ArrayList<MediaContent>();
        MediaContentData mediaContentData=new MediaContentData();
        ArrayList<SubSections> subSectionsArrayList=new ArrayList<SubSections>();
        try {
            JSONArray array=object.getJSONArray("related_content");
            // null marks an absent sub_sections key, and the second loop is skipped in that case.
            JSONArray jsonArraySubSection=null;
            if(object.has("sub_sections")) {
                jsonArraySubSection = object.getJSONArray("sub_sections");
            }
            for (int i=0;i<array.length();i++){
                MediaContent aContent=new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaAudioURL(aObjet.getString("file2"));
                aContent.setMediaImageURL(aObjet.getString("file3"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                aContent.setSub_section_id(aObjet.getString("sub_section_id"));
                aContent.setScholars(aObjet.getString("speaker"));
                aContent.setScholarsUrdu(aObjet.getString("speaker_urdu"));
                aContent.setOrder(aObjet.getInt("order"));
                // The root scholar count is copied onto each item only; this reader never sets it
                // on the container.
                if(object.has("scholar_content_count")){
                    aContent.setScholar_content_count(object.getInt("scholar_content_count"));
                }
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                if(object.has("total_pages")){
                    // As in getAzkarContentOld, the root page count and text_content are copied
                    // onto every item, but no activity is updated here.
                    aContent.setTotal_pages(object.getInt("total_pages"));
                }
                if (object.has("text_content")) {

                    List<Bullits> listBullits=new ArrayList<Bullits>();
                    JSONArray bulletsJsonArray = object.getJSONArray("text_content");
                    for (int localI = 0; localI < bulletsJsonArray.length(); localI++) {

                        Bullits abullit = new Bullits();
                        String text=bulletsJsonArray.getJSONObject(localI).getString("text");
                        // Control characters are stripped the same way as in getAzkarContentOld,
                        // and each item gets its own bullet list.
                        text=text.replaceAll("\r","");
                        text=text.replaceAll("\n","");
                        text=text.replaceAll("\t","");

                        String text_urdu=bulletsJsonArray.getJSONObject(localI).getString("text_ur");

                        text_urdu=text_urdu.replaceAll("\r","");
                        text_urdu=text_urdu.replaceAll("\n","");
                        text_urdu=text_urdu.replaceAll("\t","");

                        abullit.setText_ur(text_urdu);
                        abullit.setText(text);
                        listBullits.add(abullit);
                    }
                    aContent.setBullits(listBullits);
                }

                listSpecialContent.add(aContent);
            }
            // When sub_sections was absent, the container still receives an empty sub-section
            // list, not a missing one.
            if(jsonArraySubSection!=null) {
                for (int i = 0; i < jsonArraySubSection.length(); i++) {
                    SubSections aContent = new SubSections();
                    JSONObject aObjet = jsonArraySubSection.getJSONObject(i);
                    aContent.setTitle(aObjet.getString("title"));
                    aContent.setTitle_urdu(aObjet.getString("title_urdu"));
                    // The sub-section id comes from sub_section_id here, whereas getAzkarContent
                    // reads it from id.
                    aContent.setId(aObjet.getInt("sub_section_id"));
                    if (aObjet.has("has_children")) {
                        aContent.setHas_children(aObjet.getBoolean("has_children"));
                    }
                    if (aObjet.has("image_file")) {
                        aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                    }
                    if (aObjet.has("bullets")) {
                        List<Bullits> listBullits = new ArrayList<Bullits>();
                        JSONArray bulletsJsonArray = aObjet.getJSONArray("bullets");
                        for (int localI = 0; localI < bulletsJsonArray.length(); localI++) {

                            Bullits abullit = new Bullits();
                            abullit.setText(bulletsJsonArray.getJSONObject(localI).getString("text"));
                            abullit.setText_ur(bulletsJsonArray.getJSONObject(localI).getString("text_ur"));
                            listBullits.add(abullit);
                        }
                        aContent.setBullits(listBullits);
                    }
                    subSectionsArrayList.add(aContent);
                }
            }
            // As in getAzkarContent, a JSONException anywhere above skips these two assignments,
            // so neither list reaches the container.
            mediaContentData.setListContent(listSpecialContent);
            mediaContentData.setSubSectionsArrayList(subSectionsArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaContentData;

    }



    /**
     * Lectures root methods
     *
     * */
    public static ArrayList<MediaContent> getLecturesContent(JSONObject object){
        ArrayList<MediaContent> listLectures=new ArrayList<MediaContent>();

        try {
            // Each lecture needs file2, file3, speaker and speaker_urdu, but not order or
            // sub_section_id.
            JSONArray array=object.getJSONArray("lectures");
            for (int i=0;i<array.length();i++){
                MediaContent aContent=new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaAudioURL(aObjet.getString("file2"));
                aContent.setMediaImageURL(aObjet.getString("file3"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                aContent.setScholars(aObjet.getString("speaker"));
                aContent.setScholarsUrdu(aObjet.getString("speaker_urdu"));
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                listLectures.add(aContent);
            }

            // getting Scholars List
            JSONArray arrayScholars=object.getJSONArray("scholars");
            // The static scholar lists are replaced, not appended to, on each pass that reaches
            // this point; they live on MediaContent, so any screen reading them sees the latest
            // call.
            MediaContent.listScholars = new ArrayList<String>();
            // The fixed "All Lectures" entry sits at index 0, so the scholar at position n of the
            // JSON array ends up at n+1 here.
            MediaContent.listScholars.add("All Lectures");
            for (int i=0;i<arrayScholars.length();i++){
                MediaContent.listScholars.add(arrayScholars.getString(i));
            }

            // getting Scholars URDU List
            JSONArray arrayscholars_urdu=object.getJSONArray("scholars_urdu");
            MediaContent.listUrduScholars = new ArrayList<String>();
            // A fixed leading entry mirrors "All Lectures", so both lists stay index-aligned when
            // the two JSON arrays have equal length.
            MediaContent.listUrduScholars.add("\u062a\u0645\u0627\u0645 \u0628\u06cc\u0627\u0646\u0627\u062a");
            for (int i=0;i<arrayscholars_urdu.length();i++){
                MediaContent.listUrduScholars.add(arrayscholars_urdu.getString(i));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the lecture loop fails, the static scholar lists are not touched and keep whatever an
        // earlier call stored.
        return listLectures;
    }


    /**
     * Naats root methods
     *
     * */

    public static ArrayList<MediaContent> getNaatsContent(JSONObject object){
        ArrayList<MediaContent> listNaats=new ArrayList<MediaContent>();

        try {
            // Naats are read from the "lectures" key as well; the performer names come from
            // "speakers" and "speakers_urdu" below.
            JSONArray array=object.getJSONArray("lectures");
            for (int i=0;i<array.length();i++){
                MediaContent aContent=new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                aContent.setScholars(aObjet.getString("speaker"));
                aContent.setScholarsUrdu(aObjet.getString("speaker_urdu"));
                // rbt_code and order are required in this reader; file2 and file3 are not read.
                aContent.setRbtCode(aObjet.getString("rbt_code"));
                aContent.setOrder(aObjet.getInt("order"));
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                listNaats.add(aContent);
            }

            // getting Naat Khawans List
            JSONArray arrayScholars=object.getJSONArray("speakers");
            // Rebuilt the same way as the scholar lists: replaced on each call, with "All Naats"
            // at index 0 so positions shift by one.
            MediaContent.listNaatKhawans = new ArrayList<String>();
            MediaContent.listNaatKhawans.add("All Naats");
            for (int i=0;i<arrayScholars.length();i++){
                MediaContent.listNaatKhawans.add(arrayScholars.getString(i));
            }

            // getting Naat Khawans URDU List
            JSONArray arrayscholars_urdu=object.getJSONArray("speakers_urdu");
            MediaContent.listUrduNaatKhawans = new ArrayList<String>();
            // The fixed leading entry, including its leading space, keeps this list index-aligned
            // with the English one.
            MediaContent.listUrduNaatKhawans.add(" \u062a\u0645\u0627\u0645 \u0646\u0639\u062a\u06cc\u06ba");
            for (int i=0;i<arrayscholars_urdu.length();i++){
                MediaContent.listUrduNaatKhawans.add(arrayscholars_urdu.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listNaats;
    }

    /**
     * Greetings root method
     *
     * */
    public static ArrayList<MediaContent> getGreetingContent(JSONObject object){
        ArrayList<MediaContent> listGreeting=new ArrayList<MediaContent>();
        try {
            // Greetings need a "price" field on each element in addition to the usual media keys.
            JSONArray array=object.getJSONArray("greetings");
            for (int i=0;i<array.length();i++){
                MediaContent aContent=new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setPrice(aObjet.getString("price"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                // Qualities are parsed after the raw duration is stored, so a failure here loses
                // the item before its duration is converted.
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                listGreeting.add(aContent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listGreeting;
    }

    /**
     * Ummrah root method
     *
     * */
    public static ArrayList<MediaContent> getUmmrahContent(JSONObject object){
        ArrayList<MediaContent> listGreeting=new ArrayList<MediaContent>();
        try {
            // Reads the same element shape as getHajjContent; no speaker, file2, file3 or order
            // fields are read.
            JSONArray array=object.getJSONArray("content");
            for (int i=0;i<array.length();i++){
                MediaContent aContent=new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                listGreeting.add(aContent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listGreeting;
    }

    /**
     * Hajj root method
     *
     * */
    public static ArrayList<MediaContent> getHajjContent(JSONObject object){
        ArrayList<MediaContent> listGreeting=new ArrayList<MediaContent>();
        try {
            // Identical parsing to getUmmrahContent, differing only in where video_qualities is
            // read within each element.
            JSONArray array=object.getJSONArray("content");
            for (int i=0;i<array.length();i++){
                MediaContent aContent=new MediaContent();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setDescription(aObjet.getString("description"));
                aContent.setTitle(aObjet.getString("title"));
                if (aObjet.has("has_children")) {
                    aContent.setHas_children(aObjet.getBoolean("has_children"));
                }
                if (aObjet.has("image_file")) {
                    aContent.setImage_file("http://media.example"+aObjet.getString("image_file"));
                }
                aContent.setUrdu_description(aObjet.getString("description_urdu"));
                aContent.setUrduTite(aObjet.getString("title_urdu"));
                aContent.setSubSection(aObjet.getString("sub_section"));
                aContent.setMediaURL(aObjet.getString("kcms_content_url"));
                aContent.setMediaType(aObjet.getString("media_type"));
                aContent.setMainSection(aObjet.getString("main_section"));
                aContent.setId(aObjet.getString("id"));
                aContent.setDuration(aObjet.getString("duration"));
                if (aObjet.has("video_qualities")) {
                    List<VideoQualityModel> models = getQualities(aObjet.getJSONArray("video_qualities"));
                    aContent.setVideoQualityModels(models);
                }
                int duration=Integer.parseInt(aContent.getDuration());
                aContent.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
                aContent.setPlayedCount(aObjet.getInt("views"));
                aContent.setThumbNail(aObjet.getString("kcms_thumb_url"));
                listGreeting.add(aContent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listGreeting;
    }



    /**
     * Scholars root method
     *
     * */
    public static ArrayList<Scholars> getScholarsContent(JSONObject object){
        ArrayList<Scholars> listScholars=new ArrayList<Scholars>();
        try {
            // Each scholar entry needs content_count as an int plus the name in both languages.
            JSONArray array=object.getJSONArray("scholars");
            for (int i=0;i<array.length();i++){
                Scholars aContent=new Scholars();
                JSONObject aObjet=array.getJSONObject(i);
                aContent.setContent_count(aObjet.getInt("content_count"));
                aContent.setScholar(aObjet.getString("scholar"));
                aContent.setScholar_urdu(aObjet.getString("scholar_urdu"));
                listScholars.add(aContent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listScholars;
    }
    /**
     * Namaz timings json parsing root methods
     * */
    public static ArrayList<NamazDateWise> getNamazTimings(JSONObject object){
        ArrayList<NamazDateWise> mtimingsList=new ArrayList<NamazDateWise>();
        try {
            JSONObject timings=object.getJSONObject("times");
            // The loop runs once, with i equal to 0, so only today's timings are parsed and the
            // list holds at most one entry.
            for (int i=0;i<1;i++){
                String theCurrentDate=getNextDate(i);
                // A null date skips the entry, and the list comes back empty.
                if(theCurrentDate!=null){
                    Log.d("Current Date JSON:",theCurrentDate);
                    // The key built by getNextDate must match the response keys exactly; a missing
                    // key ends the parse with an empty list.
                    JSONObject currentDateJSON=timings.getJSONObject(theCurrentDate);
                    ArrayList<PrayersInfo> thePrayers=new ArrayList<PrayersInfo>();
                    // The five prayers are added in this fixed order, so index 0 is Fajr and index
                    // 4 is Isha.
                    thePrayers.add(getPrayerObject(currentDateJSON,"fajr"));
                    thePrayers.add(getPrayerObject(currentDateJSON,"dhuhr"));
                    thePrayers.add(getPrayerObject(currentDateJSON,"asr"));
                    thePrayers.add(getPrayerObject(currentDateJSON,"maghrib"));
                    thePrayers.add(getPrayerObject(currentDateJSON,"isha"));
                    NamazDateWise datewize=new NamazDateWise(theCurrentDate,thePrayers);
                    mtimingsList.add(datewize);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mtimingsList;
    }


    /**
     * Banners root methods
     *
     * */
    public static ArrayList<banners> getBanners(JSONObject object){
        ArrayList<banners> listGreeting=new ArrayList<banners>();
        try {
            // Each banner needs banner_img, a boolean featured flag and banner_type.
            JSONArray array=object.getJSONArray("banners");
            for (int i=0;i<array.length();i++){
                JSONObject aObjet=array.getJSONObject(i);
                banners aBanner=new banners();
                aBanner.setBanner_img(aObjet.getString("banner_img"));
                aBanner.setFeatured(aObjet.getBoolean("featured"));
                // banner_type is stored as the banner's main section.
                aBanner.setMain_section(aObjet.getString("banner_type"));
                listGreeting.add(aBanner);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listGreeting;
    }

    // Returns "year,month,day" for today plus count days, or null if that falls in another year
    private static String getNextDate(int count){
        // The Android Time gives the current year to compare against; the calendar is moved
        // forward by count days, so with count 1 on the last day of a year the years differ and
        // null is returned.
        Time now = new Time();
        now.setToNow();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, count);
        int year = calendar.get(Calendar.YEAR);
        if(year==now.year){
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, so one is added; month and day carry no leading
            // zero, so the fifth of March yields a key ending ",3,5".
            month+=1;
            return year+","+month+","+day;

        }

        return null;
    }
    /**
     * The display name is built by capitalising the first letter and lowercasing the rest ("fajr"
     * becomes "Fajr"), then the time is read back under the lowercase form. An empty name would
     * throw StringIndexOutOfBoundsException, but only fixed, non-empty names are passed. A missing
     * time throws JSONException into getNamazTimings.
     */
    private static PrayersInfo getPrayerObject(JSONObject currentDateJSON,String prayer)throws JSONException{
        PrayersInfo prayer1=new PrayersInfo();
        String prayerName=prayer.substring(0, 1).toUpperCase() + prayer.substring(1).toLowerCase();
        prayer1.setPrayerName(prayerName);
        prayer1.setPrayerTime(currentDateJSON.getString(prayerName.toLowerCase()));
        return prayer1;
    }



    /**
     * Notification root methods
     *
     * */

    public static ArrayList<NotificationsDetails> getNotifications(JSONObject object){
        ArrayList<NotificationsDetails> list = new ArrayList<>();
        try {
            // Each notification needs msg, content_id, id and a numeric created_at.
            JSONArray jsonArray=object.getJSONArray("notifications");
            for (int i=0;i<jsonArray.length();i++){
                NotificationsDetails details=new NotificationsDetails();
                JSONObject aJsonObject=jsonArray.getJSONObject(i);
                details.setMsg(aJsonObject.getString("msg"));
                // created_at is read as a long, so it must be numeric.
                details.setCreated_at(aJsonObject.getLong("created_at"));
                details.setContent_id(aJsonObject.getString("content_id"));
                details.setId(aJsonObject.getString("id"));
                list.add(details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Get Notifications against contentId
     * */
    public static MediaContent getNotificationByContentId(JSONObject object){
        // A new object is always returned, never null; fields set before a failing key stay filled
        // and the rest keep their defaults.
        MediaContent notifications = new MediaContent();


        try {

            notifications.setDescription(object.getString("description"));
            notifications.setTitle(object.getString("title"));
            notifications.setUrdu_description(object.getString("description_urdu"));
            notifications.setUrduTite(object.getString("title_urdu"));
            notifications.setSubSection(object.getString("sub_section"));
            // price is required here, as in getGreetingContent; a missing price leaves the media
            // URL, type and duration unset.
            notifications.setPrice(object.getString("price"));
            if (object.has("has_children")) {
                notifications.setHas_children(object.getBoolean("has_children"));
            }
            if (object.has("image_file")) {
                notifications.setImage_file("http://media.example"+object.getString("image_file"));
            }
            notifications.setMediaURL(object.getString("kcms_content_url"));
            notifications.setMediaType(object.getString("media_type"));
            notifications.setMainSection(object.getString("main_section"));
            notifications.setId(object.getString("id"));
            notifications.setDuration(object.getString("duration"));
            // A non-numeric duration throws NumberFormatException, which escapes this method
            // instead of returning the partly filled object.
            int duration=Integer.parseInt(notifications.getDuration());
            notifications.setDuration((duration/60)+":"+(duration%60 < 10 ? "0" : "")+(duration%60));
            notifications.setPlayedCount(object.getInt("views"));
            notifications.setThumbNail(object.getString("kcms_thumb_url"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notifications;
    }


    /**
     * Ramazan Calendar
     * */

    public static ArrayList<RamazanCalendar> getCalendarData(JSONObject object){
        ArrayList<RamazanCalendar> mtimingsList=new ArrayList<RamazanCalendar>();
        try {
            // The Hijri year is written to a static field before the day loop, so it is updated
            // even when a later day fails.
            RamazanCalendar.hijirYear = object.getString("year");
            JSONObject timings=object.getJSONObject("times");
            // Exactly thirty days keyed "9,1" through "9,30" are read; a missing key ends the
            // parse and returns the days already built, so a 29-day table yields 29 entries.
            for (int i=1;i<=30;i++){
                String theCurrentDate="9,"+i;
                Log.d("Current Date JSON:",theCurrentDate);
                JSONObject currentDateJSON=timings.getJSONObject(theCurrentDate);
                RamazanCalendar ramazanCalendar = new RamazanCalendar();
                ramazanCalendar.setHijriMonth("Ramazan");
                ramazanCalendar.setHijriDate(""+i);

                String geoDate = currentDateJSON.getString("gregorian_date");
                ramazanCalendar.setGeoDate(geoDate);

                // gregorian_date must be "year,month,day" with a 1-based month; fewer than three
                // parts throws ArrayIndexOutOfBoundsException and a non-number throws
                // NumberFormatException, and neither is caught here.
                String dateSplit[] = geoDate.split(",");
                Calendar calendar = GregorianCalendar.getInstance();
                // One is taken off the month to match Calendar's zero-based months; the time of
                // day from getInstance is left in place, but only date fields are read.
                calendar.set(Integer.parseInt(dateSplit[0]),Integer.parseInt(dateSplit[1])-1,Integer.parseInt(dateSplit[2]));
                // The numeric month and weekday stored here are overwritten a few lines down with
                // their names; only the day-of-month number stays.
                ramazanCalendar.setDate(""+calendar.get(Calendar.DAY_OF_MONTH));
                ramazanCalendar.setMonth(""+calendar.get(Calendar.MONTH));
                ramazanCalendar.setDay(""+calendar.get(Calendar.DAY_OF_WEEK));

                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
                // the week array: a Monday gives 2, index 1, "Monday".
                String dayName = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)-1);
                // Calendar.MONTH is zero-based while getMonth expects 1 to 12, so one is added
                // back: March is 2, becomes 3, "March".
                ramazanCalendar.setMonth(getMonth(calendar.get(Calendar.MONTH)+1));
                ramazanCalendar.setDay(dayName);

                // imsak is stored as the sehar time and sunset as the aftar time.
                ramazanCalendar.setSeharTime(currentDateJSON.getString("imsak"));
                ramazanCalendar.setAftarTime(currentDateJSON.getString("sunset"));
                mtimingsList.add(ramazanCalendar);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mtimingsList;
    }
    private static String getDayOfWeek(int day){
        // Indexes 0 to 6 map Sunday through Saturday; any other index throws
        // ArrayIndexOutOfBoundsException.
        String[] week = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
        return week[day];
    }

    /**
     * News json parsing
     * */
    public static ArrayList<News> getNews(JSONObject object){
        ArrayList<News> list = new ArrayList<News>();
        try {
            // News is parsed only when status_code is 1; any other code returns an empty list, and
            // a missing status_code throws and also returns empty.
            if(object.getInt("status_code")==1){
                JSONArray array=object.getJSONArray("news");
                for (int i=0;i<array.length();i++){
                    JSONObject newsObject=array.getJSONObject(i);
                    News news=new News();
                    news.setDescription(newsObject.getString("description"));
                    news.setImage(newsObject.getString("image"));
                    news.setcreated_at(newsObject.getString("created_at"));
                    news.setDescription_urdu(newsObject.getString("description_urdu"));
                    // total_pages is read from the root once per item and copied onto each; if it
                    // is missing, the first item fails before being added, so the list is empty.
                    news.setTotal_pages(object.getInt("total_pages"));
                    list.add(news);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each entry is parsed in its own try, so a malformed entry is skipped while the rest
     * continue; the list can be shorter than the array, or empty.
     */
    private static List<VideoQualityModel> getQualities(JSONArray array){
        List<VideoQualityModel> videoQualityModels = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            try {
                JSONObject object = array.getJSONObject(i);
                VideoQualityModel model = new VideoQualityModel();
                model.setUrl(object.getString("url"));
                // Width and height are read as text and then parsed; a non-numeric value throws
                // NumberFormatException, which this catch does not handle, so it escapes through
                // the calling reader too.
                model.setWidth(Integer.parseInt(object.getString("width")));
                model.setHeight(Integer.parseInt(object.getString("height")));
                videoQualityModels.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  videoQualityModels;
    }

   /**
    * Maps 1 to January through 12 to December; any other value yields "Invalid month" instead of
    * an exception. The caller here passes Calendar.MONTH plus one, which is always 1 to 12.
    */
   private static String getMonth(int month){
       String monthname = "";
       switch (month){
           case 1 : monthname ="January";    break;
           case 2 : monthname ="February";   break;
           case 3 : monthname ="March";      break;
           case 4 : monthname ="April";      break;
           case 5 : monthname ="May";        break;
           case 6 : monthname ="June";       break;
           case 7 : monthname ="July";       break;
           case 8 : monthname ="August";     break;
           case 9 : monthname ="September";  break;
           case 10: monthname ="October";    break;
           case 11: monthname ="November";   break;
           case 12: monthname ="December";   break;
           default: monthname ="Invalid month"; break;
       }
       return  monthname;
   }
}
