package com.garrator.projects.locker;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Posts its arguments to the backend: execute(url, argument string, key stream). The argument
 * string goes AES-encrypted under the key read from the stream, Base64 encoded; the answer's text
 * reaches onPostExecute, or "request failed: ..." when the request fails.
 */
public class HttpTask extends AsyncTask<Object, Void, String> {
    /**
     * In milliseconds, used both for connecting and for each read.
     */
    private static final int TIMEOUT = 15000;

    @Override
    protected String doInBackground(Object... params) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the whole content of the stream. AES accepts only 16, 24 or 32 bytes, so
            // any other length makes the request fail.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(readAll((InputStream) params[2]), "AES"));
            // ECB with PKCS5 padding: a 5-byte argument string becomes one 16-byte block, which is
            // 24 Base64 characters with no line breaks.
            byte[] body = Base64.encode(cipher.doFinal(((String) params[1]).getBytes("UTF-8")), Base64.NO_WRAP);
            HttpURLConnection connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return new String(readAll(connection.getInputStream()), "UTF-8").trim();
        } catch (Exception e) {
            // Every exception becomes this text instead of being thrown. That includes an HTTP
            // error status, which getInputStream throws for.
            return "request failed: " + e;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        // Closes the stream it read, so both the key stream and the connection's stream end here.
        in.close();
        return bytes.toByteArray();
    }
}
