package com.ralrolor.mobihelp.core;

import java.util.UUID;

class UuidUtils {

    /**
     * The same text always gives the same UUID. Null or empty text throws
     * IllegalArgumentException.
     */
    static UUID parse(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("No id to derive a UUID from");
        }
        return UUID.nameUUIDFromBytes(value.getBytes());
    }
}
