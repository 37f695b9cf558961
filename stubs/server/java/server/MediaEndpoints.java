// Stand-in for the app's server: the media area's endpoints (lectures, scholars, naats, explainer and
// recipe videos, Ummrah content, view counts, caller tones), answered from this file's own catalogue.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;


class MediaEndpoints {

    static final String MEDIA = "http://media.example/media-content/";
    static final int PAGE_SIZE = 10;
    static final int LECTURES = 3, NAATS = 4, UMMRAH = 7, EXPLAINER = 9, RECIPES = 10;

    /** A sub-section of a main section. */
    static class Section {
        final int id, mainSection;
        final String title, titleUrdu, description, descriptionUrdu;

        Section(int id, int mainSection, String title, String titleUrdu, String description, String descriptionUrdu) {
            this.id = id; this.mainSection = mainSection; this.title = title; this.titleUrdu = titleUrdu;
            this.description = description; this.descriptionUrdu = descriptionUrdu;
        }
    }

    /** A speaker: a scholar of lectures or a reciter of naats. */
    static class Speaker {
        final String name, nameUrdu;

        Speaker(String name, String nameUrdu) { this.name = name; this.nameUrdu = nameUrdu; }
    }

    /** One item of the catalogue. */
    static class Item {
        final int id, mainSection, subSectionId, duration, views, order;
        final String mediaType, title, titleUrdu, description, descriptionUrdu, rbtCode;
        final Speaker speaker;
        final boolean featured;

        Item(int id, int mainSection, int subSectionId, String mediaType, int duration, int views, int order,
             Speaker speaker, String rbtCode, boolean featured,
             String title, String titleUrdu, String description, String descriptionUrdu) {
            this.id = id; this.mainSection = mainSection; this.subSectionId = subSectionId; this.mediaType = mediaType;
            this.duration = duration; this.views = views; this.order = order; this.speaker = speaker;
            this.rbtCode = rbtCode; this.featured = featured; this.title = title; this.titleUrdu = titleUrdu;
            this.description = description; this.descriptionUrdu = descriptionUrdu;
        }
    }

    static final List<Speaker> SCHOLARS = Arrays.asList(
            new Speaker("Abdul Rahman Saleem", "عبدالرحمن سلیم"),
            new Speaker("Yusuf Kareem", "یوسف کریم"),
            new Speaker("Hamza Idrees", "حمزہ ادریس"));

    static final List<Speaker> RECITERS = Arrays.asList(
            new Speaker("Bilal Qadri", "بلال قادری"),
            new Speaker("Owais Noor", "اویس نور"),
            new Speaker("Zain Raza", "زین رضا"));

    static final Speaker NONE = new Speaker("", "");

    static final List<Section> SECTIONS = Arrays.asList(
            new Section(301, LECTURES, "Tafseer", "تفسیر", "Explanation of the Quran, surah by surah", "قرآن کی تفسیر، سورت بہ سورت"),
            new Section(302, LECTURES, "Seerah", "سیرت", "The life of the Prophet", "نبی کریم کی سیرت"),
            new Section(303, LECTURES, "Fiqh", "فقہ", "Questions of daily worship", "روزمرہ عبادات کے مسائل"),
            new Section(901, EXPLAINER, "Prayer", "نماز", "How to pray", "نماز کا طریقہ"),
            new Section(902, EXPLAINER, "Fasting", "روزہ", "How to fast", "روزے کے احکام"),
            new Section(1001, RECIPES, "Sehri", "سحری", "Dishes before dawn", "سحری کے پکوان"),
            new Section(1002, RECIPES, "Iftar", "افطار", "Dishes to break the fast", "افطار کے پکوان"));

    static final String[] SURAHS = {"Al-Fatiha", "Al-Baqarah", "Al-Imran", "An-Nisa", "Al-Maidah", "Al-Anam",
            "Al-Araf", "Al-Anfal", "At-Tawbah", "Yunus", "Hud", "Yusuf", "Ar-Rad", "Ibrahim", "Al-Hijr", "An-Nahl",
            "Al-Isra", "Al-Kahf", "Maryam", "Ta-Ha", "Al-Anbiya", "Al-Hajj", "Al-Muminun", "An-Nur"};

    static final List<Item> CATALOGUE = new ArrayList<>();

