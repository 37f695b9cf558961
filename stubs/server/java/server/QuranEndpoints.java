// Stand-in for the app's server: the quran area's endpoints (aya text, a sura's translation by one
// translator, aya recitations). The aya text here and the translations in quran_translations.tsv
// (translators 1, 3 and 4: Saheeh International, Abul A'la Maududi, Muhammad Hamidullah) are taken
// from the quran-json package (CC BY-SA 4.0).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QuranEndpoints {

    /** Heads aya 1 of every sura but 1 and 9 in the aya text, as in the app's sura data. */
    static final String BISMILLAH = "بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ";

    /** Aya count of each sura this server holds (translations of all, text of all but sura 9). */
    static final Map<Integer, Integer> AYAS = new HashMap<>();
    /** Aya text by sura. */
    static final Map<Integer, String[]> TEXT = new HashMap<>();
    /** Translations: translator id -> sura -> one text per aya. */
    static final Map<Integer, Map<Integer, String[]>> TRANSLATIONS = new HashMap<>();
    /** The recitations' media roots, under /quran/audio/: each serves <sura><aya>.mp3 (3 digits each). */
    static final String[] RECITATIONS = {"abdul_basit_64", "alafasy_64", "alafasy_128", "ghamdi_64", "muaiqly_64", "shatri_64"};

    private static final Pattern TEXT_PATH = Pattern.compile(".*/get_quran_text/(\\d+)");
    private static final Pattern TRANSLATION_PATH = Pattern.compile(".*/get_translation_text/(\\d+)/(\\d+)");
    private static final Pattern AUDIO_PATH = Pattern.compile("/quran/audio/([^/]+)/(\\d{3})(\\d{3})\\.mp3");

    static {
        int[][] ayas = {{1, 7}, {9, 129}, {103, 3}, {108, 3}, {110, 3}, {112, 4}, {113, 5}, {114, 6}};
        for (int[] sura : ayas) {
            AYAS.put(sura[0], sura[1]);
        }
        // aya text (without the bismillah that heads aya 1 in the answer)
        TEXT.put(1, new String[]{
                "بِسۡمِ ٱللَّهِ ٱلرَّحۡمَٰنِ ٱلرَّحِيمِ",
                "ٱلۡحَمۡدُ لِلَّهِ رَبِّ ٱلۡعَٰلَمِينَ",
                "ٱلرَّحۡمَٰنِ ٱلرَّحِيمِ",
                "مَٰلِكِ يَوۡمِ ٱلدِّينِ",
                "إِيَّاكَ نَعۡبُدُ وَإِيَّاكَ نَسۡتَعِينُ",
                "ٱهۡدِنَا ٱلصِّرَٰطَ ٱلۡمُسۡتَقِيمَ",
                "صِرَٰطَ ٱلَّذِينَ أَنۡعَمۡتَ عَلَيۡهِمۡ غَيۡرِ ٱلۡمَغۡضُوبِ عَلَيۡهِمۡ وَلَا ٱلضَّآلِّينَ"});
        TEXT.put(103, new String[]{
                "وَٱلۡعَصۡرِ",
                "إِنَّ ٱلۡإِنسَٰنَ لَفِي خُسۡرٍ",
                "إِلَّا ٱلَّذِينَ ءَامَنُواْ وَعَمِلُواْ ٱلصَّـٰلِحَٰتِ وَتَوَاصَوۡاْ بِٱلۡحَقِّ وَتَوَاصَوۡاْ بِٱلصَّبۡرِ"});
        TEXT.put(108, new String[]{
                "إِنَّآ أَعۡطَيۡنَٰكَ ٱلۡكَوۡثَرَ",
                "فَصَلِّ لِرَبِّكَ وَٱنۡحَرۡ",
                "إِنَّ شَانِئَكَ هُوَ ٱلۡأَبۡتَرُ"});
        TEXT.put(110, new String[]{
                "إِذَا جَآءَ نَصۡرُ ٱللَّهِ وَٱلۡفَتۡحُ",
                "وَرَأَيۡتَ ٱلنَّاسَ يَدۡخُلُونَ فِي دِينِ ٱللَّهِ أَفۡوَاجٗا",
                "فَسَبِّحۡ بِحَمۡدِ رَبِّكَ وَٱسۡتَغۡفِرۡهُۚ إِنَّهُۥ كَانَ تَوَّابَۢا"});
        TEXT.put(112, new String[]{
                "قُلۡ هُوَ ٱللَّهُ أَحَدٌ",
                "ٱللَّهُ ٱلصَّمَدُ",
                "لَمۡ يَلِدۡ وَلَمۡ يُولَدۡ",
                "وَلَمۡ يَكُن لَّهُۥ كُفُوًا أَحَدُۢ"});
        TEXT.put(113, new String[]{
                "قُلۡ أَعُوذُ بِرَبِّ ٱلۡفَلَقِ",
                "مِن شَرِّ مَا خَلَقَ",
                "وَمِن شَرِّ غَاسِقٍ إِذَا وَقَبَ",
                "وَمِن شَرِّ ٱلنَّفَّـٰثَٰتِ فِي ٱلۡعُقَدِ",
                "وَمِن شَرِّ حَاسِدٍ إِذَا حَسَدَ"});
        TEXT.put(114, new String[]{
                "قُلۡ أَعُوذُ بِرَبِّ ٱلنَّاسِ",
                "مَلِكِ ٱلنَّاسِ",
                "إِلَٰهِ ٱلنَّاسِ",
                "مِن شَرِّ ٱلۡوَسۡوَاسِ ٱلۡخَنَّاسِ",
                "ٱلَّذِي يُوَسۡوِسُ فِي صُدُورِ ٱلنَّاسِ",
                "مِنَ ٱلۡجِنَّةِ وَٱلنَّاسِ"});
        // translations, one line per aya: translator, sura, aya, text
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(
                QuranEndpoints.class.getResourceAsStream("/quran_translations.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = lines.readLine()) != null; ) {
                if (line.startsWith("#")) continue;
                String[] f = line.split("\t", 4);
                int sura = Integer.parseInt(f[1]);
                TRANSLATIONS.computeIfAbsent(Integer.parseInt(f[0]), t -> new HashMap<>())
                        .computeIfAbsent(sura, k -> new String[AYAS.get(sura)])[Integer.parseInt(f[2]) - 1] = f[3];
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register() {
        ReplacementServer.on("/quran/api/get_quran_text/", QuranEndpoints::quranText);
        ReplacementServer.on("/quran/api/get_translation_text/", QuranEndpoints::translationText);
        ReplacementServer.on("/quran/audio/", QuranEndpoints::recitation);
    }

    /** A sura's ayas: {"text":[{"text","sura","aya"}, ...]}; aya 1 carries the bismillah (not suras 1 and 9). */
    static Object quranText(ReplacementServer.Request request) throws Exception {
        Matcher m = TEXT_PATH.matcher(request.path);
        if (!m.matches()) return null;
        int sura = Integer.parseInt(m.group(1));
        String[] ayas = TEXT.get(sura);
        if (ayas == null) return null;
        JSONArray text = new JSONArray();
        for (int i = 0; i < ayas.length; i++) {
            String aya = i == 0 && sura != 1 && sura != 9 ? BISMILLAH + " " + ayas[i] : ayas[i];
            text.put(new JSONObject().put("text", aya).put("sura", sura).put("aya", i + 1));
        }
        return new JSONObject().put("text", text);
    }

    /** get_translation_text/<translator>/<sura>: one {"text"} per aya of the sura, in aya order. */
    static Object translationText(ReplacementServer.Request request) throws Exception {
        Matcher m = TRANSLATION_PATH.matcher(request.path);
        if (!m.matches()) return null;
        Map<Integer, String[]> translator = TRANSLATIONS.get(Integer.parseInt(m.group(1)));
        int sura = Integer.parseInt(m.group(2));
        String[] ayas = translator == null ? null : translator.get(sura);
        if (ayas == null) return null;
        JSONArray text = new JSONArray();
        for (int i = 0; i < ayas.length && i < AYAS.get(sura); i++) {
            text.put(new JSONObject().put("text", ayas[i]).put("sura", sura).put("aya", i + 1));
        }
        return new JSONObject().put("text", text);
    }

    /** <media_root><sura><aya>.mp3 of a known recitation and aya (001000 is the bismillah): a short silent MP3. */
    static Object recitation(ReplacementServer.Request request) {
        Matcher m = AUDIO_PATH.matcher(request.path);
        if (!m.matches() || !Arrays.asList(RECITATIONS).contains(m.group(1))) return null;
        int sura = Integer.parseInt(m.group(2));
        int aya = Integer.parseInt(m.group(3));
        boolean known = AYAS.containsKey(sura) && aya >= 1 && aya <= AYAS.get(sura) || sura == 1 && aya == 0;
        return known ? silentMp3() : null;
    }

    /** Ten silent MPEG-1 layer III frames (128 kbps, 44.1 kHz, 417 bytes each): about a quarter second. */
    private static byte[] silentMp3() {
        byte[] bytes = new byte[417 * 10];
        for (int frame = 0; frame < 10; frame++) {
            bytes[frame * 417] = (byte) 0xFF;
            bytes[frame * 417 + 1] = (byte) 0xFB;
            bytes[frame * 417 + 2] = (byte) 0x90;
            bytes[frame * 417 + 3] = (byte) 0x64;
        }
        return bytes;
    }
}
