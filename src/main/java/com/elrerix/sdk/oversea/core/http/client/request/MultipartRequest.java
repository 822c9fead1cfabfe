/*
 * Builds and enqueues a multipart/form-data POST. Params become plain form parts, and each (name,
 * file) pair becomes a file part whose type is guessed from the file name. The whole body is
 * wrapped so the listener receives upload progress, and the same listener serves as the OkHttp
 * callback. The call runs on a client derived from the shared one, with its own timeouts.
 */
package com.elrerix.sdk.oversea.core.http.client.request;

import android.util.Pair;

import com.elrerix.sdk.oversea.core.http.client.listener.AbstractRequestListener;
import com.elrerix.sdk.oversea.core.http.client.progress.ProgressBodyFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MultipartRequest extends BaseRequest {
    private Map<String, String> headers;
    private Pair<String, File>[] files;
    private int writeTimeout;
    private int readTimeout;
    private int connectTimeout;

    public MultipartRequest(OkHttpClient client) {
        super(client);
    }

    /**
     * Looks the file name up in the JDK file-name map. A name whose extension the map does not
     * know, or a name with no extension, gets application/octet-stream.
     */
    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private static void addFormParams(MultipartBody.Builder builder, Map<String, String> formParams) {
        if (formParams != null && !formParams.isEmpty()) {
            for (String key : formParams.keySet()) {
                // The key is placed between the quotes as is, and the null media type leaves the
                // part without a Content-Type header.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, formParams.get(key)));
            }
        }
    }

    private static void addFormFiles(MultipartBody.Builder builder, Pair<String, File>... files) {
        // A null array throws, so enqueue fails if files() was never called. An empty array adds
        // no file parts, and a null pair or null file inside the array fails with a
        // NullPointerException.
        if (files == null) {
            throw new IllegalArgumentException("File can not be null");
        }
        for (int i = 0; i < files.length; i++) {
            Pair<String, File> pair = files[i];
            String name = pair.first;
            File file = pair.second;
            String fileName = file.getName();
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + name + "\"; filename=\"" + fileName + "\""), fileBody);
        }
    }

    public MultipartRequest url(String url) {
        this.url = url;
        return this;
    }

    public MultipartRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public MultipartRequest files(Pair<String, File>... files) {
        this.files = files;
        return this;
    }

    public Call enqueue(AbstractRequestListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addFormParams(builder, params);
        addFormFiles(builder, files);

        Request.Builder requestBuilder = new Request.Builder();
        applyHeaders(requestBuilder, headers);
        // The finished multipart body is wrapped as a whole, so progress counts boundaries and
        // form fields as well as file bytes.
        requestBuilder.url(url).post(ProgressBodyFactory.wrap(builder.build(), listener));

        Request request = requestBuilder.build();

        // Timeouts are set on a builder from client.newBuilder(); the client field itself is not
        // reassigned.
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        // Each timeout is in minutes: a positive field is used as is, and zero or less gives 30
        // minutes.
        if (connectTimeout > 0) {
            clientBuilder.connectTimeout(connectTimeout, TimeUnit.MINUTES);
        } else {
            clientBuilder.connectTimeout(30, TimeUnit.MINUTES);
        }
        if (readTimeout > 0) {
            clientBuilder.readTimeout(readTimeout, TimeUnit.MINUTES);
        } else {
            clientBuilder.readTimeout(30, TimeUnit.MINUTES);
        }
        if (writeTimeout > 0) {
            clientBuilder.writeTimeout(writeTimeout, TimeUnit.MINUTES);
        } else {
            clientBuilder.writeTimeout(30, TimeUnit.MINUTES);
        }
        // The call is enqueued with the listener as its callback and returned, so the caller can
        // cancel it.
        Call result = clientBuilder.build().newCall(request);
        result.enqueue(listener);
        return result;
    }
}
