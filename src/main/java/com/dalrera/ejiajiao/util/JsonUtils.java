/*
 * Turns a raw HTTP body into a typed bean with Gson and turns every failure into null.
 */
package com.dalrera.ejiajiao.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

	/**
	 * Parses a UTF-8 JSON body into the given type, or returns null when it does not parse.
	 */
	public static <T> T json2bean(byte[] json, Type type) {
		try {
			// A null body or malformed JSON throws here and lands in the catch, so callers need
			// only a null check.
			return new Gson().fromJson(new String(json, "UTF-8"), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
