/*
 * Opens a GET connection, reads the whole UTF-8 body line by line and parses it as one JSON
 * object. It blocks, so it must run off the main thread, as the async tasks do.
 */
package com.ralrirex.iqra.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking GET of a URL whose body is a JSON object. Call it off the main thread.
 */
public class JSONParser {

    public JSONObject getJSONHttpURLConnection(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            // For HTTP error statuses HttpURLConnection throws IOException here, so callers see an
            // exception rather than an error body.
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The added newlines are whitespace to the JSON parser and do not change the
                // result.
                sb.append(line).append("\n");
            }
            reader.close();
            // A body whose top level is an array or plain text throws JSONException.
            return new JSONObject(sb.toString());
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }

    /**
     * Just the same GET as above.
     */
    public JSONObject getJSONHttpClient(String url) throws IOException, JSONException {
        return getJSONHttpURLConnection(url);
    }
}
