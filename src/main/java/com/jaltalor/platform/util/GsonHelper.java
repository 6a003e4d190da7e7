/*
 * Wraps one shared, lazily built Gson that can also convert Android Bundles to and from JSON. The
 * toJson2 and from*2 methods catch any exception, log it with at most the first 100 characters of
 * the input, and return null. The Bundle adapters share one convention: for a key, a sibling
 * string entry named "__DTYPE__" plus that key says which type to write or read.
 */
package com.jaltalor.platform.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonHelper {

    /**
     * Built on the first getGson call and reused after that.
     */
    static private Gson gson;

    static public String toJson2(Object object) {
        try {
            return getGson().toJson(object);
        } catch (Exception e) {
            Logger.logWarnAll("GsonHelper", "toJson()", object, e.getMessage());
            return null;
        }
    }

    static public <T> List<T> fromJsonArray2(String json, Class<T> clz) {
        try {
            // Each element is converted on its own; input whose top level is not an array throws
            // in getAsJsonArray and yields null, not an empty list.
            List<T> models = new ArrayList();
            JsonElement jsonElement = new JsonParser().parse(json);
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (JsonElement element : jsonArray) {
                models.add(getGson().fromJson(element, clz));
            }
            return models;
        } catch (Exception e) {
            Logger.logWarnAll("GsonHelper", "fromJsonArray()", truncateForLog(json), clz, e.getMessage());
            return null;
        }
    }

    static public <T> T fromJsonObject2(String json, Class<T> clz) {
        try {
            // Unlike fromJson2, this rejects any input whose top level is not a JSON object.
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            return getGson().fromJson(jsonObject, clz);
        } catch (Exception e) {
            Logger.logWarnAll("GsonHelper", "fromJsonObject()", truncateForLog(json), clz, e.getMessage());
            return null;
        }
    }

    static public <T> T fromJson2(String json, Class<T> clz) {
        try {
            return getGson().fromJson(json, clz);
        } catch (Exception e) {
            Logger.logWarnAll("GsonHelper", "fromJson()", truncateForLog(json), clz, e.getMessage());
            return null;
        }
    }

    public static Gson getGson() {
        if (gson != null) {
            return gson;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registered in both directions; the serializer handles writing and the deserializer
        // handles reading.
        gsonBuilder.registerTypeAdapter(Bundle.class, new BundleSerializer());
        gsonBuilder.registerTypeAdapter(Bundle.class, new BundleDeserializer());
        gson = gsonBuilder.create();
        return gson;
    }

    /**
     * Writes a Bundle as JSON; a "__DTYPE__" + key entry gives the value's type (int, long, boolean, else string).
     */
    public static class BundleSerializer implements JsonSerializer<Bundle> {

        @Override
        public JsonElement serialize(Bundle src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeBundle(src, typeOfSrc, context);
        }

        public JsonElement serializeBundle(Bundle src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            for (String key : src.keySet()) {
                // Type markers are copied as plain strings, so the hints go into the JSON; e.g.
                // age=3 with __DTYPE__age="int" becomes {"age":3,"__DTYPE__age":"int"}.
                if(key.startsWith("__DTYPE__")){
                    jsonObject.addProperty(key, src.getString(key));
                    continue;
                }
                String dtype = src.getString("__DTYPE__" + key);
                // A missing marker gives null, which matches no case and falls to getString; a
                // value stored as another type then comes back from getString as null.
                if("int".equals(dtype)){
                    jsonObject.addProperty(key, src.getInt(key));
                } else if("long".equals(dtype)){
                    jsonObject.addProperty(key, src.getLong(key));
                } else if("boolean".equals(dtype)){
                    jsonObject.addProperty(key, src.getBoolean(key));
                } else {
                    jsonObject.addProperty(key, src.getString(key));
                }
            }
            return jsonObject;
        }
    }

    public static class BundleDeserializer implements JsonDeserializer<Bundle> {

        @Override
        public Bundle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserializeBundle(json, typeOfT, context);
        }

        public Bundle deserializeBundle(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A top level that is not an object throws here; the exception is not caught in this
            // method and goes to the caller.
            JsonObject jsonObject = json.getAsJsonObject();
            Bundle bundle = new Bundle();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                JsonElement jsonElement = entry.getValue();
                if(key.startsWith("__DTYPE__")){
                    bundle.putString(key, jsonElement.getAsString());
                    continue;
                }
                // Markers are looked up in the JSON object itself, so their order does not matter;
                // e.g. {"n":"7","__DTYPE__n":"long"} gives putLong("n", 7) plus the marker string.
                JsonElement dtypeElement = jsonObject.get("__DTYPE__" + key);
                String dtype = dtypeElement != null ? dtypeElement.getAsString() : null;
                if("int".equals(dtype)){
                    bundle.putInt(key, jsonElement.getAsInt());
                } else if("long".equals(dtype)){
                    bundle.putLong(key, jsonElement.getAsLong());
                } else if("boolean".equals(dtype)){
                    bundle.putBoolean(key, jsonElement.getAsBoolean());
                } else {
                    // Unmarked keys are read as strings; a nested object, array or JSON null there
                    // makes getAsString throw.
                    bundle.putString(key, jsonElement.getAsString());
                }
            }
            return bundle;
        }
    }

    /**
     * Input under 100 characters is returned whole, longer input is cut to its first 100, and null
     * becomes a fixed message.
     */
    private static Object truncateForLog(String json) {
        if (json == null) {
            return "json is Null!!!";
        }
        int endIndex = 100;
        return json.length() < endIndex ? json : json.substring(0, Math.min(json.length(), endIndex));
    }

}
