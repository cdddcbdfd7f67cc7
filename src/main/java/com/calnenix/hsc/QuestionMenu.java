/*
 * Lists five subject question papers, marks which are already saved as PDFs in the HSC folder on
 * external storage, and opens or downloads one when tapped. A tap that passes a one-second guard
 * starts PdfQuestionAsync when a connection is reported. That task posts the subject key to the
 * URL in the PDF_URL string resource and takes the reply body as the paper's download URL. Its
 * onPostExecute stores the file name in pdfname and starts the nested DownloadFileAsync, which
 * reuses a file already on disk or saves the body of a GET, then opens the path in an external PDF
 * viewer. Both tasks share the progress field, and offline taps open the saved file or warn that
 * it must be downloaded first.
 */
package com.calnenix.hsc;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.modelclass.Interface_Questions;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.ConnectionDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registered as the click listener of the five subject rows and the back image, so onClick
 * dispatches on the id of the view that was tapped.
 */
public class QuestionMenu extends AppCompatActivity implements View.OnClickListener {

    /**
     * One tappable row per subject; each row's id picks the subject key used both for the server
     * request and for the offline file check.
     */
    RelativeLayout mathsLayout, physicsLayout, chemistryLayout, biologyLayout, computerLayout;
    /**
     * File name of the paper being fetched. PdfQuestionAsync.onPostExecute sets it just before
     * DownloadFileAsync starts, and that task's doInBackground reads it to build the save path, so
     * the two must run in that order.
     */
    String pdfname;
    /**
     * Elapsed-realtime milliseconds of the last accepted click; starting at 0 lets the first click
     * through once the device has been up for more than a second.
     */
    private long mLastClickTime = 0;
    /**
     * Per-subject status icons, switched in onResume between the download and down_complete
     * drawables; imgBack closes the screen.
     */
    ImageView imgMaths, imgPhysics, imgChemistry, imgBiology, imgComputer, imgBack;
    /**
     * Spinner shared by both tasks: each onPreExecute puts a new dialog here and each
     * onPostExecute dismisses the one currently held.
     */
    private ProgressDialog progress;
    TextView prevMaths, prevPhysics, prevChemistry, prevBiology, prevComputer, prevQues;
    String Subject = null;
    public Boolean isDownloading = false;
    /**
     * The same HSC folder path that onResume, onClick and DownloadFileAsync each build again
     * locally.
     */
    String root = Environment.getExternalStorageDirectory() + "/HSC/";

