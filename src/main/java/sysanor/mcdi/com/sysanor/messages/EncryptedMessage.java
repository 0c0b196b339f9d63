package sysanor.mcdi.com.sysanor.messages;

public class EncryptedMessage {
    protected String data;
}
