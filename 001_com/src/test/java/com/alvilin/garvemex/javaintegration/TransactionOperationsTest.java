/*
 * Checks that getPrefillParams joins name=value pairs with semicolons, taken from a map or from a
 * BO's properties.
 */
package com.alvilin.garvemex.javaintegration;

import static org.junit.Assert.assertEquals;

import com.alvilin.client.persistence.TWClass;
import com.alvilin.core.TWObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class TransactionOperationsTest {

	@Test
	public void prefillFromAMap() throws Exception {
		// LinkedHashMap keeps a before b, so the expected order is fixed, and the Integer 2 is
		// expected as its text.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("a", "1");
		m.put("b", 2);
		assertEquals("a=1;b=2", new TransactionOperations().getPrefillParams(m));
	}

	@Test
	public void prefillFromABoUsesTheNamesInItsDescriptions() throws Exception {
		// Expected names: MANDT comes from the text between the #BPM4SAP# markers, since {x{...}}
		// adds nothing. bukrs gives the trimmed bkpf.bukrs from {SAP{ }}. doc_type, with no
		// descriptions, gives its own name with a hyphen. The nested child gives no pair.
		TWClass head = new TWClass("PrefillHead").addProperty("mandt", "String", false, "{x{ignored}}", "#BPM4SAP# MANDT #BPM4SAP#")
				.addProperty("bukrs", "String", false, "{SAP{ bkpf.bukrs }}", null).addProperty("doc_type", "String", false, null, null)
				.addProperty("child", "PrefillHead", false, null, null);
		TWObject bo = TWObject.newObject(head);
		bo.setPropertyValue("mandt", "800");
		bo.setPropertyValue("child", TWObject.newObject(head));
		bo.setPropertyValue("bukrs", "1000");
		bo.setPropertyValue("doc_type", "SA");
		assertEquals("MANDT=800;bkpf.bukrs=1000;doc-type=SA", new TransactionOperations().getPrefillParams(bo));
	}
}
