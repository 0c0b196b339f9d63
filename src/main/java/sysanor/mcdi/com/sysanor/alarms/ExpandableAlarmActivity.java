/*
 * Keeps the user and token from its starting intent, asks GetAlarmsTask for alarms and shows each
 * good reply through an ExpandableAlarmListAdapter, creating it on the first good reply and
 * refreshing it later. A note saved in AlarmNoteActivity returns via onActivityResult and goes out
 * as a NoteMessage through the same GetAlarmsTask. While resumed, the activity is the static
 * listener of the connectivity receiver.
 */
package sysanor.mcdi.com.sysanor.alarms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ExpandableListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

import sysanor.mcdi.com.sysanor.R;
import sysanor.mcdi.com.sysanor.messages.AlarmMessage;
import sysanor.mcdi.com.sysanor.messages.AlarmResponseMessage;
import sysanor.mcdi.com.sysanor.messages.NoteMessage;
import sysanor.mcdi.com.sysanor.network.GetAlarmsTask;
import sysanor.mcdi.com.sysanor.network.NetworkStateReceiverListener;

/**
 * The alarm screen: one expandable group per open alarm of the user in the "user" and "token"
 * extras, loaded from the alarm server and again when the network comes back.
 */
public class ExpandableAlarmActivity extends Activity implements NetworkStateReceiverListener.ConnectivityReceiverListener {
    /**
     * Public so the list adapter can start the note screen with this code; onActivityResult
     * matches it.
     */
    public static final int SET_NOTE_REQUEST = 1;
    private static final int CALL_PHONE_REQUEST = 2;
    private NetworkStateReceiverListener receiver = new NetworkStateReceiverListener();
    private ExpandableAlarmListAdapter adapter;
    private String user;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms);
        user = getIntent().getStringExtra("user");
        token = getIntent().getStringExtra("token");
        // The adapter shows call buttons only once CALL_PHONE is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST);
        loadAlarms();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before registering so a broadcast delivered on registration already has a listener
        // to call.
        NetworkStateReceiverListener.connectivityReceiverListener = this;
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Cleared on pause so the static field does not keep pointing at an activity no longer in
        // front.
        unregisterReceiver(receiver);
        NetworkStateReceiverListener.connectivityReceiverListener = null;
        super.onPause();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            loadAlarms();
        } else {
            Toast.makeText(this, R.string.connection_lost, Toast.LENGTH_LONG).show();
        }
    }

    private void loadAlarms() {
        new GetAlarmsTask(this, new AlarmMessage(user, token)).execute();
    }

    /** The server answers alarm and note requests with the user's alarms as a JSON array. */
    public void onAlarmsResponse(AlarmResponseMessage response) {
        // Stays null on a failed exchange, a parseData refusal or text that is not a JSON array,
        // and all three end in the same toast.
        JSONArray alarms = null;
        try {
            if (response.parseData()) {
                alarms = new JSONArray(response.data);
            }
        } catch (JSONException e) {
        }
        // A bad reply only warns, leaving any list already shown unchanged.
        if (alarms == null) {
            Toast.makeText(this, R.string.alarms_not_loaded, Toast.LENGTH_LONG).show();
        } else if (adapter == null) {
            adapter = new ExpandableAlarmListAdapter(this, alarms);
            ((ExpandableListView) findViewById(R.id.alarm_list)).setAdapter(adapter);
        } else {
            // notifyDataSetChanged must follow updateData so the list view redraws with the new
            // groups.
            adapter.updateData(alarms);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled note screen, or any other request code, sends nothing.
        if (requestCode == SET_NOTE_REQUEST && resultCode == RESULT_OK) {
            new GetAlarmsTask(this, new NoteMessage(user, token, data.getStringExtra("event_id"), data.getStringExtra("note"))).execute();
        }
    }
}
