package serialization;

import com.google.gson.Gson;

/**
 * Turns a list into its JSON text with Gson; the activity reads it back with Gson's fromJson.
 */
public class JsonConverter {

    private final Gson gson = new Gson();

    public String toJson(Object list) {
        return gson.toJson(list);
    }
}
