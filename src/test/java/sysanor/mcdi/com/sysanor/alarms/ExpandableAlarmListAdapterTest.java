/*
 * Robolectric tests for ExpandableAlarmListAdapter covering group headers, detail children,
 * placeholders for missing fields, the intents its buttons start and its handling of bad JSON or
 * XML. setUp builds a fresh adapter before each test over two alarms, one complete with a note and
 * one with only four fields.
 */
package sysanor.mcdi.com.sysanor.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sysanor.mcdi.com.sysanor.R;

@RunWith(RobolectricTestRunner.class)
public class ExpandableAlarmListAdapterTest {
    /**
     * Relies on lenient org.json parsing of unquoted keys and single quotes; id is a number, not a
     * string.
     */
    private static final String JSON = "[{id:7, time:'10:00', account:'1001', event_code:'E110', description:'Fire',"
            + " name:'Depot', address:'1 Main St', city:'Lyon', zipcode:'69001', country:'FR', province:'Rhone',"
            + " responsible:'Ann', phone:'111', secondphone:'222', email:'a@b.c', action:'Call firemen',"
            + " notes:[{date:'09:59', who:'bob', what:'on my way'}]},"
            + " {id:8, time:'11:00', account:'1002', event_code:'R100'}]";
    private static final String XML = "<alarms><alarm><id>9</id><time>12:00</time><account>1003</account>"
            + "<event_code>E130</event_code><notes><note><date>d</date><who>w</who><what>x</what></note></notes>"
            + "</alarm></alarms>";

    private Activity activity;
    private ExpandableAlarmListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new ExpandableAlarmListAdapter(activity, new JSONArray(JSON));
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable; the shadow reports which
     * resource it was built from.
     */
    private static int icon(TextView view) {
        return shadowOf(view.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private View child(int group) {
        return adapter.getChildView(group, 0, true, null, null);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void headersShowTimeAccountAndTheIconOfTheCode() {
        CheckedTextView folded = (CheckedTextView) adapter.getGroupView(0, false, null, null);
        // A folded header joins time and account with a blank line between them: "10:00" + "\n\n"
        // + "1001".
        assertEquals("10:00\n\n1001", folded.getText().toString());
        assertEquals(R.drawable.fire, icon(folded));
        // R100 on the second alarm maps to the medical icon, E110 to fire.
        assertEquals(R.drawable.medical, icon((TextView) adapter.getGroupView(1, false, null, null)));
        CheckedTextView expanded = (CheckedTextView) adapter.getGroupView(0, true, null, null);
        assertEquals("10:00", expanded.getText().toString());
        // An expanded header shows only the time and no right-hand icon.
        assertEquals(null, expanded.getCompoundDrawables()[2]);
        // After loading the XML alarm, group 0 of the same adapter shows the default icon.
        adapter.updateData(XML);
        assertEquals(R.drawable.alarm, icon((TextView) adapter.getGroupView(0, false, null, null)));
    }

    @Test
    public void childShowsDetailsAndNotes() {
        View view = child(0);
        assertEquals("Fire", text(view, R.id.value_description));
        assertEquals("Depot (1001)", text(view, R.id.value_account_name));
        assertEquals("Lyon", text(view, R.id.value_city));
        assertEquals("Call firemen", text(view, R.id.action_value));
        GridLayout grid = view.findViewById(R.id.notes_grid);
        // The grid holds date, who and what for each note, so one note fills three cells and its
        // text sits at index 2.
        assertEquals(3, grid.getChildCount());
        assertEquals("on my way", ((TextView) grid.getChildAt(2)).getText().toString());
    }

    @Test
    public void childShowsPlaceholdersAndHidesMissingAddress() {
        View view = child(1);
        assertEquals(activity.getString(R.string.no_description), text(view, R.id.value_description));
        assertEquals(activity.getString(R.string.no_address), text(view, R.id.value_address));
        // With no address the city row and the directions button are both GONE.
        assertEquals(View.GONE, view.findViewById(R.id.value_city).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.get_direction_button).getVisibility());
        GridLayout grid = view.findViewById(R.id.notes_grid);
        assertEquals(activity.getString(R.string.no_notes), ((TextView) grid.getChildAt(0)).getText().toString());
        // Rebinding the same view to the complete alarm must make its hidden rows visible again.
        view = adapter.getChildView(0, 0, true, view, null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.value_province).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.get_direction_button).getVisibility());
    }

    @Test
    public void buttonsStartTheirIntents() {
        // Without this grant the adapter shows no call buttons to click.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View view = child(0);
        ShadowActivity shadow = shadowOf(activity);
        view.findViewById(R.id.second_call_button).performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
        view.findViewById(R.id.mail_button).performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        view.findViewById(R.id.get_direction_button).performClick();
        Intent map = shadow.getNextStartedActivity();
        assertEquals("google.navigation", map.getScheme());
        // Address, zipcode and city in the order FlowController builds them; the scheme-specific
        // part comes back decoded.
        assertEquals("q=1 Main St, 69001 Lyon", map.getData().getSchemeSpecificPart());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        view.findViewById(R.id.add_note_button).performClick();
        ShadowActivity.IntentForResult note = shadow.getNextStartedActivityForResult();
        assertEquals(ExpandableAlarmActivity.SET_NOTE_REQUEST, note.requestCode);
        // The alarm id travels as a string extra so AlarmNoteActivity can return it.
        assertEquals("7", note.intent.getStringExtra("event_id"));
    }

    @Test
    public void badInputKeepsTheOldList() throws Exception {
        // updateData reports false for an array element that is not an object and for unclosed
        // XML.
        assertFalse(adapter.updateData(new JSONArray("[1]")));
        assertFalse(adapter.updateData("<alarms><alarm>"));
        assertEquals(2, adapter.getGroupCount());
        // The constructor, having no earlier list, starts empty on the same bad input instead of
        // throwing.
        assertEquals(0, new ExpandableAlarmListAdapter(activity, new JSONArray("[1]")).getGroupCount());
        adapter.updateData(XML);
        // After a good XML load, note cells run date, who, what, so index 1 is the who value "w".
        assertEquals("w", ((TextView) ((GridLayout) child(0).findViewById(R.id.notes_grid)).getChildAt(1)).getText().toString());
    }
}
