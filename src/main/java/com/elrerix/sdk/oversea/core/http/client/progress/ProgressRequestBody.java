/*
 * Decorates a RequestBody so its bytes pass through a counting sink while OkHttp writes them.
 * writeTo wraps the real sink and the delegate writes into that wrapper. After each chunk the
 * listener gets the bytes written so far, the total length, and whether the two are equal. Length
 * and media type come from the delegate unchanged.
 */
package com.elrerix.sdk.oversea.core.http.client.progress;

import com.elrerix.sdk.oversea.core.http.client.listener.ProgressListener;
import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * 文件代理类
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;//实际被代理文件类
    private final ProgressListener listener;//进度回调
    private BufferedSink sink;//桥梁

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * 包装完成的请求体重重写 写入方法
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting wrapper on each writeTo, so a second write (a retry) goes to its own sink
        // and counts from zero.
        this.sink = Okio.buffer(createCountingSink(sink));
        delegate.writeTo(this.sink); //写入
        // Flushing pushes bytes still held in the buffered wrapper through the counting sink, so
        // the last chunk is both sent and reported before writeTo returns.
        this.sink.flush();
    }

    /**
     * 此方法相当于装饰者模式，对请求提供者的核心方法进行装饰成支持文件上传的版本
     * <p>
     * 在写入时传递读取进度
     */
    private Sink createCountingSink(Sink delegate) {
        return new ForwardingSink(delegate) {

            long bytesWritten = 0L;//初始化当前已经写入的字节数
            long totalLength = 0L;//初始化总字节大小

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // The length is fetched on the first write, and fetched again on each write while
                // it is 0. For example, with a total of 10240 and writes of 8192 then 2048, only
                // the second report is done. If the length is -1, done is never reported.
                if (totalLength == 0) {
                    totalLength = ProgressRequestBody.this.contentLength();//赋值总长度
                }
                bytesWritten += byteCount;//把这次传入的值加入到已经传入字节数中
                if (null != listener) {
                    listener.onWriteProgress(new ProgressInfo(bytesWritten, totalLength, bytesWritten == totalLength));
                }
            }
        };
    }
}
