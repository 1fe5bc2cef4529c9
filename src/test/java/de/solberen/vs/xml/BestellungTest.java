/*
 * Checks Bestellung's constructors, date parsing from text, merging of positions, equality by
 * order id, Java serialization and the JAXB XML round trip. Most tests start from the fixture
 * bestellung(), which adds article A2 twice. Round trips compare toString output instead of using
 * equals, because equals looks only at the id.
 */
package de.solberen.vs.xml;

import de.solberen.vs.xml.adapter.DateAdapter;
import jakarta.xml.bind.JAXBContext;
import org.junit.jupiter.api.Test;

import java.io.*;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

class BestellungTest {

    private static final String TEXT = "24.12.2026";

    /**
     * A2 is added as 2 × 1.5 and then 3 × 1.5, so after merging it is expected as 5 pieces costing
     * 7.5 in total.
     */
    private static Bestellung bestellung() {
        Bestellung b = new Bestellung("B1", "K1");
        b.setBestellDatum(TEXT);
        b.addBestellPosition(2, "A2", 1.5);
        b.addBestellPosition(1, "A1", 4.0);
        b.addBestellPosition(3, "A2", 1.5);
        return b;
    }

    @Test
    void erstellen() {
        Date datum = new Date(0);
        assertEquals(datum, new Bestellung("B1", "K1", datum).getBestellDatum());
        // The constructor without a date should use the current time, so the result must lie
        // between the two clock readings.
        long vorher = System.currentTimeMillis();
        long jetzt = new Bestellung("B2", "K1").getBestellDatum().getTime();
        assertTrue(jetzt >= vorher && jetzt <= System.currentTimeMillis());
    }

    @Test
    void datumAusText() {
        assertEquals(TEXT, new SimpleDateFormat("dd.MM.yyyy").format(bestellung().getBestellDatum()));
        // An empty text and ISO order both fail. The test expects an IllegalArgumentException that
        // names the pattern and wraps the ParseException.
        for (String text : new String[]{"", "2026-12-24"}) {
            IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                    () -> new Bestellung().setBestellDatum(text));
            assertTrue(ex.getMessage().contains("dd.MM.yyyy"));
            assertInstanceOf(ParseException.class, ex.getCause());
        }
        // Running 20000 conversions in parallel exercises the per-thread formatters. A shared
        // SimpleDateFormat could corrupt results under this load.
        IntStream.range(0, 20000).parallel().forEach(i -> {
            // Days stay in 1..28 so every month is valid, and years run 2000..2099. For example, i
            // = 27 gives "28.04.2027".
            String text = String.format("%02d.%02d.20%02d", i % 28 + 1, i % 12 + 1, i % 100);
            Bestellung b = new Bestellung();
            b.setBestellDatum(text);
            assertEquals(text, new DateAdapter().marshal(b.getBestellDatum()));
        });
    }

    @Test
    void positionen() {
        Bestellung b = bestellung();
        // A1 is expected before A2 even though it was added later. A2's two additions show up as
        // one merged position.
        assertTrue(b.toString().endsWith("bestellPositionen=[[1x'A1'=4.0], [5x'A2'=7.5]]}"));
        // This adds a second A1. The expected count is 2 and the total is 4.0, which is 2 × the
        // newly given price 2.0.
        Bestellung.BestellPosition pos = b.addBestellPosition(1, "A1", 2.0);
        assertEquals(2, pos.getAnzahl());
        assertEquals(4.0, pos.getPositionsPreis());
        assertThrows(NullPointerException.class, () -> b.addBestellPosition(1, null, 1.0));
    }

    @Test
    void gleichheitNachId() {
        Bestellung b = bestellung();
        Bestellung gleicheId = new Bestellung("B1", "K2");
        // A different customer id does not matter: orders with the same order id must be equal and
        // share a hash code.
        assertEquals(b, gleicheId);
        assertEquals(b.hashCode(), gleicheId.hashCode());
        assertNotEquals(b, new Bestellung("B2", "K1"));
    }

    @Test
    void serialisierung() throws Exception {
        Bestellung b = bestellung();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(b);
        }
        Object gelesen = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Comparing toString checks the positions and date as well, which equals would not
        // compare.
        assertEquals(b.toString(), gelesen.toString());
    }

    @Test
    void xml() throws Exception {
        Bestellung b = bestellung();
        JAXBContext context = JAXBContext.newInstance(Bestellung.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(b, xml);
        // The anzahl of 5 and positionsPreis of 7.5 show that the merged A2 position is what gets
        // written as XML.
        for (String teil : new String[]{"<bestellungId>B1</bestellungId>", "<kundeId>K1</kundeId>",
                "<bestellDatum>" + TEXT + "</bestellDatum>", "<anzahl>5</anzahl>",
                "<artikelId>A2</artikelId>", "<positionsPreis>7.5</positionsPreis>"})
            assertTrue(xml.toString().contains(teil), teil);
        Object gelesen = context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertEquals(b.toString(), gelesen.toString());
    }
}
