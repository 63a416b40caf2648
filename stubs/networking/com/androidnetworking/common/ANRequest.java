// Stand-in for the networking library's request: a POST over HttpURLConnection off the main thread,
// its JSON answer parsed by the parser factory and handed to the listener on the main thread.
package com.androidnetworking.common;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private final String url;
    private final String body;
    private final Map<String, String> headers;

    private ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        body = builder.body;
        headers = builder.headers;
    }

    public <T> void getAsObject(final Class<T> objectClass, final ParsedRequestListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = send(objectClass);
                    AndroidNetworking.getMainThread().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final ANError error) {
                    AndroidNetworking.getMainThread().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }).start();
    }

    private <T> T send(Class<T> objectClass) throws ANError {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() >= 400) {
                // This stub appends the HTTP code to the detail and keeps neither the code nor the
                // body. The library instead sets the detail to just "responseFromServerError" and
                // stores the error code and body on the ANError.
                throw new ANError("responseFromServerError: HTTP " + connection.getResponseCode(), null);
            }
        } catch (IOException e) {
            // Here the detail is "connectionError: " followed by the exception, where the library
            // gives the bare "connectionError". An exact comparison of the detail would therefore
            // differ.
            throw new ANError("connectionError: " + e, e);
        }
        try (InputStream in = connection.getInputStream()) {
            return AndroidNetworking.getParserFactory().fromJson(in, objectClass);
        } catch (IOException e) {
            throw new ANError("parseError: " + e, e);
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private String body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            body = jsonObject.toString();
            return addHeaders("Content-Type", "application/json");
        }

        public PostRequestBuilder addApplicationJsonBody(Object object) {
            try {
                body = AndroidNetworking.getParserFactory().toJson(object);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return addHeaders("Content-Type", "application/json");
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            // each request runs on its own thread here: there is no queue for a priority to order
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
