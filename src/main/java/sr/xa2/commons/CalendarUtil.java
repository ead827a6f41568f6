/*
 * Converts between Date and XMLGregorianCalendar for dates sent to and read from the service.
 */
package sr.xa2.commons;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Conversions between java.util dates and the XML dateTime values of the service schema.
 */
public class CalendarUtil {

	public static XMLGregorianCalendar toXmlGregorianCalendar(Date date) {
		// The calendar uses the default time zone, so the XML value carries that zone's offset
		// while the instant stays the same.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			// A JAXP factory that cannot be configured becomes an unchecked exception, so callers
			// declare nothing.
			throw new IllegalStateException(e);
		}
	}

	public static Timestamp createTimestamp(XMLGregorianCalendar calendar) {
		// Keeps the instant to the millisecond; the time zone of the XML value is lost in the
		// Timestamp.
		return new Timestamp(calendar.toGregorianCalendar().getTimeInMillis());
	}
}
