/*
 * Shows the result after a test. It resets the saved paused-timer value, reads the "score" extra,
 * keeps the plain score text hidden, and opens Dialog_Frag_Score_Board with the score as an int.
 * Public methods let callers open the question review, retake a timed test, or close the dialog
 * together with this activity.
 */
package com.calnenix.hsc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.utils.HSCAppPreferences;

public class Activity_Score_Flake extends ActionBarActivity {

	HSC						sslc;
	TextView				txtScore;
	String					score;
	HSCAppPreferences		sslcAppPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flake);

		// Get tracker.
		Tracker t = ((HSC) getApplication()).getTracker(HSC.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("Score");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		sslc = (HSC) getApplicationContext();
		sslcAppPreferences = HSCAppPreferences.getInstance(this);

		// Resets the stored paused countdown value to zero once the test has ended.
		sslcAppPreferences.putCountDownTimerPaused(0L);
		LinearLayout layout = (LinearLayout) findViewById(R.id.container);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		txtScore = (TextView) findViewById(R.id.txtScore);
		Bundle data = getIntent().getExtras();
		// The intent must carry a "score" string holding an integer, because showMeScoreDialog
		// parses it with Integer.parseInt.
		score = data.getString("score");
		txtScore.setText("Score " + score);
		// The score is shown only through the dialog, so this text view stays hidden.
		txtScore.setVisibility(View.GONE);

		showMeScoreDialog();
	}

	/**
	 * SHOW SCORE DIALOG
	 */
	public void showMeScoreDialog() {

		// Any dialog already tagged "dialog_score_board" is removed first, so only one score
		// dialog is shown at a time.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_score_board");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// The score is passed in as an int; a non-numeric score throws NumberFormatException.
		DialogFragment newFragment = Dialog_Frag_Score_Board.newInstance(Integer.parseInt(score));
		newFragment.show(ft, "dialog_score_board");
	}

	@Override
	public void onBackPressed() {
		// Closes this activity after the default back handling.
		super.onBackPressed();
		finish();
	}

	/**
	 * MOVE TO REVIEW QUESTION PAGE
	 */
	public void moveToReviewQuestions() {

		Intent iReviewQuestion = new Intent(this, Activity_ReviewQuestions.class);
		startActivity(iReviewQuestion);
	}

	/**
	 * DISMISS SCORE BOARD DIALOG AND FINISH THIS ACTIVITY
	 */
	public void dismissScoreBoardDialog() {

		// Dismisses the score dialog if it is still attached, then ends this activity in both
		// cases.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_score_board");
		if (prev != null) {
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
		finish();
	}

	/**
	 * RE -ATTEMPT EXAM
	 */
	public void reTakeExam() {

		// A timing test opens a new Activity_RegularTest before closing; otherwise it only closes
		// the dialog and this activity.
		boolean isItRegularTest = sslcAppPreferences.isTimingTest();

		if (isItRegularTest) {

			Intent i = new Intent(this, Activity_RegularTest.class);
			startActivity(i);

			dismissScoreBoardDialog();
		} else {

			dismissScoreBoardDialog();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
