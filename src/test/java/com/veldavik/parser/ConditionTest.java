/*
 * Tests Condition.checkCondition on rule trees written as lenient JSON, which org.json accepts
 * with single quotes and unquoted keys. A leaf compares an event field (event for the name,
 * otherwise an attribute) with data under a condition, and groups combine rules with AND or OR.
 * The cases pin down case-insensitive matching, numeric comparison of numeric strings, set tests,
 * per-element tests of JSON array attributes, how missing values compare and which malformed rules
 * throw.
 */
package com.veldavik.parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.veldavik.parser.Condition.EventMsg;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConditionTest {

    private static boolean check(EventMsg event, String rule) throws JSONException {
        return Condition.checkCondition(event, new JSONObject(rule));
    }

    private static EventMsg event(String name, String... keysAndValues) {
        Map<String, String> attributes = new java.util.HashMap<>();
        // Arguments alternate key and value, so their count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            attributes.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new EventMsg(name, attributes);
    }

    @Test
    public void ruleTreeMatchesAnEvent() throws JSONException {
        // Traced: stage 12 passes >= 10. Stage 3 fails it, but mode Boss is in ['hard','boss']
        // ignoring case. Stage 3 with easy fails both. AppStart fails the first rule.
        String rule = "{operator:'AND',rules:[{condition:'=',field:'event',data:'StageClear'},"
                + "{operator:'OR',rules:[{condition:'>=',field:'c.stage',data:10},{condition:'in',field:'mode',data:['hard','boss']}]}]}";
        assertTrue(check(event("StageClear", "stage", "12", "mode", "easy"), rule));
        assertTrue(check(event("StageClear", "stage", "3", "mode", "Boss"), rule));
        assertFalse(check(event("StageClear", "stage", "3", "mode", "easy"), rule));
        assertFalse(check(event("AppStart", "stage", "12"), rule));
    }

    @Test
    public void groups() throws JSONException {
        String failing = "{condition:'=',field:'event',data:'no'}";
        String undefinedOperator = "{operator:'XOR',rules:[" + failing + "]}";
        // AND stops at the first failing rule, OR at the first passing one, before the bad rule
        assertFalse(check(event("e"), "{operator:'and',rules:[" + failing + "," + undefinedOperator + "]}"));
        // e equals E ignoring case, so this rule passes.
        assertTrue(check(event("e"), "{operator:'or',rules:[{condition:'=',field:'event',data:'E'}," + undefinedOperator + "]}"));
        assertThrows(JSONException.class, () -> check(event("e"), undefinedOperator));
        // With no rules to evaluate, neither an unknown operator nor an empty object fails.
        assertTrue(check(event("e"), "{operator:'XOR',rules:[]}"));
        assertTrue(check(event("e"), "{}"));
    }

    @Test
    public void comparisons() throws JSONException {
        EventMsg buy = event("Buy", "price", "1.0", "item", "Ball", "count", "9");
        // 1.0 equals 1 as numbers, though not as strings.
        assertTrue(check(buy, "{condition:'=',field:'price',data:'1'}"));
        assertTrue(check(buy, "{condition:'=',field:'item',data:'ball'}"));
        assertTrue(check(buy, "{condition:'<',field:'count',data:10}"));
        // Non-numeric values compare as strings, and ball sorts before bat.
        assertTrue(check(buy, "{condition:'<',field:'item',data:'bat'}"));
        assertFalse(check(buy, "{condition:'<>',field:'item',data:'BALL'}"));
        // The numbers are equal, so <> fails.
        assertFalse(check(buy, "{condition:'<>',field:'price',data:1}"));
        assertTrue(check(buy, "{condition:'>',field:'count',data:5.0}"));
        assertTrue(check(buy, "{condition:'<',field:'count',data:10.0}"));
        assertFalse(check(buy, "{condition:'in',field:'count',data:[1,'x']}"));
        assertTrue(check(buy, "{condition:'notin',field:'item',data:['bat']}"));
        // The condition name matches ignoring case, and 9 equals '9.0' numerically, so notin
        // fails.
        assertFalse(check(buy, "{condition:'NotIn',field:'count',data:['9.0']}"));
    }

    @Test
    public void attributeHoldingAJsonArrayIsTestedElementByElement() throws JSONException {
        // The attribute text is parsed as an array, and c.items.price reads price from each
        // element. The test passes when any element passes: 20 > 10, but neither 5 nor 20 exceeds
        // 30.
        EventMsg cart = event("Cart", "items", "[{\"price\":5},{\"price\":20}]");
        assertTrue(check(cart, "{condition:'>',field:'c.items.price',data:10}"));
        assertFalse(check(cart, "{condition:'>',field:'c.items.price',data:30}"));
        EventMsg tagged = event("Cart", "tags", "[\"gold\",7]");
        assertTrue(check(tagged, "{condition:'=',field:'tags',data:'GOLD'}"));
    }

    @Test
    public void missingValueMatchesOnlyNull() throws JSONException {
        EventMsg bare = event("Open");
        // A missing attribute matches the text null in any case, and fails ordering comparisons.
        assertTrue(check(bare, "{condition:'=',field:'level',data:'null'}"));
        assertFalse(check(bare, "{condition:'=',field:'level',data:'1'}"));
        assertTrue(check(bare, "{condition:'in',field:'level',data:['NULL']}"));
        assertFalse(check(bare, "{condition:'<',field:'level',data:'1'}"));
    }

    @Test
    public void leafWithoutConditionOrFieldThrows() {
        // A missing condition, a missing field and a group without rules each throw.
        assertThrows(JSONException.class, () -> check(event("e"), "{field:'event',data:'e'}"));
        assertThrows(JSONException.class, () -> check(event("e"), "{condition:'=',data:'e'}"));
        assertThrows(JSONException.class, () -> check(event("e"), "{operator:'AND'}"));
    }
}
