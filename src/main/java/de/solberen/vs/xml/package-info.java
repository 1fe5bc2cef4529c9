/**
 * Makes JAXB bind the fields, not the getters, of this package's classes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package de.solberen.vs.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