    /**
     * Inflates the menu, reports the screen view, binds the views, applies the asset fonts and
     * routes taps on the rows and the back image to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_menu);

        // The application object is cast to HSC to reach its tracker, so running under any other
        // Application class throws ClassCastException here.
        Tracker t = ((HSC) getApplication()).getTracker(
                HSC.TrackerName.APP_TRACKER);
        t.setScreenName("Download Question");
        t.send(new HitBuilders.AppViewBuilder().build());

        imgMaths = (ImageView) findViewById(R.id.downloadMaths);
        imgPhysics = (ImageView) findViewById(R.id.downloadPhysics);
        imgChemistry = (ImageView) findViewById(R.id.downloadChemistry);
        imgBiology = (ImageView) findViewById(R.id.downloadBiology);
        imgComputer = (ImageView) findViewById(R.id.downloadComputer);
        prevMaths = (TextView) findViewById(R.id.prevMaths);
        prevPhysics = (TextView) findViewById(R.id.prevPhysics);
        prevChemistry = (TextView) findViewById(R.id.prevChemistry);
        prevBiology = (TextView) findViewById(R.id.prevBiology);
        prevComputer = (TextView) findViewById(R.id.prevComputer);
        prevQues = (TextView) findViewById(R.id.prevQues);

        imgBack = (ImageView) findViewById(R.id.img_back);

        mathsLayout = (RelativeLayout) findViewById(R.id.mathslayout);
        physicsLayout = (RelativeLayout) findViewById(R.id.physicslayout);
        chemistryLayout = (RelativeLayout) findViewById(R.id.chemistrylayout);
        biologyLayout = (RelativeLayout) findViewById(R.id.biologylayout);
        computerLayout = (RelativeLayout) findViewById(R.id.computerlayout);

        // The subject labels use one asset font and the prevQues heading uses another, both loaded
        // from the assets folder by file name.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "eurostile_0.TTF");
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "Montserrat-Regular.ttf");
        prevMaths.setTypeface(tf);
        prevPhysics.setTypeface(tf);
        prevChemistry.setTypeface(tf);
        prevBiology.setTypeface(tf);
        prevComputer.setTypeface(tf);
        prevQues.setTypeface(typeface);

        // Only these six views route taps to onClick; the icons inside the rows get no listener of
        // their own.
        mathsLayout.setOnClickListener(this);
        physicsLayout.setOnClickListener(this);
        chemistryLayout.setOnClickListener(this);
        biologyLayout.setOnClickListener(this);
        computerLayout.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Runs on every return to the screen, so the icons reflect files saved by a download that has
     * just finished or removed outside the app since the last visit.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // These fixed names must match the last path segment of the server URLs, because
        // DownloadFileAsync saves under that segment; with any other name the download still
        // opens, but the icon stays on download.
        String path = Environment.getExternalStorageDirectory() + "/HSC/";
        String mathspath = path + "maths_2016.pdf";
        File maths = new File(mathspath);

        if (maths.exists()) {
            imgMaths.setImageDrawable(getResources().getDrawable(
                    R.drawable.down_complete));
        } else {
            imgMaths.setImageDrawable(getResources().getDrawable(
                    R.drawable.download));
        }

        String phypath = path + "physics_2016.pdf";
        File phy = new File(phypath);
        if (phy.exists()) {
            imgPhysics.setImageDrawable(getResources().getDrawable(
                    R.drawable.down_complete));
        } else {
            imgPhysics.setImageDrawable(getResources().getDrawable(
                    R.drawable.download));
        }

        String chempath = path + "chemistry_2016.pdf";
        File chem = new File(chempath);
        if (chem.exists()) {
            imgChemistry.setImageDrawable(getResources().getDrawable(
                    R.drawable.down_complete));
        } else {
            imgChemistry.setImageDrawable(getResources().getDrawable(
                    R.drawable.download));
        }

        String biopath = path + "biology_2016.pdf";
        File bio = new File(biopath);
        if (bio.exists()) {
            imgBiology.setImageDrawable(getResources().getDrawable(
                    R.drawable.down_complete));
        } else {
            imgBiology.setImageDrawable(getResources().getDrawable(
                    R.drawable.download));
        }

        String comscipath = path + "computerscience_2016.pdf";
        File comsci = new File(comscipath);
        if (comsci.exists()) {
            imgComputer.setImageDrawable(getResources().getDrawable(
                    R.drawable.down_complete));
        } else {
            imgComputer.setImageDrawable(getResources().getDrawable(
                    R.drawable.download));
        }
    }

    /**
     * Each subject row follows the same path: log an analytics event, then fetch when online, or
     * open the saved copy when offline.
     */
    @Override
    public void onClick(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the mark. For clicks at 5000, 5600 and 6100 ms, the second is
        // dropped because 600 < 1000, and the third passes because it is 1100 after 5000.
        mLastClickTime = SystemClock.elapsedRealtime();

        Tracker t = ((HSC) getApplication()).getTracker(
                HSC.TrackerName.APP_TRACKER);

        // Connectivity is checked once per tap, before the switch, and decides between the network
        // path and the saved-file path.
        ConnectionDetector connectionDetector=new ConnectionDetector(QuestionMenu.this);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.mathslayout:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Download Question")
                        .setLabel("Download Completed")
                        .setAction("Button Press").build());
                if (connectionDetector.isConnectingToInternet()) {
                    // Online, the task runs even if the paper is already saved; the URL request is
                    // still made, and DownloadFileAsync then finds the file and opens it without
                    // downloading again.
                    new PdfQuestionAsync(QuestionMenu.this).execute("maths_2016");
                } else {
                    // Offline path: open the saved copy if the file exists, or explain that the
                    // paper must be downloaded first.
                    String path = Environment.getExternalStorageDirectory()
                            + "/HSC/";
                    String expath = path + "maths_2016.pdf";
                    File maths = new File(expath);
                    if (maths.exists()) {
                        startPDFview(expath);
                    } else {
                        showAlert();
                    }
                }
                break;
            case R.id.physicslayout:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Download Question")
                        .setLabel("Download Completed")
                        .setAction("Button Press").build());
                if (connectionDetector.isConnectingToInternet()) {
                    // Same flow as maths, with physics_2016 as the subject sent to the server and
                    // as the base name of the saved file checked offline.
                    new PdfQuestionAsync(QuestionMenu.this).execute("physics_2016");
                } else {
                    String path = Environment.getExternalStorageDirectory()
                            + "/HSC/";
                    String expath = path + "physics_2016.pdf";
                    File phy = new File(expath);
                    if (phy.exists()) {
                        startPDFview(expath);
                    } else {
                        showAlert();
                    }
                }
                break;
            case R.id.chemistrylayout:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Download Question")
                        .setLabel("Download Completed")
                        .setAction("Button Press").build());
                if (connectionDetector.isConnectingToInternet()) {
                    // Same flow with the key chemistry_2016.
                    new PdfQuestionAsync(QuestionMenu.this).execute("chemistry_2016");
                } else {
                    String path = Environment.getExternalStorageDirectory()
                            + "/HSC/";
                    String expath = path + "chemistry_2016.pdf";
                    File chem = new File(expath);
                    if (chem.exists()) {
                        startPDFview(expath);
                    } else {
                        showAlert();
                    }
                }
                break;
            case R.id.biologylayout:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Download Question")
                        .setLabel("Download Completed")
                        .setAction("Button Press").build());
                if (connectionDetector.isConnectingToInternet()) {
                    // Same flow with the key biology_2016.
                    new PdfQuestionAsync(QuestionMenu.this).execute("biology_2016");
                } else {
                    String path = Environment.getExternalStorageDirectory()
                            + "/HSC/";
                    String expath = path + "biology_2016.pdf";
                    File bio = new File(expath);
                    if (bio.exists()) {
                        startPDFview(expath);
                    } else {
                        showAlert();
                    }
                }
                break;
            case R.id.computerlayout:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Download Question")
                        .setLabel("Download Completed")
                        .setAction("Button Press").build());
                if (connectionDetector.isConnectingToInternet()) {
                    // Same flow with the key computerscience_2016.
                    new PdfQuestionAsync(QuestionMenu.this).execute("computerscience_2016");
                } else {
                    String path = Environment.getExternalStorageDirectory()
                            + "/HSC/";
                    String expath = path + "computerscience_2016.pdf";
                    File comsci = new File(expath);
                    if (comsci.exists()) {
                        startPDFview(expath);
                    } else {
                        showAlert();
                    }
                }
                break;
        }
    }

    /**
     * Hands a local PDF path to whichever installed app handles ACTION_VIEW for application/pdf. A
     * path with no file behind it does nothing and shows no alert.
     */
    public void startPDFview(String fileName) {

        File file = new File(fileName);
        String type = "application/pdf";

        if (file.exists()) {
            // Uri.fromFile builds a file-scheme Uri from the file's absolute path.
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, type);
            // setFlags replaces any flags set so far rather than adding to them, so
            // FLAG_ACTIVITY_CLEAR_TOP is the only flag on this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SweetAlertDialog pDialog = new SweetAlertDialog(QuestionMenu.this,
                        SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Application Not Found!").setContentText("No application available to view this file, Please download the PDF reader from Google Play.")
                        .setConfirmText("OK").showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(
                                    SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        }
    }

    /**
     * Shown offline when the tapped subject has no saved file; its single button only dismisses
     * it.
     */
    public void showAlert() {
        SweetAlertDialog pDialog = new SweetAlertDialog(QuestionMenu.this,
                SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Question Not Found!")
                .setContentText("You're asked to download the question paper first.")
                .setConfirmText("OK").showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();

    }

    /**
     * Shown when the URL request yields null, the download returns the marker "No", or writing the
     * file fails.
     */
    public void showNointernetAlert() {
        SweetAlertDialog pDialog = new SweetAlertDialog(QuestionMenu.this,
                SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText("No internet Connection!")
                .setContentText("Unable to download the file, Please try again later.")
                .setConfirmText("OK").showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();

    }

    /**
     * Reports the activity's start to Google Analytics, paired with the stop report in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(QuestionMenu.this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(QuestionMenu.this).reportActivityStop(this);
    }

    /**
     * First of two chained tasks: it fetches the tapped subject's paper URL on a worker thread,
     * then starts the download from onPostExecute. As an inner class it reads and writes the
     * activity's progress and pdfname fields directly.
     */
    class PdfQuestionAsync extends AsyncTask<String, Void, String> implements Interface_Questions {

        private Context mContext;
        private ArrayList<Model_QuesAns> arrQuesAns;

        public PdfQuestionAsync(Context context) {
            mContext = context;
            arrQuesAns = new ArrayList<Model_QuesAns>();
        }

        /**
         * Runs on the UI thread before doInBackground. The dialog cannot be closed by the back key
         * or an outside touch, so it stays up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(QuestionMenu.this);
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        /**
         * params[0] is the subject key passed to execute, such as maths_2016, and lQueID is "1" on
         * both branches.
         */
        @Override
        protected String doInBackground(String... params) {
            String lQueID, lSubject;

            System.out.println("printttt--->>>" + params[0]);
            if (arrQuesAns != null && arrQuesAns.size() == 0) {
                lQueID = "1";
                lSubject = params[0];
            } else {
                lQueID = "1";
                lSubject = params[0];
            }

            return POST(lQueID, lSubject);
        }

        /**
         * Keeps the text after the last slash, so a/b/maths_2016.pdf gives maths_2016.pdf. With no
         * slash, lastIndexOf returns -1 and substring(0) returns the whole string.
         */
        private String getFileName(String fullPath) {

            String result = "";
            int pos = fullPath.lastIndexOf('/');
            result = fullPath.substring(pos + 1);
            Log.v("name", result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen destroyed meanwhile, as by a rotation, has no window for dialogs.
            if (isDestroyed()) {
                return;
            }

            // Dismissed before DownloadFileAsync's onPreExecute puts a new dialog in progress;
            // otherwise this spinner would lose its last reference while still on screen.
            progress.dismiss();
            // POST returns null when the request throws or is refused, so null here means the
            // paper's URL could not be fetched.
            if (result != null) {

                // The name is taken from the untrimmed reply, so for x/maths 2016.pdf the file is
                // saved as maths 2016.pdf, while the GET uses x/maths%202016.pdf.
                pdfname = getFileName(result);

                DownloadFileAsync downloadasync = new DownloadFileAsync();
                downloadasync.execute(result);

            } else {

                showNointernetAlert();
            }

        }

        /**
         * Sends the subject as JSON inside one form field and returns the reply body with its
         * lines joined, or null. For maths_2016, the field input carries {"subject":"maths_2016"},
         * which UrlEncodedFormEntity url-encodes into the request body.
         */
        public String POST(String lastQuestionID, String subject) {
            InputStream inputStream = null;
            String result = null;
            try {
                // A new client is made for each call; the endpoint comes from the PDF_URL string
                // resource, so changing the server means changing that resource.
                HttpClient httpclient = new DefaultHttpClient();
                String quesURL = getResources().getString(
                        R.string.PDF_URL);
                HttpPost httpPost = new HttpPost(quesURL);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("subject", subject);
                String json = jsonObject.toString();
                ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair
                        .add(new BasicNameValuePair("input", json));
                System.out.println("-----> " + json);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                HttpResponse httpResponse = httpclient.execute(httpPost);
                // The content stream is fetched before the status check, but it is read only when
                // the status is 200.
                inputStream = httpResponse.getEntity().getContent();
                // An error reply, such as a 404 for a paper the server lacks, names no URL.
                if (inputStream != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = convertInputStreamToString(inputStream);
                    System.out.println("result------------->" + result);
                }
                // If the stream was null or the reply an error, result is still null here.
                Log.d("Result ", result);
            } catch (Exception e) {
                // Any exception from building the JSON, sending the request or reading the body is
                // only logged here. result stays null unless the body had already been read, and
                // onPostExecute turns null into the no-internet alert.
                Log.d("InputStream", "" + e.getLocalizedMessage());
            }

            System.out.println("Result   " + result);
            return result;
        }

        /**
         * Decodes the body as UTF-8 and joins the lines with their line breaks dropped, so a
         * two-line reply a and b becomes ab. The stream is closed only when reading ends without
         * an exception.
         */
        private String convertInputStreamToString(InputStream inputStream)
                throws IOException {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String result = "", line = "";
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            inputStream.close();
            return result;

        }
        /**
         * Writes the PDF into the HSC folder and returns its path. It returns "No" when the
         * request fails or is answered with an error, and null when the file can't be written.
         */
        class DownloadFileAsync extends AsyncTask<String, String, String> {

            /**
             * Full save path, the HSC folder plus pdfname. onPostExecute uses it to delete a
             * partial file after a failed copy.
             */
            String expath;
            String root = Environment.getExternalStorageDirectory()
                    + "/HSC/";
            String path = "";
            String result = "";

            /**
             * Replaces progress with a download spinner that cannot be cancelled; the URL task has
             * already dismissed its own dialog by the time this runs.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = new ProgressDialog(QuestionMenu.this);
                progress.setMessage("Downloading PDF file...");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCanceledOnTouchOutside(false);
                progress.setCancelable(false);
                progress.show();

            }

            /**
             * urls[0] is the reply from POST. The local name comes from pdfname, not from urls, so
             * an existing file with that name is returned at once and no request is made.
             */
            @Override
            protected String doInBackground(String... urls) {

                File dir = new File(root);
                if (!dir.exists()) {
                    // If the folder cannot be created, opening the output stream below throws
                    // FileNotFoundException and the task returns null.
                    dir.mkdirs();
                }
                Log.i("path end ", "");
                path = Environment.getExternalStorageDirectory()
                        + "/HSC/";
                expath = path + pdfname;
                File already = new File(expath);
                Log.i("already exit path ", "  " + expath);

                // Any existing file with this name is taken to be the paper and opened as it is.
                if (already.exists()) {
                    return expath;
                } else {
                    HttpClient client = new DefaultHttpClient();

                    // The URL is trimmed and its spaces become %20; no other characters are
                    // encoded.
                    HttpGet get = new HttpGet(urls[0].trim()
                            .replace(" ", "%20"));

                    HttpResponse response = null;
                    // "No" is the marker that onPostExecute turns into the no-internet alert
                    // instead of a viewer launch.
                    String result2 = "No";
                    try {
                        response = client.execute(get);
                    } catch (ClientProtocolException e1) {
                        e1.printStackTrace();
                        return result2;
                    } catch (IOException e) {
                        return result2;

                    }
                    // An error page, such as a 404, is not saved as the paper.
                    if (response.getStatusLine().getStatusCode() != 200) {
                        return result2;
                    }
                    HttpEntity entity = response.getEntity();
                    // Here file is the HSC folder, not the PDF; it is created again in case it is
                    // missing at this point.
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File outputFile = new File(file, pdfname);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    }
                    InputStream is = null;
                    try {
                        is = entity.getContent();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    long total = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the body; a
                    // 2500-byte body is written as 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    try {
                        while ((len1 = is.read(buffer)) != -1) {
                            total += len1;
                            fos.write(buffer, 0, len1);
                        }

                        // Flush and close happen after the whole body has been copied. If the copy
                        // fails, both streams are closed, null is returned, and onPostExecute
                        // deletes the partial file so it is not later taken as a complete paper.
                        result = "done";
                        fos.flush();
                        fos.close();
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            fos.close();
                            is.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        return null;
                    }
                }
                // Reached after a full copy and returns the same path an existing file would, so
                // onPostExecute opens the new file the same way.
                return expath;
            }

            @Override
            protected void onPostExecute(String used) {

                // A screen destroyed meanwhile, as by a rotation, has no window for dialogs; it
                // only deletes a partial file.
                if (!isDestroyed()) {
                    progress.dismiss();
                } else if (used != null) {
                    return;
                }
                if (used != null) {
                    Log.i("used  ", "" + used);
                    // The marker is matched without regard to case; any other non-null string is
                    // treated as a local file path.
                    if (used.equalsIgnoreCase("No")) {

                        showNointernetAlert();

                    } else {
                        // startPDFview checks again that the file exists before launching a
                        // viewer.
                        startPDFview(used);
                    }

                } else {

                    // Both branches delete the partial file. The alert is shown only when the
                    // screen still stands.
                    if (isDestroyed()) {

                        // If the output stream never opened, no file exists here, and delete
                        // simply returns false.
                        File file = new File(expath);
                        file.delete();
                        Log.v("FILE DELETED", "" + expath);
                    } else {
                        File file = new File(expath);
                        file.delete();
                        showNointernetAlert();
                    }

                }

            }

        }
    }
}
