// Stand-in for the app's server: the azkar area's endpoints (Dua & Azkar, Hadith and Hajj sections,
// greeting cards, the voice-note merge and the greeting SMS billing), answered from this file's own data.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * Answers the azkar area's requests from fixed in-memory data rather than any store: register maps
 * each path prefix to a handler, and sections and cards come only from SECTIONS, FEATURED and
 * GREETINGS. Reservations, charges, merged voice notes and generated media live in static
 * collections that last only as long as the process.
 */
class AzkarEndpoints {

    static final String MEDIA = "http://media.example";

    /** A sub-section row of get_ordered_sub_sections. */
    static class Section {
        final int id, mainSection, contentCount, parent;
        final String title, titleUrdu, description, descriptionUrdu, image;
        final boolean hasChildren;
        final String[][] bullets;

        Section(int id, int mainSection, int parent, int contentCount, boolean hasChildren, String title, String titleUrdu,
                String description, String descriptionUrdu, String image, String[]... bullets) {
            this.id = id; this.mainSection = mainSection; this.parent = parent; this.contentCount = contentCount;
            this.hasChildren = hasChildren; this.title = title; this.titleUrdu = titleUrdu;
            this.description = description; this.descriptionUrdu = descriptionUrdu; this.image = image;
            this.bullets = bullets;
        }
    }

    /** A content card: featured on a section page, or a greeting card. */
    static class Card {
        final String id, title, titleUrdu, description, descriptionUrdu, mediaType;
        final int mainSection, subSectionId, duration, views;
        final String price;

        Card(String id, int mainSection, int subSectionId, String mediaType, int duration, int views, String price,
             String title, String titleUrdu, String description, String descriptionUrdu) {
            this.id = id; this.mainSection = mainSection; this.subSectionId = subSectionId; this.mediaType = mediaType;
            this.duration = duration; this.views = views; this.price = price; this.title = title;
            this.titleUrdu = titleUrdu; this.description = description; this.descriptionUrdu = descriptionUrdu;
        }
    }

