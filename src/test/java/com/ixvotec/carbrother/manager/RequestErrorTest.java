package com.ixvotec.carbrother.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.utils.RequsetBackListener;

import org.apache.http.client.HttpResponseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The request helper's error paths: an HTTP status of 300 or more, and a host that can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest {

    private Throwable failureOf(String url) throws Exception {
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
        Throwable missing = failureOf(TestBackend.BASE + "files/no/such/file");
        assertTrue(missing instanceof HttpResponseException);
        assertEquals(404, ((HttpResponseException) missing).getStatusCode());
        assertTrue(failureOf("https://unreachable.example/") instanceof IOException);
    }
}
