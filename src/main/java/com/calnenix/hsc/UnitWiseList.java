/*
 * Shows the units of one subject, picked by the "position" intent extra, in a list. Tapping a unit
 * stores that unit's database name as the selected subject in preferences and asks for
 * confirmation. On YES, the CheckMyDB task counts that subject's questions in the local database
 * off the UI thread, then either opens the regular test screen with timing preferences reset or
 * shows a toast. CheckMyDB reads the subject back from preferences, so putSelectedSubject has to
 * run before the task is executed. A floating action menu opens the score screen for the subject,
 * and screen views and activity start and stop are reported to Google Analytics.
 */
package com.calnenix.hsc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.adapter.UnitWiseAdapter;
import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.ButteryProgressBar;
import com.calnenix.utils.ButteryProgressUtils;
import com.calnenix.utils.HSCAppPreferences;

import java.util.List;

/**
 * The activity is its own item-click and click listener, so list taps reach onItemClick, and the
 * back arrow and the three question-count options share onClick.
 */
public class UnitWiseList extends ActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    ListView unitWiseList;
    ImageView back;
    UnitWiseAdapter unitAdapter;
    TextView toolbarTitle, toolbarContent;
    TextView tenQuestions, twentyFiveQuestions, fiftyQuestions, selectQuestions;
    Dialog dialog;
    FloatingActionsMenu menuMultipleActions;
    private HSCAppPreferences hscAppPreferences;
    private ButteryProgressBar progressBar;
    /**
     * Subject selector from the intent extras; it stays 0 when there are no extras.
     */
    int position;
    /**
     * Loaded from a resource array in onCreate; onClick reads only indices 0 to 2, one per
     * question-count option.
     */
    private int[] regularTestScores;
    /**
     * subjectUnitDBName is indexed by list position in onItemClick, so it must have at least as
     * many entries as the unit-name array the adapter shows.
     */
    String[] listUnitName, subjectUnitDBName, unitSubjectList;
    String intentSubjectName;
    /**
     * Set by an option in onClick, then overwritten with the database row count in onPostExecute
     * before the test screen is opened.
     */
    private int noOfQuestions = 0;
    /**
     * Set in onItemClick and used only to fill in the "not enough questions" toast text.
     */
    String subject = null;

    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    public void setNoOfQuestions(int noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    /**
     * Time of the last accepted YES tap, in SystemClock.elapsedRealtime milliseconds; 0 lets the
     * first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.physics_unitwise_list);
        // Get tracker.
        Tracker t = ((HSC) getApplication()).getTracker(
                HSC.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Unit Test");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        // With no extras, position keeps its previous value of 0.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            position = b.getInt("position");
        }
        unitWiseList = (ListView) findViewById(R.id.unitwiseList);
        back = (ImageView) findViewById(R.id.back);
        toolbarTitle = (TextView) findViewById(R.id.toolBarTitle);
        toolbarContent = (TextView) findViewById(R.id.toolBarContent);
        menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        View actionTopScore = findViewById(R.id.actionTopScore);
        View actionHistory = findViewById(R.id.history);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        toolbarTitle.setTypeface(typeface);
        toolbarContent.setTypeface(typeface);
        hscAppPreferences = HSCAppPreferences.getInstance(this);
        // The bar starts hidden and is shown and hidden again only by CheckMyDB around its
        // database work.
        progressBar = new ButteryProgressBar(this);
        ButteryProgressUtils.initProgress(this, progressBar);
        progressBar.setVisibility(View.GONE);
        regularTestScores = getResources().getIntArray(R.array.regular_test_scores);
        // Has to run after unitWiseList is looked up, because it attaches the adapter to that
        // list.
        addUnitQuestionsOfSubject();
        if (menuMultipleActions != null) {
            menuMultipleActions.setVisibility(View.VISIBLE);
        }
        if (actionHistory != null) {
            actionHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UnitWiseList.this, Activity_Score_Details.class);
                    intent.putExtra("unitSubjectName", intentSubjectName);
                    // pos -1 sends the subject under the key "unitSubjectName"; the top-score
                    // action below uses pos -2 and the key "unitTestName" instead.
                    intent.putExtra("pos", -1);
                    startActivity(intent);
                    menuMultipleActions.collapse();
                }
            });
        }
        if (actionTopScore != null) {
            actionTopScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v("intentUnitName", "" + intentSubjectName);
                    Intent intent = new Intent(UnitWiseList.this, Activity_Score_Details.class);
                    intent.putExtra("pos", -2);
                    intent.putExtra("unitTestName", intentSubjectName);
                    startActivity(intent);
                    menuMultipleActions.collapse();
                }
            });
        }
        // On any scroll, and whichever item is first visible, an expanded menu is collapsed and
        // the menu is kept visible.
        unitWiseList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (menuMultipleActions.isExpanded()) {
                    menuMultipleActions.collapse();
                }
                menuMultipleActions.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    if (menuMultipleActions.isExpanded()) {
                        menuMultipleActions.collapse();
                    }
                    menuMultipleActions.setVisibility(View.VISIBLE);
                } else {
                    if (menuMultipleActions.isExpanded()) {
                        menuMultipleActions.collapse();
                    }
                    menuMultipleActions.setVisibility(View.VISIBLE);
                }
            }
        });
        unitWiseList.setOnItemClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is zero-based, so the first row gives the title "Unit-1".
        int unitNum = position + 1;
        if (menuMultipleActions != null) {
            if (menuMultipleActions.isExpanded()) {
                menuMultipleActions.collapseImmediately();
            }
            menuMultipleActions.setVisibility(View.VISIBLE);
        }
        // Saved to preferences rather than passed along, because CheckMyDB.doInBackground reads
        // the selected subject back from preferences.
        subject = subjectUnitDBName[position];
        HSCAppPreferences quizAppPreferences = HSCAppPreferences.getInstance(getApplicationContext());
        quizAppPreferences.putSelectedSubject(subject);
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        sDialog.setTitleText("Unit-" + unitNum).setContentText("Would you like to attend the test?")
                .setCancelText("NO")
                .setConfirmText("YES").
                showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Debounce: with an accepted tap at 5000 ms, a tap at 5600 ms returns here
                        // (600 < 1000), while one at 6100 ms goes on (1100 ms).
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        // The previous-questions flag is cleared before the check starts, so it
                        // is already false when the test screen opens.
                        hscAppPreferences.putIsPreviousQuestionsTest(false);
                        // false selects the regular-test branch, in which too few rows give an
                        // error string and enough rows open the test.
                        new CheckMyDB(false).execute();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
        // Returns true for every key, so the dialog consumes all key events; only back actually
        // dismisses it.
        sDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss(); // Called to hide popup
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Each option takes its count from regularTestScores, but when the check passes
            // onPostExecute replaces it with the database row count. dialog is the one built in
            // selectQuestionsDialog, whose option views are the only ones given this listener.
            case R.id.tenQuestions:
                setNoOfQuestions(regularTestScores[0]);
                hscAppPreferences.putIsPreviousQuestionsTest(false);
                new CheckMyDB(false).execute();
                dialog.dismiss();
                break;
            case R.id.twentyFiveQuestions:
                setNoOfQuestions(regularTestScores[1]);
                hscAppPreferences.putIsPreviousQuestionsTest(false);
                new CheckMyDB(false).execute();
                dialog.dismiss();
                break;
            case R.id.fiftyQuestions:
                setNoOfQuestions(regularTestScores[2]);
                hscAppPreferences.putIsPreviousQuestionsTest(false);
                new CheckMyDB(false).execute();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Handles position values 1, 2, 3 and 5; any other value leaves the unit arrays and subject
     * name untouched and attaches no adapter.
     */
    public void addUnitQuestionsOfSubject() {
        switch (position) {
            case 1:
                listUnitName = getResources().getStringArray(R.array.mathUnitName);
                subjectUnitDBName = getResources().getStringArray(R.array.mathUnitNum);
                intentSubjectName = "Maths Unit";
                unitSubjectList = getResources().getStringArray(R.array.mathUnitName);
                unitAdapter = new UnitWiseAdapter(getApplication(), R.layout.unit_wise_row, unitSubjectList);
                unitWiseList.setAdapter(unitAdapter);
                break;
            case 2:
                listUnitName = getResources().getStringArray(R.array.phyUnitName);
                subjectUnitDBName = getResources().getStringArray(R.array.phyUnitNum);
                intentSubjectName = "Physics Unit";
                unitSubjectList = getResources().getStringArray(R.array.phyUnitName);
                unitAdapter = new UnitWiseAdapter(getApplication(), R.layout.unit_wise_row, unitSubjectList);
                unitWiseList.setAdapter(unitAdapter);
                break;
            case 3:
                listUnitName = getResources().getStringArray(R.array.chemUnitName);
                subjectUnitDBName = getResources().getStringArray(R.array.chemUnitNum);
                intentSubjectName = "Chemistry Unit";
                unitSubjectList = getResources().getStringArray(R.array.chemUnitName);
                unitAdapter = new UnitWiseAdapter(getApplication(), R.layout.unit_wise_row, unitSubjectList);
                unitWiseList.setAdapter(unitAdapter);
                break;
            case 5:
                listUnitName = getResources().getStringArray(R.array.computerUnitName);
                subjectUnitDBName = getResources().getStringArray(R.array.computerUnitNum);
                intentSubjectName = "Computer Unit";
                unitSubjectList = getResources().getStringArray(R.array.computerUnitName);
                unitAdapter = new UnitWiseAdapter(getApplication(), R.layout.unit_wise_row, unitSubjectList);
                unitWiseList.setAdapter(unitAdapter);
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call and stores it in the dialog field, which onClick
     * dismisses after an option is chosen.
     */
    public void selectQuestionsDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.select_unitwise_ques_type);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenwidth = metrics.widthPixels;
        // Width is 90% of the screen, e.g. 1080 px wide gives 972 px, with height left to the
        // content.
        int dialogwidth = (int) (screenwidth * 0.9);
        dialog.getWindow().setLayout(dialogwidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Neue Frutiger Com Medium.otf");
        tenQuestions = (TextView) dialog.findViewById(R.id.tenQuestions);
        twentyFiveQuestions = (TextView) dialog.findViewById(R.id.twentyFiveQuestions);
        fiftyQuestions = (TextView) dialog.findViewById(R.id.fiftyQuestions);
        selectQuestions = (TextView) dialog.findViewById(R.id.selectQuestions);
        tenQuestions.setTypeface(typeface);
        twentyFiveQuestions.setTypeface(typeface);
        fiftyQuestions.setTypeface(typeface);
        selectQuestions.setTypeface(typeface);
        // Only the three option views get a listener; selectQuestions is a heading and is only
        // styled.
        tenQuestions.setOnClickListener(this);
        twentyFiveQuestions.setOnClickListener(this);
        fiftyQuestions.setOnClickListener(this);
        dialog.show();
    }

    public void moveToRegularTestActivity()
    {
        // The test settings are written to preferences rather than passed as intent extras: timing
        // on, paused-timer value cleared to 0, and the current question count.
        hscAppPreferences.putIsTimingTest(true);
        hscAppPreferences.putCountDownTimerPaused(0L);
        hscAppPreferences.putRegularNoOfQuestions(getNoOfQuestions());
        Intent iRegularTest = new Intent(UnitWiseList.this, Activity_RegularTest.class);
        startActivity(iRegularTest);
    }

    /**
     * The result string is null on success and ERR_NO_ENOUGH_DATA when a regular test lacks data.
     * The String params are not read; callers execute it with none.
     */
    public class CheckMyDB extends AsyncTask<String, Void, String> {
        /**
         * isItSampleTest is set by the constructor, and isItCountMoreThan4 is recomputed on every
         * run.
         */
        private boolean isItCountMoreThan4, isItSampleTest = false;
        private static final String ERR_NO_ENOUGH_DATA = "err_no_enough_data";
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
         * doInBackground returns, so the value is already set there.
         */
        private int dbDataCount;

        public CheckMyDB(boolean isItSampleTest) {
            this.isItSampleTest = isItSampleTest;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String err = null;
            HSC_DB_Helper db = new HSC_DB_Helper(UnitWiseList.this);
            long count = db.gettingQuesAnsTableRowCount(hscAppPreferences.getSelectedSubject());
            Log.e("count", "Count " + count);
            dbDataCount = (int) count;
            // Fetches up to dbDataCount rows for that subject; they are only written to the log
            // here.
            List<Model_QuesAns> arrModelQuestion = db.getNoOfQuestionAnswer(hscAppPreferences.getSelectedSubject(), dbDataCount);
            for (int i = 0; i < arrModelQuestion.size(); i++) {
                Model_QuesAns model_Question = arrModelQuestion.get(i);
                Log.e("count", " Question Name - " + model_Question.getQuestion());
                Log.e("count", " Option A - " + model_Question.getOptionA());
                Log.e("count", " Option B - " + model_Question.getOptionB());
                Log.e("count", " Option C - " + model_Question.getOptionC());
                Log.e("count", " Option D - " + model_Question.getOptionD());
                Log.e("count", " Answer - " + model_Question.getAnswer());
            }
            // Strictly more than four rows pass, so 5 rows pass and 4 rows fail.
            if (count > 4) {
                isItCountMoreThan4 = true;
            } else {
                isItCountMoreThan4 = false;
            }
            // Sample mode only records whether a download from the database is needed and falls
            // through with err still null. Regular mode returns null when there is enough data and
            // the error code otherwise.
            if (isItSampleTest) {
                if (isItCountMoreThan4) {
                    hscAppPreferences.putIsNeedDownloadFromDB(true);
                } else {
                    hscAppPreferences.putIsNeedDownloadFromDB(false);
                }
            } else {
                if (isItCountMoreThan4) {
                    return null;
                } else {
                    err = ERR_NO_ENOUGH_DATA;
                }
            }
            return err;
        }

        @Override
        protected void onPostExecute(String err) {
            super.onPostExecute(err);
            // The bar is hidden before branching, so it goes away on success, on error and in
            // sample mode alike.
            progressBar.setVisibility(View.GONE);
            if (isItSampleTest) {
                hscAppPreferences.putIsTimingTest(false);
            } else {
                // A null err means enough rows, so the row count becomes the question count, e.g.
                // 37 rows start a 37-question test.
                if (err != null && err.equals(ERR_NO_ENOUGH_DATA)) {
                    Toast.makeText(getApplicationContext(),
                            "No questions are currently available for " + subject + ". Kindly wait for future updates.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    setNoOfQuestions(dbDataCount);
                    moveToRegularTestActivity();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so Analytics sees when the activity starts and
        // stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
