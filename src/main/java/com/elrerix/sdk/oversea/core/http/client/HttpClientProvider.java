/*
 * Keeps one shared OkHttpClient for the request builders. getClient returns the stored client or
 * lazily creates a default one, and setClient replaces it. The two factory methods pass the
 * current client into new PostRequest and MultipartRequest objects.
 */
package com.elrerix.sdk.oversea.core.http.client;

import com.elrerix.sdk.oversea.core.http.client.request.PostRequest;
import com.elrerix.sdk.oversea.core.http.client.request.MultipartRequest;

import okhttp3.OkHttpClient;

public class HttpClientProvider {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        OkHttpClient current = client;
        if (current == null)
            return createClient();
        return current;
    }

    public static void setClient(OkHttpClient newClient) {
        client = newClient;
    }

    /**
     * The null check is repeated inside the class lock, so two threads that both saw null still
     * create only one client.
     */
    private static OkHttpClient createClient() {
        synchronized (HttpClientProvider.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        return client;
    }

    public static PostRequest newPostRequest(){
        return new PostRequest(getClient());
    }
    public static MultipartRequest newMultipartRequest(){
        return new MultipartRequest(getClient());
    }

}
