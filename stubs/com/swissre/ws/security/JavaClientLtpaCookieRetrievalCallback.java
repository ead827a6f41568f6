/*
 * Stand-in for the maker's rich-client LTPA cookie source. There is no sign-in service here:
 * the "token" is the signed-in user's ID from TokenFactory, which the XA2 service stand-in
 * takes as the caller's identity.
 */
package com.swissre.ws.security;

import com.swissre.sje.security.authent.TokenFactory;

public class JavaClientLtpaCookieRetrievalCallback {

    public static final String LTPA_COOKIE_NAME = "LtpaToken2";

    /**
     * @return the cookie as sent in a Cookie header, "name=value".
     */
    public String retrieveCookie() {
        return LTPA_COOKIE_NAME + "=" + TokenFactory.getAuthenticatedUserID();
    }
}
