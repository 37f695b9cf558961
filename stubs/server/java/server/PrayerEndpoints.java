// Stand-in for the app's server: the prayer area's endpoints (nearby cities, prayer times with banners, Ramazan calendar), answered from this file's own data.
package server;

import org.joda.time.LocalDate;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


/**
 * geo_near lists the cities of its own table nearest first; get_praytimes and get_ramzan_calender
 * compute the times from the city's coordinates and time zone with the usual sun-angle formulas:
 * Umm al-Qura (Fajr 18.5 degrees, Isha 90 minutes after Maghrib, 120 in Ramazan) for Saudi cities,
 * Muslim World League (Fajr 18, Isha 17 degrees) elsewhere, Asr when a shadow equals its object's
 * length (Shafi'i), Imsak 10 minutes before Fajr, angle-based adjustment at high latitudes.
 */
class PrayerEndpoints {

    static final double KAABA_LAT = 21.42667, KAABA_LON = 39.82611;
    static final String BANNER = "/banners/ramadan.png";

    /** geoname id, city, country, division, time zone, latitude, longitude. */
    static final String[][] CITIES = {
            {"1174872", "Karachi", "Pakistan", "Sindh", "Asia/Karachi", "24.8608", "67.0104"},
            {"1172451", "Lahore", "Pakistan", "Punjab", "Asia/Karachi", "31.5580", "74.3507"},
            {"1176615", "Islamabad", "Pakistan", "Islamabad", "Asia/Karachi", "33.7215", "73.0433"},
            {"1166993", "Rawalpindi", "Pakistan", "Punjab", "Asia/Karachi", "33.6007", "73.0679"},
            {"1179400", "Faisalabad", "Pakistan", "Punjab", "Asia/Karachi", "31.4155", "73.0897"},
            {"1169825", "Multan", "Pakistan", "Punjab", "Asia/Karachi", "30.1968", "71.4782"},
            {"1176734", "Hyderabad", "Pakistan", "Sindh", "Asia/Karachi", "25.3960", "68.3578"},
            {"1168197", "Peshawar", "Pakistan", "Khyber Pakhtunkhwa", "Asia/Karachi", "34.0080", "71.5785"},
            {"1167528", "Quetta", "Pakistan", "Balochistan", "Asia/Karachi", "30.1841", "67.0014"},
            {"104515", "Makkah", "Saudi Arabia", "Makkah", "Asia/Riyadh", "21.4266", "39.8256"},
            {"109223", "Madinah", "Saudi Arabia", "Madinah", "Asia/Riyadh", "24.4686", "39.6142"},
            {"105343", "Jeddah", "Saudi Arabia", "Makkah", "Asia/Riyadh", "21.5424", "39.1981"},
            {"108410", "Riyadh", "Saudi Arabia", "Riyadh", "Asia/Riyadh", "24.6877", "46.7219"},
            {"292223", "Dubai", "United Arab Emirates", "Dubai", "Asia/Dubai", "25.0772", "55.3093"},
            {"290030", "Doha", "Qatar", "Baladiyat ad Dawhah", "Asia/Qatar", "25.2855", "51.5310"},
            {"1138958", "Kabul", "Afghanistan", "Kabul", "Asia/Kabul", "34.5281", "69.1723"},
            {"1261481", "New Delhi", "India", "Delhi", "Asia/Kolkata", "28.6358", "77.2245"},
            {"1185241", "Dhaka", "Bangladesh", "Dhaka", "Asia/Dhaka", "23.7104", "90.4074"},
            {"360630", "Cairo", "Egypt", "Cairo", "Africa/Cairo", "30.0626", "31.2497"},
            {"745044", "Istanbul", "Turkey", "Istanbul", "Europe/Istanbul", "41.0138", "28.9497"},
            {"2643743", "London", "United Kingdom", "England", "Europe/London", "51.5085", "-0.1257"},
            {"1735161", "Kuala Lumpur", "Malaysia", "Kuala Lumpur", "Asia/Kuala_Lumpur", "3.1412", "101.6865"},
            {"1642911", "Jakarta", "Indonesia", "Jakarta", "Asia/Jakarta", "-6.2146", "106.8451"},
            {"5128581", "New York", "United States", "New York", "America/New_York", "40.7143", "-74.0060"},
    };

    static void register() {
        ReplacementServer.on("/userapi/geo_near", PrayerEndpoints::geoNear);
        ReplacementServer.on("/userapi/get_praytimes", PrayerEndpoints::prayTimes);
        ReplacementServer.on("/userapi/get_ramzan_calender", PrayerEndpoints::ramzanCalender);
        ReplacementServer.on(BANNER, request -> banner());
    }

