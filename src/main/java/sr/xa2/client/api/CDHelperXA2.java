/*
 * Looks up the XA2 web service endpoint URL with a JNDI LDAP search and caches it.
 * getXA2EndpointURL calls readLDAP, which searches through a lazily built InitialDirContext whose
 * provider URL comes from the environment and security zone. The environment, zone, context and
 * URL are static state shared by all callers. Environment and zone, from system properties or the
 * setters, take effect only if set before the first lookup, because the getters then store
 * defaults that the setters refuse to change.
 */
package sr.xa2.client.api;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * XA2 specific helper class that retrieves the XA2 Web Service endpoint URL directly from the CD (via LDAP).
 */
class CDHelperXA2 {		// package-level scope (not public)
	private static final String className = CDHelperXA2.class.getName();
	private static final Logger classLogger = Logger.getLogger(className);

	/**
	 * You may set the active environment programmatically via {@link #setEnvironment(Environment)} <em>before</em><br>
	 * any invocations on CDHelper are made (because of caching),<br>
	 * OR you may set the <b>JVM property</b> <em>#{PROP_NAME_ENV}</em> to one of the {@link sr.xa2.client.api.Environment} enumeration
	 * values.
	 */
	public static final String PROP_NAME_ENV = "starnet.environment-name";

	/**
	 * You may set the security zone programmatically via {@link #setSecurityZone(SecurityZone)}<br>
	 * <em>before</em> any invocations on CDHelper are made (because of caching),<br>
	 * OR you may set the <b>JVM property</b> <em>#{PROP_NAME_SEC_ZONE}</em> to one of the {@link sr.xa2.client.api.SecurityZone} enumeration
	 * values.
	 */
	public static final String PROP_NAME_SEC_ZONE = "starnet.security-zone";

	private static final String BOOTSTRAP_REPO_URL = "ldap://directory-bootstrap.example:3890/";
	private static final String SEARCH_CONTEXT_TEMPLATE = "env=%s,zone=%s,l=starnet,dc=example,dc=com";

	private static final String LDAP_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String LDAP_USERID_READONLY_PROD = "cn=readonly,ou=AdminGroups,l=CDMaint,dc=example,dc=com";
	private static final String LDAP_PASSWORD_READONLY_PROD = "<LDAP_PASSWORD>";
	private static final String LDAP_ATTRIBUTE_NAME_PNAME = "pname";
	private static final String LDAP_ATTRIBUTE_NAME_PVALUE = "pvalue";

	/**
	 * Filled lazily by the getters below; these initializers run before the static block, so the
	 * values it sets are not overwritten.
	 */
	private static InitialDirContext initialDirContext = null;
	private static Environment environment = null;
	private static SecurityZone securityZone = null;

	static {
		// initialization helper to pick up settings from JVM system properties if these are set...
		try {
			// Unset properties leave the fields null so the getters' defaults apply later; any
			// XA2ClientException is only logged, so class loading still succeeds.
			String envFromPropSetting = System.getProperty(PROP_NAME_ENV);
			String secZoneFromPropSetting = System.getProperty(PROP_NAME_SEC_ZONE);
			if (envFromPropSetting != null) {
				setEnvironment(Environment.fromValue(envFromPropSetting));
			}
			if (secZoneFromPropSetting != null) {
				setSecurityZone(SecurityZone.fromValue(secZoneFromPropSetting));
			}
		} catch (XA2ClientException e) {
			classLogger.logp(Level.SEVERE, className, "static {...}", "Exception trying to set environment or security zone from JVM arguments: " + e.getMessage());
		}
	}

	private static String endpointURL = null;		// caching

	static String getXA2EndpointURL() throws Exception {
		// A search that finds no matching entry leaves the cache null, so this call returns null
		// and the next call searches again.
		if (endpointURL == null) {
			NamingEnumeration<SearchResult> searchResults = null;

			try {
				searchResults = readLDAP(XA2Client.XA2_ENDPOINT_URL);

				while (searchResults.hasMoreElements()) {
					final SearchResult searchResult = searchResults.nextElement();
					final Attributes attributes = searchResult.getAttributes();

					if (attributes != null) {
						final String ldapName = getAttributeValue(attributes, LDAP_ATTRIBUTE_NAME_PNAME);

						// Each result's pname is compared exactly with the key, so an entry
						// returned by the filter but differing in text is skipped; the first exact
						// match wins.
						if (XA2Client.XA2_ENDPOINT_URL.equals(ldapName)) {
							endpointURL = getAttributeValue(attributes, LDAP_ATTRIBUTE_NAME_PVALUE);
							break;
						}
					}
				}

			} catch (Exception e) {
				classLogger.logp(Level.WARNING, className, "getXA2EndpointURL()", "Exception trying to retrieve XA2 web service endpoint URL from CD directly: " + e.getMessage());
				// The exception is rethrown after logging, and the finally block closes the
				// enumeration on both success and failure.
				throw e;
			} finally {
				if (searchResults != null) {
					searchResults.close();
				}
			}

			classLogger.logp(Level.INFO, className, "getXA2EndpointURL()", "Retrieved XA2 web service endpoint URL from CD directly: " + endpointURL);
		}

		return endpointURL;
	}

