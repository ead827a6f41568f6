/*
 * Stand-in for the maker's WebSphere (WAS) security helper, used by XA2Client when it runs
 * inside an application server. There is no application server here: the security name is the
 * operating system user, and the LTPA cookie carries it as its value.
 */
package com.swissre.ws.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

public class WASSecurity {

    public static String getDomainlessSecurityName() {
        return System.getProperty("user.name");
    }

    public static Cookie getLTPACookie() {
        return new Cookie(JavaClientLtpaCookieRetrievalCallback.LTPA_COOKIE_NAME, getDomainlessSecurityName());
    }

    /**
     * Puts the LTPA cookie into the HTTP headers of every request sent through the binding
     * provider, as the application server would.
     */
    public static void preauthenticateWithLTPACookie(BindingProvider bindingProvider) {
        Cookie cookie = getLTPACookie();
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Cookie", Collections.singletonList(cookie.getName() + "=" + cookie.getValue()));
        bindingProvider.getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS, headers);
    }
}