    static final List<Section> SECTIONS = Arrays.asList(
            // Dua & Azkar (main section 2)
            new Section(201, 2, 0, 12, false, "Morning Azkar", "صبح کے اذکار", "Remembrance after Fajr", "فجر کے بعد کے اذکار", null),
            new Section(202, 2, 0, 10, false, "Evening Azkar", "شام کے اذکار", "Remembrance after Asr", "عصر کے بعد کے اذکار", null),
            new Section(203, 2, 0, 8, false, "Before Sleep", "سونے سے پہلے", "Duas before sleeping", "سونے سے پہلے کی دعائیں", null),
            new Section(204, 2, 0, 15, false, "Daily Duas", "روزمرہ کی دعائیں", "Duas for every day", "ہر دن کی دعائیں", null),
            // Hadith (main section 14)
            new Section(141, 14, 0, 20, false, "Sahih Bukhari", "صحیح بخاری", "Selected hadith", "منتخب احادیث", null),
            new Section(142, 14, 0, 18, false, "Sahih Muslim", "صحیح مسلم", "Selected hadith", "منتخب احادیث", null),
            new Section(143, 14, 0, 40, false, "Forty Hadith", "چالیس احادیث", "The forty hadith of Nawawi", "امام نووی کی چالیس احادیث", null),
            // Hajj guide (main section 8) and the Hajj days under "Perform Hajj"
            new Section(801, 8, 0, 6, true, "Perform Hajj", "حج ادا کریں", "The days of Hajj, step by step", "حج کے ایام، مرحلہ وار", "/hajj/images/perform.png",
                    new String[]{"Six days from the 8th to the 13th of Dhul Hijjah", "ذوالحجہ کی آٹھ سے تیرہ تاریخ تک چھ دن"},
                    new String[]{"Mina, Arafat, Muzdalifah and the Kaaba", "منیٰ، عرفات، مزدلفہ اور کعبہ"}),
            new Section(802, 8, 0, 4, false, "Ihram", "احرام", "Entering the state of Ihram", "احرام کی حالت میں داخل ہونا", "/hajj/images/ihram.png",
                    new String[]{"Bath and two white sheets", "غسل اور دو سفید چادریں"},
                    new String[]{"Intention and Talbiyah", "نیت اور تلبیہ"}),
            new Section(803, 8, 0, 3, false, "Umrah", "عمرہ", "Tawaf and Sa'i", "طواف اور سعی", "/hajj/images/umrah.png",
                    new String[]{"Seven rounds of the Kaaba", "کعبہ کے سات چکر"},
                    new String[]{"Seven walks between Safa and Marwah", "صفا اور مروہ کے درمیان سات چکر"}),
            new Section(811, 8, 801, 2, false, "Day of Tarwiyah", "یوم الترویہ", "Go from Makkah to Mina", "مکہ سے منیٰ روانگی", "/hajj/images/day8.png",
                    new String[]{"Put on Ihram in Makkah and go to Mina", "مکہ میں احرام باندھ کر منیٰ روانہ ہوں"},
                    new String[]{"Pray Zuhr to Fajr in Mina", "منیٰ میں ظہر سے فجر تک نمازیں"}),
            new Section(812, 8, 801, 3, false, "Day of Arafah", "یوم عرفہ", "Stand at Arafat, night at Muzdalifah", "عرفات میں وقوف، مزدلفہ میں رات", "/hajj/images/day9.png",
                    new String[]{"Stand at Arafat from noon to sunset", "زوال سے غروب تک عرفات میں وقوف"},
                    new String[]{"Spend the night at Muzdalifah", "مزدلفہ میں رات گزاریں"}),
            new Section(813, 8, 801, 3, false, "Day of Sacrifice", "یوم النحر", "Rami, sacrifice, Tawaf al-Ifadah", "رمی، قربانی، طواف افاضہ", "/hajj/images/day10.png",
                    new String[]{"Stone Jamrat al-Aqabah", "جمرہ عقبہ کی رمی"},
                    new String[]{"Sacrifice, shave, Tawaf al-Ifadah", "قربانی، حلق، طواف افاضہ"}),
            new Section(814, 8, 801, 2, false, "First Day of Tashreeq", "ایام تشریق کا پہلا دن", "Stone the three Jamarat", "تینوں جمرات کی رمی", "/hajj/images/day11.png",
                    new String[]{"Stone the three Jamarat after noon", "زوال کے بعد تینوں جمرات کی رمی"},
                    new String[]{"Stay the night in Mina", "رات منیٰ میں گزاریں"}),
            new Section(815, 8, 801, 2, false, "Second Day of Tashreeq", "ایام تشریق کا دوسرا دن", "Stone the three Jamarat", "تینوں جمرات کی رمی", "/hajj/images/day12.png",
                    new String[]{"Stone the three Jamarat after noon", "زوال کے بعد تینوں جمرات کی رمی"},
                    new String[]{"Leave Mina before sunset, or stay", "غروب سے پہلے منیٰ سے روانگی، یا قیام"}),
            new Section(816, 8, 801, 2, false, "Third Day of Tashreeq", "ایام تشریق کا تیسرا دن", "Farewell Tawaf", "طواف وداع", "/hajj/images/day13.png",
                    new String[]{"Stone the three Jamarat if you stayed", "قیام کیا ہو تو تینوں جمرات کی رمی"},
                    new String[]{"Farewell Tawaf before leaving Makkah", "مکہ سے روانگی سے پہلے طواف وداع"}));