    /** The ten cities nearest to lat/long (sent over HTTPS), nearest first, with the eight fields the app reads. */
    static Object geoNear(ReplacementServer.Request request) throws Exception {
        if (!request.secure) return ReplacementServer.error("Coordinates are taken over HTTPS only.");
        double lat, lon;
        try {
            lat = request.getDouble("lat");
            lon = request.getDouble("long");
        } catch (Exception e) {
            return ReplacementServer.error("lat and long are required");
        }
        List<String[]> cities = new ArrayList<>(List.of(CITIES));
        cities.sort((a, b) -> Double.compare(distanceKm(lat, lon, a), distanceKm(lat, lon, b)));
        JSONArray locations = new JSONArray();
        for (String[] city : cities.subList(0, 10)) {
            double offset = ZoneId.of(city[4]).getRules().getStandardOffset(java.time.Instant.now()).getTotalSeconds() / 3600.0;
            locations.put(new JSONObject()
                    .put("geoname_id", city[0])
                    .put("city_name", city[1])
                    .put("country_name", city[2])
                    .put("division_name", city[3])
                    .put("gmt_offset", offset == Math.rint(offset) ? String.valueOf((int) offset) : String.valueOf(offset))
                    .put("timezone", city[4])
                    .put("qibla_angle_from_north", String.format(Locale.ROOT, "%.2f", qibla(lat(city), lon(city))))
                    .put("distance_in_km", String.valueOf(Math.round(distanceKm(lat, lon, city)))));
        }
        return new JSONObject().put("status_code", 1).put("status_message", "OK").put("locations", locations);
    }

    /** The city's five times (and imsak, sunrise, sunset) for the date asked, keyed "Y,M,D", with the banners. */
    static Object prayTimes(ReplacementServer.Request request) throws Exception {
        String[] city = city(request.get("geoname_id"));
        int year = request.getInt("year", 0), month = request.getInt("month", 0), day = request.getInt("day", 0);
        if (city == null) return ReplacementServer.error("Unknown geoname_id");
        if (month < 1 || month > 12 || day < 1 || day > java.time.YearMonth.of(year, month).lengthOfMonth())
            return ReplacementServer.error("year, month and day are required");
        JSONObject times = new JSONObject().put(year + "," + month + "," + day, timesJson(city, year, month, day));
        JSONArray banners = new JSONArray().put(new JSONObject()
                .put("banner_img", BANNER).put("featured", true).put("banner_type", "Ramadan"));
        return new JSONObject().put("status_code", 1).put("status_message", "OK").put("times", times).put("banners", banners);
    }

    /** Ramazan (9,1 .. 9,30) of the current Hijri year for the city: Gregorian date, imsak and sunset. */
    static Object ramzanCalender(ReplacementServer.Request request) throws Exception {
        String[] city = city(request.get("geoname_id"));
        if (city == null) return ReplacementServer.error("Unknown geoname_id");
        IslamicChronology islamic = IslamicChronology.getInstanceUTC();
        int hijriYear = new LocalDate(islamic).getYear();
        JSONObject times = new JSONObject();
        for (int d = 1; d <= 30; d++) {
            LocalDate date = gregorian(new LocalDate(hijriYear, 9, d, islamic));
            String[] t = format(compute(city, date.getYear(), date.getMonthOfYear(), date.getDayOfMonth()));
            times.put("9," + d, new JSONObject()
                    .put("gregorian_date", date.getYear() + "," + date.getMonthOfYear() + "," + date.getDayOfMonth())
                    .put("imsak", t[0]).put("fajr", t[1]).put("sunset", t[5]).put("maghrib", t[6]));
        }
        return new JSONObject().put("status_code", 1).put("status_message", "OK").put("year", String.valueOf(hijriYear)).put("times", times);
    }

    static JSONObject timesJson(String[] city, int year, int month, int day) throws Exception {
        String[] t = format(compute(city, year, month, day));
        return new JSONObject().put("imsak", t[0]).put("fajr", t[1]).put("sunrise", t[2]).put("dhuhr", t[3])
                .put("asr", t[4]).put("sunset", t[5]).put("maghrib", t[6]).put("isha", t[7]);
    }

    static LocalDate gregorian(LocalDate hijri) {
        return new LocalDate(hijri.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis(), ISOChronology.getInstanceUTC());
    }

    // ------------------------------------------------------------------ sun-angle computation

