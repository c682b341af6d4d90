package lib.json.data;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/** Named values in insertion order, written out as one JSON object by build(). */
public class ParamMap extends LinkedHashMap<String, Object> {

    public String build() {
        return new Gson().toJson(this);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Long getLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }
}
