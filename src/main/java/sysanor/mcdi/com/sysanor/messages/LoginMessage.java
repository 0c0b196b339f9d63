/*
 * For user u and password p, data becomes 0[u]:[p]; the fields also keep both values.
 */
package sysanor.mcdi.com.sysanor.messages;

public class LoginMessage extends EncryptedMessage {
    private String password;
    private String user;

    public LoginMessage(String user, String password){
        this.password = password;
        this.user = user;

        data = "0["+user+"]:["+password+"]" ;
    }

}
