/*
 * Evaluates a JSON rule tree against an event made of a name and a string-to-string attribute map.
 * checkCondition tells group nodes (an operator plus a rules array) from leaf nodes (condition,
 * field and data) and recurses through groups, combining children with AND or OR and stopping at
 * the first child that decides the result. Each leaf goes to validateCondition, which picks the
 * event value the field names, unpacks it when it holds JSON array or object text, and hands each
 * candidate to validate for the comparison itself. Comparisons try numbers first and fall back to
 * case-insensitive text, and malformed rules raise JSONException.
 */
package com.veldavik.parser;

import com.veldavik.sdk.Util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Condition {

	/***********************************************************************
	 * Interface
	 ***********************************************************************/
	public static class EventMsg {
		/**
		 * Read in place of an attribute when a leaf's field is "event" or "c.name", matched
		 * case-insensitively.
		 */
		public String name = null;
		/**
		 * Values are plain strings, but one may hold JSON array or object text, which
		 * validateCondition parses to reach nested values.
		 */
		public Map<String, String> attributes = null;

		public EventMsg(String pName, Map<String, String> pAttrs) {
			name = pName;
			attributes = pAttrs;
		}

		/**
		 * Prefixes the default Object identity string, then appends whichever of name and
		 * attributes is set.
		 */
		public String toString() {
			String rtn = super.toString();
			if (null != name) rtn += name + " ";
			if (null != attributes) rtn += attributes.toString();

			return rtn;
		}
	}


	/***********************************************************************
	 * Variables
	 ***********************************************************************/
	final static String IAM_CONDITION_KEY_RULES = "rules";
	/**
	 * Group operators are matched case-insensitively, so "and" and "Or" work as well.
	 */
	final static String IAM_CONDITION_VALUE_AND = "AND";
	final static String IAM_CONDITION_VALUE_OR = "OR";

	final static String IAM_CONDITION_KEY_OPERATOR = "operator";
	final static String IAM_CONDITION_KEY_CONDITION = "condition";
	final static String IAM_CONDITION_KEY_FIELD = "field";
	final static String IAM_CONDITION_KEY_DATA = "data";

	/**
	 * Condition names are lowercased before the switch, so "IN" and "NotIn" match these as well.
	 */
	final static String IAM_CONDITION_VALUE_EQUAL = "=";
	final static String IAM_CONDITION_VALUE_NOTEQUAL = "<>";
	final static String IAM_CONDITION_VALUE_LESS = "<";
	final static String IAM_CONDITION_VALUE_NOTLESS = ">=";
	final static String IAM_CONDITION_VALUE_GREATER = ">";
	final static String IAM_CONDITION_VALUE_NOTGREATER = "<=";
	final static String IAM_CONDITION_VALUE_IN = "in";
	final static String IAM_CONDITION_VALUE_NOTIN = "notin";

	final static String IAM_EVENT_KEY_NAME = "c.name";
	final static String IAM_EVENT_KEY_NAME2 = "event";


	/***********************************************************************
	 * Static Method
	 ***********************************************************************/
	public static boolean checkCondition(EventMsg event, JSONObject json) throws JSONException {
		// A null event passes only a missing or empty rule, so any real rule rejects it; this also
		// keeps later code from dereferencing a null event.
		if (null == event) {
			if (null == json || 0 == json.length())
				return true;
			else
				return false;
		} else {
			// An empty rule object, whether at the top or nested inside rules, always passes.
			if (0 == json.length())
				return true;
		}

		String operator = null;
		String condition = null;
		String field = null;
		String data = null;
		JSONArray rules = null;
		JSONArray dataArray = null;

		// Detect the Group or the DataArray
		try {
			// A leaf has no "operator" key, so getString throws here and operator stays null; the
			// exception only decides which branch follows.
			operator = json.getString(IAM_CONDITION_KEY_OPERATOR);
			rules = json.getJSONArray(IAM_CONDITION_KEY_RULES);
		} catch (JSONException e) {
			LogD("JSON is not the Group format. "
					+ json.toString());
		}

		if (null != operator) {
			// An operator without a rules array is malformed rather than being read as a leaf.
			if (null == rules)
				throw new JSONException("JSON has no the rules.");

			// An empty group passes before the operator is checked, so even an unknown operator
			// returns true here.
			if (0 == rules.length())
				return true;

			for (int i = 0; i < rules.length(); i++) {
				// The same event is tested against each child, which may itself be a group, so
				// groups nest to any depth.
				boolean bRtnGrp = checkCondition(event, rules.getJSONObject(i));

				if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_AND)) {
					if (!bRtnGrp) return bRtnGrp;

				} else if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_OR)){
					if (bRtnGrp) return bRtnGrp;

				}
			}

			// Reached only when no child decided: AND found no false, OR found no true. An unknown
			// operator still evaluates every child before throwing.
			if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_AND)) {
				return true;
			} else if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_OR)){
				return false;
			} else {
				throw new JSONException("JSON has an undefined operator.");
			}

		} else {
			try {
				// When condition and field are present and data is an array, dataArray is set and
				// data stays null; this is the shape "in" and "notin" need.
				condition = json.getString(IAM_CONDITION_KEY_CONDITION);
				field = json.getString(IAM_CONDITION_KEY_FIELD);
				dataArray = json.getJSONArray(IAM_CONDITION_KEY_DATA);
			} catch (JSONException e2) {
				LogD("JSON is not the DataArray format. "
						+ json.toString());

				try {
					// A scalar data is kept as text: first as a string, then as a double, then as
					// a long, so 5 becomes "5.0" when read as a double.
					data = json.getString(IAM_CONDITION_KEY_DATA);
				} catch (JSONException e3) {
					try {
						data = Double.toString(json.getDouble(IAM_CONDITION_KEY_DATA));
					} catch (JSONException e4) {
						try {
							data = Long.toString(json.getLong(IAM_CONDITION_KEY_DATA));
						} catch (JSONException e5) { }
					}
				}
			}

			// A missing condition or field also lands in the catch above, which is why both are
			// checked again here.
			if ((null == condition) || (null == field) || (null == data && null == dataArray))
				throw new JSONException("JSON has no condition or field.");
		}

		// Get the data from the values
		return validateCondition(event, condition, field, data, dataArray);
	}


	/***********************************************************************
	 * Private Method
	 ***********************************************************************/
	private static boolean validateCondition(EventMsg event, String condition, String field,
											 String data, JSONArray dataArray) throws JSONException {
		String val = null;

		// An event with null or empty attributes leaves val null for every other field, so only
		// comparisons that accept null can pass.
		if (field.equalsIgnoreCase(IAM_EVENT_KEY_NAME2) || field.equalsIgnoreCase(IAM_EVENT_KEY_NAME)) {
			val = event.name;
		} else if (null != event.attributes && !event.attributes.isEmpty()) {
			// Get the value from the event with a field
			String [] field_split = field.split("\\.");

			String key;
			// The key is the segment after the first dot when there is one: "c.level" reads
			// attribute "level", and "c.item.price" reads attribute "item".
			if (field_split.length < 2) {
				key = field_split[0];
			} else {
				key = field_split[1];
			}

			val = event.attributes.get(key);
			// The last segment is kept for getDataFromJson: with "c.item.price" and item =
			// {"price":"100"}, the value compared becomes "100".
			field = field_split[field_split.length - 1];
		}


		boolean result = false;
		// An attribute holding JSON array text is tested element by element, and one matching
		// element is enough; an empty array gives false.
		if (val != null) {
			// Parse an attribute with JSON format
			try {
				// Check the value as JSONArray
				JSONArray arr = new JSONArray(val);

				// JSONArray
				for (int i = 0; i < arr.length(); i++) {
					// Parse JSONObject; a plain string or number element is tested as-is
					String item = arr.getString(i);
					// Plain string or number elements are compared directly.
					val = item;

					// Object elements are replaced by their value under the field's last segment,
					// or by "" when that key is absent.
					if (validateJson(item)) {
						val = getDataFromJson(item, field);
					}

					result = validate(val, condition, data, dataArray);
					if (result) {
						return result;
					}
				}
			} catch (JSONException e) {
				// JSONObject
				if (validateJson(val)) {
					// Reached when val is not array text: object text is reduced to one member,
					// and anything else is compared as it is.
					val = getDataFromJson(val, field);
				}

				result = validate(val, condition, data, dataArray);
			}
		} else {
			// A null value still reaches validate, where "=" and "in" can match it against the
			// literal text "null".
			result = validate(val, condition, data, dataArray);
		}

		return result;
	}

	private static boolean validate(String val, String condition, String data, JSONArray dataArray) throws JSONException {

		// Each case either returns or falls through to break, which gives false; "in" and "notin"
		// always return or throw.
		switch(condition.toLowerCase()) {
			case IAM_CONDITION_VALUE_EQUAL:
				if (null != data) {
					// A missing value equals only the data text "null", case-insensitively.
					if (val == null) {
						if ("null".equalsIgnoreCase(data)) {
							return true;
						} else {
							return false;
						}
					}

					try {
						// When both sides parse as numbers they compare by value, so "1" equals
						// "1.0".
						double lop = Double.parseDouble(val);
						double rop = Double.parseDouble(data);
						if (lop == rop) return true;

						long lop2 = Long.parseLong(val);
						long rop2 = Long.parseLong(data);
						if (lop2 == rop2) return true;

					} catch (NumberFormatException e) { }

					// Otherwise the text is compared case-insensitively, so "Gold" equals "gold".
					if (val != null && val.equalsIgnoreCase(data))
						return true;

				} else {
					throw new JSONException("Need data as a value");
				}

				break;

			case IAM_CONDITION_VALUE_NOTEQUAL:
				if (null != data) {
					// A missing value differs from every data text except "null".
					if (val == null) {
						if ("null".equalsIgnoreCase(data)) {
							return false;
						} else {
							return true;
						}
					}

					try {
						double lop = Double.parseDouble(val);
						double rop = Double.parseDouble(data);
						if (lop != rop) return true;

						// Numbers equal by value, such as "1" and "1.0", are not unequal as text.
						try {
							long lop2 = Long.parseLong(val);
							long rop2 = Long.parseLong(data);
							if (lop2 != rop2) return true;
						} catch (NumberFormatException e2) { }
						return false;

					} catch (NumberFormatException e) { }

					// Reached only when a side is not numeric, so "abc" <> "ABC" is false.
					if (val != null && ! val.equalsIgnoreCase(data))
						return true;

				} else {
					throw new JSONException("Need data as a value");
				}

				break;

			case IAM_CONDITION_VALUE_LESS:
				if (null != data) {
					if (val == null) {
						// Ordering comparisons never pass for a missing value.
						return false;
					}

					// Both operands must parse as double for a numeric comparison; whole numbers
					// also compare as long, and a decimal such as "5.0" keeps the double result.
					try {
						Double lop = Double.parseDouble(val);
						Double rop = Double.parseDouble(data);
						if (lop < rop) return true;
						try {
							Long lop2 = Long.parseLong(val);
							Long rop2 = Long.parseLong(data);
							if (lop2 < rop2) return true;
						} catch (NumberFormatException e2) { }

					} catch (NumberFormatException e) {
						// Lexical order ignoring case: "apple" < "Banana" is true. Numbers take
						// the branch above, so "10" < "9" is false there, though it would be true
						// as text.
						if (val != null && val.compareToIgnoreCase(data) < 0)
							return true;
					}

				} else {
					throw new JSONException("Need data as a value");
				}

				break;

			// Follows the same steps as "<", with >= in each comparison.
			case IAM_CONDITION_VALUE_NOTLESS:
				if (null != data) {
					if (val == null) {
						return false;
					}

					try {
						Double lop = Double.parseDouble(val);
						Double rop = Double.parseDouble(data);
						if (lop >= rop) return true;
						try {
							Long lop2 = Long.parseLong(val);
							Long rop2 = Long.parseLong(data);
							if (lop2 >= rop2) return true;
						} catch (NumberFormatException e2) { }

					} catch (NumberFormatException e) {
						if (val != null && val.compareToIgnoreCase(data) >= 0)
							return true;
					}

				} else {
					throw new JSONException("Need data as a value");
				}

				break;

			// Follows the same steps as "<", with > in each comparison.
			case IAM_CONDITION_VALUE_GREATER:
				if (null != data) {
					if (val == null) {
						return false;
					}

					try {
						Double lop = Double.parseDouble(val);
						Double rop = Double.parseDouble(data);
						if (lop > rop) return true;
						try {
							Long lop2 = Long.parseLong(val);
							Long rop2 = Long.parseLong(data);
							if (lop2 > rop2) return true;
						} catch (NumberFormatException e2) { }

					} catch (NumberFormatException e) {
						if (val != null && val.compareToIgnoreCase(data) > 0)
							return true;
					}

				} else {
					throw new JSONException("Need data as a value");
				}

				break;

			// Follows the same steps as "<", with <= in each comparison.
			case IAM_CONDITION_VALUE_NOTGREATER:
				if (null != data) {
					if (val == null) {
						return false;
					}

					try {
						Double lop = Double.parseDouble(val);
						Double rop = Double.parseDouble(data);
						if (lop <= rop) return true;
						try {
							Long lop2 = Long.parseLong(val);
							Long rop2 = Long.parseLong(data);
							if (lop2 <= rop2) return true;
						} catch (NumberFormatException e2) { }

					} catch (NumberFormatException e) {
						if (val != null && val.compareToIgnoreCase(data) <= 0)
							return true;
					}

				} else {
					throw new JSONException("Need data as a value");
				}

				break;

			case IAM_CONDITION_VALUE_IN:
				// Passes on the first element that matches val by the same rules "=" uses; a
				// missing value matches only a "null" element.
				if (null != dataArray) {
					for (int i = 0; i < dataArray.length(); i++) {
						String item;
						try {
							item = dataArray.getString(i);

							if (val == null) {
								if ("null".equalsIgnoreCase(item)) {
									return true;
								} else {
									continue;
								}
							}
						} catch (JSONException e) {
							// An element that is not read as a string is turned into number text,
							// but only when there is a value to compare it with.
							if (val == null) continue;
							try {
								item = Double.toString(dataArray.getDouble(i));
							} catch (JSONException e2) {
								item = Long.toString(dataArray.getLong(i));
							}
						}

						// "2" is in ["2.0"] because both parse as the same double.
						try {
							double lop = Double.parseDouble(val);
							double rop = Double.parseDouble(item);
							if (lop == rop) return true;

							long lop2 = Long.parseLong(val);
							long rop2 = Long.parseLong(item);
							if (lop2 == rop2) return true;

						} catch (NumberFormatException e) { }

						if (val.equalsIgnoreCase(item))
							return true;
					}

					// No element matched, and an empty array also ends here.
					return false;

				} else {
					throw new JSONException("'in' and 'notin' need data as an array.");
				}

			case IAM_CONDITION_VALUE_NOTIN:
				if (null != dataArray) {
					for (int i = 0; i < dataArray.length(); i++) {
						String item = "";

						try {
							item = dataArray.getString(i);

							// Mirrors "in": any element matching the value makes the result false,
							// including "null" for a missing value.
							if (val == null) {
								if ("null".equalsIgnoreCase(item)) {
									return false;
								} else {
									continue;
								}
							}
						} catch (JSONException e) {
							if (val == null) continue;
							try {
								item = Double.toString(dataArray.getDouble(i));
							} catch (JSONException e2) {
								item = Long.toString(dataArray.getLong(i));
							}
						}

						try {
							double lop = Double.parseDouble(val);
							double rop = Double.parseDouble(item);
							if (lop == rop) return false;

							long lop2 = Long.parseLong(val);
							long rop2 = Long.parseLong(item);
							if (lop2 == rop2) return false;

						} catch (NumberFormatException e) { }

						if (val.equalsIgnoreCase(item))
							return false;
					}

				} else {
					throw new JSONException("'in' and 'notin' need data as an array.");
				}

				// No element matched, so an empty array passes.
				return true;

			default:
				// An unknown condition throws without data; with data it only logs and returns
				// false.
				if (null == data)
					throw new JSONException("Need data as a value");

				LogD("Found not defined operator. " + condition);
		}

		return false;
	}


	/***********************************************************************
	 * Private Method - utility
	 ***********************************************************************/
	private static boolean validateJson(String json) {
		try {
			// True when the text parses as a JSON object or as an array; callers use it to decide
			// whether to extract a member.
			new JSONObject(json);
		} catch (JSONException ex1) {
			try {
				new JSONArray(json);
			} catch (JSONException ex2) {
				return false;
			}
		}
		return true;
	}

	private static String getDataFromJson(String val, String field) throws JSONException {
		// The text must be an object: a JSONException from here reaches validateCondition's
		// caller. A missing or non-string member gives "".
		JSONObject obj = new JSONObject(val);
		String s = "";
		try {
			s = obj.getString(field);
		} catch (JSONException e) { }

		return s;
	}


	/***********************************************************************
	 * Debug
	 ***********************************************************************/
	protected static void LogD(String msg) {
		// Every log line in this class goes through here.
		Util.LogD(msg);
	}
}
