/*
 * Accepts text only when Gson parses it to a JSON object or array; a bare number, string or
 * literal, and text that fails to parse, give false.
 */
package com.torvirix.hzwifi.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonValidator {
	/**
	 * 只有完整的一个JSON对象或数组才返回true
	 */
	public boolean validate(String json) {
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonObject() || element.isJsonArray();
		} catch (JsonParseException e) {
			return false;
		}
	}
}
