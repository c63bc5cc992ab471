package com.ibm.json.java;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the JSON4J object, a map; the parsing is Jackson's. */
public class JSONObject extends HashMap {

	public static JSONObject parse(String json) throws IOException {
		JSONObject object = new JSONObject();
		object.putAll(new ObjectMapper().readValue(json, Map.class));
		return object;
	}
}
