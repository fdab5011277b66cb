/*
 * A request field whose encodedValue applies UTF-8 form-URL encoding, so "a b&c" becomes "a+b%26c"
 * and a null value becomes an empty string; names are never encoded.
 */
package com.ralrolor.mobihelp.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

class ParamPair implements NameValuePair {

    String name, value;

    public ParamPair(String name, String value) {
        super();
        this.name = name;
        this.value = value;
    }

    public String encodedValue() {
        String encodedValue = "";
        if (value == null) {
            encodedValue = "";
        } else {
            try {
                encodedValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the deprecated overload, which uses the platform default encoding.
                encodedValue = URLEncoder.encode(value);
            }
        }
        return encodedValue;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

}
