/*
 * Wraps the reply to an alarm request and reports whether it holds a usable result.
 */
package sysanor.mcdi.com.sysanor.messages;

public class AlarmResponseMessage extends ResponseMessage {

    public AlarmResponseMessage(ResponseMessage m) {
        this.data = m.data;
        this.result = m.result;
    }

    public boolean parseData() {
        boolean state = true;

        // Fails on null data, a false result or empty data; any other data passes.
        if (this.data == null || this.result != true ) {
            state = false;
        }
        else if (this.data.isEmpty() ) {
            state = false;
        }

        return state;
    }

}
