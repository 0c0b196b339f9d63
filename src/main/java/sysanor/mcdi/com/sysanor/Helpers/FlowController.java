/*
 * Starts intents that hand work to other apps: a direct phone call, an email draft, or navigation
 * to an address. Each method fires its intent at once through the given context.
 */
package sysanor.mcdi.com.sysanor.Helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FlowController {

    public static void openPhoneApp(Context context, String number) {
        // ACTION_CALL dials without a confirmation screen, so CALL_PHONE must already be granted
        // or the start fails.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static void composeEmail(Context context, String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    /** Directions to the site in the Google Maps app. */
    public static void openGoogleMapApp(Context context, String address, String city, String zipcode) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q=" + Uri.encode(address + ", " + zipcode + " " + city)));
        intent.setPackage("com.google.android.apps.maps");
        context.startActivity(intent);
    }
}
