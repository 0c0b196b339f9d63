/*
 * Builds an alarm request whose data reads 1[user]:[token].
 */
package sysanor.mcdi.com.sysanor.messages;

public class AlarmMessage extends EncryptedMessage {
    public AlarmMessage(String user, String token){
        data = "1["+ user +"]:["+ token +"]" ;
    }

}
