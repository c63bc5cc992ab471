/*
 * Looks up a server configuration by a key among JSON values stored in the environment variables
 * of the root versioning context, and returns the match as a MapScriptable in the given scope.
 * readAllSAPServers parses each variable into a string map tagged with the variable's name under
 * serverName, findServerType picks one by systemName first and then by serverName, and parseToMap
 * wraps the result; a blank key or no match yields null.
 */
package com.alvilin.garvemex.transformtool;

import com.ibm.json.java.JSONObject;
import com.alvilin.client.delegate.EnvironmentServicesDelegate;
import com.alvilin.client.delegate.EnvironmentServicesDelegateFactory;
import com.alvilin.client.persistence.EnvironmentType;
import com.alvilin.client.persistence.EnvironmentVariable;
import com.alvilin.client.persistence.EnvironmentVariableSet;
import com.alvilin.client.persistence.EnvironmentVariableSetFactory;
import com.alvilin.client.persistence.common.versioning.VersioningContext;
import com.alvilin.core.TeamWorksException;
import com.alvilin.core.script.js.JSHelper;
import com.alvilin.core.script.js.JavaScriptRunner;
import com.alvilin.core.script.js.TWEnvironmentNamespaceScriptable;
import com.alvilin.core.script.js.objects.MapScriptable;
import com.alvilin.garvemex.http.HTTPUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.mozilla.javascript.Scriptable;

public class ParsingTool {
	
	private static final String SYSTEM_NAME = "systemName";
	// 用于在system变量中暂时保存config variable中的key值
	private static final String SERVER_NAME = "serverName";
	
	/**
	 * 	
	 * @param jsonstr 需要解析为JSONObject的字符串
	 * @return JSONObject 反回解析后的JSONObject对象
	 * @throws Exception
	 */
	public static JSONObject parseToJson(String jsonstr) throws Exception {
		return JSONObject.parse(jsonstr);
	}
	
	/**
	 * 根据BO创建的Lockcuid获取对应的config variable JSON数据，并解析为Map
	 * @param tns BO 与 config variable 共同的命名空间
	 * @param lc BO创建时产生的Lockcuid
	 * @param scope JavaScriptRunner 与当前BO处于同一个PD
	 * @return MapScriptable
	 */
	public static MapScriptable parseToMap(TWEnvironmentNamespaceScriptable tns, String lc, Scriptable scope) {
        // A null or empty key stops before any environment variables are read.
        if (HTTPUtil.empty(lc)) {
            return null;
        }
        // 根据SAP Server（PD中配置的config variable）的systemName去找一个匹配的SAP Server
        HashMap<String, String> hm = findServerType(lc);
       

        if (hm == null) {
          return null;
        }
       
        MapScriptable result = (MapScriptable) JSHelper.newClass(MapScriptable.class, scope);
       
        result.setHashMap(hm);
       
        return result;
        
    }

	/**
	 * @param lcName Lockcuid的值
	 * @return 
	 */
	protected static HashMap<String, String> findServerType(String lcName) {
		Set<HashMap<String, String>> envVarCache = readAllSAPServers();
		// 首先比对systemName属性，使用Lockcuid匹配systemName
		for (HashMap<String, String> map : envVarCache) {
			// systemName matches win over serverName matches, and within each pass the first map
			// in set order is returned.
			if (map.containsKey(SYSTEM_NAME) && map.get(SYSTEM_NAME).equals(lcName)) {
				return map;
			}
		}
		// 其次比对serverName属性，使用Lockcuid匹配SERVER_NAME
		for (HashMap<String, String> map : envVarCache) {
			// A name match counts only for maps that also carry systemName.
			if (map.containsKey(SERVER_NAME) && map.containsKey(SYSTEM_NAME) && map.get(SERVER_NAME).equals(lcName)) {
				return map;
			}
		}
		return null;
	}
	
	/**
	 * 查询并返回PD下所有的config variables
	 * @return 以HashMap为整体的集合，Set中的HashMap为每一个config variable的数据
	 */
	@SuppressWarnings("unchecked")
	public static Set<HashMap<String, String>> readAllSAPServers() {
		VersioningContext context = JavaScriptRunner.getRootVersioningContext();
		// LinkedHashSet keeps the variables in the order the variable set returns them, which
		// decides ties in findServerType.
		Set<HashMap<String, String>> set = new LinkedHashSet<HashMap<String, String>>();
		EnvironmentServicesDelegate delegate = EnvironmentServicesDelegateFactory.getInstance().newInstance();

		EnvironmentType serverEnvironment = null;
		// If the server environment cannot be read, the error is printed and every variable uses
		// its generic default below.
		try {
			serverEnvironment = delegate.getServerEnvironment();
		} catch (TeamWorksException e1) {
			System.err.println("unable to get the server environment");
		}
		
		EnvironmentVariableSet variableSet = EnvironmentVariableSetFactory.getInstance().find(context);
		// With no variable set the result is an empty set, so findServerType returns null.
		if (variableSet == null) {
			return set;
		}

		for (EnvironmentVariable variable : variableSet.getEnvironmentVariables()) {
			String defaultForEnvironment = null;
			if (serverEnvironment != null) {
				defaultForEnvironment = variable.getDefaultForEnvironment(serverEnvironment);
			}

			// if there is no environment specific default value defined or we
			// could not find the environment name then we fall back to the
			// generic default value.
			if (HTTPUtil.empty(defaultForEnvironment)) {
				Object propertyValue = variable.getPropertyValue("defaultValue");
				if (propertyValue != null) {
					defaultForEnvironment = propertyValue.toString();
				}
			}

			// Variables with no usable value in either place are skipped.
			if(HTTPUtil.empty(defaultForEnvironment)) {
				continue;
			}
			
			// 解析configvariable的defaultvalue
			JSONObject json = null;
			// Values that are not valid JSON are skipped rather than failing the whole read.
			try {
				json = ParsingTool.parseToJson(defaultForEnvironment);
			} catch (Exception e) {
				continue;
			}
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.putAll(json);
			// Added after the JSON entries, so it overwrites any serverName key the JSON itself
			// held.
			hm.put(SERVER_NAME, variable.getName());
			set.add(hm);
		}
		
		return set;
	}
	
}
