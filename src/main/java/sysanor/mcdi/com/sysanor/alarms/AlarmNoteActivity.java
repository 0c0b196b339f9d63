/*
 * Note editor opened for a result by the alarm list; only the save button sets RESULT_OK, so
 * leaving any other way sends no note.
 */
package sysanor.mcdi.com.sysanor.alarms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import sysanor.mcdi.com.sysanor.R;

/**
 * Takes a note for the alarm in the "event_id" extra and returns it under "note".
 */
public class AlarmNoteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Echoed from the starting intent since the caller's onActivityResult sees only
                // this result intent.
                result.putExtra("event_id", getIntent().getStringExtra("event_id"));
                result.putExtra("note", ((EditText) findViewById(R.id.note_text)).getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
