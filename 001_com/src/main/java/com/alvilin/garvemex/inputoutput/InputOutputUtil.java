/*
 * Converts business objects to and from a string of nested div elements, and to script-visible
 * maps. generateCombineStr walks an object's class properties recursively and writes one param div
 * per property. Its attributes come from the property name and from key=value lines in the
 * property's description. Arrays get a template and rows, nested objects get a structure div, and
 * other properties get a value attribute. combineStringToBO parses that markup back through
 * computeValue, which fills the object, creates missing arrays and nested objects, and drops newly
 * created ones that stay empty. boToFFparams and paramToOutput move values between an object and
 * per-property descriptor maps.
 */
package com.alvilin.garvemex.inputoutput;

import com.ibm.bpm.processcenter.util.JsonUtil;
import com.alvilin.client.persistence.TWClass;
import com.alvilin.client.persistence.TWClassFactory;
import com.alvilin.client.persistence.common.versioning.VersioningContext;
import com.alvilin.core.TWObject;
import com.alvilin.core.TeamWorksException;
import com.alvilin.core.script.js.JSHelper;
import com.alvilin.core.script.js.JavaScriptRunner;
import com.alvilin.core.script.js.TWObjectScriptable;
import com.alvilin.core.script.js.objects.MapScriptable;
import com.alvilin.data.twclass.TWClassProperty;
import com.alvilin.garvemex.http.HTTPUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.mozilla.javascript.Scriptable;

public class InputOutputUtil {
	/**
	 * BO to combine string
	 */
	public static String boToCombineString(Object bo) {
		// Returns an empty string when bo is not a TWObjectScriptable, which includes null.
		StringBuffer sb = new StringBuffer();
		if (bo instanceof TWObjectScriptable) {
			TWObjectScriptable scriptable = (TWObjectScriptable) bo;
			TWObject obj = scriptable.getTWObject();
			generateCombineStr(obj, sb);
		}
		return sb.toString();
	}

	/**
	 * Builds the combine string for a BO of the named type filled from JSON
	 * content
	 */
	public static String boToFFparamsByName(String boName, String boContent) {
		// Looks up the class by name in the root versioning context; a failed or empty lookup
		// gives an empty string. Otherwise boContent is parsed as a JSON object, set as the
		// property values in one call, and then rendered.
		StringBuffer sb = new StringBuffer();
		TWClass twClass = null;
		VersioningContext context = JavaScriptRunner.getRootVersioningContext();
		try {
			twClass = TWClassFactory.getInstance().findByName(
					context, boName);
		} catch (TeamWorksException e) {
			e.printStackTrace();
		}
		if (twClass != null) {
			TWObject obj = TWObject.newObject(twClass);
			Map bo = JsonUtil.fromJson(new ByteArrayInputStream(
					boContent.getBytes()), Map.class);
			obj.setPropertyValue(bo);
			generateCombineStr(obj, sb);
		}
		return sb.toString();
	}

