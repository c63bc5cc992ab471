/*
 * Checks that ParsingTool.parseToMap finds an environment variable holding a JSON server
 * description, by its systemName or by the variable's name. It also checks that the value read is
 * the one for the server's environment type where such a value exists.
 */
package com.alvilin.garvemex.transformtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvilin.client.delegate.EnvironmentServicesDelegate;
import com.alvilin.client.persistence.EnvironmentType;
import com.alvilin.client.persistence.EnvironmentVariable;
import com.alvilin.client.persistence.EnvironmentVariableSetFactory;
import com.alvilin.core.script.js.JavaScriptRunner;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ParsingToolTest {

	@BeforeClass
	public static void declareVariables() {
		// The variables go into the list kept for the root versioning context and stay there for
		// both tests.
		List<EnvironmentVariable> variables = EnvironmentVariableSetFactory.getInstance()
				.find(JavaScriptRunner.getRootVersioningContext()).getEnvironmentVariables();
		// Making the type registers it under PT_PROD, the name the first test sets as server
		// environment.
		EnvironmentType prod = new EnvironmentType("PT_PROD");
		EnvironmentVariable b = new EnvironmentVariable("SAP_B", "{\"systemName\": \"PB\", \"location\": \"generic\"}");
		// Both values of SAP_B share the systemName PB but differ in location, so the returned
		// location shows which value was read.
		b.setDefaultForEnvironment(prod, "{\"systemName\": \"PB\", \"location\": \"prod\"}");
		variables.add(new EnvironmentVariable("SAP_A", "{\"systemName\": \"PA\", \"location\": \"a\"}"));
		variables.add(b);
		variables.add(new EnvironmentVariable("SAP_C", "not json"));
		variables.add(new EnvironmentVariable("SAP_D", "{\"location\": \"d\"}"));
	}

	@After
	public void noServerEnvironment() {
		// Clearing the property after each test keeps the second test free of a server environment
		// whatever order the tests run in.
		System.clearProperty(EnvironmentServicesDelegate.SERVER_ENVIRONMENT);
	}

	private static Object location(String key) {
		// The map's location entry identifies the match. This helper is used only where a match is
		// expected, since a null result has no map.
		return ParsingTool.parseToMap(null, key, null).map.get("location");
	}

	@Test
	public void serverIsFoundBySystemNameOrVariableName() {
		System.setProperty(EnvironmentServicesDelegate.SERVER_ENVIRONMENT, "PT_PROD");
		// PA matches SAP_A by systemName, and SAP_B matches by variable name and reads its PT_PROD
		// value.
		assertEquals("a", location("PA"));
		assertEquals("prod", location("SAP_B"));
		assertNull("a match by variable name needs a systemName", ParsingTool.parseToMap(null, "SAP_D", null));
		assertNull("a value that is not JSON is skipped", ParsingTool.parseToMap(null, "SAP_C", null));
		assertNull(ParsingTool.parseToMap(null, "", null));
	}

	@Test
	public void withoutAServerEnvironmentTheGenericValueIsUsed() {
		// PB matches SAP_B by systemName, and with no server environment its generic value is
		// expected.
		assertEquals("generic", location("PB"));
	}
}
