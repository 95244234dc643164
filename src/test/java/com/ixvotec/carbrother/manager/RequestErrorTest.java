/*
 * Checks how DiaryManager and the cn.valsalor HttpUtil report failures: HTTP error statuses and
 * unreachable hosts reach onError with the exception, a GET stores its network error text in the
 * Request, and a rank reply without data sends the user to LoginActivity. failureOf turns the
 * asynchronous callback into a returned Throwable for the assertions.
 */
package com.ixvotec.carbrother.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.bean.RankInfo;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.utils.ContentListener;
import com.ixvotec.carbrother.utils.RequsetBackListener;

import org.apache.http.client.HttpResponseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The request helpers' error paths: an HTTP status of 300 or more, a host that can't be reached, replies without data. */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest {

    /**
     * Returns the error given to onError; a success stores a String, so the cast at the end fails
     * and the test with it.
     */
    private Throwable failureOf(String url) throws Exception {
        // One-element array so the anonymous listener can write the outcome the caller waits on.
        final Object[] outcome = new Object[1];
        DiaryManager.instance().getRespondInfo(url, OnlyDataBean.class, new RequsetBackListener() {
            @Override
            public void onSuccess(Object o) {
                outcome[0] = "success";
            }

            @Override
            public void onError(Throwable error, String msg) {
                outcome[0] = error;
            }
        });
        TestBackend.waitFor(() -> outcome[0] != null);
        return (Throwable) outcome[0];
    }

    @Test
    public void aStatusOver300AndAnUnreachableHostReachTheListenersErrorCallback() throws Exception {
        TestBackend.start();
        // A path the server has no file for answers 404, which arrives as HttpResponseException
        // with that status.
        Throwable missing = failureOf(TestBackend.BASE + "files/no/such/file");
        assertTrue(missing instanceof HttpResponseException);
        assertEquals(404, ((HttpResponseException) missing).getStatusCode());
        // A host that can't be reached fails before any status, as an IOException.
        assertTrue(failureOf("https://unreachable.example/") instanceof IOException);
    }

    @Test
    public void aGetThatCannotReachItsHostReportsTheNetworkError() {
        cn.valsalor.Model.Request request = new cn.valsalor.Model.Request();
        // The GET doesn't throw; it leaves 网络异常！！, the network error text, in the Request.
        new cn.valsalor.HttpUtil().get("https://unreachable.example/public/city/hot", request);
        assertEquals("网络异常！！", request.getErrorInfo());
    }

    @Test
    public void aRankReplyWithoutDataLeadsToLoginAndARawReplyMayShowTheLoadingDialog() throws Exception {
        TestBackend.start();
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A token the server won't know, so the rank reply carries no data.
        ConfigManager.setUser("0", "expired-token", "", "");
        // The list holds the token, then "1" and a year-month as the request's values; the
        // listener does nothing since only the redirect is checked.
        DiaryManager.instance().getRank(screen, false, java.util.Arrays.asList("expired-token", "1", "2026-11"),
                new ContentListener<ResultInfo<RankInfo>>() {
                    @Override
                    public void onSuccess(ResultInfo<RankInfo> info) {
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                    }
                });
        TestBackend.waitFor(() -> {
            android.content.Intent next = shadowOf(screen.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });

        String token = TestBackend.register(TestBackend.newPhone());
        ConfigManager.setUser("0", token, "", "");
        // Either callback fills raw, so the wait ends on failure too; the assertion then needs the
        // reply text to name the insurer the server lists.
        final Object[] raw = new Object[1];
        com.ta.util.http.RequestParams params = new com.ta.util.http.RequestParams();
        params.put("token", token);
        DiaryManager.instance().getRespondInfo(true, screen, true, "public/insurances", params, null, new RequsetBackListener() {
            @Override
            public void onSuccess(Object o) {
                raw[0] = o;
            }

            @Override
            public void onError(Throwable error, String msg) {
                raw[0] = msg;
            }
        });
        TestBackend.waitFor(() -> raw[0] != null);
        assertTrue(String.valueOf(raw[0]).contains("人保财险"));
    }
}
