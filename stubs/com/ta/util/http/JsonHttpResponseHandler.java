/*
 * Replacement for com.ta.util.http.JsonHttpResponseHandler (the TA Android framework's HTTP
 * client), which no registry serves. Parses the reply as a JSON object: onSuccess(int, JSONObject)
 * on success, onFailure(Throwable, JSONObject) when a failed reply's body (or a success reply that
 * isn't JSON) can be read as JSON, else the plain failure callbacks.
 */
package com.ta.util.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onFailure(Throwable e, JSONObject errorResponse) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        JSONObject response;
        try {
            response = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            onFailure(e, content);
            return;
        }
        onSuccess(statusCode, response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (content != null) {
            try {
                onFailure(error, new JSONObject(content));
                return;
            } catch (JSONException e) {
                // not JSON: the plain failure below
            }
        }
        super.onFailure(error, content);
    }
}
