/*
 * Fetches JSON from a URL after appending a telco query parameter, choosing the HTTP client by
 * Android version.
 */
package com.ralrirex.iqra.json;

import android.os.Build;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJSONObject {
    public static JSONObject getJSONObject(String jsonUrl) throws IOException, JSONException {
        JSONParser jsonParser = new JSONParser();
        // A URL with no query gains '?' first, so the parameter follows as '?&telco=stc'. URLs
        // containing the excluded substring are left unchanged.
        if(!jsonUrl.contains("?") && !jsonUrl.contains("cricwick")){
            jsonUrl = jsonUrl + "?";
        }
        if(!jsonUrl.contains("cricwick")){
            jsonUrl = jsonUrl + "&telco=stc";
        }
        // SDK levels above FROYO use HttpURLConnection; older ones use the HttpClient path.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
            return jsonParser.getJSONHttpURLConnection(jsonUrl);
        else return jsonParser.getJSONHttpClient(jsonUrl);
    }
}