    static final List<Card> FEATURED = Arrays.asList(
            new Card("2001", 2, 201, "video", 95, 310, null, "Sayyid al-Istighfar", "سید الاستغفار", "The best way to ask forgiveness", "استغفار کا بہترین طریقہ"),
            new Card("2002", 2, 202, "image", 0, 120, null, "Ayat al-Kursi", "آیت الکرسی", "Recite it every evening", "ہر شام پڑھیں"),
            new Card("2003", 2, 203, "image", 0, 80, null, "Dua before sleeping", "سونے کی دعا", "In Your name I die and live", "تیرے نام سے مرتا اور جیتا ہوں"),
            new Card("1401", 14, 141, "image", 0, 500, null, "Actions are by intentions", "اعمال کا دارومدار نیت پر ہے", "The first hadith of Bukhari", "بخاری کی پہلی حدیث"),
            new Card("1402", 14, 143, "video", 130, 220, null, "Religion is sincerity", "دین خیر خواہی ہے", "From the forty hadith", "چالیس احادیث سے"),
            new Card("1403", 14, 142, "image", 0, 140, null, "Smiling is charity", "مسکرانا صدقہ ہے", "From Sahih Muslim", "صحیح مسلم سے"));

    static final List<Card> GREETINGS = Arrays.asList(
            new Card("501", 7, 71, "video", 15, 1200, "250", "Eid Mubarak", "عید مبارک", "Eid greetings to your loved ones", "اپنے پیاروں کو عید کی مبارکباد"),
            new Card("502", 7, 71, "video", 12, 860, "300", "Ramadan Kareem", "رمضان کریم", "Welcome the holy month", "ماہ مقدس کا استقبال"),
            new Card("503", 7, 72, "video", 18, 430, "150", "Jumma Mubarak", "جمعہ مبارک", "Friday blessings", "جمعہ کی برکتیں"));

    /** Voice notes sent to merge_audio_video_v2, by the link answered for them. */
    static final Map<String, byte[]> merged = new ConcurrentHashMap<>();
    /** Greeting SMS amounts reserved and not yet charged or released, by identifier. */
    static final Map<String, String[]> reserved = new ConcurrentHashMap<>();
    /** Greeting SMS charged: msisdn, content id, identifier, message, then the friends' numbers. */
    static final List<List<String>> charged = new ArrayList<>();
    static final AtomicInteger counter = new AtomicInteger();

    static void register() {
        ReplacementServer.on("/userapi/get_ordered_sub_sections", AzkarEndpoints::orderedSubSections);
        ReplacementServer.on("/userapi/get_greetings", request -> greetings());
        ReplacementServer.on("/userapi/merge_audio_video_v2/", AzkarEndpoints::merge);
        ReplacementServer.on("/greetings/merged/", request -> merged.get(request.path));
        ReplacementServer.on("/userapi/content_reserve_amount", AzkarEndpoints::reserve);
        ReplacementServer.on("/userapi/content_charge_amount", AzkarEndpoints::charge);
        ReplacementServer.on("/userapi/content_release_amount", AzkarEndpoints::release);
        ReplacementServer.on("/azkar/", AzkarEndpoints::media);
        ReplacementServer.on("/greetings/", AzkarEndpoints::media);
        ReplacementServer.on("/hajj/", AzkarEndpoints::media);
    }

    /**
     * Featured cards and sub-sections of a main section (?main_section=2|14|8), or the children of a
     * sub-section (?sub_section=); the lectures' main section is the media area's.
     */
    static Object orderedSubSections(ReplacementServer.Request request) throws Exception {
        Object lectures = MediaEndpoints.lectureSections(request);
        if (lectures != null) return lectures;
        int main = request.getInt("main_section", -1), parent = request.getInt("sub_section", -1);
        if (main < 0 && parent < 0) return ReplacementServer.error("main_section or sub_section is required");
        JSONArray featured = new JSONArray(), sections = new JSONArray();
        for (Card card : FEATURED) {
            if (card.mainSection == main) featured.put(item(card));
        }
        int order = 1;
        for (Section s : SECTIONS) {
            if (parent >= 0 ? s.parent != parent : s.mainSection != main || s.parent != 0) continue;
            // The order field is just the row's running position among the rows returned. The
            // is_active, show_in_zain and show_in_mobily flags are fixed to true for every row.
            JSONObject row = new JSONObject().put("id", s.id).put("main_section", s.mainSection)
                    .put("title", s.title).put("title_urdu", s.titleUrdu)
                    .put("description", s.description).put("description_urdu", s.descriptionUrdu)
                    .put("content_count", s.contentCount).put("order", order++).put("is_active", true)
                    .put("show_in_zain", true).put("show_in_mobily", true).put("has_children", s.hasChildren);
            if (s.image != null) row.put("image_file", s.image);
            row.put("bullets", bullets(s));
            sections.put(row);
        }
        if (featured.length() == 0 && sections.length() == 0)
            return ReplacementServer.error("No such section");
        return new JSONObject().put("status_code", 1).put("featured_content", featured).put("ordered_sub_sections", sections);
    }

