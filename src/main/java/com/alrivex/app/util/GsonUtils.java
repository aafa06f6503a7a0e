/*
 * Converts between JSON and objects with Gson, writing java.util.Date values as epoch
 * milliseconds. Two Gson instances share one date adapter: one handles all fields, the other only
 * fields marked @Expose. The parse methods catch any RuntimeException, log it and return null, so
 * callers test for null instead of catching. The Response overload binds in two passes: first the
 * envelope without its content element, then content alone against the class the caller names.
 */
package com.alrivex.app.util;

import android.util.Log;

import com.alrivex.app.server.response.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * JSON 工具：日期以毫秒数（long）读写
 */
public class GsonUtils {

	private static final String TAG = "GsonUtils";

	// Date <-> epoch millis; a numeric string is also read
	private static final TypeAdapter<Date> DATE_ADAPTER = new TypeAdapter<Date>() {
		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(value.getTime());
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			// A bare number is read as milliseconds, e.g. 86400000 gives one day after the epoch
			// start.
			if (token == JsonToken.NUMBER) {
				return new Date(in.nextLong());
			}
			// Any other token is read as a string and trimmed, so " 1000 " reads as 1000 ms.
			String s = in.nextString().trim();
			// A blank string maps to null instead of failing.
			if (s.length() == 0) {
				return null;
			}
			try {
				return new Date(Long.parseLong(s));
			} catch (NumberFormatException e) {
				// Non-numeric text, such as a formatted date, is rejected here; toObject and
				// toListByObject catch this and return null.
				throw new JsonSyntaxException("not a millisecond date: " + s, e);
			}
		}
	};

	private static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, DATE_ADAPTER).create();

	private static final Gson exposeGson = new GsonBuilder()
			.registerTypeAdapter(Date.class, DATE_ADAPTER)
			.excludeFieldsWithoutExposeAnnotation().create();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static String toJson(Object obj, Type type) {
		return gson.toJson(obj, type);
	}

	/**
	 * 只输出带 @Expose 的字段
	 */
	public static String toExposeJson(Object obj, Type type) {
		return exposeGson.toJson(obj, type);
	}

	/**
	 * @return null when the JSON cannot be parsed
	 */
	public static <T> T toObject(String json, Class<T> clazz) {
		try {
			// Bad input makes Gson throw a runtime exception, which is logged with the target
			// class name.
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			Log.e(TAG, "toObject " + clazz.getName(), e);
			return null;
		}
	}

	/**
	 * Parses the reply envelope, then its "content" element as contentClass.
	 *
	 * @return null when the JSON cannot be parsed
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Response toObject(String json, Class<Response> envelope, Class contentClass) {
		try {
			// Parsing to a tree first lets content be taken out; input that is not a JSON object
			// throws here and ends in the catch below.
			JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
			// Removing content keeps Gson from binding it against the envelope's own declared
			// field type; it is bound on its own below.
			JsonElement contentEl = obj.remove("content");
			Response response = gson.fromJson(obj, envelope);
			// Content is bound only when a target class is given and the element is present and
			// not JSON null; otherwise setContent is never called.
			if (response != null && contentClass != null && contentEl != null && !contentEl.isJsonNull()) {
				response.setContent(gson.fromJson(contentEl, contentClass));
			}
			return response;
		} catch (RuntimeException e) {
			Log.e(TAG, "toObject Response", e);
			return null;
		}
	}

	/**
	 * @param type e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
	 */
	@SuppressWarnings("rawtypes")
	public static List toListByObject(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			Log.e(TAG, "toListByObject", e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> toListByObject(String json, Class<T> clazz) {
		// Builds the type List<clazz> at run time so elements become clazz instances rather than
		// Gson's default maps; e.g. String.class gives List<String>.
		return (List<T>) toListByObject(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
