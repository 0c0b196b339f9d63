/*
 * Wraps the field map and note list either parser builds, so JSON and XML alarms are read through
 * the same getters. Each getter looks up one fixed key in the map through get.
 */
package sysanor.mcdi.com.sysanor.alarms;

import java.util.ArrayList;
import java.util.Map;

/**
 * One alarm as the server sends it: each field is read under its key in the server's data
 * (event_code for the event code) and is "" when absent, never null.
 */
public class AlarmObject {
    /**
     * Held by reference as passed in; a JSON number such as id 7 arrives here as "7".
     */
    private Map<String, String> fields;
    private ArrayList<AlarmNote> notes;

    public AlarmObject(Map<String, String> fields, ArrayList<AlarmNote> notes) {
        this.fields = fields;
        this.notes = notes;
    }

    private String get(String key) {
        String value = fields.get(key);
        // Substituting "" spares callers null checks, though an empty value and a missing key then
        // look the same.
        return value == null ? "" : value;
    }

    public String getId() { return get("id"); }
    public String getTime() { return get("time"); }
    public String getAccount() { return get("account"); }
    public String getEventCode() { return get("event_code"); }
    public String getDescription() { return get("description"); }
    public String getZone() { return get("zone"); }
    public String getPartition() { return get("partition"); }
    public String getName() { return get("name"); }
    public String getAddress() { return get("address"); }
    public String getCity() { return get("city"); }
    public String getZipcode() { return get("zipcode"); }
    public String getCountry() { return get("country"); }
    public String getProvince() { return get("province"); }
    public String getResponsible() { return get("responsible"); }
    public String getPhone() { return get("phone"); }
    public String getSecondphone() { return get("secondphone"); }
    public String getEmail() { return get("email"); }
    public String getAction() { return get("action"); }

    /**
     * Returns the parser's list itself, not a copy.
     */
    public ArrayList<AlarmNote> getNotes() {
        return notes;
    }
}
