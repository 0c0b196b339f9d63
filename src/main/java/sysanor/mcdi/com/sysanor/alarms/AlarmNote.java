/*
 * Read-only holder for one note on an alarm: when it was written, by whom and its text, as both
 * parsers build it.
 */
package sysanor.mcdi.com.sysanor.alarms;

public class AlarmNote {
    private String date;
    private String who;
    private String what;

    public AlarmNote(String date, String who, String what) {
        this.date = date;
        this.who = who;
        this.what = what;
    }

    public String getDate() {
        return date;
    }

    public String getWho() {
        return who;
    }

    public String getWhat() {
        return what;
    }
}
