/*
 * The two supported schedulers, converted to and from the raw schema enum by their string value.
 */
package sr.xa2.client.api;

public enum TargetScheduler {
	
	
	TWS    ("TWS"),
	/**
	 * The string is "UC4", not the constant name, so fromValue("UC_4") throws
	 * IllegalArgumentException.
	 */
	UC_4   ("UC4");

	
    private final String value;

    
    TargetScheduler(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
    
    
    public static TargetScheduler fromValue(String value) {
        for (TargetScheduler targetScheduler: TargetScheduler.values()) {
            if (targetScheduler.value.equals(value)) {
                return targetScheduler;
            }
        }
        throw new IllegalArgumentException(value);
    }

    
    @Override
    public String toString() {
        return value;
    }
}
