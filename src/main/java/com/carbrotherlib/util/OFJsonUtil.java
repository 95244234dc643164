/*
 * Turns JSON text into an instance of the given class with one shared Gson.
 */
package com.carbrotherlib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Fills a bean's public fields from a JSON reply by field name (nested beans and lists included).
 */
public class OFJsonUtil {

	private static final Gson gson = new Gson();

	/** The bean, or null when the text can't be parsed into it. */
	@SuppressWarnings("unchecked")
	public static <T> T getObjectFromJson(String json, Class<?> clazz) {
		// Any parse or runtime failure gives null, so callers can't tell bad text from a type
		// mismatch; the cast to the caller's T is unchecked.
		try {
			return (T) gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
