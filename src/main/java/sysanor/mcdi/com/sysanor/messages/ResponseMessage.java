/*
 * Plain mutable reply holder: EncryptedMessage.send sets data and result.
 */
package sysanor.mcdi.com.sysanor.messages;

public class ResponseMessage {
    public String data;
    public boolean result;
    public int cause;
    public String causeString;
}
