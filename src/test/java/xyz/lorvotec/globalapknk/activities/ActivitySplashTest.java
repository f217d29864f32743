/*
 * Robolectric tests run ActivitySplash against a local config server, started once per class as a
 * separate JVM, and check where each reply ends up: Constant fields, the two preference files, a
 * started activity, a dialog or a toast. Each test writes the server's settings file before
 * building the activity, because the server reads that file again on every request. awaitSplash
 * then lets the reply arrive and the splash's delayed work run. Constant.API_URL is static, so
 * each test sets it before building the activity.
 */
package xyz.lorvotec.globalapknk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import xyz.lorvotec.globalapknk.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    /**
     * Each test rewrites this file before the splash runs, and it is passed to the server as its
     * second argument.
     */
    private static final Path settings = Path.of("target/test-config.json");
    private static Process server;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs stubs/ConfigApi.java as a single-file source program on the JDK running the tests;
        // port 0 lets the system choose a free port.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/ConfigApi.java", "0", settings.toString()).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = line.substring(line.indexOf("http"));
    }

    @AfterClass
    public static void stopServer() {
        // Ends the server JVM so it does not outlive the test run.
        server.destroy();
    }

    // idles the main looper until the reply has come (a toast, or startApp's delayed task), then lets 3 s pass
    static void awaitSplash() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls at most 400 times with 50 ms sleeps, about 20 s, for as long as there is no toast
        // and no task is scheduled on the looper.
        for (int tries = 0; tries < 400 && ShadowToast.getLatestToast() == null
                && looper.getNextScheduledTaskTime().isZero(); tries++) {
            Thread.sleep(50);
            // Runs whatever has been posted to the main looper since the last pass, so the reply
            // can be handled there.
            looper.idle();
        }
        // Advancing the looper clock by 3 s runs any delayed task that falls due in that span,
        // even when the loop above ended by running out of tries.
        looper.idleFor(Duration.ofSeconds(3));
    }

    // serves stubs/config.json with the given keys changed and runs the splash against it
    private static ActivitySplash splash(String changes) throws Exception {
        // Starts each time from the full stubs/config.json, so keys changed by one test do not
        // carry over into the next.
        JsonObject config = JsonParser.parseString(Files.readString(Path.of("stubs/config.json"))).getAsJsonObject();
        // add replaces an existing key, so {'version_new_app': 1.0} overrides only that key and
        // every other key keeps the file's value; the lenient parser accepts the single quotes.
        for (Map.Entry<String, JsonElement> change : JsonParser.parseString(changes).getAsJsonObject().entrySet()) {
            config.add(change.getKey(), change.getValue());
        }
        Files.writeString(settings, config.toString());
        // Points the splash at this class's server; another test may have left the static field
        // pointing at a closed port.
        Constant.API_URL = serverUrl;
        // setup() takes the activity through create, start and resume before awaitSplash begins
        // idling.
        ActivitySplash activity = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        awaitSplash();
        return activity;
    }

    @Test
    public void replyIsKeptInConstantAndPreferences() throws Exception {
        // Reply and field names do not always match: "dialog_login" is checked in
        // Constant.login_dialog, and "status_unity_ads" in ads_pref under the same key.
        ActivitySplash activity = splash("{'dialog_login': 'L', 'url_activate2': 'U', 'status_unity_ads': 'S',"
                + " 'admob_interstitial_interval': 7, 'dialog_activator_tv': 'T'}");

        assertEquals("L", Constant.login_dialog);
        assertEquals("U", Constant.url_activate2);
        assertEquals("S", activity.getSharedPreferences("ads_pref", Context.MODE_PRIVATE).getString("status_unity_ads", null));
        assertEquals(7, activity.getSharedPreferences("ads_pref", Context.MODE_PRIVATE).getInt("admob_interstitial_interval", 0));
        assertEquals("T", activity.getSharedPreferences("shared_pref", Context.MODE_PRIVATE).getString("dialog_activator_tv", null));
    }

    @Test
    public void directAppOpensMainActivity() throws Exception {
        // Version 1.0, compared with 1.1 in the update test, keeps this case out of the update
        // dialog.
        ActivitySplash activity = splash("{'status_app': 'DIRECT_APP', 'version_new_app': 1.0}");

        // getNextStartedActivity returns the first intent the splash started, and isFinishing
        // shows the splash closed itself.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedNewerVersionAsksForUpdate() throws Exception {
        ActivitySplash activity = splash("{'force_new_app': true, 'version_new_app': 1.1, 'title_new_app': 'T',"
                + " 'text_description': 'D', 'url_new_app': 'https://example.com/new.apk'}");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("T", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("D", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button should start a view intent for url_new_app; idling the looper lets
        // the click's work run before the started intents are read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://example.com/new.apk", update.getDataString());
    }

    @Test
    public void otherAnswerShowsError() throws Exception {
        // A status the splash does not act on should end in the short error toast, checked in full
        // rather than by prefix.
        splash("{'status_app': 'REQUEST'}");

        assertEquals("Error comprueba tu conexion a internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsConnectionError() throws Exception {
        // The port is bound and then released, so nothing should be listening there and the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.API_URL = "http://localhost:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildActivity(ActivitySplash.class).setup();
        awaitSplash();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error comprueba tu conexion a internet, si el problema"));
    }

    @Test
    public void unreadableReplyShowsConnectionError() throws Exception {
        // ":" is not valid JSON; the server still wraps it and sends it as Base64, so the failure
        // comes when the splash parses the reply.
        Files.writeString(settings, ":");
        Constant.API_URL = serverUrl;
        Robolectric.buildActivity(ActivitySplash.class).setup();
        awaitSplash();

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("solucionando!!"));
    }

    @Test
    public void foreignCertificateIsLoggedAndRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // Replaces the package's signing certificates with a single one built from the bytes of
        // "abc", so the check must fail.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("abc".getBytes())};

        assertFalse(ActivitySplash.validateAppSignature(context));
        // The first log line gives the certificate's digest in upper-case hex, followed by an
        // opening parenthesis and more text.
        assertTrue(ShadowLog.getLogsForTag("ValidateSigningCertificate").get(0).msg
                .startsWith("Signature is A9993E364706816ABA3E25717850C26C9CD0D89D ("));
    }
}
