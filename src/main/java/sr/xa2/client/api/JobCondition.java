/*
 * Maps job dependency conditions to the text stored in raw dependency records, both ways;
 * fromValue checks every constant and throws IllegalArgumentException carrying the unmatched text
 * when none matches.
 */
package sr.xa2.client.api;

/**
 * Condition of a job dependency, as used by<br>
 * -- com.swissre.schemas.dwp._2012._07.xa2_types.JobDependencyType
 */
public enum JobCondition {
	UNCONDITIONAL("Unconditional");

	private final String value;

	JobCondition(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static JobCondition fromValue(String v) {
		for (JobCondition c: JobCondition.values()) {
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
