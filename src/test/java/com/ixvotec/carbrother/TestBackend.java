/*
 * Drives integration tests against a separate backend JVM. start launches it once with the test
 * classpath and blocks until it prints READY. It then keeps reading the server's output on a
 * daemon thread, so the child never stalls on a full pipe. call sends one HTTP request and parses
 * the JSON envelope; sentCode, register and addCar build on it to create users and cars without
 * going through the app's screens. waitFor advances Robolectric's main looper until the app's
 * asynchronous callbacks have landed. start must run before anything else, since nothing else
 * launches the server.
 */
package com.ixvotec.carbrother;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in (stubs/backend) once per test JVM (and clears the app's static loading dialog for each test) on 443, where the hosts file and
 * trust store that the build makes point the app's host names; reads the codes it "sends"; sets up
 * accounts directly; and waits for the app's callbacks on the main looper.
 */
public final class TestBackend {

    /**
     * Every request path is appended to this base, so paths passed to call must not start with a
     * slash.
     */
    public static final String BASE = "https://api.service.example/";
    /**
     * Shared by every test class in the JVM. Null means the server has not been launched, so the
     * second and later start calls only reset the dialog.
     */
    private static Process process;

    private TestBackend() {
    }

    /**
     * Synchronized so that two concurrent first calls cannot launch two servers on the same port.
     */
    public static synchronized void start() throws Exception {
        // The loading dialog is static: one left from an earlier test belongs to a looper that is gone.
        java.lang.reflect.Field dialog = com.ixvotec.carbrother.utils.ShowUtils.class.getDeclaredField("loadingdialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        // The dialog reset above runs for every test; the launch below runs once.
        if (process != null) return;
        // Runs the backend with the same java binary and classpath as the tests. The arguments
        // give the port, the keystore, its password, the data file and a raw resource directory.
        // Merging stderr into stdout leaves a single stream to read.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "backend.Backend", "443", "target/backend/server.p12", "changeit",
                "stubs/backend/data.json", "src/main/res/raw/chexd").redirectErrorStream(true);
        process = pb.start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until the server announces READY. Earlier output is echoed with a prefix so
        // startup problems show up in the test log.
        while ((line = out.readLine()) != null && !line.equals("READY")) {
            System.err.println("backend: " + line);
        }
        // A null line means the stream ended before READY, which happens when the process exited.
        if (line == null) throw new IllegalStateException("backend did not start");
        // Keeps draining output after startup; otherwise the child could block once the OS pipe
        // buffer fills.
        Thread drain = new Thread(() -> {
            try {
                String l;
                while ((l = out.readLine()) != null) System.err.println("backend: " + l);
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        // Nothing else stops the server, so this hook kills it when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    /** A phone number no test has used. */
    public static String newPhone() {
        // Eight random digits, zero-padded: a draw of 42 gives "139" + "00000042".
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** A plate number no test has used, under the province prefix (京A...). */
    public static String newPlate(String prefix) {
        // Five zero-padded digits after the prefix: a draw of 7 gives prefix + "00007".
        return prefix + String.format("%05d", new Random().nextInt(100000));
    }

    /** One call to the backend; the reply's envelope. */
    public static JSONObject call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        // A null form sends no body, as GET calls do. Otherwise the form is posted as-is, so
        // callers must URL-encode their values, as addCar does for the plate.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for HTTP error statuses, so a non-2xx reply fails the test instead
        // of returning an envelope.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The last verification code the backend sent to the phone. */
    public static String sentCode(String phone) throws Exception {
        // Reads data.code from the phone's outbox reply; it throws JSONException if no code was
        // issued for that phone.
        return call("GET", "_outbox/" + phone, null).getJSONObject("data").getString("code");
    }

    /** Registers the phone and returns the new user's token. */
    public static String register(String phone) throws Exception {
        // Has the server issue a code, then reads it back through the outbox, so no SMS is needed.
        call("GET", "user/verify-code/3/" + phone, null);
        String code = sentCode(phone);
        return call("POST", "user/register/" + phone + "/" + code, "cellphone=" + phone + "&code=" + code)
                .getJSONObject("data").getString("token");
    }

    /** Adds a car (a 大众朗逸 bought in 2020) to the user and returns its id. */
    public static String addCar(String token, String number) throws Exception {
        // The envelope's data is the new car's id as a string; tests put it into later log paths.
        return call("POST", token + "/user/car", "token=" + token + "&brand=1&series=11&model=111&color=1&number="
                + java.net.URLEncoder.encode(number, "UTF-8") + "&date=2020-05-01&price=120000").getString("data");
    }

    /** Runs the main looper, its clock moving along, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of ten seconds from now, checked on every round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass advances the looper 20 ms of virtual time and sleeps 20 ms of real time.
            // The sleep gives background HTTP threads time to post their results to the main
            // looper.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); // the app's clock moves with the wait
            Thread.sleep(20);
        }
        // Runs anything posted just as the condition turned true, so the caller sees settled UI
        // state.
        ShadowLooper.idleMainLooper();
    }
}
