/*
 * Converts a Gson JsonElement into T through one shared Gson instance, using either a Class or a
 * generic Type chosen at construction.
 */
package app.api.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import api.client.JsonParser;
import app.util.JsonUtils;

import java.lang.reflect.Type;

public class JsonElementParser<T> implements JsonParser<T>
{
	
	Class<T> clazz;
	Type type;
	static Gson gson = JsonUtils.createGson();

	public JsonElementParser(Class<T> clz)
	{
		clazz = clz;
	}
	
	public JsonElementParser(Type type)
	{
		this.type = type;
	}

	@Override
	public T parse(JsonElement o)
	{
		try
		{
			// The Gson is static, so locking on it serializes parse calls across all parser
			// instances.
			synchronized (gson)
			{
				if(clazz != null) 
					return gson.fromJson(o, clazz);
				else if (type != null) 
					return gson.fromJson(o, type);
			}
		}
		catch(JsonParseException e)
		{
			e.printStackTrace();
		}
		// Also reached after a parse error, or when the constructor was given null.
		return null;
	}

}
