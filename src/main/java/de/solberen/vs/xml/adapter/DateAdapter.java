/*
 * Converts between the order date text in XML and java.util.Date, using the pattern that
 * Bestellung defines, so JAXB and Bestellung share one date format.
 */
package de.solberen.vs.xml.adapter;

import de.solberen.vs.xml.Bestellung;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateAdapter extends XmlAdapter<String, Date> {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance instead of sharing one.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat(Bestellung.FORMAT_STRING));

    @Override
    public Date unmarshal(String datum) throws Exception {
        // Unparseable text makes parse throw ParseException, which propagates to the JAXB caller.
        return DATE_FORMAT.get().parse(datum);
    }

    @Override
    public String marshal(Date datum) {
        return DATE_FORMAT.get().format(datum);
    }
}
