/*
 * Maps each lock access type to the lower-case text stored in raw resource records, both ways;
 * fromValue rejects unknown text with IllegalArgumentException.
 */
package sr.xa2.client.api;

public enum AccessType {
	SHARED("shared"),
	EXCLUSIVE("exclusive"),
	DEFAULT("default");

	private final String value;

	AccessType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static AccessType fromValue(String v) {
		for (AccessType c: AccessType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}

		throw new IllegalArgumentException(v);
	}

	@Override
	public String toString() {
		return value;
	}
}
