/*
 * Posts this device's id and push token to a URL in the background, then passes the server's reply
 * message to a listener. doInBackground builds the JSON body and returns the parsed reply, or null
 * on any exception. onPostExecute then works on the main thread. The id given to the constructor
 * is handed back through getId() in webServiceSuccess.
 */
package com.calnenix.gcm;

import android.content.Context;
import android.util.Log;

import com.calnenix.utils.WebServiceUtills;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationWS extends
		WebServiceUtills.WebServiceAbstractAsync<String, String, Object>
{
	String deviceID,token;
	Context context;
	String TAG = "PushNotificationWS";

	public PushNotificationWS(String token, String deviceID, int Id,
			WebServiceUtills.WebServiceListener listener, Context context)
	{
		super(Id, listener);
		this.context = context;
		this.deviceID = deviceID;
		this.token = token;
	}

	@Override
	protected Object doInBackground(String... arg0)
	{
		// The URL must be the first argument passed to execute; with no argument this line throws
		// before the try block.
		String url = arg0[0];
		Log.d(TAG, "URL---->" + url);
		JSONObject jsonOutput = null;
		JSONObject json = new JSONObject();
		try
		{
			json.put("device_id",deviceID);
			json.put("device_token", token);
			json.put("device", "Android");
			Log.d(TAG, "jsonInput----> device_id=" + deviceID);
			jsonOutput = WebServiceUtills.postJson(url, json);
		}
		catch (Exception e)
		{
			e.printStackTrace();

            Log.v(TAG,"Exception occurs");
		}
		return jsonOutput;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		Log.v(TAG, "Notification Result "+result);
		// A null result, meaning the request failed, or a result that is not a JSONObject, reaches
		// no listener at all.
		if (result != null)
		{
			if (result instanceof JSONObject)
			{
				try
				{
					JSONObject jsonOutput = (JSONObject) result;
					String message = jsonOutput.getString("message");
					Log.v(TAG,message);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}

				// The listener is called only if it is still held by mListener when the request
				// finishes.
				if (mListener != null && mListener.get() != null)
				{
					try
					{
						JSONObject json = (JSONObject) result;
						// The listener gets the capitalised RESPONSE_MSG key; if it is absent the
						// JSONException is caught and the listener is never told of success.
						String message = json.getString(WebServiceUtills.RESPONSE_MSG);
						mListener.get().webServiceSuccess(getId(), message);

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

		}
	}
}
