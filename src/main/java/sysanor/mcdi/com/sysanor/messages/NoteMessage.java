package sysanor.mcdi.com.sysanor.messages;

public class NoteMessage extends EncryptedMessage {
    public NoteMessage(String user, String token, String eventId, String note){
        // The leading 2 marks a note request: the server stores the note on the alarm.
        data = "2["+ user +"]:["+ token +"]:["+ eventId +"]:["+ note +"]" ;
    }

}
