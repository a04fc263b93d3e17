/**
 * Same namespace as the card packages epa and kim: ConfigXmlUtils reads every configuration file
 * in it, and puts the elements of a file written without namespace into it.
 */
@XmlSchema(namespace = "http://testcase.defintion.ehex", elementFormDefault = XmlNsForm.QUALIFIED)
package de.prinotor.puppetry.domain.config.card.nfd;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
