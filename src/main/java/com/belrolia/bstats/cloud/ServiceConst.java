/*
 * Holds the string constants for sending a report to a remote service: the endpoint, key, text
 * encoding, method name and the names of the request parameters.
 */
package com.belrolia.bstats.cloud;

public interface ServiceConst {
    public static final String ENDPOINT = "http://reports.example/api";
    public static final String KEY = "YOUR_API_KEY";
    public static final String ENCODING = "UTF-8";

    // method
    public static final String METHOD_SEND_REPORT = "send_report";

    // EXTRAs
    public static final String EXTRA_KEY = "k";
    public static final String EXTRA_METHOD = "m";
    public static final String EXTRA_JSON_DATA = "json_data";
}
