/*
 * Wraps blocking HttpURLConnection calls. getStringData sends a GET and packs the status and body
 * into an HttpStringBean. submitPostData form-encodes a map through getRequestData, posts it and
 * returns the body or a status or error string. Both read successful responses through
 * dealResponseResult, and each call opens its own connection and holds the calling thread until
 * the server answers or a timeout fires.
 */
package cn.brilaro.app.util;

import app.util.Logger;
import android.os.Handler;

import cn.brilaro.app.pojo.HttpStringBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @Description: 基于服务装接口的HttpClient封装接口
 */
public class HttpClient {
    private final static String TAG = "HttpUtils";
    
    /**
     * 处理服务器的响应结果（将输入流转化成字符串）
     * @param inputStream     服务器的响应输入流
     * @return 响应内容字符串
     */
    public static String dealResponseResult(InputStream inputStream){
        String resultData = null;      //存储处理结果
        // Bytes are collected in 1 KB chunks; if a read fails partway through, the bytes already
        // gathered are still returned as text.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try{
            while ((len=inputStream.read(data))!=-1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        // Decodes with the platform default charset, not a charset the server declares.
        resultData = new String(byteArrayOutputStream.toByteArray());
        return resultData;  
    }
    
    /**
     * 把请求的数据转成http post的数据块
     *
     * @param params
     *            传过来的数据
     * @param encode
     *            编码
     * @return 封装好的请求数据
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求信息
        try {
            // Keys go in raw and only values are URL-encoded, e.g. {name=a b} with UTF-8 gives
            // name=a+b; the map's iteration order sets the order of the pairs.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), encode))
                    .append("&");
            }
            // With an empty map there is no trailing '&', so deleteCharAt(-1) throws; the catch
            // below absorbs it and an empty buffer is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("HttpUtils", "data:"+stringBuffer);
        return stringBuffer;
    }

	/**
	 * 简单Get请求，并带返回
	 */
	public static HttpStringBean getStringData(String url){
        URL urlRequest = null;
        HttpURLConnection httpURLConnection = null;
        String resultData = null;      //存储处理结果
        HttpStringBean stringBean = new HttpStringBean();

        try {
            // A malformed URL raises MalformedURLException, which is an IOException, so it lands
            // in the catch and yields status -1.
            urlRequest = new URL(url.trim());
            httpURLConnection = (HttpURLConnection) urlRequest.openConnection();
            
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            
            //如果响应码为200，则说明连接成功
            int responseCode = httpURLConnection.getResponseCode();
            // Only a 200 fills the response text; any other code is stored as the status and the
            // response stays unset.
            if (responseCode == HttpURLConnection.HTTP_OK){
                resultData = dealResponseResult(httpURLConnection.getInputStream());
                stringBean.setStatus(responseCode);
                stringBean.setResponse(resultData);
            }else{
            	Logger.e(TAG, "HttpErrorCode:" + responseCode);
            	stringBean.setStatus(responseCode);        	
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBean.setStatus(-1);
            stringBean.setErrorMsg(e.getMessage());
        }

        return stringBean;
    }
    

    /**
     * 提交Post数据
     *
     * @return 响应内容，或响应码，或错误信息
     */
    public static String submitPostData(Handler handler, String url, Map<String, String> params, String encode) {

        String submitString = getRequestData(params, encode).toString();    //获得请求体

        HttpURLConnection httpURLConnection = null;

        try {
            // An unknown encoding name throws UnsupportedEncodingException here, which the
            // IOException catch turns into an "err: ..." result.
            byte[] submitData = submitString.getBytes(encode);
            URL url1 = new URL(url);
            httpURLConnection = (HttpURLConnection) url1.openConnection();
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setDoInput(true);                //打开输入流，以便从服务器获取数据
            httpURLConnection.setDoOutput(true);               //打开输出流，以便向服务器提交数据
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);             //使用Post方式提交数据时，设置为false
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");    //设置请求体的类型
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(submitData.length));    //设置请求体的长度
            Logger.i(TAG, "data length:" + submitData.length);
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");      //不要用gzip方式
            // This is a process-wide system property, so turning keep-alive off here also applies
            // to connections opened later anywhere in the app.
            System.setProperty("http.keepAlive", "false");
            OutputStream outputStream = httpURLConnection.getOutputStream();
            //获得输出流，向服务器写入数据
            outputStream.write(submitData);

            // getResponseCode sends the written body and waits for the status line, within the 10
            // s connect and 60 s read timeouts.
            int responseCode = httpURLConnection.getResponseCode();

            // A non-200 status comes back as its digits, e.g. "500", and its body is not read.
            if (responseCode == HttpURLConnection.HTTP_OK){
                String reponse;
                reponse = dealResponseResult(httpURLConnection.getInputStream());  //处理服务器的响应结果

                return reponse;
            }
            else
                return "" + responseCode;
        } catch (java.io.IOException e) {
            // Failures return "err: " plus the exception message, or "-1" when the exception has
            // no message.
            if(e.getMessage() != null)
                return "err: "+e.getMessage().toString();
            else
                return "-1";
        }
    }


}
