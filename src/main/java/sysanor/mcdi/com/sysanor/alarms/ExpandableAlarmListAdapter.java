/*
 * Shows a list of alarm records, one group per alarm, in an expandable list. Each group has a
 * single child that carries the full details. Alarms come from a JSONArray parsed by
 * AlarmJsonParser or from an XML string parsed by AlarmXMLParser, and they land in mAlarms.
 * getGroupCount, getGroupView and getChildView all read mAlarms by group position. The buttons in
 * the child view pass calls, email and map lookups to FlowController, and they start
 * AlarmNoteActivity for a result with the alarm's id. The updateData methods replace mAlarms but
 * do not notify list observers themselves.
 */
package sysanor.mcdi.com.sysanor.alarms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import sysanor.mcdi.com.sysanor.SysaNorApplication;
import sysanor.mcdi.com.sysanor.Helpers.FlowController;
import sysanor.mcdi.com.sysanor.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Group position i and its only child both map to mAlarms.get(i), so the same alarm object drives
 * the header and the detail row.
 */
public class ExpandableAlarmListAdapter extends BaseExpandableListAdapter {

    private Context context;
    public LayoutInflater inflater;
    /**
     * This list is replaced whole on every successful parse and is never edited in place. A failed
     * parse leaves the previous list in place.
     */
    private ArrayList<AlarmObject> mAlarms = new ArrayList<>();
    /**
     * Holds the XML string passed to the String constructor or accepted by updateData(String).
     */
    private String xml;
    /**
     * Holds the array passed to the JSON constructor, which the no-argument parseData reads.
     */
    private JSONArray json;
    /**
     * Event codes are compared by exact, case-sensitive equals against getEventCode(). E110, R110
     * and FA pick the fire icon, E100 and R100 the medical icon, and any other code the generic
     * alarm icon.
     */
    private final String CID_FIRE_CODE = "E110"; //Fire brigade
    private final String CID_FIRE_CODE_2 = "R110";
    private final String CID_MEDICAL_CODE = "E100"; // medical
    private final String CID_MEDICAL_CODE_2 = "R100";
    private final String SIA_FIRE_CODE = "FA"; //Fire brigade