    static JSONArray bullets(Section s) throws Exception {
        JSONArray bullets = new JSONArray();
        for (String[] b : s.bullets) bullets.put(new JSONObject().put("text", b[0]).put("text_ur", b[1]));
        return bullets;
    }

    /** How many items sub_section_related_content holds for a sub-section: its content_count (six for one not listed here). */
    static int contentCount(int id) {
        for (Section s : SECTIONS) if (s.id == id) return s.contentCount;
        return 6;
    }

    /** The text panel of a Hajj sub-section's player (text_content): the section's bullets; null for other sections. */
    static JSONArray textContent(int id) throws Exception {
        for (Section s : SECTIONS) if (s.id == id && s.mainSection == 8) return bullets(s);
        return null;
    }

    static JSONObject item(Card card) throws Exception {
        String base = MEDIA + (card.price != null ? "/greetings/" : "/azkar/") + card.id;
        JSONObject item = new JSONObject().put("id", card.id).put("title", card.title).put("title_urdu", card.titleUrdu)
                .put("description", card.description).put("description_urdu", card.descriptionUrdu)
                .put("media_type", card.mediaType).put("main_section", String.valueOf(card.mainSection))
                .put("sub_section_id", String.valueOf(card.subSectionId)).put("sub_section", sectionTitle(card.subSectionId))
                .put("duration", String.valueOf(card.duration)).put("views", card.views).put("order", 1)
                .put("kcms_thumb_url", base + "_thumb.png").put("file2", base + ".mp3").put("file3", base + ".png")
                .put("kcms_content_url", card.mediaType.equals("video") ? base + ".mp4" : base + ".png")
                .put("speaker", "").put("speaker_urdu", "");
        if (card.mediaType.equals("video")) {
            item.put("video_qualities", new JSONArray()
                    .put(new JSONObject().put("url", base + "_360.mp4").put("width", "640").put("height", "360"))
                    .put(new JSONObject().put("url", base + "_720.mp4").put("width", "1280").put("height", "720")));
        }
        if (card.price != null) item.put("price", card.price);
        return item;
    }

    static String sectionTitle(int id) {
        for (Section s : SECTIONS) if (s.id == id) return s.title;
        return id == 71 ? "Eid" : id == 72 ? "Weekly" : "Section " + id;
    }

    static Object greetings() throws Exception {
        JSONArray list = new JSONArray();
        for (Card card : GREETINGS) list.put(item(card));
        return new JSONObject().put("status_code", 1).put("greetings", list);
    }

    static Card greeting(String id) {
        for (Card card : GREETINGS) if (card.id.equals(id)) return card;
        return null;
    }

    /** Multipart upload of the voice note ("audio") for a card: stored, and answered with the link that serves it. */
    static Object merge(ReplacementServer.Request request) throws Exception {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        byte[] audio = part(request, "audio");
        if (greeting(id) == null || audio == null || audio.length == 0) return null;
        // Nothing is merged here: the uploaded audio part is kept unchanged under a new link, and
        // that link later serves those same bytes.
        String link = "/greetings/merged/" + id + "_" + counter.incrementAndGet() + ".3gpp";
        merged.put(link, audio);
        return new JSONObject().put("link", link).toString();
    }

