/*
 * Runs HttpUtil under Robolectric against TestBackend. It registers a phone number to get a token,
 * then posts a rating and gets the hot-city list, each through a Model.Request that holds the
 * parameters going out and the response and error text coming back.
 */
package cn.valsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvotec.carbrother.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * HttpUtil's example (run: mvn test -Dtest=HttpUtilExample): posts a Request as a form and gets
 * one as a query against the backend stand-in, printing what came back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilExample {

    @Test
    public void postAndGetARequest() throws Exception {
        TestBackend.start();
        String token = TestBackend.register(TestBackend.newPhone());
        HttpUtil http = new HttpUtil();

        Model.Request rate = new Model.Request();
        rate.put("token", token);
        rate.put("version", "1.0");
        rate.put("suggest", "很好用");
        // The token is sent twice: in the URL path and among the form parameters.
        http.post(TestBackend.BASE + token + "/other/client/rate", rate);
        System.out.println("post: " + rate.getResponse() + " " + rate.getErrorInfo());

        Model.Request hot = new Model.Request();
        hot.put("token", token);
        http.get(TestBackend.BASE + token + "/public/city/hot", hot);
        System.out.println("get: " + hot.getResponse());

        // The checks come after both prints, so the responses show even when a check fails.
        assertNull(rate.getErrorInfo());
        assertEquals(200, rate.getResponse().getInt("code"));
        assertEquals("北京", hot.getResponse().getJSONObject("data").getJSONObject("current").getString("plname"));
    }
}
