/*
 * Fetches a car log with an HTTP GET and hands the parsed result to a ContentListener. When data
 * is up, the shared client sends the request. On success the body is parsed as a JSON object and
 * turned into a ResultInfo by DiaryManager before onSuccess is called, while a transport failure
 * goes to onError. With data down, only the network error message is shown and the listener gets
 * no callback.
 */
package com.ixvotec.carbrother.utils;

import com.ixvotec.carbrother.bean.CarsLogInfo;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.manager.AsyncHttpClientManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NetPostPacket {

    public void getcarsLogInfo(String url,final ContentListener<ResultInfo<CarsLogInfo>> listener)
    {
          if (NetworkManager.instance().isDataUp())
          {
              AsyncHttpClient client = AsyncHttpClientManager.getClient();
              client.get(url,new AsyncHttpResponseHandler()
              {
                  // One handler, and so one info field, exists per call.
                  ResultInfo<CarsLogInfo> info = null;
                  @Override
                  public void onSuccess(String content)
                  {
                      try {
                          // A parse error is printed and does not stop the onSuccess call, which
                          // then gets null.
                          info = DiaryManager.instance().getCarsLogInfo(new JSONObject(content));
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                      listener.onSuccess(info);
                  }
                  @Override
                  public void onFailure(Throwable error, String content)
                  {
                      listener.onError(error,content);
                  }
              });
          } else
          {
              UIUtil.showNetErrorMessage();
          }
    }

}
