/*
 * Builds a query string or form body from a Request's toString() and sends it as a GET or a
 * form-encoded POST. The outcome is written back into that same Request rather than returned. A
 * trimmed body containing "{" is cut from its first brace and passed to setResponse, any other
 * body goes to setResponseString, and some failures go to setErrorInfo. POST keeps a PHPSESSID
 * session cookie in a static field and sends it on later POSTs. GET runs through a wrapper that
 * makes up to three attempts, each with a fresh client and 30-second timeouts.
 */
package cn.valsalor;

import android.util.Log;

import cn.valsalor.Model.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpUtil {
	 /**
	  * Milliseconds, used for both the connect and the read timeout, but only in executeHttpGet;
	  * POST runs with the client's default parameters.
	  */
	 private static final int TIME_OUT = 30000;// 超时时间
	    private static final int RETRY_COUNT = 3;
	    /**
	     * Static, so every HttpUtil instance shares it; null until a POST response carries
	     * PHPSESSID, then it holds "PHPSESSID=<value>" and is sent on every later POST.
	     */
	    private static String HTTP_COOKIE = null;
	    private static final String COOKIE_KEY = "Cookie";

	   /**
	    * 功能：http的Post请求
	    * @param baseUri
	    * @param request
	    */
	    public void post(String baseUri, Request request) {
	        // A new client is made per call, so its own cookie store starts empty each time; the
	        // static HTTP_COOKIE is what carries the session between calls.
	        HttpPost httpPost = new HttpPost(baseUri);
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        try {
	            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	            String requestStr = request.toString();
	            StringEntity entity = new StringEntity(requestStr, "UTF-8");
	            httpPost.setEntity(entity);
	            if (HTTP_COOKIE != null) {
	            	// 设置Cookie
	                httpPost.setHeader(COOKIE_KEY, HTTP_COOKIE);
	            }
	            Log.i("Http Post", "Post to: " + baseUri + "?" + requestStr);
	            // 发送Post请求-获取请求结果
	            HttpResponse response = httpClient.execute(httpPost);
	            // 获取请求状态
	            int status = response.getStatusLine().getStatusCode();
	            // 获取服务端session
	            CookieStore mCookieStore = httpClient.getCookieStore();
	            // 获取cookies
	            List<Cookie> cookies = mCookieStore.getCookies();
	            // Only the first PHPSESSID cookie is taken; if the response has none, the
	            // previously stored value is kept. Example: cookie PHPSESSID with value abc gives
	            // "PHPSESSID=abc".
	            for (int i = 0; i < cookies.size(); i++) {
	            	// 设置Cookie的值
	                if ("PHPSESSID".equals(cookies.get(i).getName())) {
	                    HTTP_COOKIE = cookies.get(i).getName() + "=" + cookies.get(i).getValue();
	                    break;
	                }
	            }

	            // 判断请求是否成功，status=200表示成功
	            if (status == 200) {
	                // Example: body " ok{\"a\":1} " trims to "ok{\"a\":1}" and passes "{\"a\":1}"
	                // to setResponse; body "done" goes to setResponseString.
	                String content = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
	                if (content.indexOf("{") >= 0) {
	                    content = content.substring(content.indexOf("{"));
	                    request.setResponse(content);
	                } else {
	                    request.setResponseString(content);
	                }
	            } else {
	                // For any status other than 200 the body is not read; the status code is
	                // appended to the message.
	                request.setErrorInfo("网络异常！！" + status);
	            }
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            // ClientProtocolException is an IOException but is caught above, so only other I/O
	            // failures record error info here.
	            request.setErrorInfo("网络异常！！");
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // abort runs in every case and releases the connection whether execute succeeded
	            // or threw.
	            if (httpPost != null)
	                httpPost.abort();
	        }
	    }

	    /**
		 * 功能：http的get请求
		 * @param baseUri
		 * @param request
		 */
	    public void get(String baseUri, Request request) {
	        // The "?" is always added, so an empty request string gives "baseUri?".
	        String requestStr = request.toString();
	        String url = baseUri + "?" + requestStr;

	        Logger.d("Http get", "Get :" + url);
	        String response_str;
	        try {
	        	// 执行get请求
	            response_str = executeHttpGetWithRetry(url);
				String content = response_str.trim();
	            if (content.indexOf("{") >= 0) {
	                content = content.substring(content.indexOf("{"));
	                request.setResponse(content);
	            } else {
	                request.setResponseString(content);
	            }

	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            // Reached when all three attempts in executeHttpGetWithRetry fail with an
	            // IOException; the last attempt's exception is the one rethrown.
	            request.setErrorInfo("网络异常！！");
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Tries up to RETRY_COUNT times and stops at the first success. Earlier failures only
	     * print their message, and the third failure is rethrown. Example: fail, fail, succeed
	     * returns the third result.
	     */
	    private String executeHttpGetWithRetry(String url) throws Exception {
	        String result = null;
	        for (int i = 0; i < RETRY_COUNT; i++) {
	            try {
	                result = executeHttpGet(url);
	                break;
	            } catch (Exception e) {
	                if (i + 1 == RETRY_COUNT) {
	                    System.out.println("could not succeed with retry...");
	                    throw e;
	                } else {
	                    System.out.println(e.getMessage());
	                }
	            }
	        }
	        return result;
	    }

	    /**
	     * Each line read is followed by the platform line separator, so the result ends with one;
	     * get trims it away before checking for "{".
	     */
	    private String executeHttpGet(String url) throws Exception {
	        BufferedReader in = null;
	        try {
	            HttpClient client = new DefaultHttpClient();
	            HttpGet request = new HttpGet();
	            // 设置一些参数
	            HttpParams params = new BasicHttpParams();
	            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(params, "UTF-8");
	            HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);// 设置链接时间
	            HttpConnectionParams.setSoTimeout(params, TIME_OUT);// 设置请求时间
	            request.setParams(params);
	            request.setURI(new URI(url));
	            HttpResponse response = client.execute(request);
	            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));// 获取返回参数
	            StringBuffer sb = new StringBuffer("");
	            String line = "";
	            String NL = System.getProperty("line.separator");
	            while ((line = in.readLine()) != null) {// 读取
	                sb.append(line + NL);
	            }
	            in.close();
	            String result = sb.toString();
	            return result;
	        } finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }
}