    static {
        // Lectures: 24 in Tafseer (three pages), 6 in Seerah, 5 audio lectures in Fiqh.
        for (int i = 0; i < SURAHS.length; i++) {
            CATALOGUE.add(new Item(3001 + i, LECTURES, 301, "video", 1500 + 37 * i, 120 + 11 * i, i + 1,
                    SCHOLARS.get(i % 3), "", i < 2, "Tafseer of Surah " + SURAHS[i], "تفسیر سورۃ " + SURAHS[i],
                    "Lesson " + (i + 1) + " of the Tafseer series", "تفسیر کا سبق " + (i + 1)));
        }
        String[] seerah = {"Birth in Makkah", "The first revelation", "The migration", "Badr", "The conquest of Makkah", "The farewell sermon"};
        for (int i = 0; i < seerah.length; i++) {
            CATALOGUE.add(new Item(3101 + i, LECTURES, 302, "video", 1800 + 45 * i, 95 + 7 * i, i + 1,
                    SCHOLARS.get((i + 1) % 3), "", i == 0, seerah[i], "سیرت: حصہ " + (i + 1),
                    "Seerah, part " + (i + 1), "سیرت کا حصہ " + (i + 1)));
        }
        String[] fiqh = {"Wudu", "Salah times", "Zakat", "Fasting rules", "Hajj rites"};
        for (int i = 0; i < fiqh.length; i++) {
            CATALOGUE.add(new Item(3201 + i, LECTURES, 303, "audio", 900 + 30 * i, 60 + 5 * i, i + 1,
                    SCHOLARS.get((i + 2) % 3), "", i == 0, "Fiqh of " + fiqh[i], "فقہ: حصہ " + (i + 1),
                    "Questions and answers", "سوال و جواب"));
        }
        // Naats: videos (the naats reader takes no audio file); one has no caller tone.
        String[] naats = {"Madine Wale", "Noor Wala Aaya", "Shah-e-Madina", "Ya Nabi Salam Alaika", "Mustafa Jaan-e-Rehmat", "Tajdar-e-Haram", "Sarkar Ki Aamad"};
        for (int i = 0; i < naats.length; i++) {
            CATALOGUE.add(new Item(4001 + i, NAATS, 0, "video", 240 + 17 * i, 300 + 13 * i, i + 1,
                    RECITERS.get(i % 3), i == 1 ? "" : "RBT" + (4001 + i), false, naats[i], "نعت: " + naats[i],
                    "Naat by " + RECITERS.get(i % 3).name, "نعت خواں: " + RECITERS.get(i % 3).nameUrdu));
        }
        // Ummrah guide videos.
        String[] ummrah = {"Ihram", "Tawaf", "Sa'i", "Halq and Taqsir", "Visiting Madinah"};
        for (int i = 0; i < ummrah.length; i++) {
            CATALOGUE.add(new Item(7001 + i, UMMRAH, 0, "video", 420 + 20 * i, 210 + 9 * i, i + 1, NONE, "", false,
                    "Ummrah: " + ummrah[i], "عمرہ: مرحلہ " + (i + 1), "Step " + (i + 1) + " of the Ummrah", "عمرہ کا مرحلہ " + (i + 1)));
        }
        // Explainer videos (14, two pages) and recipes (12, two pages); a few are pictures.
        for (int i = 0; i < 14; i++) {
            int sub = i % 2 == 0 ? 901 : 902;
            String kind = i % 5 == 4 ? "image" : "video";
            CATALOGUE.add(new Item(9001 + i, EXPLAINER, sub, kind, kind.equals("image") ? 0 : 180 + 15 * i, 40 + i, i + 1,
                    NONE, "", false, (sub == 901 ? "Prayer" : "Fasting") + " explained " + (i / 2 + 1),
                    (sub == 901 ? "نماز" : "روزہ") + " کی وضاحت " + (i / 2 + 1), "A short explainer", "مختصر وضاحت"));
        }
        for (int i = 0; i < 12; i++) {
            int sub = i < 6 ? 1001 : 1002;
            String kind = i % 6 == 5 ? "image" : "video";
            CATALOGUE.add(new Item(10001 + i, RECIPES, sub, kind, kind.equals("image") ? 0 : 300 + 20 * i, 25 + i, i + 1,
                    NONE, "", false, (sub == 1001 ? "Sehri" : "Iftar") + " recipe " + (i % 6 + 1),
                    (sub == 1001 ? "سحری" : "افطار") + " کی ترکیب " + (i % 6 + 1), "Cook it step by step", "مرحلہ وار پکائیں"));
        }
    }

