/*
 * Exercises InputOutputUtil's conversions between a business object and its markup and form-field
 * parameters. The types are declared once per class run: an order with a labelled id, a nested
 * address structure and a list of rows. The round-trip test writes markup from one order and reads
 * it into a different one, so every expected value must come from the markup.
 */
package com.alvilin.garvemex.inputoutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvilin.client.persistence.TWClass;
import com.alvilin.core.TWObject;
import com.alvilin.core.script.js.TWObjectScriptable;
import com.alvilin.core.script.js.objects.MapScriptable;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class InputOutputUtilTest {

	private static TWClass order;
	private static TWClass row;

	@BeforeClass
	public static void declareTypes() {
		// Descriptions hold key=value entries separated by <br>, and the tests expect the label
		// entry to come out as the field's label.
		row = new TWClass("IoRow").addProperty("pos", "String", false, "label=Position", null);
		// IoAddress and IoParam need no field because they are only looked up by name, through
		// newObject(null, ...) or as a property's type.
		new TWClass("IoAddress").addProperty("city", "String", false, null, null);
		// The tests expect id's value to come from the object, "2" or "1", and not from the
		// value=ignored entry.
		order = new TWClass("IoOrder").addProperty("id", "String", false, "label=Order id<br>value=ignored", null)
				.addProperty("address", "IoAddress", false, null, null).addProperty("rows", "IoRow", true, null, null);
		new TWClass("IoParam").addProperty("name", "String", false, null, null).addProperty("value", "String", false, null, null)
				.addProperty("input", "Boolean", false, null, null);
	}

	/**
	 * Each position becomes one row, and an empty string gives a row with an empty pos. The
	 * address property is never set here.
	 */
	private static TWObject order(String id, String... positions) {
		TWObject bo = TWObject.newObject(order);
		bo.setPropertyValue("id", id);
		TWObject rows = TWObject.newTypedArray(row);
		for (String pos : positions) {
			TWObject r = TWObject.newObject(row);
			r.setPropertyValue("pos", pos);
			rows.addArrayData(r);
		}
		bo.setPropertyValue("rows", rows);
		return bo;
	}

	@Test
	public void combineStringCarriesValuesRowsAndStructureBackIntoTheBO() {
		// Four rows, two of them blank, plus an address, so the markup carries a table, a
		// structure and plain values.
		TWObject edited = order("2", "10", "", "20", "");
		TWObject address = TWObject.newObject(null, "IoAddress");
		address.setPropertyValue("city", "Milan");
		edited.setPropertyValue("address", address);
		String markup = InputOutputUtil.boToCombineString(new TWObjectScriptable(edited));
		assertTrue(markup, markup.startsWith("<div class=\"param\""));
		assertTrue(markup, markup.contains(" label=\"Order id\"") && markup.contains(" value=\"2\"") && markup.contains(" istable=\"true\">"));
		assertTrue(markup, markup.contains("<div class=\"paramtem\"") && markup.contains(" isstructure=\"true\"><div class=\"structure\">"));

		// This target differs in every part: id "1", one row and no address, so id "2" and city
		// "Milan" can only come from the markup.
		TWObject bo = order("1", "10");
		assertTrue(InputOutputUtil.combineStringToBO(new TWObjectScriptable(bo), markup));
		assertEquals("2", bo.getPropertyValue("id"));
		assertEquals("Milan", ((TWObject) bo.getPropertyValue("address")).getPropertyValue("city"));
		TWObject rows = (TWObject) bo.getPropertyValue("rows");
		// The markup lists rows 10, "", 20 and "", and the target starts with row 10 alone. Index
		// 1 is new and blank, index 2 is new with "20", and index 3 is new and blank, so only 10
		// and 20 are expected to remain.
		assertEquals("the new empty rows are dropped", 2, rows.getArraySize());
		assertEquals("20", ((TWObject) rows.getArrayData(1)).getPropertyValue("pos"));
	}

	@Test
	public void aNewStructureLeftEmptyIsDropped() {
		TWObject bo = order("1");
		// Hand-written markup with the nesting the round trip produces: a param marked isstructure
		// around a structure div holding one param per field.
		String markup = "<div class=\"param\" name=\"address\" isstructure=\"true\"><div class=\"structure\">"
				+ "<div class=\"param\" name=\"city\" value=\"\"></div></div></div>";
		assertTrue(InputOutputUtil.combineStringToBO(new TWObjectScriptable(bo), markup));
		assertNull(bo.getPropertyValue("address"));
	}

	@Test
	public void boOfATypeNamedByTheCallerIsFilledFromJson() {
		// The nested JSON object and array match the address and rows properties, and the first
		// row is expected to carry index='0'.
		String markup = InputOutputUtil.boToFFparamsByName("IoOrder", "{\"id\": \"7\", \"address\": {\"city\": \"Oslo\"}, \"rows\": [{\"pos\": \"10\"}]}");
		assertTrue(markup, markup.contains(" value=\"7\"") && markup.contains(" value=\"Oslo\"") && markup.contains("<div class=\"row\" index='0'>"));
		// An unknown type name is expected to give an empty string rather than an exception.
		assertEquals("", InputOutputUtil.boToFFparamsByName("NoSuchType", "{}"));
	}

	@Test
	public void formFieldParamsGoOutToTheBOUnlessTheyAreInputs() {
		TWObject bo = order("1");
		// Each property is expected to map to a MapScriptable with value, name and label entries.
		MapScriptable params = InputOutputUtil.boToFFparams(new TWObjectScriptable(bo), null);
		Map<?, ?> id = ((MapScriptable) params.map.get("id")).map;
		assertEquals("1", id.get("value"));
		assertEquals("id", id.get("name"));
		assertEquals("Order id", id.get("label"));

		TWObject param = TWObject.newObject(null, "IoParam");
		param.setPropertyValue("name", "id");
		param.setPropertyValue("value", "3");
		// The param's name picks the property and its value is written there. Once input is TRUE,
		// the second call is expected to leave id at "3".
		InputOutputUtil.paramToOutput(new TWObjectScriptable(bo), new TWObjectScriptable(param));
		assertEquals("3", bo.getPropertyValue("id"));
		param.setPropertyValue("value", "4");
		param.setPropertyValue("input", Boolean.TRUE);
		InputOutputUtil.paramToOutput(new TWObjectScriptable(bo), new TWObjectScriptable(param));
		assertEquals("3", bo.getPropertyValue("id"));
	}
}
