/*
 * Holds one immutable condition of a Query: a field, an operator and a typed value. The client
 * turns it into the service's criteria strings through the value() names of Field and Operator and
 * through getValueAsString.
 */
package sr.xa2.client.api;

import java.util.Date;

import sr.xa2.commons.CalendarUtil;

/**
 * One query condition: a field compared with a typed value.
 *
 * @see Query#add(Expression)
 */
public class Expression<T> {

	/**
	 * Each value() string equals the schema's criteria field name.
	 */
	public enum Field {
		NAME			("Name"),
		STATUS			("Status"),
		SUBMITTED_BY	("SubmittedBy"),
		SUBMITTED_AT	("SubmittedAt");

		private final String value;

		Field(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * Each value() string equals the schema's criteria operator.
	 */
	public enum Operator {
		EQUALS			("Equals"),
		NOT_EQUALS		("NotEquals"),
		LESS_THAN		("LessThan"),
		GREATER_THAN	("GreaterThan");

		private final String value;

		Operator(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		@Override
		public String toString() {
			return value;
		}
	}


	private final Field field;
	private final Operator operator;
	private final T value;


	public Expression(Field field, Operator operator, T value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public Field getField() {
		return field;
	}

	public Operator getOperator() {
		return operator;
	}

	/**
	 * A Date is sent as an XML dateTime, anything else as String.valueOf, so a Status gives its
	 * schema value.
	 */
	public String getValueAsString() {
		// Example: a Date becomes an XML dateTime with milliseconds and the offset of the default
		// time zone, which GREATER_THAN on SUBMITTED_AT compares; a null value skips this branch
		// and gives the string "null".
		if (value instanceof Date) {
			return CalendarUtil.toXmlGregorianCalendar((Date) value).toXMLFormat();
		}
		return String.valueOf(value);
	}

	@Override
	public String toString() {
		return "Expression [" + field + " " + operator + " " + getValueAsString() + "]";
	}
}