    /** Views counted by content/viewed, per content id. */
    static final Map<String, AtomicInteger> viewed = new ConcurrentHashMap<>();
    /** Caller tones set: mobile number -> rbt code. */
    static final Map<String, String> callerTones = new ConcurrentHashMap<>();
    /** Gifts sent: {sender, friend, content id, rbt code}. */
    static final List<String[]> gifts = new CopyOnWriteArrayList<>();

    static void register() {
        ReplacementServer.on("/userapi/get_section_videos", MediaEndpoints::sectionVideos);
        ReplacementServer.on("/userapi/sub_section_related_content", MediaEndpoints::subSectionContent);
        ReplacementServer.on("/userapi/get_scholar_related_content", MediaEndpoints::scholarContent);
        ReplacementServer.on("/userapi/get_scholars", request -> scholars());
        ReplacementServer.on("/userapi/get_naats", request -> naats());
        ReplacementServer.on("/userapi/get_ummrah_content", request -> ummrah());
        ReplacementServer.on("/userapi/content/viewed", MediaEndpoints::view);
        ReplacementServer.on("/userapi/set_content_rbt", MediaEndpoints::setCallerTone);
        ReplacementServer.on("/userapi/gift_content_rbt", MediaEndpoints::giftCallerTone);
        ReplacementServer.on("/media-content/", MediaEndpoints::media);
    }

    /** get_ordered_sub_sections?main_section=3: the lecture sub-sections, the featured lectures and the scholars; null for other sections. */
    static Object lectureSections(ReplacementServer.Request request) throws Exception {
        if (request.getInt("main_section", -1) != LECTURES) return null;
        JSONArray featured = new JSONArray(), sections = new JSONArray();
        int withSpeaker = 0;
        for (Item item : CATALOGUE) {
            if (item.mainSection != LECTURES) continue;
            withSpeaker++;
            if (item.featured) featured.put(item(item));
        }
        int order = 1;
        for (Section s : SECTIONS) {
            if (s.mainSection != LECTURES) continue;
            sections.put(new JSONObject().put("id", s.id).put("main_section", s.mainSection)
                    .put("title", s.title).put("title_urdu", s.titleUrdu)
                    .put("description", s.description).put("description_urdu", s.descriptionUrdu)
                    .put("content_count", count(s.id, null)).put("order", order++).put("is_active", true)
                    .put("show_in_zain", true).put("show_in_mobily", true));
        }
        JSONArray names = new JSONArray(), namesUrdu = new JSONArray();
        for (Speaker s : SCHOLARS) { names.put(s.name); namesUrdu.put(s.nameUrdu); }
        return new JSONObject().put("status_code", 1).put("featured_content", featured)
                .put("ordered_sub_sections", sections).put("scholar_content_count", withSpeaker)
                .put("lectures", featured).put("scholars", names).put("scholars_urdu", namesUrdu);
    }

    /** get_section_videos?main_section=9|10[&page=n]: a page of the section's items and its sub-sections. */
    static Object sectionVideos(ReplacementServer.Request request) throws Exception {
        int main = request.getInt("main_section", -1);
        List<Item> items = new ArrayList<>();
        for (Item item : CATALOGUE) if (item.mainSection == main && (main == EXPLAINER || main == RECIPES)) items.add(item);
        if (items.isEmpty()) return ReplacementServer.error("No such section");
        JSONArray sections = new JSONArray();
        for (Section s : SECTIONS) {
            if (s.mainSection == main)
                sections.put(new JSONObject().put("sub_section_id", s.id).put("title", s.title).put("title_urdu", s.titleUrdu));
        }
        return page(items, request, "related_content").put("sub_sections", sections);
    }

