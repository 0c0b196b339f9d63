package sysanor.mcdi.com.sysanor.messages;

import sysanor.mcdi.com.sysanor.Helpers.ErrorManagement;

public class LoginResponseMessage extends ResponseMessage {

    public LoginResponseMessage(ResponseMessage m) {
        this.data = m.data;
        this.result = m.result;
    }

    public boolean parseData() {
        boolean state = true;

        if (this.data == null || this.result != true ) {
            state = false;
        }
        else if (this.data.isEmpty() ) {
            state = false;
        }
        else if (this.data.length() == 1) {
            // a single-character reply is an error code from the server
            if (this.data.charAt(0) == '\u0001') {
                this.cause = 5;
                this.causeString = ErrorManagement.getErrorString(this.cause);

                state = false;
            }
            else if (this.data.charAt(0) == '\u0002'
                     || this.data.charAt(0) == '\u0003') {
                this.cause = 6;
                this.causeString = ErrorManagement.getErrorString(this.cause);

                state = false;
            }
            else if (this.data.charAt(0) == '\u0004') {
                this.cause = 2;
                this.causeString = ErrorManagement.getErrorString(this.cause);

                state = false;
            }

        }

        return state;
    }

}
