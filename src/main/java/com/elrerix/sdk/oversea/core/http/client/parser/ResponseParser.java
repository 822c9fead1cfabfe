package com.elrerix.sdk.oversea.core.http.client.parser;

import okhttp3.Response;

/**
 * Turns a response into a value; getCode() is the HTTP code of the last parsed response.
 */
public interface ResponseParser<T> {

    T parse(Response response) throws Exception;

    int getCode();
}
