/*
 * Keeps the running Application in a static field so helpers without a Context can reach
 * resources.
 */
package sysanor.mcdi.com.sysanor;

import android.app.Application;

public class SysaNorApplication extends Application {
    private static SysaNorApplication instance;

    public static SysaNorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
