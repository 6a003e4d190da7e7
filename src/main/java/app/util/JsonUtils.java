/*
 * Helpers for Gson-based JSON handling. createGson builds a Gson that maps snake_case keys to
 * fields, passes JsonElement fields through unchanged and HTML-unescapes every String through
 * HtmlUtils. parseList and parseListFirstElem apply a caller-supplied JsonParser to the elements
 * of a JSON array and return an empty list or null instead of failing. readArray streams a
 * top-level array from a reader and hands each decoded item to an ItemHandler as it is read.
 */
package app.util;

import api.client.JsonParser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static Gson createGson() {
        return new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(JsonElement.class, new JsonElementDeserializer())
            .registerTypeAdapter(String.class, new HtmlStringDeserializer()).create();
    }

    public static <T> List<T> parseList(final JsonElement element, JsonParser<T> parser) {
        List<T> items = new ArrayList<T>();

        // A null element or a non-array element yields an empty list rather than null.
        if (null != element) {
            try {
                if (element.isJsonArray()) {
                    final JsonArray array = element.getAsJsonArray();

                    for (int i = 0, size = array.size(); i < size; i++) {
                        items.add(parser.parse(array.get(i)));
                    }
                }
            } catch (JsonParseException e) {
                // On a parse error the items parsed before the failing element are kept, so the
                // list may be partial.
                e.printStackTrace();
            }
        }
        return items;
    }

    public static <T> T parseListFirstElem(final JsonElement element, JsonParser<T> parser) {
        try {
            if (null != element && element.isJsonArray()) {
                final JsonArray array = element.getAsJsonArray();

                if (array.size() > 0) {
                    // Only index 0 is parsed; the remaining elements are ignored.
                    return parser.parse(array.get(0));
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Null covers four cases: null input, a non-array, an empty array, or a parse error on the
        // first element.
        return null;
    }

    public static <T> void readArray(BufferedReader reader, final Class<T> tClass,
                                     ItemHandler<T> handler) throws IOException {
        // A plain Gson is used here, so neither the snake_case mapping nor HTML unescaping from
        // createGson applies to these items.
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(reader);
        jsonReader.beginArray();

        while (jsonReader.hasNext()) {
            // Each element is decoded and handed over before the next one is read, so the whole
            // array is never held in memory.
            final T item = gson.fromJson(jsonReader, tClass);
            handler.handle(item);
        }
        jsonReader.endArray();
        // Closing the JsonReader also closes the BufferedReader passed in; this is reached only
        // after the closing bracket has been consumed.
        jsonReader.close();
    }

    /**
     * Callback for readArray, invoked once per array element in document order.
     */
    public interface ItemHandler<T> {
        public void handle(T item);
    }

    private static class HtmlStringDeserializer implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement e, Type type, JsonDeserializationContext d) {
            return HtmlUtils.unescapeHtml(e.getAsString());
        }
    }

    private static class JsonElementDeserializer implements JsonDeserializer<JsonElement> {
        @Override
        public JsonElement deserialize(JsonElement e, Type t, JsonDeserializationContext d) {
            // Returning the element as-is keeps JsonElement-typed fields as raw JSON trees.
            return e;
        }
    }
}