    public ExpandableAlarmListAdapter(Context context, String xmlString) {
        this.context = context;
        xml = xmlString;
        parseData();

        // Both view builders inflate through this field, so it has to be set before the adapter is
        // attached to a list.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the array in json, then parses it. A parse exception is swallowed, and mAlarms stays
     * as the empty list it was initialised with.
     */
    public ExpandableAlarmListAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        json = jsonArray;
        parseData();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns true only when AlarmJsonParser.parse finishes without throwing. In that case mAlarms
     * already holds the new alarms.
     */
    public boolean updateData(JSONArray jsonArray) {
        boolean success = false;
        if(parseData(jsonArray) == true) {
            success = true;
        }
        return success;
    }

    /**
     * xml is written only after a successful parse, so after a failure both xml and mAlarms still
     * describe the previous data.
     */
    public boolean updateData(String string) {
        boolean success = false;
        if(parseData(string) == true) {
            xml = string;
            success = true;
        }
        return success;
    }

    /**
     * mAlarms is assigned only after parse returns, so any exception leaves the old list untouched
     * and the method returns false.
     */
    private boolean parseData(JSONArray array) {
        try {
            AlarmJsonParser parser = new AlarmJsonParser();
            mAlarms = parser.parse(array);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Parses the json field rather than an argument, which lets the JSON constructor use it.
     */
    private boolean parseData() {

        try {
            AlarmJsonParser parser = new AlarmJsonParser();
            mAlarms = parser.parse(json);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same contract as the JSON variant, but it reads an XML string through
     * AlarmXMLParser.extractFromXml.
     */
    private boolean parseData(String string) {
        try {
            AlarmXMLParser parser = new AlarmXMLParser();
            mAlarms = parser.extractFromXml(string);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        // Empty until one of the parseData calls succeeds.
        return mAlarms.size();
    }

    /**
     * Each alarm has exactly one child row holding all of its details, which is why getChild
     * returns the same alarm as getGroup.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAlarms.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAlarms.get(groupPosition);
    }

    /**
     * Every id is 0. Because hasStableIds returns false, the list does not use ids to track rows
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The cast to CheckedTextView requires the root of alarm_group to be a CheckedTextView.
     * Expanded, the header shows only the time, with no icon and the unfolded background.
     * Collapsed, it shows the time, a blank line and the account, with a type icon on the right.
     * For example, time "12:00" and account "42" give "12:00\n\n42".
     */
    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
        // A recycled view is reused as is. Both branches set the text size, drawable and
        // background, so nothing carries over from the alarm the view last showed.
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_group, null);
        }

        String date;
        ((CheckedTextView) view).setChecked(isExpanded);
        // Clearing the compound drawables here matters because a recycled collapsed header would
        // otherwise keep its icon.
        if (isExpanded) {
            ((CheckedTextView) view).setTextSize(18);
            date = mAlarms.get(groupPosition).getTime();
            ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ((CheckedTextView) view).setBackgroundResource(R.drawable.group_unfolded_layout);
        }
        else {
            ((CheckedTextView) view).setTextSize(18);
            date = mAlarms.get(groupPosition).getTime() + "\n\n" + mAlarms.get(groupPosition).getAccount();
            // This uses the same code-to-icon rule as the detail row, so the header icon and the
            // description icon always agree.
            if (mAlarms.get(groupPosition).getEventCode().equals(CID_FIRE_CODE) || mAlarms.get(groupPosition).getEventCode().equals(CID_FIRE_CODE_2) || mAlarms.get(groupPosition).getEventCode().equals(SIA_FIRE_CODE))
                ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fire, 0);
            else if (mAlarms.get(groupPosition).getEventCode().equals(CID_MEDICAL_CODE) || mAlarms.get(groupPosition).getEventCode().equals(CID_MEDICAL_CODE_2))
                ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical, 0);
            else
                ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm, 0);
            ((CheckedTextView) view).setCompoundDrawablePadding(5);
            ((CheckedTextView) view).setBackgroundResource(R.drawable.group_folded_layout);
        }
        ((CheckedTextView) view).setText(date);

        return view;
    }