	/**
	 * combine string to BO
	 */
	public static boolean combineStringToBO(TWObjectScriptable bo, String content) {
		// Returns false for a null bo or for any parse failure; returns true once the markup
		// parses, even if no param matched a property.
		if (bo == null)
			return false;
		TWObject obj = bo.getTWObject();
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities from the supplied content
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// The wrapper div turns several sibling param divs into one XML document; computeValue
			// then reads only the direct div children of this wrapper.
			Document document = builder.build(new StringReader("<div>" + content
					+ "</div>"));
			Element rootElement = document.getRootElement();
			computeValue(obj, rootElement);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Check if all elements of given TWObject are empty
	 */
	private static boolean checkEmpty(TWObject obj) {
		// A null object counts as empty, and a nested object counts as empty when all of its own
		// properties are. Because HTTPUtil.empty treats Boolean.FALSE as empty, a row holding only
		// false flags and blank strings counts as empty.
		boolean allEmpty = true;
		if (obj != null) {
			TWClass twClass = obj.getTWClass();
			List<TWClassProperty> properties = twClass.getDefinition()
					.getProperties();
			if (properties != null) {
				for (TWClassProperty property : properties) {
					Object value = obj.getPropertyValue(property.getName());
					if (value instanceof TWObject) {
						if (!checkEmpty((TWObject) value)) {
							allEmpty = false;
						}
					} else {
						if (!HTTPUtil.empty(value)) {
							allEmpty = false;
						}
					}
				}
			}
		}
		return allEmpty;
	}

	/**
	 * compute source value to target
	 */
	@SuppressWarnings("unchecked")
	private static TWObject computeValue(TWObject obj, Element rootElement) {
		// Only div children whose class is exactly "param" are processed. A blank name, an unknown
		// property or a failed property lookup skips that div.
		List<Element> children = rootElement.getChildren("div");
		if (children != null) {
			for (Element param : children) {
				if ("param".equals(param.getAttributeValue("class"))) {
					HashMap<String, String> attrs = getAttributes(param);
					String proName = attrs.get("name");
					if (proName != null && !"".equals(proName.trim())) {
						Object proVal = obj.getPropertyValue(proName);
						TWClassProperty proClass = null;
						VersioningContext vc = null;
						try {
							proClass = obj.getDeclaredPropertyByName(proName);
							vc = proClass.getDefinitionData().getTWClass()
									.getVersioningContext();
						} catch (TeamWorksException e1) {
							e1.printStackTrace();
							continue;
						}

						if (proClass == null)
							continue;

						// istable is checked before isstructure, so it wins when both are true.
						// The table is the first child whose class is "table", ignoring case, and
						// its div children are rows matched to array elements by position.
						if ("true"
								.equalsIgnoreCase(attrs.get("istable"))) {
							List<Element> tableDivs = param.getChildren();
							if (tableDivs != null && !tableDivs.isEmpty()) {
								Element table = null;
								for (Element element : tableDivs) {
									if ("table".equalsIgnoreCase(element
											.getAttributeValue("class"))) {
										table = element;
										break;
									}
								}
								if (table != null) {
									// assembly table
									List<Element> rows = table
											.getChildren("div");

									if (rows != null
											&& proClass.isArrayProperty()) {
										// A missing array is created with the property's element
										// type and stored on obj before the rows are filled, so
										// the rows write into the object's own array.
										if (proVal == null) {
											try {
												TWClass propertyType = TWClassFactory
														.getInstance()
														.findByPrimaryKey(
																vc,
																proClass.getClassRef());
												proVal = TWObject
														.newTypedArray(propertyType);
												obj.setPropertyValue(proName,
														proVal);
											} catch (TeamWorksException e) {
												e.printStackTrace();
											}
										}

										if (proVal instanceof TWObject) {
											TWObject array = (TWObject) proVal;
											// Rows beyond the array length each append a new
											// element and fill it. Example: with 2 elements and 3
											// rows, indexes 0 and 1 are filled in place, and a
											// third element is appended and then removed again if
											// it stays empty. Existing elements are never removed,
											// and elements beyond the row count stay untouched.
											for (int j = 0; j < rows.size(); j++) {
												TWObject newObj = null;
												if (array.getArraySize() < j + 1) {
													newObj = TWObject.newObject(
															vc, proClass
																	.getClassRef()
																	.getTargetId());
													array.addArrayData(newObj);
												}
												TWObject rowValue = computeValue(
														(TWObject) array
																.getArrayData(newObj == null ? j
																		: array.getArraySize() - 1),
														rows.get(j));
												if (newObj != null
														&& checkEmpty(rowValue))
													array.removeIndex(array
															.getArraySize() - 1);
											}
										}
									}
								}
							}
						} else if ("true".equalsIgnoreCase(attrs
								.get("isstructure"))) {
							List<Element> structureDivs = param.getChildren();
							if (structureDivs != null
									&& !structureDivs.isEmpty()) {
								// Only the first child of the param div is read as the structure,
								// whatever its class.
								Element structure = structureDivs.get(0);

								TWObject newObj = null;
								// A nested object is created only when none exists; if it was
								// created here and stays empty after filling, the property is
								// reset to null.
								if (proVal == null) {
									proVal = TWObject.newObject(vc, proClass
											.getClassRef().getTargetId());
									newObj = (TWObject) proVal;
									obj.setPropertyValue(proName, proVal);
								}

								TWObject structureValue = computeValue(
										(TWObject) proVal, structure);
								if (newObj != null && checkEmpty(structureValue))
									obj.setPropertyValue(proName, null);
							}
						} else {
							// The raw value attribute is passed as a string, or null if the
							// attribute is absent. Errors from the set are printed and processing
							// moves on to the next div.
							try {
								obj.setPropertyValue(attrs.get("name"),
										attrs.get("value"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return obj;
	}

	/**
	 * Get all attributes from the specified div
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, String> getAttributes(Element param) {
		// Attribute names are kept exactly as written, so lookups such as "istable" match only
		// that exact lowercase spelling.
		List<Attribute> attributes = param.getAttributes();
		HashMap<String, String> map = new HashMap<String, String>();
		if (attributes != null) {
			for (Attribute attribute : attributes) {
				map.put(attribute.getName(), getRealVal(attribute.getValue()));
			}
		}
		return map;
	}

	/**
	 * Filter value
	 */
	private static String getRealVal(String val) {
		// Replaces any literal &quot; left in the parsed attribute text with a double quote.
		if (val == null)
			return "";
		return val.replaceAll("&quot;", "\"");
	}

	/**
	 * generate combine string
	 */
	private static void generateCombineStr(TWObject obj, StringBuffer sb) {
		// HashMap order makes the attribute order vary. A description line "name=..." overwrites
		// the name put here, because parseDescription runs afterwards.
		TWClass twClass = obj.getTWClass();
		List<TWClassProperty> properties = twClass.getDefinition()
				.getProperties();
		for (TWClassProperty property : properties) {
			sb.append("<div class=\"param\"");
			HashMap<String, String> descriptors = new HashMap<String, String>();
			descriptors.put("name", property.getName());
			String description = property.getDescription();
			parseDescription(description, descriptors);
			for (Map.Entry<String, String> e : descriptors.entrySet()) {
				sb.append(" " + e.getKey() + "=\"" + e.getValue() + "\"");
			}
			Object value = obj.getPropertyValue(property.getName());
			TWClassProperty proClass = null;
			VersioningContext vc = null;
			TWClass propertyType = null;
			// If the property, context or type lookup fails, the div is closed with no content and
			// the next property is processed.
			try {
				proClass = obj.getDeclaredPropertyByName(property.getName());
				vc = proClass.getDefinitionData().getTWClass()
						.getVersioningContext();
				propertyType = TWClassFactory.getInstance()
						.findByPrimaryKey(vc, proClass.getClassRef());
			} catch (TeamWorksException e1) {
				e1.printStackTrace();
				sb.append("></div>");
				continue;
			}

			// An array gets istable, a template of its element fields, and a table holding one row
			// div per element, indexed from 0; a null array yields an empty table.
			if (proClass.isArrayProperty()) {
				sb.append(" istable=\"true\">");
				generateTableTem(propertyType, sb);
				sb.append("<div class=\"table\">");
				TWObject values = (TWObject) value;
				if (values != null) {
					for (int i = 0; i < values.getArraySize(); i++) {
						Object arrayData = values.getArrayData(i);
						sb.append("<div class=\"row\" index='" + i + "'>");
						generateCombineStr((TWObject) arrayData, sb);
						sb.append("</div>");
					}
				}
				sb.append("</div>");
			} else {
				// A nested TWObject becomes a structure div. Anything else, including a null
				// nested object, is written as a scalar with its dataType, and a null value
				// becomes an empty value.
				if (value instanceof TWObject) {
					sb.append(" isstructure=\"true\">");
					sb.append("<div class=\"structure\">");
					generateCombineStr((TWObject) value, sb);
					sb.append("</div>");
				} else {
					// value
					sb.append(" dataType=\"" + propertyType.getName() + "\"");
					sb.append(" value=\"" + filterVal(value) + "\"");
					sb.append(">");
				}
			}
			sb.append("</div>");
		}
	}

	/**
	 * Generate template for the table
	 */
	private static void generateTableTem(TWClass propertyType, StringBuffer sb) {
		// Writes one paramtem div per non-array property of the element type, so nested arrays are
		// left out. A failed type lookup just omits dataType for that property.
		sb.append("<div class=\"template\">");
		List<TWClassProperty> properties = propertyType.getDefinition()
				.getProperties();
		if (properties != null) {
			for (TWClassProperty property : properties) {
				if (!property.isArrayProperty()) {
					sb.append("<div class=\"paramtem\"");
					HashMap<String, String> descriptors = new HashMap<String, String>();
					descriptors.put("name", property.getName());
					String description = property.getDescription();
					parseDescription(description, descriptors);
					for (Map.Entry<String, String> e : descriptors.entrySet()) {
						sb.append(" " + e.getKey() + "=\"" + e.getValue()
								+ "\"");
					}
					try {
						TWClass proType = TWClassFactory
								.getInstance().findByPrimaryKey(
										property.getDefinitionData()
												.getTWClass()
												.getVersioningContext(),
										property.getClassRef());
						sb.append(" dataType=\"" + proType.getName() + "\"");
					} catch (TeamWorksException e) {
					}
					sb.append(">");
					sb.append("</div>");
				}
			}
		}
		sb.append("</div>");
	}

	/**
	 * BO to FFparams
	 */
	public static MapScriptable boToFFparams(Object bo, Scriptable currentTask) {
		// Returns a map from property name to a descriptor map; input that is not a
		// TWObjectScriptable gives an empty map.
		MapScriptable result = (MapScriptable) JSHelper.newClass(
				MapScriptable.class, currentTask);
		HashMap<String, MapScriptable> map = new HashMap<String, MapScriptable>();
		result.setHashMap(map);
		if (bo instanceof TWObjectScriptable) {
			TWObjectScriptable scriptable = (TWObjectScriptable) bo;
			TWObject obj = scriptable.getTWObject();
			TWClass twClass = obj.getTWClass();
			List<TWClassProperty> properties = twClass.getDefinition()
					.getProperties();
			for (TWClassProperty property : properties) {
				Object value = scriptable.getValue(property.getName());
				HashMap<String, String> descriptors = new HashMap<String, String>();
				// value is put before parseDescription, which never writes a "value" key, so a
				// description cannot override the value, though it can override name.
				descriptors.put("value", value == null ? "" : value.toString());
				descriptors.put("name", property.getName());
				String description = property.getDescription();
				parseDescription(description, descriptors);
				MapScriptable ffparam = (MapScriptable) JSHelper.newClass(
						MapScriptable.class, currentTask);
				ffparam.setHashMap(descriptors);
				map.put(property.getName(), ffparam);
			}
		}
		return result;
	}

	/**
	 * Parse parameters from description
	 */
	private static void parseDescription(String description,
			HashMap<String, String> descriptors) {
		if (description != null) {
			// Splits on a newline or on <br>/<BR>, strips other tags, and keeps lines with a
			// non-empty key before the first "=". For example, "<b>max-Length</b> = 10" gives
			// maxLength=10. Keys spelled value, in any case, are ignored.
			String[] lines = description.split("\\n|<br>|<BR>");
			if (lines != null) {
				for (String line : lines) {
					line = line.replaceAll("<.*?>", "").trim();
					int eq = line.indexOf("=");
					if (eq > 0) {
						String key = line.substring(0, eq).trim();
						String value = line.substring(eq + 1).trim();
						key = filterKey(key);
						if (!"value".equalsIgnoreCase(key)) {
							value = filterVal(value);
							descriptors.put(key, value);
						}
					}
				}
			}
		}
	}

	/**
	 * Filter the key
	 */
	private static String filterKey(String key) {
		// Keeps only ASCII letters, so "max_len2" becomes "maxlen"; a key made only of digits or
		// symbols becomes empty and is still stored.
		return key.replaceAll("[^a-zA-Z]", "");
	}

	/**
	 * Filter the value
	 */
	private static String filterVal(Object val) {
		// Escapes only double quotes, so the value stays inside its quoted attribute; characters
		// such as < and & are written unchanged.
		if (val == null)
			return "";
		return val.toString().replaceAll("\"", "&quot;");
	}

	/**
	 * Set output parameters for BO
	 */
	public static void paramToOutput(Object bo, Object param) {
		// Copies only when input is null or Boolean.FALSE. param must then carry a name, and a
		// non-null value is stored as its string form.
		if (bo instanceof TWObjectScriptable
				&& param instanceof TWObjectScriptable) {
			TWObjectScriptable target = (TWObjectScriptable) bo;
			TWObjectScriptable ffparam = (TWObjectScriptable) param;
			if (ffparam.getValue("input") == null
					|| ffparam.getValue("input") == Boolean.FALSE) {
				target.setValue(
						ffparam.getValue("name").toString(),
						ffparam.getValue("value") == null ? null : ffparam
								.getValue("value").toString());
			}
		}
	}

}
