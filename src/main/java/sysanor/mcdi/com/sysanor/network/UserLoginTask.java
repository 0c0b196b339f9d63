/*
 * Sends one login request for the stored user and password in the background. The reply then goes
 * to the login activity on the UI thread.
 */
package sysanor.mcdi.com.sysanor.network;

import android.os.AsyncTask;

import sysanor.mcdi.com.sysanor.LoginActivity;
import sysanor.mcdi.com.sysanor.messages.LoginMessage;
import sysanor.mcdi.com.sysanor.messages.LoginResponseMessage;

public class UserLoginTask extends AsyncTask<Void, Void, LoginResponseMessage> {
    private LoginActivity activity;
    private String user;
    private String password;

    public UserLoginTask(LoginActivity activity, String user, String password) {
        this.activity = activity;
        this.user = user;
        this.password = password;
    }

    @Override
    protected LoginResponseMessage doInBackground(Void... params) {
        // The LoginMessage is built and sent off the UI thread. The reply's data and result are
        // copied into a LoginResponseMessage, whose parseData reports success or an error cause.
        return new LoginResponseMessage(new LoginMessage(user, password).send());
    }

    @Override
    protected void onPostExecute(LoginResponseMessage response) {
        activity.onLoginResponse(response);
    }
}
