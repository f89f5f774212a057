/*
 * Template for gateway calls: a subclass supplies the pieces, and execute() runs them in a fixed
 * order of validation, form encoding, HTTP POST and JSON decoding. Any step can stop the call with
 * an exception.
 */
package com.bytedance.caijing.tt_pay.net;

import com.bytedance.caijing.tt_pay.exception.InvalidRequestException;
import com.bytedance.caijing.tt_pay.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The base of every gateway request: each names its method, signature, parameters, log id,
 * address and reply type, and checks itself. execute() sends it.
 */
public abstract class TPRequest {
    public abstract String getMethod();

    protected abstract String getSignType();

    protected abstract Map<String, Object> encode() throws IOException;

    protected abstract String getLogId();

    protected abstract String getUrl();

    protected abstract Type getResponseType();

    public abstract void valid() throws InvalidRequestException;

    /**
     * Checks the request, POSTs its signed parameters as a UTF-8 form to getUrl() with the log id
     * in the X-Log-Id header, and reads the reply into getResponseType().
     */
    public <T> BaseResponse<T> execute() throws InvalidRequestException, IOException {
        // Validation comes first, so a bad request throws InvalidRequestException before any
        // connection is opened.
        valid();
        StringBuilder form = new StringBuilder();
        // Entries are joined in the map's own iteration order. Each key and value is form-encoded
        // and a null value becomes the text null, so a subject of one book is sent as
        // subject=one+book.
        for (Map.Entry<String, Object> entry : encode().entrySet()) {
            if (form.length() > 0) {
                form.append("&");
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("X-Log-Id", getLogId());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status sends the request. Any status but 200 throws IOException, and the
            // body is never parsed.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("gateway answered HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // T is not checked against getResponseType(), so a caller whose T differs fails only
            // later, with a ClassCastException where data is used.
            return JsonUtil.fromJSON(new String(body.toByteArray(), StandardCharsets.UTF_8), getResponseType());
        } finally {
            // Runs after any exception as well, freeing the connection.
            connection.disconnect();
        }
    }
}
