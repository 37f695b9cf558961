// Stand-in for the app's server: the quran area's endpoints (aya text, a sura's translation by one
// translator, aya recitations), answered from this file's own data. The aya text and the translations
// of translators 1, 3 and 4 are taken from the quran-json package (CC BY-SA 4.0; Saheeh International,
// Abul A'la Maududi, Muhammad Hamidullah); translator 2 is Pickthall's translation (1930).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QuranEndpoints {

    /** Heads aya 1 of every sura but 1 and 9 in the aya text, as in the app's sura data. */
    static final String BISMILLAH = "بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ";

    /** Aya count of each sura this server holds (text and translations for all but sura 9). */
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
        // translator 1
        translation(1, 1, new String[]{
                "In the name of Allah, the Entirely Merciful, the Especially Merciful",
                "[All] praise is [due] to Allah, Lord of the worlds",
                "The Entirely Merciful, the Especially Merciful",
                "Sovereign of the Day of Recompense",
                "It is You we worship and You we ask for help",
                "Guide us to the straight path",
                "The path of those upon whom You have bestowed favor, not of those who have evoked [Your] anger or of those who are astray"});
        translation(1, 103, new String[]{
                "By time",
                "Indeed, mankind is in loss",
                "Except for those who have believed and done righteous deeds and advised each other to truth and advised each other to patience"});
        translation(1, 108, new String[]{
                "Indeed, We have granted you, [O Muhammad], al-Kawthar",
                "So pray to your Lord and sacrifice [to Him alone]",
                "Indeed, your enemy is the one cut off"});
        translation(1, 110, new String[]{
                "When the victory of Allah has come and the conquest",
                "And you see the people entering into the religion of Allah in multitudes",
                "Then exalt [Him] with praise of your Lord and ask forgiveness of Him. Indeed, He is ever Accepting of repentance"});
        translation(1, 112, new String[]{
                "Say, \"He is Allah, [who is] One",
                "Allah, the Eternal Refuge",
                "He neither begets nor is born",
                "Nor is there to Him any equivalent"});
        translation(1, 113, new String[]{
                "Say, \"I seek refuge in the Lord of daybreak",
                "From the evil of that which He created",
                "And from the evil of darkness when it settles",
                "And from the evil of the blowers in knots",
                "And from the evil of an envier when he envies"});
        translation(1, 114, new String[]{
                "Say, \"I seek refuge in the Lord of mankind",
                "The Sovereign of mankind",
                "The God of mankind",
                "From the evil of the retreating whisperer",
                "Who whispers [evil] into the breasts of mankind",
                "From among the jinn and mankind"});
        // translator 2
        translation(2, 1, new String[]{
                "In the name of Allah, the Beneficent, the Merciful.",
                "Praise be to Allah, Lord of the Worlds,",
                "The Beneficent, the Merciful.",
                "Master of the Day of Judgment,",
                "Thee (alone) we worship; Thee (alone) we ask for help.",
                "Show us the straight path,",
                "The path of those whom Thou hast favoured; Not (the path) of those who earn Thine anger nor of those who go astray."});
        translation(2, 103, new String[]{
                "By the declining day,",
                "Lo! man is in a state of loss,",
                "Save those who believe and do good works, and exhort one another to truth and exhort one another to endurance."});
        translation(2, 108, new String[]{
                "Lo! We have given thee Abundance;",
                "So pray unto thy Lord, and sacrifice.",
                "Lo! it is thy insulter (and not thou) who is without posterity."});
        translation(2, 110, new String[]{
                "When Allah's succour and the triumph cometh",
                "And thou seest mankind entering the religion of Allah in troops,",
                "Then hymn the praises of thy Lord, and seek forgiveness of Him. Lo! He is ever ready to show mercy."});
        translation(2, 112, new String[]{
                "Say: He is Allah, the One!",
                "Allah, the eternally Besought of all!",
                "He begetteth not nor was begotten.",
                "And there is none comparable unto Him."});
        translation(2, 113, new String[]{
                "Say: I seek refuge in the Lord of the Daybreak",
                "From the evil of that which He created;",
                "From the evil of the darkness when it is intense,",
                "And from the evil of malignant witchcraft,",
                "And from the evil of the envier when he envieth."});
        translation(2, 114, new String[]{
                "Say: I seek refuge in the Lord of mankind,",
                "The King of mankind,",
                "The god of mankind,",
                "From the evil of the sneaking whisperer,",
                "Who whispereth in the hearts of mankind,",
                "Of the jinn and of mankind."});
        // translator 3
        translation(3, 1, new String[]{
                "اللہ کے نام سے جو رحمان و رحیم ہے",
                "تعریف اللہ ہی کے لیے ہے جو تمام کائنات کا رب ہے",
                "رحمان اور رحیم ہے",
                "روز جزا کا مالک ہے",
                "ہم تیری ہی عبادت کرتے ہیں اور تجھی سے مدد مانگتے ہیں",
                "ہمیں سیدھا راستہ دکھا",
                "اُن لوگوں کا راستہ جن پر تو نے انعام فرمایا، جو معتوب نہیں ہوئے، جو بھٹکے ہوئے نہیں ہیں"});
        translation(3, 103, new String[]{
                "زمانے کی قسم",
                "انسان درحقیقت بڑے خسارے میں ہے",
                "سوائے اُن لوگوں کے جو ایمان لائے، اور نیک اعمال کرتے رہے، اور ایک دوسرے کو حق کی نصیحت اور صبر کی تلقین کرتے رہے"});
        translation(3, 108, new String[]{
                "(اے نبیؐ) ہم نے تمہیں کوثر عطا کر دیا",
                "پس تم اپنے رب ہی کے لیے نماز پڑھو اور قربانی کرو",
                "تمہارا دشمن ہی جڑ کٹا ہے"});
        translation(3, 110, new String[]{
                "جب اللہ کی مدد آ جائے اور فتح نصیب ہو جائے",
                "اور (اے نبیؐ) تم دیکھ لو کہ لوگ فوج در فوج اللہ کے دین میں داخل ہو رہے ہیں",
                "تو اپنے رب کی حمد کے ساتھ اُس کی تسبیح کرو، اور اُس سے مغفرت کی دعا مانگو، بے شک وہ بڑا توبہ قبول کرنے والا ہے"});
        translation(3, 112, new String[]{
                "کہو، وہ اللہ ہے، یکتا",
                "اللہ سب سے بے نیاز ہے اور سب اس کے محتاج ہیں",
                "نہ اس کی کوئی اولاد ہے اور نہ وہ کسی کی اولاد",
                "اور کوئی اس کا ہمسر نہیں ہے"});
        translation(3, 113, new String[]{
                "کہو، میں پناہ مانگتا ہوں صبح کے رب کی",
                "ہر اُس چیز کے شر سے جو اُس نے پیدا کی ہے",
                "اور رات کی تاریکی کے شر سے جب کہ وہ چھا جائے",
                "اور گرہوں میں پھونکنے والوں (یا والیوں) کے شر سے",
                "اور حاسد کے شر سے جب کہ وہ حسد کرے"});
        translation(3, 114, new String[]{
                "کہو، میں پناہ مانگتا ہوں انسانوں کے رب",
                "انسانوں کے بادشاہ",
                "انسانوں کے حقیقی معبود کی",
                "اُس وسوسہ ڈالنے والے کے شر سے جو بار بار پلٹ کر آتا ہے",
                "جو لوگوں کے دلوں میں وسوسے ڈالتا ہے",
                "خواہ وہ جنوں میں سے ہو یا انسانوں میں سے"});
        // translator 4
        translation(4, 1, new String[]{
                "Au nom d'Allah, le Tout Miséricordieux, le Très Miséricordieux",
                "Louange à Allah, Seigneur de l'univers",
                "Le Tout Miséricordieux, le Très Miséricordieux",
                "Maître du Jour de la rétribution",
                "C'est Toi [Seul] que nous adorons, et c'est Toi [Seul] dont nous implorons secours",
                "Guide-nous dans le droit chemin",
                "le chemin de ceux que Tu as comblés de faveurs, non pas de ceux qui ont encouru Ta colère, ni des égarés"});
        translation(4, 103, new String[]{
                "Par le Temps",
                "L'homme est certes, en perdition",
                "sauf ceux qui croient et accomplissent les bonnes œuvres, s'enjoignent mutuellement la vérité et s'enjoignent mutuellement l'endurance"});
        translation(4, 108, new String[]{
                "Nous t'avons certes, accordé l'Abondance",
                "Accomplis la Salât pour ton Seigneur et sacrifie",
                "Celui qui te hait sera certes, sans postérité"});
        translation(4, 110, new String[]{
                "Lorsque vient le secours d'Allah ainsi que la victoire",
                "et que tu vois les gens entrer en foule dans la religion d'Allah",
                "alors, par la louange, célèbre la gloire de ton Seigneur et implore Son pardon. Car c'est Lui le grand Accueillant au repentir"});
        translation(4, 112, new String[]{
                "Dis: «Il est Allah, Unique",
                "Allah, Le Seul à être imploré pour ce que nous désirons",
                "Il n'a jamais engendré, n'a pas été engendré non plus",
                "Et nul n'est égal à Lui»"});
        translation(4, 113, new String[]{
                "Dis: «Je cherche protection auprès du Seigneur de l'aube naissante",
                "contre le mal des êtres qu'Il a créés",
                "contre le mal de l'obscurité quand elle s'approfondit",
                "contre le mal de celles qui soufflent [les sorcières] sur les nœuds",
                "et contre le mal de l'envieux quand il envie»"});
        translation(4, 114, new String[]{
                "Dis: «Je cherche protection auprès du Seigneur des hommes",
                "Le Souverain des hommes",
                "Dieu des hommes",
                "contre le mal du mauvais conseiller, furtif",
                "qui souffle le mal dans les poitrines des hommes",
                "qu'il (le conseiller) soit un djinn, ou un être humain»"});
    }

    private static void translation(int translator, int sura, String[] ayas) {
        TRANSLATIONS.computeIfAbsent(translator, t -> new HashMap<>()).put(sura, ayas);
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
