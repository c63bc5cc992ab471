/*
 * Checks that createMd5Key turns a server description and a user into fixed MD5 hex strings, and
 * returns the user under BPMUser.
 */
package com.alvilin.garvemex.javaintegration;

import static org.junit.Assert.assertEquals;

import com.alvilin.core.script.js.objects.MapScriptable;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CreateMD5UserKeyTest {

	/**
	 * The fields are given as a map in a MapScriptable, and only httpsPortNum differs between
	 * calls.
	 */
	private static MapScriptable server(String httpsPortNum) {
		Map<Object, Object> m = new HashMap<Object, Object>();
		m.put("location", "sap.local");
		m.put("portNum", "8000");
		m.put("client", "800");
		m.put("systemName", "DEV");
		m.put("httpsPortNum", httpsPortNum);
		MapScriptable server = new MapScriptable();
		server.setHashMap(m);
		return server;
	}

	@Test
	public void keysAreTheMd5OfTheServerFieldsAndUser() {
		Map<?, ?> keys = CreateMD5UserKey.createMd5Key(server(null), "bob", null).map;
		assertEquals("950ae29bf7b0a8e35503d0d500ddd5c4", keys.get("userNameKey"));
		assertEquals("c1087714b40c9c521d64db59d60d030e", keys.get("passwordKey"));
		assertEquals("bob", keys.get("BPMUser"));
		// Only httpsPortNum changed, yet a different key is expected, so that field takes part in
		// the result.
		assertEquals("ceef17feef709a091b79ae7c39420e4f", CreateMD5UserKey.createMd5Key(server("8443"), "bob", null).map.get("userNameKey"));
	}
}