	private static NamingEnumeration<SearchResult> readLDAP(String pnameLookupParm) throws Exception {

		// Searches the whole subtree with no limit on result count and a 60 second time limit, and
		// fetches only the pname and pvalue attributes.
		SearchControls searchControl = new SearchControls(
				SearchControls.SUBTREE_SCOPE,   // int      scope
				0L,                             // long     countLimit (0 = no limit)
				60000,                          // int      timeLimit (ms)
				new String[]{LDAP_ATTRIBUTE_NAME_PNAME, LDAP_ATTRIBUTE_NAME_PVALUE}, // String[] attributes
				true,                           // boolean returningObjects
				false);                         // boolean derefLinks

		// The empty name searches from the context named by the provider URL itself, so the
		// environment and zone decide the search base.
		String searchContext = "";
		// A null key matches every entry that has a pname; otherwise the key is inserted as is,
		// e.g. key abc gives (pname=abc).
		String searchTarget  = (pnameLookupParm == null) ? "(pname=*)" : ("(pname=" + pnameLookupParm + ")");

		try {
			return getInitialDirContext().search(searchContext, searchTarget, searchControl);

		} catch (Exception e) {
			final String errorMsg = "CDHelper.readLDAP(), ERROR': " + e.getMessage();
			throw new Exception(errorMsg, e);
		}
	}

	private static InitialDirContext getInitialDirContext() throws Exception {

		// Built once; reading environment and zone here stores their defaults, so later setter
		// calls with other values fail and the context never needs rebuilding.
		if (initialDirContext == null) {
			final String environment  = getEnvironment().value();
			final String securityZone = getSecurityZone().value();
			// For environment value e and zone value z, the provider URL is the bootstrap URL
			// followed by env=e,zone=z and the fixed suffix.
			final String searchContext = String.format(SEARCH_CONTEXT_TEMPLATE, environment, securityZone);
			final String dirContextURL = BOOTSTRAP_REPO_URL + searchContext;

			final Hashtable<String, String> props = new Hashtable<String, String>();
			props.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_INITIAL_CONTEXT_FACTORY);
			props.put(Context.PROVIDER_URL, dirContextURL);
			props.put(Context.SECURITY_AUTHENTICATION, "simple");
			props.put(Context.SECURITY_PRINCIPAL, LDAP_USERID_READONLY_PROD);
			props.put(Context.SECURITY_CREDENTIALS, LDAP_PASSWORD_READONLY_PROD);

			try {
				initialDirContext = new InitialDirContext(props);

			} catch (Exception e) {
				final String errorMsg = "CDHelper.getInitialDirContext(), ERROR creating InitialDirContext '" + dirContextURL + "': " + e;
				throw new Exception(errorMsg, e);
			}
		}

		return initialDirContext;
	}

	private static String getAttributeValue(Attributes attributes, String searchAttributeName) {
		try {
			final Attribute attribute = attributes.get(searchAttributeName);
			// Takes only the attribute's first value; a missing attribute or a NamingException
			// yields null, which the caller treats as no match.
			return (attribute == null) ? null : (String)attribute.get();

		} catch (NamingException e) {
			// ignore
			return null;
		}
	}

	/**
	 * Defaults to PRODUCTION on first read and stores it, so the environment is fixed from then
	 * on.
	 */
	private static Environment getEnvironment() {
		if (environment == null) {
			environment = Environment.PRODUCTION;
		}
		return environment;
	}

	/**
	 * Set-once: repeating the current value is allowed and a different one throws; while unset,
	 * any value, null included, is accepted.
	 */
	protected static void setEnvironment(Environment env) throws XA2ClientException {
		if (environment != null) {
			if (environment != env) {
				throw new XA2ClientException("Cannot change environment from " + environment + " to " + env);
			}
		}
		environment = env;
	}

	/**
	 * Defaults to INTRANET on first read and stores it, fixing the zone for later setter calls.
	 */
	private static SecurityZone getSecurityZone() {
		if (securityZone == null) {
			securityZone = SecurityZone.INTRANET;
		}
		return securityZone;
	}

	/**
	 * Same set-once rule as setEnvironment.
	 */
	protected static void setSecurityZone(SecurityZone secZone) throws XA2ClientException {
		if (securityZone != null) {
			if (securityZone != secZone) {
				throw new XA2ClientException("Cannot change security zone from " + securityZone + " to " + secZone);
			}
		}
		securityZone = secZone;
	}

}
