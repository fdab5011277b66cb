/*
 * Hands each hostname check to HttpsURLConnection's default verifier, looked up at call time, so
 * downloadImageToFile applies whatever default verifier is installed when the check runs.
 */
package com.ralrolor.mobihelp.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
