/*
 * Maps each JobStream type to the string used by the raw schema types, so conversions in both
 * directions go through value() and fromValue().
 */
package sr.xa2.client.api;

public enum JobStreamType {
	
	JST_FULLY_PLANNED	("Jst_Fully_Planned"),
	JST_DEFINED			("Jst_Defined"),
	JST_CREATED			("Jst_Created"),
	JST_MODEL			("Jst_Model")
	;
	
	
    private final String value;


    JobStreamType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    
    /**
     * Compares the stored strings exactly across all constants; an unmatched value, including
     * null, throws IllegalArgumentException.
     */
    public static JobStreamType fromValue(String value) {
        for (JobStreamType jobStreamType: JobStreamType.values()) {
            if (jobStreamType.value.equals(value)) {
                return jobStreamType;
            }
        }
        throw new IllegalArgumentException(value);
    }

    
    @Override
    public String toString() {
        return value;
    }
}
