// Stand-in for the app's server: the tracking area's endpoints (tracker userapi on admin.tracker.example,
// tracking-server.example and admin.app.example) and Google's Places nearby-search and Directions web APIs
// (maps.googleapis.com), answered from this file's own data and the server's memory.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the tracking endpoints and the Places nearby-search and Directions calls from in-memory
 * maps and a fixed place table. register seeds two known tracking ids with positions and routes
 * each path to a handler. appStart hands each new udid the next id (IQ2001, IQ2002, ...) with no
 * position yet. setLatLong fills that position only on secure requests, and latsLongs reports only
 * ids that have one. Each device's stored list keeps insertion order, and a rename rebuilds the
 * list so the renamed entry keeps its place. The tracking handlers are synchronized because they
 * share these maps. Nearby search filters the table by type and haversine distance, and directions
 * draws a two-leg grid route.
 */
class TrackingEndpoints {

    /** Tracking ids this server knows, with their last position (null until one is sent). */
    private static final Map<String, double[]> positions = new HashMap<>();
    /** The tracking id given to each device (udid). */
    private static final Map<String, String> deviceIds = new HashMap<>();
    /** The people each device (udid) tracks: tracking id -> name, in the order added. */
    private static final Map<String, LinkedHashMap<String, String>> stored = new HashMap<>();
    private static int nextId = 2001;

    /** Places: name, vicinity, latitude, longitude, types. */
    private static final Object[][] PLACES = {
            // around the Haram, Makkah
            {"Clock Tower ATM", "Ibrahim Al Khalil Rd, Makkah", 21.4190, 39.8255, new String[]{"atm", "finance"}},
            {"Misfalah Bank", "Misfalah, Makkah", 21.4132, 39.8268, new String[]{"bank", "atm", "finance"}},
            {"Al Aziziyah ATM", "Al Aziziyah, Makkah", 21.4122, 39.8640, new String[]{"atm", "finance"}},
            {"Ajyad General Hospital", "Ajyad, Makkah", 21.4170, 39.8290, new String[]{"hospital", "health"}},
            {"Jarwal Emergency Hospital", "Jarwal, Makkah", 21.4300, 39.8150, new String[]{"hospital", "health"}},
            {"Al Awali Medical Centre", "Al Awali, Makkah", 21.4225, 39.8840, new String[]{"hospital", "health"}},
            {"Pilgrims Kitchen", "Ibrahim Al Khalil Rd, Makkah", 21.4205, 39.8240, new String[]{"restaurant", "food"}},
            {"Date Palm Restaurant", "Al Hajlah, Makkah", 21.4280, 39.8300, new String[]{"restaurant", "food"}},
            {"Al Shisha Grill", "Al Shisha, Makkah", 21.4630, 39.8262, new String[]{"restaurant", "food"}},
            {"Haram Pharmacy", "Ajyad, Makkah", 21.4215, 39.8275, new String[]{"pharmacy", "health"}},
            {"Kudai Pharmacy", "Kudai, Makkah", 21.4010, 39.8330, new String[]{"pharmacy", "health"}},
            // around the Prophet's Mosque, Madinah
            {"Quba Road ATM", "Quba Rd, Madinah", 24.4610, 39.6100, new String[]{"atm", "finance"}},
            {"Madinah General Hospital", "Al Khalidiyyah, Madinah", 24.4780, 39.6000, new String[]{"hospital", "health"}},
            {"Green Dome Restaurant", "King Faisal Rd, Madinah", 24.4690, 39.6140, new String[]{"restaurant", "food"}},
            {"Madinah Pharmacy", "Abu Dhar St, Madinah", 24.4660, 39.6090, new String[]{"pharmacy", "health"}},
            // Jeddah
            {"Corniche Hospital", "Corniche Rd, Jeddah", 21.5433, 39.1728, new String[]{"hospital", "health"}},
            {"Balad ATM", "Al Balad, Jeddah", 21.4858, 39.1925, new String[]{"atm", "finance"}},
    };

    static void register() {
        positions.put("IQ1001", new double[]{21.4241, 39.8236});
        positions.put("IQ1002", new double[]{24.4680, 39.6120});

        ReplacementServer.on("/userapi/appstart", TrackingEndpoints::appStart);
        ReplacementServer.on("/userapi/store_tracking_id", TrackingEndpoints::storeTrackingId);
        ReplacementServer.on("/userapi/update_stored_tid_name", TrackingEndpoints::updateStoredTid);
        ReplacementServer.on("/userapi/delete_stored_tid", TrackingEndpoints::deleteStoredTid);
        ReplacementServer.on("/userapi/get_user_stored_tids", TrackingEndpoints::storedTids);
        ReplacementServer.on("/userapi/set_user_lat_long", TrackingEndpoints::setLatLong);
        ReplacementServer.on("/userapi/get_users_lats_longs", TrackingEndpoints::latsLongs);
        ReplacementServer.on("/maps/api/place/nearbysearch/json", TrackingEndpoints::nearbySearch);
        ReplacementServer.on("/maps/api/directions/json", TrackingEndpoints::directions);
    }

