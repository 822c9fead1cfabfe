/*
 * Returns a response's whole body as text and keeps its HTTP code for getCode.
 */
package com.elrerix.sdk.oversea.core.http.client.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads the whole body as text.
 */
public class StringParser implements ResponseParser<String> {
    private int code;

    @Override
    public String parse(Response response) throws IOException {
        // The code is stored before the body is read, so it is kept even when reading throws.
        code = response.code();
        return response.body().string();
    }

    @Override
    public int getCode() {
        return code;
    }
}
