/*
 * Stand-in for the maker's sign-in token factory of a Java rich client. The signed-in user is
 * the operating system user running this JVM. Its presence on the class path makes XA2Client
 * choose rich-client authentication.
 */
package com.swissre.sje.security.authent;

public class TokenFactory {

    public static String getAuthenticatedUserID() {
        return System.getProperty("user.name");
    }
}
