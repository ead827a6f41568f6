/*
 * Stand-in for the maker's SJE Starnet environment framework, which is not available here.
 * There is no such environment on this machine, so every lookup fails and XA2Client falls
 * through to its own directory lookup.
 */
package com.swissre.sje.commons.environment;

public class SJEStarnetEnvironment {

    public static String getEnvironmentProperty(String name) {
        throw new IllegalStateException("No SJE Starnet environment here: cannot read " + name);
    }
}
