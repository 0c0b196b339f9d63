/*
 * Receives connectivity broadcasts and works out whether an active network is connected or
 * connecting. It then forwards that flag to the single listener held in a static field.
 */
package sysanor.mcdi.com.sysanor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiverListener extends BroadcastReceiver {
    /**
     * Because this field is static, every receiver instance shares one listener. Assigning it
     * replaces any earlier listener, and null stops callbacks.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // When there is no active network, the result is false, so activeNetwork is never
        // dereferenced while null.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
