/*
 * Request gathers named parameters in insertion order and gives them as an encoded string through
 * toString. It then keeps the reply as parsed JSON with its raw text, as plain text alone, or as
 * an error message.
 */
package cn.valsalor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What HttpUtil sends and gets back.
 */
public class Model {

	/**
	 * One request: its parameters (toString gives them as a form or query string) and, once sent,
	 * the reply (JSON or plain text) or an error.
	 */
	public static class Request {

		/**
		 * LinkedHashMap keeps the order of put calls in the encoded string; putting a name again
		 * replaces its value but keeps its first position.
		 */
		private final Map<String, String> params = new LinkedHashMap<String, String>();
		private JSONObject response;
		private String responseString;
		private String errorInfo;

		public void put(String name, String value) {
			params.put(name, value);
		}

		public void setResponse(String content) throws JSONException {
			// Parsing comes first, so on a JSONException neither field changes and any earlier
			// reply stays.
			response = new JSONObject(content);
			responseString = content;
		}

		public void setResponseString(String content) {
			responseString = content;
		}

		public void setErrorInfo(String errorInfo) {
			this.errorInfo = errorInfo;
		}

		public JSONObject getResponse() {
			return response;
		}

		public String getResponseString() {
			return responseString;
		}

		public String getErrorInfo() {
			return errorInfo;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Example: a=1 then b="x y" gives a=1&b=x+y, since URLEncoder turns a space
					// into +; a null name or value makes encode throw NullPointerException.
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// Java platforms must support UTF-8, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
			return sb.toString();
		}
	}
}