    private static JSONObject status(int code, String message) throws Exception {
        return new JSONObject().put("status_code", code).put("status_message", message);
    }

    private static JSONObject person(String trackingId, String name) throws Exception {
        return new JSONObject().put("tracking_id", trackingId).put("name", name == null ? "" : name);
    }

    /** A device's first start: its own tracking id, made once per device. */
    private static synchronized Object appStart(ReplacementServer.Request r) throws Exception {
        String udid = r.get("udid");
        if (udid == null || udid.isEmpty()) return status(0, "udid is required");
        String trackingId = deviceIds.get(udid);
        if (trackingId == null) {
            trackingId = "IQ" + nextId++;
            deviceIds.put(udid, trackingId);
            positions.put(trackingId, null);
        }
        JSONObject user = new JSONObject().put("udid", udid).put("tracking_id", trackingId)
                .put("and_user", r.getInt("and_user", 0)).put("in_ksa", r.getInt("in_ksa", 0));
        return status(1, "ok").put("user", user);
    }

    private static LinkedHashMap<String, String> list(String udid) {
        return stored.computeIfAbsent(udid == null ? "" : udid, k -> new LinkedHashMap<>());
    }

    /** Adds a person to the device's list; an unknown tracking id comes back blank. */
    private static synchronized Object storeTrackingId(ReplacementServer.Request r) throws Exception {
        String trackingId = r.get("tracking_id");
        String name = r.get("name");
        if (trackingId == null || !positions.containsKey(trackingId)) {
            return status(1, "No user has this tracking ID.").put("tracking_id", person("", name));
        }
        list(r.get("udid")).put(trackingId, name);
        return status(1, "Tracking ID saved.").put("tracking_id", person(trackingId, name));
    }

