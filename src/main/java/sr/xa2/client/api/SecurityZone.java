/*
 * Lists the security zones, each with a string value equal to its constant name. fromValue matches
 * that string exactly and throws IllegalArgumentException for anything else.
 */
package sr.xa2.client.api;

public enum SecurityZone {
	
	
	INTRANET   ("INTRANET"),
	WES_MEMBER ("WES_MEMBER"),
	WES_E_BIZ  ("WES_E_BIZ");

	
    private final String value;

    
    SecurityZone(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
    
    
    public static SecurityZone fromValue(String value) {
        for (SecurityZone securityZone: SecurityZone.values()) {
            if (securityZone.value.equals(value)) {
                return securityZone;
            }
        }
        throw new IllegalArgumentException(value);
    }

    
    @Override
    public String toString() {
        return value;
    }
}
