/*
 * Derives MD5 keys for a user name and a password from a server-info map plus a user, writes them
 * and the user back into that same map, and returns it wrapped in a new MapScriptable bound to the
 * scope; other input or a failed hash yields null.
 */
package com.alvilin.garvemex.javaintegration;

import com.alvilin.core.script.js.JSHelper;
import com.alvilin.core.script.js.objects.MapScriptable;
import com.alvilin.garvemex.http.HTTPUtil;

import java.util.Map;

import org.mozilla.javascript.Scriptable;

public class CreateMD5UserKey {
	
	public static MapScriptable createMd5Key(Object serverInfo,String user,Scriptable scope) {
		if (serverInfo instanceof MapScriptable) {
			Map<Object, Object> m = ((MapScriptable) serverInfo).map;
			StringBuilder sb = new StringBuilder();
			sb.append(m.get("location"));
			sb.append(m.get("portNum"));
			sb.append(m.get("client"));
			sb.append(m.get("systemName"));
			// A missing or empty httpsPortNum adds nothing, while the other fields are appended as
			// is, so a null value becomes the text null.
			sb.append((HTTPUtil.empty(m.get("httpsPortNum"))) ? "" : m.get("httpsPortNum").toString());
			sb.append(user);
			String userName = sb.toString().concat("SAPUser");
			String password = sb.toString().concat("SAPPassword");
			String userNameKey = MD5Util.MD5(userName);
			if (userNameKey == null) {
				return null;
			}
			String passwordKey = MD5Util.MD5(password);
			if (passwordKey == null) {
				return null;
			}
			m.put("userNameKey", userNameKey);
			m.put("passwordKey", passwordKey);
			m.put("BPMUser", user);
			MapScriptable result = (MapScriptable) JSHelper.newClass(MapScriptable.class, scope);
			result.setHashMap(m);
			return result;
		}
		return null;
	}
}
