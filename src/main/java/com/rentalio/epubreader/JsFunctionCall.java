/*
 * Builds the source text of a JavaScript function call from a name and Java arguments, with
 * strings escaped as JSON literals. Example: buildCall("go", 3, "a\"b", null, true) yields
 * go(3,"a\"b",undefined,true).
 */
package com.rentalio.epubreader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsFunctionCall {
    public static String buildCall(final String function, final Object... arguments) {
        final StringBuilder sb = new StringBuilder();
        sb.append(function);
        sb.append('(');
        try {
            for (final Object argument : arguments) {
                // JSON values are embedded directly as object or array literals.
                if (argument instanceof JSONArray || argument instanceof JSONObject) {
                    sb.append(argument.toString());
                } else if (argument instanceof Boolean) {
                    sb.append((Boolean) argument);
                } else if (argument instanceof Number) {
                    // numberToString throws JSONException for NaN or infinite values, which
                    // surfaces as an IllegalArgumentException.
                    sb.append(JSONObject.numberToString((Number) argument));
                } else if (argument == null) {
                    sb.append("undefined");
                } else {
                    sb.append(JSONObject.quote(String.valueOf(argument)));
                }
                sb.append(',');
            }
            // The trailing comma is removed only when there was at least one argument, so a call
            // with no arguments gives "fn()".
            if(arguments != null && arguments.length > 0)
                sb.deleteCharAt(sb.length() - 1);
            sb.append(')');
        } catch (final JSONException e) {
            throw new IllegalArgumentException("problem escaping arguments", e);
        }
        return sb.toString();
    }
}
