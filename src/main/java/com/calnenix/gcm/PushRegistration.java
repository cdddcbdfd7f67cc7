/*
 * Registers the device for push messages, skipping all work once the SENT_TOKEN_TO_SERVER
 * preference is set. registerIfNeeded fetches a token from InstanceID, reads ANDROID_ID and starts
 * PushNotificationWS with a new instance as its listener. The callbacks then run on that instance:
 * success sets the flag and sends REGISTRATION_COMPLETE over the local broadcast manager; an error
 * only logs.
 */
package com.calnenix.gcm;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calnenix.hsc.R;
import com.calnenix.utils.WebServiceUtills;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this install's push token and posts it with the device id through PushNotificationWS until
 * the server has answered once; its Message records SENT_TOKEN_TO_SERVER and announces
 * REGISTRATION_COMPLETE.
 */
public class PushRegistration implements WebServiceUtills.WebServiceListener
{
	/**
	 * PushNotificationWS holds its listener weakly, so the registration is kept alive here.
	 */
	private static PushRegistration sRegistration;
	private static final String TAG = "PushRegistration";
	Context context;

	private PushRegistration(Context context)
	{
		// The application context is kept, so the listener does not hold on to the activity that
		// started registration.
		this.context = context.getApplicationContext();
	}

	public static void registerIfNeeded(Context context)
	{
		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false))
		{
			return;
		}
		try
		{
			// An IOException here ends the call before anything is posted, and the flag stays
			// unset.
			String token = InstanceID.getInstance(context)
					.getToken(context.getString(R.string.gcm_defaultSenderId), "GCM");
			String deviceID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// Replaces any earlier instance, so only the latest request's listener is kept alive.
			sRegistration = new PushRegistration(context);
			new PushNotificationWS(token, deviceID, 0, sRegistration, context)
					.execute(context.getString(R.string.REGISTER_URL));
		}
		catch (IOException e)
		{
			Log.e(TAG, "No push token", e);
		}
	}

	@Override
	public void webServiceSuccess(int id, Object result)
	{
		Log.v(TAG, "Registered: " + result);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).commit();
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
	}

	@Override
	public void webServiceError(int id, String errorMessage)
	{
		// The flag stays unset, so the next registerIfNeeded call tries again.
		Log.v(TAG, errorMessage);
	}
}
