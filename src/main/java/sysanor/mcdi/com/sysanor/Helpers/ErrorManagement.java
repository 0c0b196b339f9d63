package sysanor.mcdi.com.sysanor.Helpers;

import sysanor.mcdi.com.sysanor.R;
import sysanor.mcdi.com.sysanor.SysaNorApplication;

public class ErrorManagement {

    /**
     * Text for a cause set by a response message: 2 the server could not handle the request,
     * 5 the account is disabled, 6 wrong credentials; any other cause (0: no usable answer)
     * means the server could not be reached.
     */
    public static String getErrorString(int cause) {
        int id;
        switch (cause) {
            case 2: id = R.string.error_request; break;
            case 5: id = R.string.error_disabled; break;
            case 6: id = R.string.error_credentials; break;
            default: id = R.string.error_unreachable;
        }
        return SysaNorApplication.getInstance().getString(id);
    }
}
