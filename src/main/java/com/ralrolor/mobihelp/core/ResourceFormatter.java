/*
 * Loads a string or quantity string once and collects values by key in insertion order. format()
 * then replaces each {key} in turn and returns the result.
 */
package com.ralrolor.mobihelp.core;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fills the {key} placeholders of a string or plural resource, e.g. "{mins} mins ago" with
 * put("mins", 5) gives "5 mins ago".
 */
class ResourceFormatter {

    private final String template;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    private ResourceFormatter(String template) {
        this.template = template;
    }

    static ResourceFormatter from(Context context, int stringId) {
        return new ResourceFormatter(context.getString(stringId));
    }

    static ResourceFormatter fromPlural(Context context, int pluralId, int quantity) {
        // The quantity only chooses the plural form. It appears in the text only if also given to
        // put, as in fromPlural(ctx, id, 5).put("mins", 5).
        return new ResourceFormatter(context.getResources().getQuantityString(pluralId, quantity));
    }

    ResourceFormatter put(String key, long value) {
        values.put(key, Long.toString(value));
        return this;
    }

    CharSequence format() {
        String result = template;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Every occurrence is replaced. A placeholder with no value stays as written, and a
            // key missing from the template changes nothing.
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }
}
