/*
 * Turns each object of the array into an AlarmObject, copying every key's value as a string and
 * reading an optional notes array into AlarmNote entries.
 */
package sysanor.mcdi.com.sysanor.alarms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the server's JSON array of alarms; an element that is not an object throws.
 */
public class AlarmJsonParser {

    public ArrayList<AlarmObject> parse(JSONArray array) throws JSONException {
        ArrayList<AlarmObject> alarms = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject alarm = array.getJSONObject(i);
            HashMap<String, String> fields = new HashMap<>();
            for (Iterator<String> keys = alarm.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString also turns numbers into text, so id 7 is stored as "7".
                fields.put(key, alarm.getString(key));
            }
            ArrayList<AlarmNote> notes = new ArrayList<>();
            JSONArray noteArray = alarm.optJSONArray("notes");
            // A missing or non-array notes value gives an empty list instead of an error.
            for (int j = 0; noteArray != null && j < noteArray.length(); j++) {
                JSONObject note = noteArray.getJSONObject(j);
                // optString turns a missing date, who or what into "".
                notes.add(new AlarmNote(note.optString("date"), note.optString("who"), note.optString("what")));
            }
            alarms.add(new AlarmObject(fields, notes));
        }
        return alarms;
    }
}
