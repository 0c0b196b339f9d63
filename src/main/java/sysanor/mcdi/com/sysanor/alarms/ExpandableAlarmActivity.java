package sysanor.mcdi.com.sysanor.alarms;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import sysanor.mcdi.com.sysanor.R;

/**
 * The alarm screen: one expandable group per open alarm.
 */
public class ExpandableAlarmActivity extends Activity {
    public static final int SET_NOTE_REQUEST = 1;
    private static final int CALL_PHONE_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms);
        // The adapter shows call buttons only once CALL_PHONE is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST);
    }
}
