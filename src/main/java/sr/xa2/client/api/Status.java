/*
 * Lists the statuses of a job stream or job, each converting to its string through value() or
 * toString and back through fromValue.
 */
package sr.xa2.client.api;

/**
 * Status of a JobStream or Job. NOT_SUBMITTED and UNDEFINED are set by the client; every other
 * value() string equals a status value of the service schema, because conversion goes through
 * fromValue.
 */
public enum Status {

	NOT_SUBMITTED	("Not_Submitted"),
	UNDEFINED		("Undefined"),
	SUBMITTED		("Submitted"),
	CANCELLED		("Cancelled")
	;


	/**
	 * Also returned by toString, so String.valueOf of a Status in an Expression gives this string,
	 * for example "Cancelled".
	 */
	private final String value;


	Status(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}


	/**
	 * Exact match only; null or unknown strings throw IllegalArgumentException.
	 */
	public static Status fromValue(String value) {
		for (Status status: Status.values()) {
			// A null value never matches, since equals on the constant's string returns false for
			// it.
			if (status.value.equals(value)) {
				return status;
			}
		}
		throw new IllegalArgumentException(value);
	}


	@Override
	public String toString() {
		return value;
	}
}
