// Stand-in for Minecraft's net.minecraft.util.GsonHelper (real JSON helpers over Gson).
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import java.io.Reader;

public class GsonHelper {
	/** getAsInt(default) */
	public static int m_13824_(JsonObject o, String key, int fallback) {
		// A value that is not a number throws Gson's own errors here, not the game's
		// JsonSyntaxException.
		return o.has(key) ? o.get(key).getAsInt() : fallback;
	}

	/** getAsJsonObject */
	public static JsonObject m_13930_(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonObject()) {
			throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
		}
		return o.getAsJsonObject(key);
	}

	/** getAsJsonArray */
	public static JsonArray m_13933_(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonArray");
		}
		return o.getAsJsonArray(key);
	}

	/** parse(Reader) */
	public static JsonObject m_13859_(Reader reader) {
		return m_13861_(reader, false);
	}

	/** parse(Reader, lenient) */
	public static JsonObject m_13861_(Reader reader, boolean lenient) {
		JsonReader jr = new JsonReader(reader);
		jr.setLenient(lenient);
		// Gson's parseReader parses leniently whatever the flag, so passing false changes nothing
		// here, unlike the game.
		JsonElement e = JsonParser.parseReader(jr);
		if (e == null || !e.isJsonObject()) {
			throw new JsonParseException("JSON data was null or empty");
		}
		return e.getAsJsonObject();
	}
}
