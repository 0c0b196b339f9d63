package sysanor.mcdi.com.sysanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import sysanor.mcdi.com.sysanor.alarms.AlarmNoteActivity;
import sysanor.mcdi.com.sysanor.alarms.ExpandableAlarmActivity;
import sysanor.mcdi.com.sysanor.messages.LoginResponseMessage;
import sysanor.mcdi.com.sysanor.messages.NoteMessage;
import sysanor.mcdi.com.sysanor.messages.ResponseMessage;

/** Runs against the alarm server stand-in, stubs/alarm-server.js. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private static String error(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.login_error)).getText().toString();
    }

    private static ExpandableListAdapter alarms(Activity activity) {
        return ((ExpandableListView) activity.findViewById(R.id.alarm_list)).getExpandableListAdapter();
    }

    /** The texts of the notes of the alarm at index group. */
    private static String notes(Activity activity, int group) {
        ViewGroup grid = alarms(activity).getChildView(group, 0, true, null, null).findViewById(R.id.notes_grid);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.append(((TextView) grid.getChildAt(i)).getText()).append('\n');
        }
        return texts.toString();
    }

    private static ExpandableAlarmActivity openAlarms() throws InterruptedException {
        LoginActivity login = logIn("operator", "secret");
        ShadowActivity shadow = shadowOf(login);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(ExpandableAlarmActivity.class.getName(), intent.getComponent().getClassName());
        ExpandableAlarmActivity activity = Robolectric.buildActivity(ExpandableAlarmActivity.class, intent).setup().get();
        await(() -> alarms(activity) != null);
        return activity;
    }

    @Test
    public void loginOpensTheAlarmScreenWithTheUsersAlarms() throws Exception {
        ExpandableAlarmActivity activity = openAlarms();
        assertEquals(3, alarms(activity).getGroupCount());
        assertTrue(notes(activity, 0).contains("Fire brigade called"));
    }

    @Test
    public void failedLoginsShowTheirTexts() throws Exception {
        LoginActivity wrong = logIn("operator", "wrong");
        LoginActivity disabled = logIn("former", "secret");
        String credentials = wrong.getString(R.string.error_credentials);
        String account = wrong.getString(R.string.error_disabled);
        await(() -> error(wrong).equals(credentials) && error(disabled).equals(account));
        assertTrue(shadowOf(wrong).peekNextStartedActivity() == null);

        ResponseMessage reply = new ResponseMessage();
        reply.data = "\u0004";
        reply.result = true;
        wrong.onLoginResponse(new LoginResponseMessage(reply));
        assertEquals(wrong.getString(R.string.error_request), error(wrong));
        reply.result = false;
        wrong.onLoginResponse(new LoginResponseMessage(reply));
        assertEquals(wrong.getString(R.string.error_unreachable), error(wrong));
    }

    @Test
    public void savedNoteShowsInTheAlarmsNotes() throws Exception {
        ExpandableAlarmActivity activity = openAlarms();
        alarms(activity).getChildView(1, 0, true, null, null).findViewById(R.id.add_note_button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        AlarmNoteActivity noteScreen = Robolectric.buildActivity(AlarmNoteActivity.class, request).setup().get();
        String note = "Son on his way " + System.nanoTime();
        ((EditText) noteScreen.findViewById(R.id.note_text)).setText(note);
        noteScreen.findViewById(R.id.save_button).performClick();
        assertTrue(noteScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(noteScreen).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(noteScreen).getResultIntent());
        await(() -> notes(activity, 1).contains(note));
    }

    @Test
    public void connectivityChangesReloadOrWarn() throws Exception {
        ExpandableAlarmActivity activity = openAlarms();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.connection_lost), ShadowToast.getTextOfLatestToast());

        Intent extras = activity.getIntent();
        String note = "Added elsewhere " + System.nanoTime();
        new NoteMessage(extras.getStringExtra("user"), extras.getStringExtra("token"), "103", note).send();
        shadowOf(cm).setActiveNetworkInfo(connected);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> notes(activity, 2).contains(note));
    }
}
