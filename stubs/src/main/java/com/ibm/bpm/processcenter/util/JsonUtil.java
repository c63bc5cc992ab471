package com.ibm.bpm.processcenter.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the host server's JSON utility; the parsing is Jackson's. */
public class JsonUtil {

	public static <T> T fromJson(InputStream in, Class<T> type) {
		try {
			return new ObjectMapper().readValue(in, type);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