    /** The bytes of one part of a multipart/form-data body, or null. */
    static byte[] part(ReplacementServer.Request request, String name) {
        if (request.contentType == null || !request.contentType.contains("boundary=")) return null;
        String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String section : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !section.substring(0, headerEnd).contains("name=\"" + name + "\"")) continue;
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** Reserves a greeting's price on the sender's bill: only a paying user has the balance. */
    static Object reserve(ReplacementServer.Request request) throws Exception {
        String msisdn = request.get("msisdn");
        Card card = greeting(request.get("content_id"));
        if (msisdn == null || msisdn.isEmpty() || card == null)
            return ReplacementServer.error("msisdn and a greeting content_id are required").put("identifier", "");
        // Whether the sender can pay comes from one process-wide ReplacementServer.paid flag, so
        // the msisdn plays no part in the check and no balance is lowered.
        if (!ReplacementServer.paid)
            return ReplacementServer.error("Your number has no active subscription to send greetings").put("identifier", "");
        String identifier = "RSV" + counter.incrementAndGet();
        reserved.put(identifier, new String[]{msisdn, card.id, card.price});
        return new JSONObject().put("status_code", 1).put("identifier", identifier)
                .put("status_message", "Reserved " + card.price + " halalas");
    }

    /** Charges a reservation and sends the greeting SMS to up to five friends. */
    static Object charge(ReplacementServer.Request request) throws Exception {
        String identifier = request.get("identifier");
        String[] held = identifier == null ? null : reserved.get(identifier);
        if (!ReplacementServer.paid) return ReplacementServer.error("Your number has no active subscription to send greetings");
        if (held == null || !held[0].equals(request.get("msisdn")) || !held[1].equals(request.get("content_id")))
            return ReplacementServer.error("No such reservation");
        List<String> sent = new ArrayList<>(Arrays.asList(held[0], held[1], identifier, request.get("message")));
        for (int i = 1; i <= 5; i++) {
            String friend = request.get(i == 1 ? "friend_msisdn" : "friend_msisdn" + i);
            if (friend != null && !friend.trim().isEmpty()) sent.add(friend.trim());
        }
        if (sent.size() == 4) return ReplacementServer.error("friend_msisdn is required");
        reserved.remove(identifier);
        // No SMS goes out to any number: the charge is only appended to charged, under its lock.
        synchronized (charged) { charged.add(sent); }
        return new JSONObject().put("status_code", 1).put("status_message", "Greeting sent to " + (sent.size() - 4) + " numbers");
    }

    /** Gives back a reserved amount the user chose not to spend. */
    static Object release(ReplacementServer.Request request) throws Exception {
        String identifier = request.get("identifier");
        String[] held = identifier == null ? null : reserved.get(identifier);
        if (!ReplacementServer.paid) return ReplacementServer.error("Your number has no active subscription to send greetings");
        if (held == null || !held[0].equals(request.get("msisdn"))) return ReplacementServer.error("No such reservation");
        reserved.remove(identifier);
        return new JSONObject().put("status_code", 1).put("status_message", "Released " + held[2] + " halalas");
    }

    static final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();

    /** Thumbnails, pictures, audio and video of this area's cards and Hajj sections. */
    static Object media(ReplacementServer.Request request) throws Exception {
        String path = request.path;
        byte[] cached = mediaCache.get(path);
        if (cached != null) return cached;
        byte[] bytes;
        if (path.endsWith(".png")) {
            // Pictures are generated by ReplacementServer.picture at 320 by 180 rather than read
            // from files; the hue comes from the low eight bits of the path's hash, so a given
            // path always yields the same colour.
            bytes = ReplacementServer.picture(320, 180, Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f));
        } else if (path.endsWith(".mp4") || path.endsWith(".mp3")) {
            // A media file's header box and a body made from its name: enough for a player stand-in.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Both .mp4 and .mp3 paths get the same fixed 24-byte ftyp header, followed by the
            // path's UTF-8 bytes repeated 64 times, with no encoded audio or video samples.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            for (int i = 0; i < 64; i++) out.write(path.getBytes(StandardCharsets.UTF_8));
            bytes = out.toByteArray();
        } else {
            return null;
        }
        mediaCache.put(path, bytes);
        return bytes;
    }

}