    /** Renames (or re-ids) a person in the device's list, keeping its place in it. */
    private static synchronized Object updateStoredTid(ReplacementServer.Request r) throws Exception {
        String trackingId = r.get("tracking_id");
        String name = r.get("name");
        LinkedHashMap<String, String> list = list(r.get("udid"));
        if (trackingId == null || !positions.containsKey(trackingId) || !list.containsKey(r.get("old_tracking_id"))) {
            return status(1, "No user has this tracking ID.").put("tracking_id", person("", name));
        }
        LinkedHashMap<String, String> updated = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : list.entrySet()) {
            if (e.getKey().equals(r.get("old_tracking_id"))) updated.put(trackingId, name);
            else updated.put(e.getKey(), e.getValue());
        }
        list.clear();
        list.putAll(updated);
        return status(1, "Tracking ID updated.").put("tracking_id", person(trackingId, name));
    }

    private static synchronized Object deleteStoredTid(ReplacementServer.Request r) throws Exception {
        String trackingId = r.get("tracking_id");
        String name = list(r.get("udid")).remove(trackingId);
        if (name == null) return status(0, "Not in your list.");
        return status(1, "Tracking ID deleted.").put("tracking_id", person(trackingId, name));
    }

    private static synchronized Object storedTids(ReplacementServer.Request r) throws Exception {
        JSONArray ids = new JSONArray();
        for (Map.Entry<String, String> e : list(r.get("udid")).entrySet()) {
            ids.put(person(e.getKey(), e.getValue()));
        }
        return status(1, "ok").put("tracking_ids", ids);
    }

    /** A device sends its position under its tracking id, over HTTPS. */
    private static synchronized Object setLatLong(ReplacementServer.Request r) throws Exception {
        if (!r.secure) return status(0, "Coordinates are taken over HTTPS only.");
        String trackingId = r.get("tracking_id");
        if (trackingId == null || !positions.containsKey(trackingId)) return status(0, "Unknown tracking ID.");
        positions.put(trackingId, new double[]{r.getDouble("latitude"), r.getDouble("longitude")});
        return status(1, "Location updated.");
    }

    /** The last positions of the asked tracking ids (comma separated); ids without one are left out. */
    private static synchronized Object latsLongs(ReplacementServer.Request r) throws Exception {
        JSONArray result = new JSONArray();
        String asked = r.get("tracking_ids");
        for (String trackingId : asked == null ? new String[0] : asked.split(",")) {
            double[] p = positions.get(trackingId.trim());
            if (p != null) {
                result.put(new JSONObject().put("tracking_id", trackingId.trim())
                        .put("latitude", String.valueOf(p[0])).put("longitude", String.valueOf(p[1])));
            }
        }
        return status(1, "ok").put("result", result);
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JSONObject latLng(double[] p) throws Exception {
        return new JSONObject().put("lat", p[0]).put("lng", p[1]);
    }

    /** Places of the asked type within the radius (metres) of the asked location, nearest first. */
    private static Object nearbySearch(ReplacementServer.Request r) throws Exception {
        JSONObject reply = new JSONObject().put("html_attributions", new JSONArray());
        if (r.get("key") == null || r.get("key").isEmpty()) {
            return reply.put("status", "REQUEST_DENIED").put("error_message", "This API needs a key.")
                    .put("results", new JSONArray());
        }
        if (r.get("location") == null) return reply.put("status", "INVALID_REQUEST").put("results", new JSONArray());
        double[] centre = point(r.get("location"));
        // A missing radius falls back to 50000 metres here, whereas the Places web service
        // requires a radius unless results are ranked by distance.
        int radius = r.getInt("radius", 50000);
        String type = r.get("type");
        List<Object[]> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            double[] p = {(Double) place[2], (Double) place[3]};
            boolean ofType = type == null || type.isEmpty() || List.of((String[]) place[4]).contains(type);
            if (ofType && distance(centre, p) <= radius) found.add(place);
        }
        // Results here always come nearest first and in a single page, whereas the Places service
        // ranks by prominence by default and pages its results with a next_page_token.
        found.sort((a, b) -> Double.compare(distance(centre, new double[]{(Double) a[2], (Double) a[3]}),
                distance(centre, new double[]{(Double) b[2], (Double) b[3]})));
        JSONArray results = new JSONArray();
        for (Object[] place : found) {
            JSONArray types = new JSONArray();
            for (String t : (String[]) place[4]) types.put(t);
            types.put("point_of_interest").put("establishment");
            results.put(new JSONObject().put("name", place[0]).put("vicinity", place[1])
                    .put("geometry", new JSONObject().put("location", latLng(new double[]{(Double) place[2], (Double) place[3]})))
                    .put("place_id", "place-" + Integer.toHexString(((String) place[0]).hashCode()))
                    .put("types", types));
        }
        return reply.put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    /** A driving route along the grid: first east or west to the destination's longitude, then north or south to it. */
    private static Object directions(ReplacementServer.Request r) throws Exception {
        // No key is checked here, unlike the Directions service, which denies requests that lack
        // one.
        if (r.get("origin") == null || r.get("destination") == null) {
            return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
        }
        double[] from = point(r.get("origin"));
        double[] to = point(r.get("destination"));
        // The route turns at one corner, at the origin's latitude and the destination's longitude,
        // instead of following roads. For example, from 21.42,39.82 to 21.43,39.83 it heads east
        // to 21.42,39.83 and then turns north.
        double[] corner = {from[0], to[1]};
        JSONArray steps = new JSONArray();
        long metres = 0, seconds = 0;
        List<double[]> all = new ArrayList<>();
        double[][][] legs = {{from, corner}, {corner, to}};
        String[] instructions = {"Head <b>" + (to[1] >= from[1] ? "east" : "west") + "</b>",
                "Turn <b>" + (to[0] >= from[0] ? "north" : "south") + "</b> toward your destination"};
        for (int s = 0; s < legs.length; s++) {
            List<double[]> points = new ArrayList<>();
            for (int i = 0; i <= 4; i++) {
                double f = i / 4.0;
                points.add(new double[]{legs[s][0][0] + (legs[s][1][0] - legs[s][0][0]) * f,
                        legs[s][0][1] + (legs[s][1][1] - legs[s][0][1]) * f});
            }
            long m = Math.round(distance(legs[s][0], legs[s][1]));
            // Duration assumes a constant 8.33 metres per second, about 30 km/h, with no traffic.
            long sec = Math.round(m / 8.33);
            metres += m;
            seconds += sec;
            all.addAll(points);
            steps.put(new JSONObject().put("travel_mode", "DRIVING").put("html_instructions", instructions[s])
                    .put("start_location", latLng(legs[s][0])).put("end_location", latLng(legs[s][1]))
                    .put("distance", distanceText(m)).put("duration", durationText(sec))
                    .put("polyline", new JSONObject().put("points", encode(points))));
        }
        JSONObject leg = new JSONObject().put("start_location", latLng(from)).put("end_location", latLng(to))
                .put("start_address", r.get("origin")).put("end_address", r.get("destination"))
                .put("distance", distanceText(metres)).put("duration", durationText(seconds)).put("steps", steps);
        JSONObject bounds = new JSONObject()
                .put("northeast", latLng(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])}))
                .put("southwest", latLng(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])}));
        JSONObject route = new JSONObject().put("summary", "Grid route").put("bounds", bounds)
                .put("legs", new JSONArray().put(leg))
                .put("overview_polyline", new JSONObject().put("points", encode(all)));
        return new JSONObject().put("status", "OK").put("geocoded_waypoints", new JSONArray())
                .put("routes", new JSONArray().put(route));
    }

    private static JSONObject distanceText(long metres) throws Exception {
        String text = metres < 1000 ? metres + " m" : String.format("%.1f km", metres / 1000.0);
        return new JSONObject().put("text", text).put("value", metres);
    }

    private static JSONObject durationText(long seconds) throws Exception {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins") : (minutes / 60) + " hours " + (minutes % 60) + " mins";
        return new JSONObject().put("text", text).put("value", seconds);
    }

    /** Google's encoded polyline format: 1e-5 degree steps, zig-zag signed, 5-bit chunks plus 63. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
