/*
 * Sends trace data and fetches configuration over HTTP with OkHttp, returning response bodies as
 * strings or bytes. Each public method asks the TraceEnvironment, when one is given, for a client
 * and extra headers. It falls back to a fresh client when none is returned, then rebuilds the
 * client with its own timeouts. postData gzips its upload through GzipRequestInterceptor, postJson
 * and downloadBytes retry once when a response is not 200, and sendJsonAsync discards the reply.
 * Checked exceptions that must escape are rethrown through sneakyThrow, and stream bodies are
 * drained by readStream.
 */
package com.ximalaya.ting.android.xmtrace.log;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import com.ximalaya.ting.android.xmtrace.TraceEnvironment;
import com.ximalaya.ting.android.xmtrace.model2.ConfigCheckException;
import com.ximalaya.ting.android.xmtrace.model2.ParsedRecord;

public class HttpUtil {

  /**
   * Returns the body of a successful response, or null for an empty URL, an EOFException, an
   * IOException after a 5xx response, or any other non-IO exception. Other IOExceptions propagate
   * to the caller.
   */
  public static String postData(byte[] jsonData, String postUrl, TraceEnvironment traceEnvironment) throws IOException {
    if (TextUtils.isEmpty(postUrl)) {
      return null;
    }
    String responseStr = null;
    Response httpResponse = null;
    try {
      Map<String, String> headers = null;
      OkHttpClient httpClient = null;
      if (traceEnvironment != null) {
        httpClient = traceEnvironment.getHttpClient(postUrl);
        headers = traceEnvironment.getHeaders();
      }
      // An environment may return no client for this URL, so a default one is built with 30-second
      // timeouts.
      if (httpClient == null) {
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new GzipRequestInterceptor())
            .build();
      } else {
        // newBuilder derives a new client, so the interceptor and timeouts are added without
        // altering the environment's own client.
        httpClient = httpClient.newBuilder()
            .addInterceptor(new GzipRequestInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
      }

      // The raw bytes become the body; GzipRequestInterceptor compresses them later, when the
      // request is sent.
      RequestBody rb = RequestBody.create(MediaType.parse("text/json;charset=utf-8"), jsonData);
      Request.Builder build = new Request.Builder().url(postUrl)
          .addHeader("Content-Type", "text/json;charset=utf-8")
          .post(rb);
      // Environment headers are appended after Content-Type, so an entry with the same name adds a
      // second value rather than replacing it.
      if (headers != null && headers.size() > 0) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          build.addHeader(entry.getKey(), entry.getValue());
        }
      }
      // execute runs on the calling thread and blocks until headers arrive or a timeout fires.
      httpResponse = httpClient.newCall(build.build()).execute();

