/*
 * Login screen: pressing the button reads the user name and password and starts a UserLoginTask
 * with this activity, and the reply is handled in onLoginResponse. On success the alarm screen
 * opens with user and token as extras; otherwise the login_error text shows the message for the
 * response's cause.
 */
package sysanor.mcdi.com.sysanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import sysanor.mcdi.com.sysanor.Helpers.ErrorManagement;
import sysanor.mcdi.com.sysanor.alarms.ExpandableAlarmActivity;
import sysanor.mcdi.com.sysanor.messages.LoginResponseMessage;
import sysanor.mcdi.com.sysanor.network.UserLoginTask;

public class LoginActivity extends Activity {
    /**
     * Saved at click time because onLoginResponse runs later and forwards it as the "user" extra.
     */
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reread from the field on each press, so a retry after an error uses the new
                // name.
                user = ((EditText) findViewById(R.id.user)).getText().toString();
                String password = ((EditText) findViewById(R.id.password)).getText().toString();
                new UserLoginTask(LoginActivity.this, user, password).execute();
            }
        });
    }

    /** On success the reply's data is the token that the alarm requests carry. */
    public void onLoginResponse(LoginResponseMessage response) {
        if (response.parseData()) {
            Intent intent = new Intent(this, ExpandableAlarmActivity.class);
            intent.putExtra("user", user);
            intent.putExtra("token", response.data);
            startActivity(intent);
        } else {
            ((TextView) findViewById(R.id.login_error)).setText(ErrorManagement.getErrorString(response.cause));
        }
    }
}
