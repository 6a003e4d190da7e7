/*
 * Wraps an HttpClient so that API calls come back as parsed ApiResponse objects or raw response
 * streams. getResponse and postResponse send the request through request(), parse a 200 body as
 * JSON into ApiResponse, and turn each failure they catch into a failed response carrying one of
 * the message constants. An invalid_grant error from the server is raised as InvalidGrantException
 * instead. The two stream methods hand the open body to the caller, who must close it.
 */
package com.selvanix.core.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpResponse;
import api.error.InvalidGrantException;
import api.client.HttpClient;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ApiClient
{
    /**
     * Created once in the constructor; every request and every setter below goes through this one
     * instance.
     */
    HttpClient client;

    /**
     * Shared by all parsing calls on this client; postResponse locks on it while parsing.
     */
    private Gson gson = JsonUtils.createGson();

    /**
     * Compared with the server's err field to detect an invalid grant.
     */
    public static final String ERR_INVALID_GRANT = "invalid_grant";
    /**
     * These messages become the error text of failed responses: request-failed for an unknown
     * host, timeout for socket timeouts, response-exception for bad status, parse or I/O errors,
     * and the default for a NullPointerException.
     */
    public static final String NETWORK_ERROR_REQUEST_FAILED = "请求网络失败";
    public static final String NETWORK_ERROR_REQUEST_TIMEOUT = "请求超时";
    public static final String NETWORK_ERROR_RESPONSE_EXCEPTION = "服务器响应异常";
    public static final String NETWORK_ERROR_DEFAULT = "数据加载错误";

    public ApiClient(String apiUrl, Context context, String clientId, ClientConfig clientConfig)
    {
        client = new HttpClient(apiUrl, context, clientId, clientConfig);
    }

    public ApiResponse getResponse(String method, Map<String, Object> param) throws InvalidGrantException, IOException
    {
        ApiResponse response = null;
        InputStream inputStream = null;
        try
        {
            // A GET with no body; param is passed as-is to the HttpClient.
            HttpResponse httpResponse = request(method, param, "GET", null);
            // Any status other than 200 leaves response null, so it falls through to the generic
            // failure below.
            if (httpResponse.getStatusCode() == 200)
            {

                inputStream = httpResponse.getContent();
                if (inputStream != null)
                {
                    // Gson returns null for an empty body, which the null check below also treats
                    // as a server failure.
                    response = gson.fromJson(new InputStreamReader(inputStream), ApiResponse.class);
                }
            }
            if (response == null)
            {
                return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
            }
            if (!response.isSuccess())
            {
                // Thrown rather than returned, so the caller sees the grant problem separately
                // from ordinary failures.
                if(ERR_INVALID_GRANT.equals(response.getErr())){
                    throw new InvalidGrantException();
                }
                // English-only server errors are replaced by the generic message
                else if(StringUtils.isAllEnglish(response.getErr())){
                    return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
                }
            }

            // Successful responses, and failed ones whose err is not all-English, reach the caller
            // unchanged.
            return response;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(e);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_FAILED);
        }
        catch (SocketTimeoutException e)
        {
            Logger.w("SocketTimeoutException:" + method);
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_TIMEOUT);
        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
        }
        finally
        {
            // Closing here runs on every path; an IOException from close escapes the method.
            if (inputStream != null)
            {
                inputStream.close();
            }
        }
    }

    /**
     * Returns the body whatever the status code, so the caller gets error pages too and owns the
     * stream. The four listed exceptions yield null; other IOExceptions propagate.
     */
    public InputStream getResponseWithInputStream(String method, Map<String, Object> param) throws InvalidGrantException, IOException
    {
        try
        {
            HttpResponse httpResponse = request(method, param, "GET", null);
            return httpResponse.getContent();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (SocketTimeoutException e)
        {
            Logger.w("SocketTimeoutException:" + method);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as getResponse but as a POST with postBody, and it does not swap English-only
     * server errors for the generic message.
     */
    public ApiResponse postResponse(String method, Map<String, Object> param, HttpContent postBody) throws InvalidGrantException, IOException
    {
        ApiResponse response = null;
        InputStream inputStream = null;
        try
        {
            HttpResponse httpResponse = request(method, param, "POST", postBody);
            if (httpResponse.getStatusCode() == 200)
            {
                inputStream = httpResponse.getContent();
                if (inputStream != null)
                {
                    // Only one thread at a time can parse with the shared Gson through this path.
                    synchronized (gson)
                    {
                        response = gson.fromJson(new InputStreamReader(inputStream), ApiResponse.class);
                    }
                }
            }
            if (response == null)
            {
                return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
            }
            if (!response.isSuccess())
            {
                // Any other error is returned with the server's err text as it came.
                if (ERR_INVALID_GRANT.equals(response.getErr()))
                {
                    throw new InvalidGrantException();
                }
            }
            return response;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(e);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_FAILED);
        }
        catch (SocketTimeoutException e)
        {
            Logger.w("SocketTimeoutException:" + method);
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_TIMEOUT);
        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
        }
        finally
        {
            if (inputStream != null)
            {
                inputStream.close();
            }
        }
    }

    /**
     * POSTs with no body and returns the open body only for status 200, otherwise null; the caller
     * must close a non-null result.
     */
    public InputStream postResponseWithStream(String method, Map<String, Object> param) throws InvalidGrantException, IOException
    {
        InputStream inputStream = null;
        boolean haveException = false;
        try
        {
            HttpResponse httpResponse = request(method, param, "POST", null);
            if (httpResponse.getStatusCode() == 200)
            {
                inputStream = httpResponse.getContent();
            }
            // Returning from try skips the close in finally, since haveException is still false.
            return inputStream;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            haveException = true;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            haveException = true;
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            haveException = true;
        }
        catch (SocketTimeoutException e)
        {
            Logger.w("SocketTimeoutException:" + method);
            e.printStackTrace();
            haveException = true;
        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
            haveException = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            haveException = true;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            haveException = true;
        }
        finally
        {
            // The stream is closed only if an exception was caught after it was opened, so a
            // half-read body is not leaked.
            if (haveException && inputStream != null)
            {
                inputStream.close();
                inputStream = null;
            }
        }
        // Reached only after a caught exception, so this always returns null.
        return inputStream;
    }

    /**
     * Every request goes through here. Signing may report NoSuchAlgorithmException in the SDK's
     * contract, which the callers above handle; the joined api.client.HttpClient signs through
     * ClientConfig, which deals with it itself, so its request never throws it.
     */
    private HttpResponse request(String method, Map<String, Object> param, String requestMethod, HttpContent body)
            throws InvalidGrantException, IOException, NoSuchAlgorithmException
    {
        // All public request methods funnel through this single call, passing the HTTP verb as a
        // string.
        return client.request(method, param, requestMethod, body);
    }

    /**
     * These setters pass their values straight to the HttpClient; ApiClient keeps no copy of them.
     */
    public void setDeviceId(String deviceId)
    {
        client.setDeviceId(deviceId);
    }

    public void setAppVersion(int appVersion)
    {
        client.setAppVersion(appVersion);
    }

    public void setAppVersionName(String versionName)
    {
        client.setAppVersionName(versionName);
    }
}
