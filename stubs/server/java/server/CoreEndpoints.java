// Stand-in for the app's server: the core area's endpoints (news, app start, notifications and their
// content, the telco PIN subscription), answered from this file's own data.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreEndpoints {

    /** News, newest first: description, description_urdu, created_at ("yyyy-MM-dd HH:mm"). */
    static final String[][] NEWS = {
            {"Moon sighting committee meets this evening", "\u0631\u0648\u06cc\u062a \u06c1\u0644\u0627\u0644 \u06a9\u0645\u06cc\u0679\u06cc \u06a9\u0627 \u0627\u062c\u0644\u0627\u0633 \u0622\u062c \u0634\u0627\u0645", "2024-03-30 18:40"},
            {"Taraweeh prayers draw large crowds in the Haram", "\u062d\u0631\u0645 \u0645\u06cc\u06ba \u062a\u0631\u0627\u0648\u06cc\u062d", "2024-03-29 22:15"},
            {"New Quran recitation app features announced", "\u0642\u0631\u0622\u0646 \u062a\u0644\u0627\u0648\u062a", "2024-03-28 10:05"},
            {"Zakat calculation workshop held in Riyadh", "\u0632\u06a9\u0648\u0670\u0629 \u0648\u0631\u06a9\u0634\u0627\u067e", "2024-03-27 16:30"},
            {"Charity iftar tents open across the city", "\u0627\u0641\u0637\u0627\u0631 \u062e\u06cc\u0645\u06d2", "2024-03-26 17:50"},
            {"Umrah season sees record number of pilgrims", "\u0639\u0645\u0631\u06c1 \u0632\u0627\u0626\u0631\u06cc\u0646", "2024-03-25 09:20"},
            {"Lecture series on the Seerah begins tonight", "\u0633\u06cc\u0631\u062a \u0644\u06cc\u06a9\u0686\u0631", "2024-03-24 20:00"},
            {"Mosque renovation project completed", "\u0645\u0633\u062c\u062f \u06a9\u06cc \u062a\u0632\u0626\u06cc\u0646", "2024-03-23 11:45"},
            {"Children's Quran competition winners named", "\u0628\u0686\u0648\u06ba \u06a9\u0627 \u0645\u0642\u0627\u0628\u0644\u06c1", "2024-03-22 14:10"},
            {"Sehri timings updated for the last ten days", "\u0633\u062d\u0631\u06cc \u06a9\u06d2 \u0627\u0648\u0642\u0627\u062a", "2024-03-21 03:30"},
            {"Volunteers distribute food parcels", "\u0631\u0627\u0634\u0646 \u062a\u0642\u0633\u06cc\u0645", "2024-03-20 13:25"},
            {"Islamic art exhibition opens to visitors", "\u0627\u0633\u0644\u0627\u0645\u06cc \u0641\u0646", "2024-03-19 10:00"},
            {"Hajj registration dates announced", "\u062d\u062c \u0631\u062c\u0633\u0679\u0631\u06cc\u0634\u0646", "2024-03-18 09:00"},
            {"Scholars discuss fasting and health", "\u0631\u0648\u0632\u06c1 \u0627\u0648\u0631 \u0635\u062d\u062a", "2024-03-17 19:30"},
            {"Night prayers extended at the Prophet's Mosque", "\u0645\u0633\u062c\u062f \u0646\u0628\u0648\u06cc", "2024-03-16 23:00"},
            {"Free health checks for worshippers", "\u0645\u0641\u062a \u0637\u0628\u06cc \u0645\u0639\u0627\u0626\u0646\u06c1", "2024-03-15 12:40"},
            {"Translation of Hadith collection published", "\u062d\u062f\u06cc\u062b \u062a\u0631\u062c\u0645\u06c1", "2024-03-14 15:15"},
            {"Weekly Quran circles resume in schools", "\u0642\u0631\u0622\u0646\u06cc \u062d\u0644\u0642\u06d2", "2024-03-13 08:30"},
            {"First day of Ramadan confirmed", "\u0631\u0645\u0636\u0627\u0646 \u06a9\u0627 \u067e\u06c1\u0644\u0627 \u062f\u0646", "2024-03-12 21:10"},
            {"Preparations for Ramadan in full swing", "\u0631\u0645\u0636\u0627\u0646 \u06a9\u06cc \u062a\u06cc\u0627\u0631\u06cc\u0627\u06ba", "2024-03-11 17:00"},
            {"Shaban moon sighted", "\u0634\u0639\u0628\u0627\u0646 \u06a9\u0627 \u0686\u0627\u0646\u062f", "2024-03-10 19:05"},
            {"Community clean-up around the mosque", "\u0645\u0633\u062c\u062f \u06a9\u06cc \u0635\u0641\u0627\u0626\u06cc", "2024-03-09 07:45"},
            {"Arabic classes open for registration", "\u0639\u0631\u0628\u06cc \u06a9\u0644\u0627\u0633\u06cc\u06ba", "2024-03-08 10:30"},
    };

    /** Push notifications, newest first: id, message, content id, sent (epoch ms). */
    static final Object[][] NOTIFICATIONS = {
            {"41", "New lecture: The virtues of the last ten nights", "501", 1711738800000L},
            {"40", "Listen to today's dua for forgiveness", "502", 1711652400000L},
            {"39", "Watch: preparing for Umrah", "503", 1711566000000L},
    };

    /** Content a notification opens: id, title, title_urdu, media_type, duration (s), views. */
    static final Object[][] CONTENT = {
            {"501", "The virtues of the last ten nights", "\u0622\u062e\u0631\u06cc \u0639\u0634\u0631\u06c1", "video", 1520, 830},
            {"502", "Dua for forgiveness", "\u062f\u0639\u0627\u0626\u06d2 \u0645\u063a\u0641\u0631\u062a", "audio", 185, 2210},
            {"503", "Preparing for Umrah", "\u0639\u0645\u0631\u06c1 \u06a9\u06cc \u062a\u06cc\u0627\u0631\u06cc", "video", 640, 415},
    };

    /** The device (udid) each app start registered: its push token. */
    static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** The PIN last sent to each number. */
    static final Map<String, String> pins = new ConcurrentHashMap<>();
    /** The number each device (udid) subscribed with. */
    static final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    /** The last SMS the telco sent to each number. */
    static final Map<String, String> outbox = new ConcurrentHashMap<>();

    private static final SecureRandom random = new SecureRandom();

    static void register() {
        ReplacementServer.on("/userapi/get_news", CoreEndpoints::news);
        ReplacementServer.on("/user/app_start", CoreEndpoints::appStart);
        ReplacementServer.on("/userapi/get_notifications", request -> notifications());
        ReplacementServer.on("/userapi/content/get", CoreEndpoints::content);
        ReplacementServer.on("/subscription/send_pin_sms", CoreEndpoints::sendPin);
        ReplacementServer.on("/subscription/subscribe", CoreEndpoints::subscribe);
    }

    /** The SMS the telco's short code last sent to this number (null when none): the device's part. */
    public static String smsTo(String msisdn) {
        return outbox.get(msisdn);
    }

    /** One page (1-based) of per_page news, with the number of pages. */
    static Object news(ReplacementServer.Request request) throws Exception {
        int perPage = Math.max(1, request.getInt("per_page", 10));
        int page = Math.max(1, request.getInt("page", 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(NEWS.length, page * perPage); i++) {
            items.put(new JSONObject().put("description", NEWS[i][0]).put("description_urdu", NEWS[i][1])
                    .put("created_at", NEWS[i][2]).put("image", "http://media.example/news/" + (NEWS.length - i) + ".png"));
        }
        return ok().put("total_pages", (NEWS.length + perPage - 1) / perPage).put("news", items);
    }

    /** Registers the device's push token; the subscription is billing: 0 unless paid. */
    static Object appStart(ReplacementServer.Request request) throws Exception {
        String udid = String.valueOf(request.get("udid"));
        pushTokens.put(udid, String.valueOf(request.get("gcm_token")));
        String phone = subscriptions.get(udid);
        int status = ReplacementServer.paid && phone != null ? 1 : 0;
        return ok().put("user", new JSONObject().put("subscribe_status", status).put("phone", phone == null ? "" : phone));
    }

    static Object notifications() throws Exception {
        JSONArray items = new JSONArray();
        for (Object[] n : NOTIFICATIONS) {
            items.put(new JSONObject().put("id", n[0]).put("msg", n[1]).put("content_id", n[2]).put("created_at", n[3]));
        }
        return ok().put("notifications", items);
    }

    /** The flat content record of one id; unknown ids are not found. */
    static Object content(ReplacementServer.Request request) throws Exception {
        for (Object[] c : CONTENT) {
            if (c[0].equals(request.get("content_id"))) {
                String file = "http://media.example/content/" + c[0] + (c[3].equals("video") ? ".mp4" : ".mp3");
                return ok().put("id", c[0]).put("title", c[1]).put("title_urdu", c[2]).put("description", c[1])
                        .put("description_urdu", c[2]).put("sub_section", "0").put("main_section", "0").put("price", "0")
                        .put("media_type", c[3]).put("kcms_content_url", file).put("duration", c[4]).put("views", c[5])
                        .put("kcms_thumb_url", "http://media.example/content/" + c[0] + ".png");
            }
        }
        return null;
    }

    /** Billing: texts a fresh PIN from the short code only for a paying line. */
    static Object sendPin(ReplacementServer.Request request) throws Exception {
        if (!ReplacementServer.paid) return refused();
        String msisdn = request.get("msisdn");
        String pin = String.valueOf(100000 + random.nextInt(900000));
        pins.put(msisdn, pin);
        outbox.put(msisdn, "Your Iqra subscription PIN is " + pin);
        return ok().put("status_message", "PIN sent");
    }

    /** Billing: subscribes the device when the PIN sent to the number is given back. */
    static Object subscribe(ReplacementServer.Request request) throws Exception {
        if (!ReplacementServer.paid) return refused();
        String msisdn = request.get("msisdn");
        String pin = pins.get(msisdn);
        if (pin == null || !pin.equals(request.get("pin"))) {
            return ReplacementServer.error("The PIN is not correct.");
        }
        pins.remove(msisdn);
        subscriptions.put(String.valueOf(request.get("udid")), msisdn);
        return ok().put("subscribe_status", 1);
    }

    private static JSONObject refused() {
        return ReplacementServer.error("Subscription is not available for this number.");
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status_code", 1);
    }
}