    /** sub_section_related_content?sub_section_id=n[&scholar=name][&page=n]: any sub-section's items, a page at a time (a Hajj section's with its text_content). */
    static Object subSectionContent(ReplacementServer.Request request) throws Exception {
        int id = request.getInt("sub_section_id", -1);
        if (id < 0) return ReplacementServer.error("sub_section_id is required");
        String scholar = request.get("scholar");
        List<Item> items = new ArrayList<>();
        for (Item item : CATALOGUE) {
            if (item.subSectionId == id && (scholar == null || item.speaker.name.equalsIgnoreCase(scholar))) items.add(item);
        }
        if (items.isEmpty() && scholar == null && section(id) == null) items = generated(id);
        JSONObject answer = page(items, request, "related_content");
        JSONArray text = AzkarEndpoints.textContent(id);
        if (text != null) answer.put("text_content", text);
        return answer;
    }

    /** get_scholar_related_content?scholar=name[&page=n]: a scholar's lectures, a page at a time. */
    static Object scholarContent(ReplacementServer.Request request) throws Exception {
        String scholar = request.get("scholar");
        if (scholar == null || scholar.trim().isEmpty()) return ReplacementServer.error("scholar is required");
        List<Item> items = new ArrayList<>();
        for (Item item : CATALOGUE) {
            if (item.mainSection == LECTURES && item.speaker.name.equalsIgnoreCase(scholar.trim())) items.add(item);
        }
        return page(items, request, "scholar_related_content");
    }

    static Object scholars() throws Exception {
        JSONArray list = new JSONArray();
        for (Speaker s : SCHOLARS) {
            list.put(new JSONObject().put("scholar", s.name).put("scholar_urdu", s.nameUrdu).put("content_count", count(-1, s)));
        }
        return new JSONObject().put("status_code", 1).put("scholars", list);
    }

    static Object naats() throws Exception {
        JSONArray list = new JSONArray(), names = new JSONArray(), namesUrdu = new JSONArray();
        for (Item item : CATALOGUE) if (item.mainSection == NAATS) list.put(item(item).put("rbt_code", item.rbtCode));
        for (Speaker s : RECITERS) { names.put(s.name); namesUrdu.put(s.nameUrdu); }
        return new JSONObject().put("status_code", 1).put("lectures", list).put("speakers", names).put("speakers_urdu", namesUrdu);
    }

    static Object ummrah() throws Exception {
        JSONArray list = new JSONArray();
        for (Item item : CATALOGUE) if (item.mainSection == UMMRAH) list.put(item(item));
        return new JSONObject().put("status_code", 1).put("content", list);
    }

    /** content/viewed?content_id=n (on every host the app uses for it): counts one view. */
    static Object view(ReplacementServer.Request request) throws Exception {
        String id = request.get("content_id");
        if (id == null || !id.trim().matches("[0-9]+")) return ReplacementServer.error("content_id is required");
        viewed.computeIfAbsent(id.trim(), k -> new AtomicInteger()).incrementAndGet();
        return new JSONObject().put("status_code", 1).put("status_message", "OK");
    }

    /** set_content_rbt?content_id=n&msisdn=m: billing; an unpaid user is refused. */
    static Object setCallerTone(ReplacementServer.Request request) throws Exception {
        if (!ReplacementServer.paid) return ReplacementServer.error("Your subscription is not active. Please subscribe to set a caller tone.");
        Item item = find(request.get("content_id"));
        String msisdn = request.get("msisdn");
        if (item == null || item.rbtCode.isEmpty()) return ReplacementServer.error("This content has no caller tone.");
        if (msisdn == null || msisdn.trim().isEmpty()) return ReplacementServer.error("Your mobile number is not registered.");
        callerTones.put(msisdn.trim(), item.rbtCode);
        return new JSONObject().put("status_code", 1).put("status_message", "Caller tone set");
    }

    /** gift_content_rbt?content_id=n&friend_msisdn=f&msisdn=m: billing; an unpaid user is refused. */
    static Object giftCallerTone(ReplacementServer.Request request) throws Exception {
        if (!ReplacementServer.paid) return ReplacementServer.error("Your subscription is not active. Please subscribe to send a gift.");
        Item item = find(request.get("content_id"));
        String friend = request.get("friend_msisdn");
        if (item == null || item.rbtCode.isEmpty()) return ReplacementServer.error("This content has no caller tone.");
        if (friend == null || !friend.matches("^(00966|966|\\+966|0)([0-9]{9})$")) return ReplacementServer.error("The friend's number is not valid.");
        gifts.add(new String[]{request.get("msisdn"), friend, String.valueOf(item.id), item.rbtCode});
        return new JSONObject().put("status_code", 1).put("status_message", "Gift sent");
    }

