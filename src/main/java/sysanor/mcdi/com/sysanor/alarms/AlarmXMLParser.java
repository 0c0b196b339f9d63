/*
 * Parses the string with the platform DOM parser and builds the same field map and note list the
 * JSON reader produces, so both feed one screen. Direct child elements of each alarm become
 * fields, except notes, whose note elements become AlarmNote entries.
 */
package sysanor.mcdi.com.sysanor.alarms;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads {@code <alarms><alarm>...</alarm></alarms>}, one element per field named as the JSON
 * keys, notes as {@code <notes><note><date/><who/><what/></note></notes>}; malformed XML throws.
 */
public class AlarmXMLParser {

    public ArrayList<AlarmObject> extractFromXml(String xml) throws Exception {
        // getElementsByTagName searches the whole tree, so an alarm element at any depth is read.
        NodeList alarmNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("alarm");
        ArrayList<AlarmObject> alarms = new ArrayList<>();
        for (int i = 0; i < alarmNodes.getLength(); i++) {
            HashMap<String, String> fields = new HashMap<>();
            ArrayList<AlarmNote> notes = new ArrayList<>();
            for (Node field = alarmNodes.item(i).getFirstChild(); field != null; field = field.getNextSibling()) {
                // Skips whitespace text and comments between the field elements.
                if (field.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                if (field.getNodeName().equals("notes")) {
                    NodeList noteNodes = ((Element) field).getElementsByTagName("note");
                    for (int j = 0; j < noteNodes.getLength(); j++) {
                        Element note = (Element) noteNodes.item(j);
                        notes.add(new AlarmNote(text(note, "date"), text(note, "who"), text(note, "what")));
                    }
                } else {
                    // getTextContent joins all nested text, and a repeated field name keeps its
                    // last value.
                    fields.put(field.getNodeName(), field.getTextContent());
                }
            }
            alarms.add(new AlarmObject(fields, notes));
        }
        return alarms;
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        // Missing sub-elements give "", and only the first match is read when one is repeated.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
