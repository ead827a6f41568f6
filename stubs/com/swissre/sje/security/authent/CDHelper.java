/*
 * Stand-in for the maker's CD (directory) bootstrap helper, which is not available here.
 * There are no bootstrap properties on this machine, so every lookup fails and XA2Client falls
 * through to CDHelperXA2's own directory lookup.
 */
package com.swissre.sje.security.authent;

public class CDHelper {

    public static String readBootstrapProperty(String name) {
        throw new IllegalStateException("No CD bootstrap properties here: cannot read " + name);
    }
}
