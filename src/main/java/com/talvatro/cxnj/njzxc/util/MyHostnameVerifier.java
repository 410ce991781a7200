/*
 * Hostname verifier that accepts "localhost" outright and passes every other host to the
 * platform's default verifier. That default verifier is captured once, when the class loads.
 */
package com.talvatro.cxnj.njzxc.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession mySSLSession) {
        if("localhost".equals(hostname)){
            return true;//直接返回true
        }
        return PLATFORM_VERIFIER.verify(hostname, mySSLSession);
    }

}