      if (httpResponse.isSuccessful()) {
        responseStr = httpResponse.body().string();
      } else if (httpResponse.code() >= 500) {
        int code = httpResponse.code();
      }
    } catch (EOFException e1) {
      TraceLogger.debug("NetUtil", "连接网络失败，正在重试 " + e1.getMessage());
    } catch (IOException e2) {
      // httpResponse is non-null only if execute returned, so this branch covers failures while
      // reading a 5xx response. Anything else is rethrown.
      if (httpResponse != null && httpResponse.code() >= 500 && httpResponse.code() <= 599) {
        TraceLogger.debug("NetUtil", "Service Unavailable " + e2.getMessage());
      } else {
        throw sneakyThrow(e2);
      }
    } catch (Exception e3) {
      e3.printStackTrace();
    }
    return responseStr;
  }

  /**
   * Makes at most two attempts and returns the UTF-8 body of the first 200 response, or null once
   * both attempts fail.
   */
  public static String postJson(String postUrl, String datas, TraceEnvironment traceEnvironment) throws IOException {
    int tries = 0;
    boolean success = false;
    InputStream in = null;
    OkHttpClient httpClient = null;
    Response httpResponse = null;
    Map<String, String> headers = null;

    // success is never set inside the loop; the loop ends either by returning from the try block
    // or when tries reaches 2.
    while (tries < 2 && !success) {
      if (traceEnvironment != null) {
        httpClient = traceEnvironment.getHttpClient(postUrl);
        headers = traceEnvironment.getHeaders();
      }
      if (httpClient == null) {
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
      } else {
        httpClient = httpClient.newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
      }

      Request.Builder build = new Request.Builder().url(postUrl)
          .post(RequestBody.create(MediaType.parse("application/json"), datas));
      if (headers != null && headers.size() > 0) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          build.addHeader(entry.getKey(), entry.getValue());
        }
      }

      try {
        httpResponse = httpClient.newCall(build.build()).execute();
        // Any status other than 200 is turned into an EOFException so that the catch below counts
        // it as a retry. For example, a 404 followed by a 503 leaves tries at 2 and returns null.
        if (httpResponse.code() == 200 && httpResponse.isSuccessful()) {
          in = httpResponse.body().byteStream();
        } else {
          throw new EOFException();
        }
        byte[] data = readStream(in);
        in.close();

        return new String(data, "utf-8");
      } catch (EOFException e1) {
        TraceLogger.debug("NetUtil", "连接网络失败，正在重试 " + e1.getMessage());
        tries++;
      } catch (IOException e2) {
        // Throws a ParsedRecord carrying the Retry-After header when the last response had a 5xx
        // status. Otherwise the original IOException is rethrown.
        if (httpResponse != null && httpResponse.code() >= 500 && httpResponse.code() <= 599) {
          throw sneakyThrow(new ParsedRecord("Service Unavailable", httpResponse.header("Retry-After")));
        }
        throw sneakyThrow(e2);
      } finally {
        // Closes the body stream on every path out of the try block, including the early return.
        if (in != null) {
          try {
            in.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }
    }
    if (tries >= 2) {
      TraceLogger.verbose("NetUtil", "连接服务器失败，请求重试次数： " + tries);
    }
    return null;
  }


  /**
   * Posts the JSON with 15-second timeouts and closes the response without reading it. IO failures
   * are swallowed and other exceptions are only printed, so callers never see an error.
   */
  public static void sendJsonAsync(String postUrl, String jsonData, TraceEnvironment traceEnvironment) {
    try {
      OkHttpClient httpClient = null;
      if (traceEnvironment != null) {
        httpClient = traceEnvironment.getHttpClient(postUrl);
      }
      if (httpClient == null) {
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .build();
      } else {
        httpClient = httpClient.newBuilder()
            .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .build();
      }
      // The body's media type is application/json, but the explicit Content-Type header added next
      // states text/json.
      RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonData);
      Request.Builder build = new Request.Builder().url(postUrl)
          .addHeader("Content-Type", "text/json;charset=utf-8")
          .post(rb);
      httpClient.newCall(build.build()).execute().close();
    } catch (IOException ignored) {
      // network failures are silently ignored
    } catch (Exception e2) {
      e2.printStackTrace();
    }

  }

  /**
   * 用于下载配置文件
   */
  @Nullable
  public static byte[] downloadBytes(String postUrl, TraceEnvironment traceEnvironment) {
    int tries = 0;
    boolean success = false;
    InputStream in = null;
    Response httpResponse = null;
    byte[] data = null;
    OkHttpClient httpClient = null;
    Map<String, String> headers = null;
    while (tries < 2 && !success) {
      if (traceEnvironment != null) {
        httpClient = traceEnvironment.getHttpClient(postUrl);
        headers = traceEnvironment.getHeaders();
      }
      if (httpClient == null) {
        // 5 * 6 * 1000 ms is 30,000 ms, so both timeouts are 30 seconds.
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(5 * 6 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(5 * 6 * 1000, TimeUnit.MILLISECONDS)
            .build();
      } else {
        httpClient = httpClient.newBuilder()
            .connectTimeout(5 * 6 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(5 * 6 * 1000, TimeUnit.MILLISECONDS)
            .build();
      }


      Request.Builder build = new Request.Builder().url(postUrl).get();
      if (headers != null && headers.size() > 0) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          build.addHeader(entry.getKey(), entry.getValue());
        }
      }

      try {
        httpResponse = httpClient.newCall(build.build()).execute();
        // 304 is checked first, so "not modified" is reported to the caller instead of being
        // retried like other non-200 codes.
        if (httpResponse.code() == 304) {
          throw new ConfigCheckException("服务器没有更新的配置文件，不需要下载");
        }
        if (httpResponse.code() == 200 && httpResponse.isSuccessful()) {
          in = httpResponse.body().byteStream();
        } else {
          throw new EOFException();
        }

        data = readStream(in);
        in.close();
        // Setting success ends the loop after the first good download, and data then holds the
        // full body.
        success = true;
      } catch (EOFException e1) {
        TraceLogger.debug("NetUtil", "连接网络失败，正在重试 " + e1.getMessage());
        ++tries;
      } catch (IOException e2) {
        if (httpResponse != null && httpResponse.code() >= 500 && httpResponse.code() <= 599) {
          throw sneakyThrow(new ParsedRecord("Service Unavailable", httpResponse.header("Retry-After")));
        }

        throw sneakyThrow(e2);
      } catch (ConfigCheckException e3) {
        throw sneakyThrow(e3);
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException e3) {
            e3.printStackTrace();
          }
        }

      }
    }
    if (tries >= 2) {
      TraceLogger.verbose("NetUtil", "连接服务器失败，请求重试次数： " + tries);
    }

    return data;
  }

  /**
   * Copies the stream in 8 KB chunks until read returns -1; an empty body yields an empty array.
   * The caller still owns the stream and must close it.
   */
  private static byte[] readStream(InputStream in) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] buff = new byte[8192];

    int c;
    while ((c = in.read(buff, 0, buff.length)) != -1) {
      os.write(buff, 0, c);
    }

    os.flush();
    return os.toByteArray();
  }

  // Rethrows a checked exception without declaring it on the caller
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Request originalRequest = chain.request();
      // Requests without a body, or already carrying a Content-Encoding, pass through untouched,
      // so a body is never compressed twice.
      if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
        return chain.proceed(originalRequest);
      }

      // The method is kept and only the body and header change, so the URL and other headers stay
      // as the caller set them.
      Request compressedRequest = originalRequest.newBuilder()
          .header("Content-Encoding", "gzip")
          .method(originalRequest.method(), gzip(originalRequest.body()))
          .build();
      return chain.proceed(compressedRequest);
    }

    private RequestBody gzip(final RequestBody body) {
      return new RequestBody() {
        @Override
        public MediaType contentType() {
          return body.contentType();
        }

        @Override
        public long contentLength() {
          // A length of -1 tells OkHttp the size is unknown, so the body is sent with chunked
          // transfer encoding.
          return -1; // We don't know the compressed length in advance!
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
          BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
          body.writeTo(gzipSink);
          // Closing the gzip sink writes the remaining deflated data and the gzip trailer. Without
          // it the server receives a truncated stream.
          gzipSink.close();
        }
      };
    }

  }
}
