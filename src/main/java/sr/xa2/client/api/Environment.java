/*
 * Names the environment whose directory context, chosen through XA2Client.setEnvironment, must
 * hold the endpoint URL.
 */
package sr.xa2.client.api;

/**
 * Application environment whose directory context holds the XA2 endpoint. Each value() string
 * equals the constant name.
 */
public enum Environment {

	DEVELOPMENT	("DEVELOPMENT"),
	TEST		("TEST"),
	INTEGRATION	("INTEGRATION"),
	PRODUCTION	("PRODUCTION");


	private final String value;


	Environment(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}


	/**
	 * Exact, case-sensitive match; anything else throws IllegalArgumentException.
	 */
	public static Environment fromValue(String value) {
		for (Environment environment: Environment.values()) {
			if (environment.value.equals(value)) {
				return environment;
			}
		}
		// A null value also ends here, because the equals call on the constant's string returns
		// false for null rather than throwing.
		throw new IllegalArgumentException(value);
	}


	@Override
	public String toString() {
		return value;
	}
}
