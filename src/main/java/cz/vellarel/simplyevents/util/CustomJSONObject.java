package cz.vellarel.simplyevents.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject built from the text of one array entry, as the feedback list parses it.
 */
public class CustomJSONObject extends JSONObject {

    public CustomJSONObject(String json) throws JSONException {
        super(json);
    }
}
