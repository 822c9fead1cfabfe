package com.elrerix.sdk.oversea.core.http.client.request;

import android.util.Pair;

import com.elrerix.sdk.oversea.core.http.client.listener.AbstractRequestListener;
import com.elrerix.sdk.oversea.core.http.client.progress.ProgressBodyFactory;

import f.a0;
import f.b0;
import f.e_2;
import f.s;
import f.v;
import f.w;
import f.x;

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

    public MultipartRequest(x client) {
        super(client);
    }

    /**
     * Looks up the type from the file name. Names with no known type fall back to
     * application/octet-stream.
     */
    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Each param becomes its own form-data part named by its key, with the value as the body and
     * no content type.
     */
    private static void applyHeaders(w.a_2 builder, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.a(s.e("Content-Disposition", "form-data; name=\"" + key + "\""),
                        b0.create(null, headers.get(key)));
            }
        }
    }

    /**
     * A null array throws. Each part takes its filename from File.getName() and its type from that
     * name.
     */
    private static void addFormFiles(w.a_2 builder, Pair<String, File>... files) {
        if (files == null) {
            throw new IllegalArgumentException("File can not be null");
        }
        for (int i = 0; i < files.length; i++) {
            Pair<String, File> pair = files[i];
            String name = pair.first;
            File file = pair.second;
            String fileName = file.getName();
            b0 fileBody = b0.create(v.c(guessMimeType(fileName)), file);
            builder.a(s.e("Content-Disposition", "form-data; name=\"" + name + "\"; filename=\"" + fileName + "\""), fileBody);
        }
    }

    public MultipartRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public MultipartRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public MultipartRequest setFiles(Pair<String, File>... file) {
        this.files = file;
        return this;
    }

    public e_2 enqueue(AbstractRequestListener listener) {
        // Params are added before files, so they come first in the body.
        w.a_2 builder = new w.a_2().d(w.e);
        applyHeaders(builder, params);
        addFormFiles(builder, files);

        a0.a_2 requestBuilder = new a0.a_2();
        applyHeaders(requestBuilder, headers);
        // The wrapped body reports write progress to the same listener that later gets the
        // response.
        requestBuilder.h(url).e(ProgressBodyFactory.wrap(builder.c(), listener));

        a0 request = requestBuilder.a();

        // Timeouts are set on a builder from client.q(); the client field itself is not
        // reassigned.
        x.b_2 clientBuilder = client.q();
        // Timeouts are in minutes, and zero or negative means 30 minutes. For example,
        // connectTimeout 2 gives 2 minutes.
        if (connectTimeout > 0) {
            clientBuilder.b(connectTimeout, TimeUnit.MINUTES);
        } else {
            clientBuilder.b(30, TimeUnit.MINUTES);
        }
        if (readTimeout > 0) {
            clientBuilder.d(readTimeout, TimeUnit.MINUTES);
        } else {
            clientBuilder.d(30, TimeUnit.MINUTES);
        }
        if (writeTimeout > 0) {
            clientBuilder.c(writeTimeout, TimeUnit.MINUTES);
        } else {
            clientBuilder.c(30, TimeUnit.MINUTES);
        }
        e_2 result = clientBuilder.a().r(request);
        result.b(listener);
        return result;
    }
}