    /**
     * Fills the detail row for one alarm. Every optional field either shows its value or a
     * fallback string resource. Visibility is set in both directions because a recycled row may
     * have been hidden or shown for another alarm.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_expandable_item_layout, null);
        }
        TextView value_description = view.findViewById(R.id.value_description);
        if (mAlarms.get(groupPosition).getEventCode().equals(CID_FIRE_CODE) || mAlarms.get(groupPosition).getEventCode().equals(CID_FIRE_CODE_2) || mAlarms.get(groupPosition).getEventCode().equals(SIA_FIRE_CODE))
            value_description.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fire, 0);
        else if (mAlarms.get(groupPosition).getEventCode().equals(CID_MEDICAL_CODE) || mAlarms.get(groupPosition).getEventCode().equals(CID_MEDICAL_CODE_2))
            value_description.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical, 0);
        else
            value_description.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm, 0);

        String description = mAlarms.get(groupPosition).getDescription();
        // An empty description is replaced by the no_description string so the field never appears
        // blank.
        if(!description.isEmpty()) {
            value_description.setText(mAlarms.get(groupPosition).getDescription());
        }
        else {
            value_description.setText(view.getResources().getString(R.string.no_description));
        }
        TextView value_event = view.findViewById(R.id.value_event);
        value_event.setText(mAlarms.get(groupPosition).getEventCode());

        TextView value_zone = view.findViewById(R.id.value_zone);
        value_zone.setText(mAlarms.get(groupPosition).getZone());

        TextView value_partition = view.findViewById(R.id.value_partition);
        value_partition.setText(mAlarms.get(groupPosition).getPartition());

        TextView text = view.findViewById(R.id.value_account_name);
        String acct = mAlarms.get(groupPosition).getName();
        // With a name present the field reads "Name (account)", for example name "Shop" and
        // account "42" give "Shop (42)". Without a name the account number is not shown here at
        // all.
        if (!acct.isEmpty()) {
            text.setText(acct.concat(" (" + mAlarms.get(groupPosition).getAccount() + ")"));
        } else {
            text.setText(view.getResources().getString(R.string.no_account_name));
        }

        text = view.findViewById(R.id.value_address);
        String address = mAlarms.get(groupPosition).getAddress();
        // An empty address hides city, zipcode, country, province and the map button. The VISIBLE
        // calls in the other branch undo that on recycled rows.
        boolean showAddress = true;
        if (!address.isEmpty()) {
            text.setText(address);
        } else {
            text.setText(view.getResources().getString(R.string.no_address));
            showAddress = false;
        }
        if (showAddress == true) {
            TextView value_city = view.findViewById(R.id.value_city);
            value_city.setText(mAlarms.get(groupPosition).getCity());
            value_city.setVisibility(View.VISIBLE);

            TextView value_zipcode = view.findViewById(R.id.value_zipcode);
            value_zipcode.setText(mAlarms.get(groupPosition).getZipcode());
            value_zipcode.setVisibility(View.VISIBLE);

            TextView value_country = view.findViewById(R.id.value_country);
            value_country.setText(mAlarms.get(groupPosition).getCountry());
            value_country.setVisibility(View.VISIBLE);

            TextView value_province = view.findViewById(R.id.value_province);
            value_province.setText(mAlarms.get(groupPosition).getProvince());
            value_province.setVisibility(View.VISIBLE);

            /** Get Direction Button */
            ImageButton mapButton = view.findViewById(R.id.get_direction_button);
            // The listener captures the address, city and zipcode strings at bind time, so a later
            // data update does not change where an existing button points.
            mapButton.setOnClickListener(new MapButtonClickListener(mAlarms.get(groupPosition).getAddress(), mAlarms.get(groupPosition).getCity(), mAlarms.get(groupPosition).getZipcode()));
            mapButton.setVisibility(View.VISIBLE);
        }
        else {
            TextView value_city = view.findViewById(R.id.value_city);
            value_city.setVisibility(View.GONE);

            TextView value_zipcode = view.findViewById(R.id.value_zipcode);
            value_zipcode.setVisibility(View.GONE);

            TextView value_country = view.findViewById(R.id.value_country);
            value_country.setVisibility(View.GONE);

            TextView value_province = view.findViewById(R.id.value_province);
            value_province.setVisibility(View.GONE);

            /** Get Direction Button */
            ImageButton mapButton = view.findViewById(R.id.get_direction_button);
            mapButton.setVisibility(View.GONE);
        }

        String contact = mAlarms.get(groupPosition).getResponsible();
        text = view.findViewById(R.id.responsible_value);
        if (!contact.isEmpty()) {
            text.setText(contact);
        } else {
            text.setText(view.getResources().getString(R.string.no_contact));
        }

        /** Main phone number */
        String phone = mAlarms.get(groupPosition).getPhone();
        text = view.findViewById(R.id.phone_value);
        ImageButton callButton = view.findViewById(R.id.call_button);
        // The call button and the number appear only when the number is non-empty and CALL_PHONE
        // is granted. The permission is checked on the application's base context at every bind,
        // so a grant takes effect the next time the row is bound. Without the permission, the text
        // shows no_phone even when a number exists.
        if (!phone.isEmpty() && ActivityCompat.checkSelfPermission(SysaNorApplication.getInstance().getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callButton.setOnClickListener(new CallButtonClickListener(phone));
            callButton.setVisibility(View.VISIBLE);
            text.setText(phone);
        } else {
            text.setText(view.getResources().getString(R.string.no_phone));
            callButton.setVisibility(View.GONE);
        }


        /** Second phone number */
        String secondphone = mAlarms.get(groupPosition).getSecondphone();
        text = view.findViewById(R.id.second_phone_value);
        ImageButton secondCallButton = view.findViewById(R.id.second_call_button);
        LinearLayout phoneContainer = view.findViewById(R.id.second_phone_layout);
        // The second phone has the same condition as the main one. On failure its whole row is
        // hidden, whereas the main phone keeps its fallback text visible.
        if (!secondphone.isEmpty() && ActivityCompat.checkSelfPermission(SysaNorApplication.getInstance().getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            secondCallButton.setOnClickListener(new CallButtonClickListener(secondphone));
            secondCallButton.setVisibility(View.VISIBLE);
            text.setText(secondphone);
            text.setVisibility(View.VISIBLE);
            phoneContainer.setVisibility(View.VISIBLE);
        } else {
            text.setText(view.getResources().getString(R.string.no_phone));
            secondCallButton.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.GONE);
        }

        String email = mAlarms.get(groupPosition).getEmail();
        text = view.findViewById(R.id.email_value);
        /**
         * Listener intent pour lancer une activité mail
         */
        ImageButton mailButton = view.findViewById(R.id.mail_button);
        // The mail button is shown only for a non-empty address. Otherwise the field shows
        // no_email and the button is hidden.
        if(!email.isEmpty()) {
            mailButton.setOnClickListener(new EmailButtonClickListener(email));
            mailButton.setVisibility(View.VISIBLE);
            text.setText(email);
        } else {
            text.setText(view.getResources().getString(R.string.no_email));
            mailButton.setVisibility(View.GONE);
        }

        /** Reaction action */
        text = view.findViewById(R.id.action_value);
        String action = mAlarms.get(groupPosition).getAction();
        if (!action.isEmpty()) {
            text.setText(action);
        } else {
            text.setText(view.getResources().getString(R.string.no_action));
        }

        /** NOTES */
        /** Get note button */
        ImageButton addNoteButton = view.findViewById(R.id.add_note_button);
        // The listener receives the alarm id. The context stored with it is not used in onClick,
        // which takes the button's own context instead.
        addNoteButton.setOnClickListener(new AddNoteButtonClickListener(mAlarms.get(groupPosition).getId(), context));

        /** Notes */
        ArrayList<AlarmNote> notes = mAlarms.get(groupPosition).getNotes();
        // The grid is cleared at each bind because a recycled row would otherwise keep the
        // previous alarm's notes.
        GridLayout grid = view.findViewById(R.id.notes_grid);
        grid.removeAllViews();
        // Each note uses two grid rows. Row r holds the date in column 0 and the author in column
        // 1, and row r+1 holds the message spanning both columns. row therefore advances by 2 per
        // note, so three notes fill rows 0 to 5, with the second note's message on row 3.
        if(notes != null && !notes.isEmpty()) {
            grid.setColumnCount(2);
            int row = 0;
            for(int i=0; i<notes.size(); i++) {
                /** Note date */
                TextView noteDate = new TextView(context);
                noteDate.setText(notes.get(i).getDate());
                // On API 23 and later the single-argument setTextAppearance is used. Older
                // versions need the overload that takes a Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    noteDate.setTextAppearance(R.style.NoteText);
                } else {
                    noteDate.setTextAppearance(context, R.style.NoteText);
                }
                GridLayout.LayoutParams param1 = new GridLayout.LayoutParams();
                param1.columnSpec = GridLayout.spec(0, 1, GridLayout.CENTER);
                param1.rowSpec = GridLayout.spec(row);
                param1.setGravity(Gravity.CENTER);
                param1.height = GridLayout.LayoutParams.WRAP_CONTENT;
                param1.width = GridLayout.LayoutParams.WRAP_CONTENT;
                noteDate.setLayoutParams(param1);
                /** Note author */
                TextView noteWho = new TextView(context);
                noteWho.setText(notes.get(i).getWho());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    noteWho.setTextAppearance(R.style.NoteText);
                } else {
                    noteWho.setTextAppearance(context, R.style.NoteText);
                }
                GridLayout.LayoutParams param2 = new GridLayout.LayoutParams();
                param2.columnSpec = GridLayout.spec(1, 1, GridLayout.CENTER);
                param2.rowSpec = GridLayout.spec(row);
                param2.setGravity(Gravity.CENTER);
                param2.height = GridLayout.LayoutParams.WRAP_CONTENT;
                param2.width = GridLayout.LayoutParams.WRAP_CONTENT;
                noteWho.setLayoutParams(param2);

                row++;

                /** Note message */
                TextView noteWhat = new TextView(context);
                noteWhat.setText(notes.get(i).getWhat());
                // 30 px of top padding and 70 px of bottom padding separate each message from its
                // header row and from the next note.
                noteWhat.setPadding(0,30,0,70);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    noteWhat.setTextAppearance(R.style.NoteText);
                } else {
                    noteWhat.setTextAppearance(context, R.style.NoteText);
                }
                GridLayout.LayoutParams param3 = new GridLayout.LayoutParams();
                param3.columnSpec = GridLayout.spec(0, 2, GridLayout.CENTER);
                param3.rowSpec = GridLayout.spec(row);
                param3.setGravity(Gravity.CENTER);
                param3.height = GridLayout.LayoutParams.WRAP_CONTENT;
                param3.width = GridLayout.LayoutParams.WRAP_CONTENT;
                noteWhat.setLayoutParams(param3);

                // All three views are added only after their layout params are set, and the order
                // is date, author, message.
                grid.addView(noteDate);
                grid.addView(noteWho);
                grid.addView(noteWhat);

                row++;
            }
        }
        else {
            // With no notes, or a null list, the grid switches to one column. It shows the
            // notes_empty view with weight 1.0 on undefined row and column specs, so the view
            // takes the grid's free space.
            TextView emptyGrid = (TextView) inflater.inflate(R.layout.notes_empty, null);

            grid.setColumnCount(1);

            GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1.0f), GridLayout.spec(GridLayout.UNDEFINED, 1.0f));
            grid.addView(emptyGrid, param);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable. All interaction in the detail row goes through its buttons.
        return false;
    }

    /**
     * Holds one number captured at bind time and passes it to FlowController.openPhoneApp using
     * the clicked view's context.
     */
    public class CallButtonClickListener implements View.OnClickListener {

        private String mPhoneNumber = "";

        public CallButtonClickListener(String number) {
            mPhoneNumber = number;
        }

        public void onClick(View v) {
            FlowController.openPhoneApp(v.getContext(), mPhoneNumber);
        }
    }

    public class EmailButtonClickListener implements View.OnClickListener {

        private String mEmail = "";

        public EmailButtonClickListener(String address) {
            mEmail = address;
        }

        @Override
        public void onClick(View v) {
            // FlowController.composeEmail takes an array of recipients, so the single stored
            // address is wrapped in a one-element array. The subject comes from a string resource.
            String[] addresses = new String[1];
            addresses[0] = mEmail;
            FlowController.composeEmail(v.getContext(), addresses, v.getResources().getString(R.string.email_default_subjet));
        }
    }

    public class MapButtonClickListener implements View.OnClickListener {

        private String mAddress = "";
        private String mCity = "";
        private String mZipcode = "";

        public MapButtonClickListener(String address, String city, String zipcode) {
            mAddress = address;
            mCity = city;
            mZipcode = zipcode;
        }

        public void onClick(View v) {
            // Passes the captured address parts unchanged to FlowController.openGoogleMapApp.
            FlowController.openGoogleMapApp(v.getContext(), mAddress, mCity, mZipcode);
        }
    }

    public class AddNoteButtonClickListener implements View.OnClickListener {

        private String mEventid = "";
        private Context mContext = null;

        public AddNoteButtonClickListener(String eventid, Context context) {
            mEventid = eventid;
            mContext = context;
        }

        /**
         * Sends the alarm id as the "event_id" extra. The cast requires the button to sit in a
         * view whose context is an Activity. The result returns to that Activity tagged with
         * ExpandableAlarmActivity.SET_NOTE_REQUEST.
         */
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), AlarmNoteActivity.class);
            intent.putExtra("event_id", mEventid);
            ((Activity) v.getContext()).startActivityForResult(intent, ExpandableAlarmActivity.SET_NOTE_REQUEST);
        }
    }
}
