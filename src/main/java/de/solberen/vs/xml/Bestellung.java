/*
 * Models an order for JAXB XML binding and Java serialization, holding an order id, a customer id,
 * an order date and line items keyed by article id. Adding an article that is already present adds
 * to its quantity and recomputes the line price from the new unit price. Dates can be set directly
 * or from a dd.MM.yyyy string. Equality and hash code use only the order id.
 */
package de.solberen.vs.xml;

import de.solberen.vs.xml.adapter.DateAdapter;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

@XmlRootElement
public class Bestellung implements Serializable {

    public static final String FORMAT_STRING = "dd.MM.yyyy";
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat(FORMAT_STRING));
    private String bestellungId;
    private String kundeId;
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date bestellDatum;
    /**
     * TreeMap keeps positions sorted by artikelId, which sets the order toString prints them in; a
     * null artikelId throws NullPointerException under natural ordering.
     */
    private Map<String, BestellPosition> bestellPositionen = new TreeMap<>();

    public Bestellung() {
    }

    public Bestellung(String bestellungId, String kundeId) {
        // The date defaults to the moment of construction.
        this(bestellungId, kundeId, new Date());
    }

    public Bestellung(String bestellungId, String kundeId, Date bestellDatum) {
        this.bestellungId = bestellungId;
        this.kundeId = kundeId;
        this.bestellDatum = bestellDatum;
    }

    public String getBestellungId() {
        return bestellungId;
    }

    public void setBestellungId(String bestellungId) {
        this.bestellungId = bestellungId;
    }

    public String getKundeId() {
        return kundeId;
    }

    public void setKundeId(String kundeId) {
        this.kundeId = kundeId;
    }

    public Date getBestellDatum() {
        return bestellDatum;
    }

    public void setBestellDatum(Date bestellDatum) {
        this.bestellDatum = bestellDatum;
    }

    public void setBestellDatum(String bestellDatum) {
        try {
            this.bestellDatum = DATE_FORMAT.get().parse(bestellDatum);
        } catch (ParseException ex) {
            // The checked ParseException is rethrown as an unchecked exception, keeping it as the
            // cause.
            throw new IllegalArgumentException("Datum "+bestellDatum+" nicht im Format " + FORMAT_STRING, ex);
        }
    }

    /**
     * Example: add(2,"A",1.5) gives anzahl 2 and price 3.0; a later add(3,"A",2.0) gives anzahl 5
     * and price 10.0, so earlier units are repriced at the latest unit price.
     */
    public BestellPosition addBestellPosition(int anzahl, String artikelId, double preis) {
        BestellPosition pos;
        if(this.bestellPositionen.containsKey(artikelId))
            pos=this.bestellPositionen.get(artikelId);
        else
            pos=new BestellPosition(artikelId);
        pos.anzahl+=anzahl;
        pos.positionsPreis=pos.anzahl*preis;
        // For an existing key this re-puts the same object; for a new article it is the step that
        // stores the position.
        this.bestellPositionen.put(artikelId, pos);
        return pos;
    }

    @Override
    public String toString() {
        return "Bestellung{" +
                "bestellungId='" + bestellungId + '\'' +
                ", kundeId='" + kundeId + '\'' +
                ", bestellDatum=" + bestellDatum +
                ", bestellPositionen=" + Arrays.toString(bestellPositionen.values().toArray()) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a subclass instance never equals a Bestellung.
        if (o == null || getClass() != o.getClass()) return false;
        Bestellung that = (Bestellung) o;
        // Positions, customer and date are ignored, and two orders with null ids compare equal.
        return Objects.equals(bestellungId, that.bestellungId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bestellungId);
    }

    /**
     * The fields are package-private so addBestellPosition updates them directly.
     */
    static class BestellPosition implements Serializable{
        int anzahl;
        String artikelId;
        double positionsPreis;

        public BestellPosition() {
        }

        public BestellPosition(String artikelId) {
            this.artikelId = artikelId;
        }

        public BestellPosition(String artikelId, int anzahl, double positionsPreis) {
            this(artikelId);
            this.anzahl=anzahl;
            this.positionsPreis=positionsPreis;
        }

        public int getAnzahl() {
            return anzahl;
        }

        public String getArtikelId() {
            return artikelId;
        }

        public double getPositionsPreis() {
            return positionsPreis;
        }
        @Override
        public String toString() {
            // Prints e.g. [5x'A'=10.0].
            return "["+anzahl+"x'"+artikelId+"'="+positionsPreis+"]";
        }
    }
}
