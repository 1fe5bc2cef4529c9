/*
 * Builds an order with three positions, two of them for the same article, and prints it. It then
 * writes the order as indented XML through JAXB and reads that XML back. The last printout can be
 * compared with the first to see whether the round trip kept the data.
 */
import de.solberen.vs.xml.Bestellung;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import java.io.StringReader;
import java.io.StringWriter;

public class BestellungBeispiel {

    public static void main(String[] args) throws Exception {
        Bestellung bestellung = new Bestellung("B-1001", "K-42");
        bestellung.setBestellDatum("24.12.2026");
        bestellung.addBestellPosition(2, "Apfel", 0.5);
        bestellung.addBestellPosition(1, "Brot", 2.8);
        // The test in BestellungTest expects positions with the same article to be merged, so this
        // line should add to the earlier Apfel position.
        bestellung.addBestellPosition(3, "Apfel", 0.5);
        System.out.println(bestellung);

        JAXBContext context = JAXBContext.newInstance(Bestellung.class);
        Marshaller marshaller = context.createMarshaller();
        // This only indents the XML for reading; it does not change which data is written.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter xml = new StringWriter();
        marshaller.marshal(bestellung, xml);
        System.out.println(xml);

        System.out.println(context.createUnmarshaller().unmarshal(new StringReader(xml.toString())));
    }
}
