package com.zenberel.connectcontrol.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import androidx.test.core.app.ApplicationProvider;

import com.zenberel.connectcontrol.driver.HostShadows;
import com.zenberel.connectcontrol.model.AzureRequests;
import com.zenberel.connectcontrol.model.Cloud;
import com.zenberel.connectcontrol.model.Model;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own cloud code (model/Cloud.java, AzureRequests.kt over Http/Ion) against the cloud
 * stand-in (stubs/cloud, state stubs/sites/cloud.json). Needs the JVM's host names mapped to
 * 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts, as the driver runs) and port 443; skipped without.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {HostShadows.PlayServices.class, HostShadows.Installer.class,
        HostShadows.Wifi.class, HostShadows.Connectivity.class})
public class CloudRequestsTest {
    private static CloudStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        boolean mapped;
        try {
            // With the hosts file given to the JVM, this name resolves to 127.0.0.1. Without it,
            // the lookup either fails or gives a public address, and both leave mapped false.
            mapped = InetAddress.getByName("connect-api.service.example").isLoopbackAddress();
        } catch (Exception e) {
            mapped = false;
        }
        assumeTrue("needs -Djdk.net.hosts.file=stubs/hosts", mapped);
        standIn = CloudStandIn.start(Paths.get("stubs/sites/cloud.json"));
    }

    @AfterClass
    public static void stopStandIn() {
        // standIn is still null when the assumption above skipped the class before start.
        if (standIn != null) standIn.stop();
    }

    private static <T> T await(AtomicReference<T> answer) throws Exception {
        // Callbacks posted to the main looper run only when Robolectric idles it. Each round idles
        // the looper and then sleeps 20 ms, so the wait lasts at most about 500 × 20 ms = 10 s.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A request that never answers fails here with a message, rather than as a null further
        // on.
        assertNotNull("no answer from the app's request", answer.get());
        return answer.get();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        Cloud cloud = Model.Static.getInstance().getCloud();
        AtomicReference<String> result = new AtomicReference<>();
        cloud.login("installer", "wrong", false, (ok, status) -> result.set(ok + " " + status));
        assertEquals("false LOGIN_FAILED_CREDENTIALS", await(result));

        // Clears the first answer; otherwise await would return it at once without waiting for the
        // second login.
        result.set(null);
        cloud.login("installer", "install123", false, (ok, status) -> result.set(ok + " " + status));
        assertEquals("true LOGGED_IN_INSTALLER", await(result));
        // The user object is read only after the callback has reported success.
        assertEquals("installer", cloud.user.getUsername());
    }

    /**
     * DeviceSerialNumberEnterFragment checks a typed product serial with the gateway's remote UUID,
     * sent as the query of ".../exists": a known serial is OK.
     */
    @Test
    public void serialCheckForTheGatewayFindsAKnownSerial() throws Exception {
        String azureToken = signIn("owner@example.test", "owner123");
        UUID remote = UUID.fromString("9a4e7c10-2d3b-4f5a-8c6d-7e8f9a0b1c2d");
        AtomicReference<String> result = new AtomicReference<>();
        Model.Static.getInstance().getCloud().checkSerialNumber(azureToken, remote, "471500021", (ok, detail) -> result.set(String.valueOf(ok)));
        assertEquals("OK", await(result));
    }

    /** The browser's part of AzureAuthActivity's sign-in by hand, then the app's own token request. */
    private static String signIn(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://sampletenant.example/sampletenant.onmicrosoft.example/b2c_1_app_signin/oauth2/v2.0/authorize"
                + "?client_id=YOUR_CLIENT_ID&response_type=code&prompt=login&redirect_uri=com.zenberel.evalvecontrol://authenticated").openConnection();
        // Redirects are not followed, so the 302 itself, and the Location that carries the code,
        // can be read.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The values are written without URL encoding, so the email and password used here
            // must not contain & or =.
            out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        // Everything after "code=" is taken as the code: for a Location of
        // "...://authenticated?code=ab12" the code is "ab12". The authorize request sends no state
        // parameter, so no "&state=" follows the code.
        String code = location.substring(location.indexOf("code=") + 5);

        AtomicReference<String> token = new AtomicReference<>();
        // The callback stores the access token on success and "failed" otherwise, so a failure can
        // be told apart from no answer at all.
        new AzureRequests(ApplicationProvider.getApplicationContext()).token(code, (ok, access, refresh) -> token.set(ok ? access : "failed"));
        assertEquals(false, "failed".equals(await(token)));
        return token.get();
    }
}
