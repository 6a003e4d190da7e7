/*
 * Turns one parsed JSON element into a value of type T.
 */
package api.client;

import com.google.gson.JsonElement;

public interface JsonParser<T> {
	T parse(JsonElement element);
}
