/*
 * Checks that starting the home screen registers the device with the local stub server once, and
 * how PushNotificationWS reports replies to its listener. The first test reads the server's
 * registrations file, the saved SENT_TOKEN_TO_SERVER flag and the local broadcasts. It then starts
 * the screen again and counts "POST /register" in the server log. The second test calls the web
 * service directly against three addresses and records each listener callback as one string.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.calnenix.gcm.PushNotificationWS;
import com.calnenix.gcm.QuickstartPreferences;
import com.calnenix.utils.WebServiceUtills;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job: the launcher registers this device for push messages once. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest extends TestSupport {

    @Test
    public void firstStartRegistersTheDeviceAndLaterStartsDoNot() throws Exception {
        // Uses a fresh temp file so that registrations left by other runs cannot make this device
        // look registered already.
        File registrations = new File(Files.createTempDirectory("reg").toFile(), "reg.json");
        startServer(new File("stubs/question_bank.json"), registrations);
        final List<String> broadcasts = new ArrayList<String>();
        // Collects every REGISTRATION_COMPLETE broadcast so the test can count how often
        // completion is announced.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // A device has an id; Robolectric's starts without one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d1e4b5a67");
        Robolectric.buildActivity(Activity_Home.class).setup();
        drain();
        // Reads the id back rather than reusing the literal, so the key is the one the screen
        // itself reads.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject regs = new JSONObject(new String(Files.readAllBytes(registrations.toPath()), "UTF-8"));
        // Registrations are stored under the device id, and a non-empty token there shows the
        // device sent one.
        assertFalse(regs.getJSONObject(deviceId).getString("device_token").isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        assertEquals(1, broadcasts.size());

        Robolectric.buildActivity(Activity_Home.class).setup();
        drain();
        // split with limit -1 keeps trailing empty parts, so a single occurrence gives two pieces
        // and a count of 1, even after the second start.
        assertEquals(1, serverLog().split("POST /register", -1).length - 1);
    }

    /** The listener hears of success only through the reply's "Message". */
    @Test
    public void listenerIsToldOnlyOfAReplyWithMessage() throws Exception {
        startServer(new File("stubs/question_bank.json"), new File(Files.createTempDirectory("reg").toFile(), "reg.json"));
        final List<String> calls = new ArrayList<String>();
        WebServiceUtills.WebServiceListener listener = new WebServiceUtills.WebServiceListener() {
            @Override
            public void webServiceSuccess(int id, Object result) {
                calls.add(id + " " + result);
            }

            @Override
            public void webServiceError(int id, String errorMessage) {
                calls.add(id + " error " + errorMessage);
            }
        };
        // The id 7 is handed back in the callback, which gives the recorded string "7 Device
        // registered".
        new PushNotificationWS("token", "device", 7, listener, context).execute("http://localhost:8642/register");
        drain();
        assertEquals("[7 Device registered]", calls.toString());

        // A reply from /questions and a request to port 1 both leave the list unchanged: neither
        // success nor error is reported for them.
        new PushNotificationWS("token", "device", 8, listener, context).execute("http://localhost:8642/questions");
        new PushNotificationWS("token", "device", 9, listener, context).execute("http://localhost:1/");
        drain();
        assertEquals("[7 Device registered]", calls.toString());
    }
}
