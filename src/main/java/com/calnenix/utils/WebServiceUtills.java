/*
 * Blocking HTTP helpers on Apache HttpClient. They send a GET, a form POST, or a POST carrying a
 * JSON object as the form field input. Each reads the whole response body and parses it as a
 * JSONObject. An abstract AsyncTask base holds a request id and a weakly referenced
 * WebServiceListener, so results can be reported by id without keeping the listener alive. Error
 * messages and response keys are shared as constants.
 */
package com.calnenix.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceUtills {

    public abstract static class WebServiceAbstractAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

        private int id;
        protected WeakReference<WebServiceListener> mListener;
        /**
         * Ten seconds in milliseconds, the same value as the outer constant.
         */
        protected static final int CONNECTION_TIMEOUT = 10000;

        public WebServiceAbstractAsync(int id, WebServiceListener listener) {

            this.id = id;
            // With a null listener, mListener stays null, so a reader must check it as well as the
            // referent it holds.
            if (listener != null) {
                mListener = new WeakReference<WebServiceUtills.WebServiceListener>(listener);
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


    public static final String TAG_COMMON           = "WebService";
    /**
     * These three messages are not final, so any code can replace them at runtime.
     */
    public static       String ERROR_NETWORK        = "Please check your internet connection";
    public static       String ERROR_SERVICE        = "Please try again later";
    public static       String URL_ERROR            = "Please check the url";
    public static final String RESPONSE_CODE_FOR_LOGIN = "code";
    public static final String RESPONSE_MSG     = "Message";
    protected static final int CONNECTION_TIMEOUT = 10000;


    /**
     * Callbacks get the task's id, so one listener can tell several requests apart.
     */
    public interface WebServiceListener {

        void webServiceSuccess(int id, Object result);
        void webServiceError(int id, String errorMessage);

    }


    public static JSONObject postJson(String url,
                                      List<NameValuePair> listInput) throws ClientProtocolException, IOException, JSONException {

        HttpClient httpClient = new DefaultHttpClient();
        // Only the connect timeout is set here; the read timeout stays at the client's default.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIMEOUT);

        HttpPost httppost = new HttpPost(url);
        httppost.setEntity(new UrlEncodedFormEntity(listInput));
        // Blocks until the server answers. Android rejects network calls on the main thread, so
        // call this from a background thread such as a WebServiceAbstractAsync subclass.
        HttpResponse response = httpClient.execute(httppost);

        JSONObject jsonObject = null;

        if (response != null) {

            InputStream inputStream = response.getEntity().getContent();
            String jsonOutput = getStringFromInputStream(inputStream);
            // The body is parsed twice, once for the log line and once for the returned object. A
            // body that is not a JSON object throws JSONException to the caller instead of
            // returning null.
            JSONObject jsonobj = new JSONObject(jsonOutput);
            Log.d(TAG_COMMON, "jsonOutput--->" + jsonobj.toString());
            jsonObject = new JSONObject(jsonOutput);
        }
        return jsonObject;
    }

    /**
     * Same flow as the form POST, but sent as a GET with no body.
     */
    public static JSONObject getJson(String url) throws ClientProtocolException, IOException, JSONException {

        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIMEOUT);

        HttpGet httpget = new HttpGet(url);
        HttpResponse response = httpClient.execute(httpget);

        JSONObject jsonObject = null;

        if (response != null) {
            InputStream inputStream = response.getEntity().getContent();
            String jsonOutput       = getStringFromInputStream(inputStream);
            JSONObject jsonobj      = new JSONObject(jsonOutput);
            Log.d(TAG_COMMON, "jsonOutput--->" + jsonobj.toString());
            jsonObject = new JSONObject(jsonOutput);
        }
        return jsonObject;
    }

    public static JSONObject postJson(String url,
                                      JSONObject jsonObject) throws ClientProtocolException, IOException, JSONException {

        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIMEOUT);

        HttpPost httppost                   = new HttpPost(url);
        List<NameValuePair> listInput = new ArrayList<NameValuePair>();
        String keys                         = "input";
        // The whole object is sent as one URL-encoded form field. For example, {"a":1} goes out as
        // input=%7B%22a%22%3A1%7D.
        listInput.add(new BasicNameValuePair(keys, jsonObject.toString()));
        httppost.setEntity(new UrlEncodedFormEntity(listInput));
        HttpResponse response               = httpClient.execute(httppost);

        JSONObject jsonProductsObject = null;

        if (response != null) {

            InputStream iStream     = response.getEntity().getContent();
            String jsonOutput       = getStringFromInputStream(iStream);
            JSONObject jsonobj      = new JSONObject(jsonOutput);
            Log.d(TAG_COMMON, "jsonOutput--->" + jsonobj.toString());
            jsonProductsObject = new JSONObject(jsonOutput);
        }
        return jsonProductsObject;
    }

    // convert InputStream to String
    public static String getStringFromInputStream(InputStream iStream) {

        BufferedReader bReader  = null;
        StringBuilder sBuilder  = new StringBuilder();
        String line;

        try {

            // Decodes with the platform default charset.
            bReader = new BufferedReader(new InputStreamReader(iStream));

            while ((line = bReader.readLine()) != null) {
                // readLine strips line breaks, so lines are joined with nothing between them; for
                // JSON, the breaks are only whitespace outside values.
                sBuilder.append(line);
            }

        } catch (IOException ioe) {
            // A read failure is only printed, and the text read so far is still returned to the
            // caller.
            ioe.printStackTrace();
        } finally {
            if (bReader != null) {
                try {
                    // Closing the reader also closes the wrapped response stream.
                    bReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return sBuilder.toString();
    }

}
