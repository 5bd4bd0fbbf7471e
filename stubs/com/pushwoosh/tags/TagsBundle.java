/* Stand-in for the push SDK's tag set: tag names and their values. */
package com.pushwoosh.tags;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagsBundle {
    final Map<String, Object> tags = new LinkedHashMap<>();

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> tag : tags.entrySet()) {
                json.put(tag.getKey(), tag.getValue());
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
