/*
 * Sends one prepared request off the UI thread and hands the wrapped reply back to the alarm
 * activity.
 */
package sysanor.mcdi.com.sysanor.network;

import android.os.AsyncTask;

import sysanor.mcdi.com.sysanor.alarms.ExpandableAlarmActivity;
import sysanor.mcdi.com.sysanor.messages.AlarmResponseMessage;
import sysanor.mcdi.com.sysanor.messages.EncryptedMessage;

/**
 * Sends an alarm or note request; the server answers both with the user's alarms.
 */
public class GetAlarmsTask extends AsyncTask<Void, Void, AlarmResponseMessage> {
    private ExpandableAlarmActivity activity;
    private EncryptedMessage message;

    public GetAlarmsTask(ExpandableAlarmActivity activity, EncryptedMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected AlarmResponseMessage doInBackground(Void... params) {
        // send() runs here on the background thread; its reply's data and result are copied into
        // an AlarmResponseMessage.
        return new AlarmResponseMessage(message.send());
    }

    @Override
    protected void onPostExecute(AlarmResponseMessage response) {
        // onPostExecute runs on the UI thread, so the activity can update its views directly.
        activity.onAlarmsResponse(response);
    }
}
