/*
 * Stand-in for the maker's cookie handler of a Java rich client: once set as the JVM's default
 * CookieHandler, HttpURLConnection (and so every JAX-WS request) asks it for cookies, and it
 * adds the cookie of each registered callback. Cookies sent back by servers are ignored.
 */
package com.swissre.ws.security;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SRCookieHandler extends CookieHandler {

    private static final List<JavaClientLtpaCookieRetrievalCallback> callbacks = new CopyOnWriteArrayList<>();

    private static final SRCookieHandler instance = new SRCookieHandler();

    public static void addCookieRetrievalCallback(JavaClientLtpaCookieRetrievalCallback callback) {
        callbacks.add(callback);
    }

    public static void setAsDefault() {
        CookieHandler.setDefault(instance);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        List<String> cookies = new ArrayList<>();
        for (JavaClientLtpaCookieRetrievalCallback callback : callbacks) {
            cookies.add(callback.retrieveCookie());
        }
        return cookies.isEmpty() ? Collections.emptyMap() : Collections.singletonMap("Cookie", cookies);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        // nothing to keep
    }
}