    /** Local clock hours of imsak, fajr, sunrise, dhuhr, asr, sunset, maghrib, isha. */
    static double[] compute(String[] city, int year, int month, int day) {
        double lat = lat(city), lon = lon(city);
        boolean ummAlQura = city[2].equals("Saudi Arabia");
        double fajrAngle = ummAlQura ? 18.5 : 18, ishaAngle = 17;
        double zone = ZoneId.of(city[4]).getRules().getOffset(LocalDateTime.of(year, month, day, 12, 0)).getTotalSeconds() / 3600.0;
        double jd = julian(year, month, day) - lon / (15 * 24);

        double fajr = sunAngleTime(jd, lat, fajrAngle, 5, true);
        double sunrise = sunAngleTime(jd, lat, 0.833, 6, true);
        double dhuhr = midDay(jd, 12);
        double asr = sunAngleTime(jd, lat, -darccot(1 + dtan(Math.abs(lat - sunPosition(jd + 13 / 24.0)[0]))), 13, false);
        double sunset = sunAngleTime(jd, lat, 0.833, 18, false);
        double isha = sunAngleTime(jd, lat, ishaAngle, 18, false);

        double shift = zone - lon / 15;
        fajr += shift; sunrise += shift; dhuhr += shift; asr += shift; sunset += shift; isha += shift;

        double night = fixHour(sunrise - sunset);
        double fajrPortion = fajrAngle / 60 * night, ishaPortion = ishaAngle / 60 * night;
        if (Double.isNaN(fajr) || fixHour(sunrise - fajr) > fajrPortion) fajr = sunrise - fajrPortion;
        if (Double.isNaN(isha) || fixHour(isha - sunset) > ishaPortion) isha = sunset + ishaPortion;
        if (ummAlQura) isha = sunset + (isRamazan(year, month, day) ? 120 : 90) / 60.0;

        return new double[]{fajr - 10 / 60.0, fajr, sunrise, dhuhr, asr, sunset, sunset, isha};
    }

    static boolean isRamazan(int year, int month, int day) {
        LocalDate date = new LocalDate(year, month, day, ISOChronology.getInstanceUTC());
        return new LocalDate(date.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis(), IslamicChronology.getInstanceUTC()).getMonthOfYear() == 9;
    }

    /** Julian day at 0h UT of the date. */
    static double julian(int year, int month, int day) {
        if (month <= 2) { year -= 1; month += 12; }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** Sun's declination (degrees) and equation of time (hours) at the Julian day. */
    static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15;
        return new double[]{Math.toDegrees(Math.asin(dsin(e) * dsin(l))), q / 15 - fixHour(ra)};
    }

    static double midDay(double jd, double hours) {
        return fixHour(12 - sunPosition(jd + hours / 24)[1]);
    }

    /** When the sun is the given angle below the horizon, before (ccw) or after noon. */
    static double sunAngleTime(double jd, double lat, double angle, double hours, boolean beforeNoon) {
        double decl = sunPosition(jd + hours / 24)[0];
        double t = Math.toDegrees(Math.acos((-dsin(angle) - dsin(decl) * dsin(lat)) / (dcos(decl) * dcos(lat)))) / 15;
        return midDay(jd, hours) + (beforeNoon ? -t : t);
    }

    /** "HH:mm" of each time, rounded to the nearest minute. */
    static String[] format(double[] hours) {
        String[] out = new String[hours.length];
        for (int i = 0; i < hours.length; i++) {
            int minutes = (int) Math.round(fixHour(hours[i]) * 60) % (24 * 60);
            out[i] = String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    static double qibla(double lat, double lon) {
        double y = dsin(KAABA_LON - lon) * dcos(KAABA_LAT);
        double x = dcos(lat) * dsin(KAABA_LAT) - dsin(lat) * dcos(KAABA_LAT) * dcos(KAABA_LON - lon);
        return fixAngle(Math.toDegrees(Math.atan2(y, x)));
    }

    static double distanceKm(double lat, double lon, String[] city) {
        double dLat = Math.toRadians(lat(city) - lat), dLon = Math.toRadians(lon(city) - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + dcos(lat) * dcos(lat(city)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String[] city(String geonameId) {
        for (String[] city : CITIES) if (city[0].equals(geonameId)) return city;
        return null;
    }

    static double lat(String[] city) { return Double.parseDouble(city[5]); }

    static double lon(String[] city) { return Double.parseDouble(city[6]); }

    static double dsin(double d) { return Math.sin(Math.toRadians(d)); }

    static double dcos(double d) { return Math.cos(Math.toRadians(d)); }

    static double dtan(double d) { return Math.tan(Math.toRadians(d)); }

    static double darccot(double x) { return Math.toDegrees(Math.atan(1 / x)); }

    static double fixAngle(double a) { return a - 360 * Math.floor(a / 360); }

    static double fixHour(double h) { return h - 24 * Math.floor(h / 24); }

    /** The Ramazan banner image: a plain green 16:9 picture. */
    static byte[] banner() throws Exception {
        return ReplacementServer.picture(320, 180, new Color(0x1B5E20));
    }
}
