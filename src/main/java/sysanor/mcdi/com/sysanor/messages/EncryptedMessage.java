package sysanor.mcdi.com.sysanor.messages;

import android.content.res.Resources;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sysanor.mcdi.com.sysanor.R;
import sysanor.mcdi.com.sysanor.SysaNorApplication;

public class EncryptedMessage {
    protected String data;

    /**
     * The exchange with the alarm server set in res/values/settings.xml: data goes out
     * AES-encrypted and Base64-encoded as one line, and the one reply line comes back decrypted
     * into the response's data. Any I/O or cipher failure gives a result of false.
     */
    public ResponseMessage send() {
        ResponseMessage response = new ResponseMessage();
        Resources settings = SysaNorApplication.getInstance().getResources();
        SecretKeySpec key = new SecretKeySpec(settings.getString(R.string.server_key).getBytes(StandardCharsets.UTF_8), "AES");
        try (Socket socket = new Socket(settings.getString(R.string.server_host), settings.getInteger(R.integer.server_port))) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String line = Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "\n";
            OutputStream out = socket.getOutputStream();
            out.write(line.getBytes(StandardCharsets.UTF_8));
            out.flush();
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            cipher.init(Cipher.DECRYPT_MODE, key);
            response.data = new String(cipher.doFinal(Base64.decode(reply, Base64.DEFAULT)), StandardCharsets.UTF_8);
            response.result = true;
        } catch (Exception e) {
            response.result = false;
        }
        return response;
    }
}