    /** Thumbnails and pictures (PNG), video and audio streams of the catalogue. */
    static Object media(ReplacementServer.Request request) throws Exception {
        String path = request.path;
        if (path.endsWith(".png")) {
            int hash = path.hashCode();
            return ReplacementServer.picture(64, 36, new Color(0x80 | (hash & 0x7F), 0x80 | ((hash >> 8) & 0x7F), 0x80 | ((hash >> 16) & 0x7F)));
        }
        if (path.endsWith(".mp4") || path.endsWith(".mp3")) return ("media " + path).getBytes(StandardCharsets.UTF_8);
        return null;
    }

    /** One page of items under the given key, with total_pages (page counts from 1; past the end it is empty). */
    static JSONObject page(List<Item> items, ReplacementServer.Request request, String key) throws Exception {
        int page = Math.max(1, request.getInt("page", 1));
        int totalPages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) list.put(item(items.get(i)));
        return new JSONObject().put("status_code", 1).put(key, list).put("total_pages", totalPages);
    }

    /** Items for a sub-section this catalogue does not hold (those of the other sections), as many as that section's content count. */
    static List<Item> generated(int id) {
        String title = AzkarEndpoints.sectionTitle(id);
        List<Item> items = new ArrayList<>();
        for (int k = 1; k <= AzkarEndpoints.contentCount(id); k++) {
            items.add(new Item(500000 + id * 100 + k, 0, id, k % 2 == 0 ? "video" : "audio", 60 + 10 * k, 10 * k, k,
                    NONE, "", false, title + " " + k, title + " " + k, title + ", part " + k, title + "، حصہ " + k));
        }
        return items;
    }

    static JSONObject item(Item item) throws Exception {
        String base = MEDIA + item.id;
        Section section = section(item.subSectionId);
        String subSection = section != null ? section.title
                : item.mainSection == 0 ? AzkarEndpoints.sectionTitle(item.subSectionId)
                : item.mainSection == NAATS ? "Naats" : item.mainSection == UMMRAH ? "Ummrah" : "";
        AtomicInteger counted = viewed.get(String.valueOf(item.id));
        JSONObject json = new JSONObject().put("id", String.valueOf(item.id)).put("title", item.title)
                .put("title_urdu", item.titleUrdu).put("description", item.description)
                .put("description_urdu", item.descriptionUrdu).put("media_type", item.mediaType)
                .put("main_section", String.valueOf(item.mainSection)).put("sub_section_id", String.valueOf(item.subSectionId))
                .put("sub_section", subSection).put("duration", String.valueOf(item.duration))
                .put("views", item.views + (counted == null ? 0 : counted.get())).put("order", item.order)
                .put("speaker", item.speaker.name).put("speaker_urdu", item.speaker.nameUrdu)
                .put("kcms_thumb_url", base + "_thumb.png").put("file2", base + ".mp3").put("file3", base + ".png")
                .put("kcms_content_url", item.mediaType.equals("image") ? base + ".png" : item.mediaType.equals("audio") ? base + ".mp3" : base + ".mp4");
        if (item.mediaType.equals("video")) {
            json.put("video_qualities", new JSONArray()
                    .put(new JSONObject().put("url", base + "_240.mp4").put("width", "426").put("height", "240"))
                    .put(new JSONObject().put("url", base + "_360.mp4").put("width", "640").put("height", "360"))
                    .put(new JSONObject().put("url", base + "_720.mp4").put("width", "1280").put("height", "720")));
        }
        return json;
    }

    static int count(int subSectionId, Speaker speaker) {
        int n = 0;
        for (Item item : CATALOGUE) {
            if (item.mainSection == LECTURES && (subSectionId < 0 || item.subSectionId == subSectionId)
                    && (speaker == null || item.speaker == speaker)) n++;
        }
        return n;
    }

    static Section section(int id) {
        for (Section s : SECTIONS) if (s.id == id) return s;
        return null;
    }

    static Item find(String id) {
        for (Item item : CATALOGUE) if (String.valueOf(item.id).equals(id)) return item;
        return null;
    }
}
