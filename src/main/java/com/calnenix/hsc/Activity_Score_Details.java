/*
 * Shows either a per-unit top-score list or a score history list, chosen by the int extra "pos". A
 * pos of -2 maps the "unitTestName" extra to a unit-number resource array and a subject key for
 * TopScoreAdapter. A pos of -1 takes the subject from the "unitSubjectName" extra. Any other pos
 * indexes the subject-name resource array. Both history paths run MyScoreDetailsAsync, which uses
 * checkUnitTest to pick the unit-test or the regular database query, then fills
 * ScoreHistoryAdapter or shows the empty-list text. Each path sends one analytics screen view.
 */
package com.calnenix.hsc;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.adapter.TopScoreAdapter;
import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.modelclass.Model_HistoryScore;
import com.calnenix.utils.ButteryProgressBar;
import com.calnenix.utils.ButteryProgressUtils;
import com.calnenix.utils.DateTimeUtils;
import com.calnenix.utils.HSCAppPreferences;

import java.util.ArrayList;
import java.util.List;

public class Activity_Score_Details extends AppCompatActivity {

	/**
	 * Set in onCreate to this activity; ScoreHistoryAdapter reads it to get the layout inflater,
	 * so rows can only be built after onCreate has run.
	 */
	Context							context			= null;

	ArrayList<CharSequence>			al 				= new ArrayList<CharSequence>();

	/**
	 * Subject names from resources, used both to turn a non-negative pos into a subject and by
	 * checkUnitTest to tell regular subjects from unit tests.
	 */
	String[]						subNames;

	String							subject;
	String							unitTestName;
	String							unitTestSubject;
	String[]						unitTestArray;

	HSCAppPreferences				sslcAppPreferences;

	/**
	 * Stays 0 when the intent has no extras, so the final else branch then picks the first subject
	 * name.
	 */
	int								pos;

	private ButteryProgressBar		progressBar;
	private ListView				listScoreHistory;

	TopScoreAdapter					topScoreAdapter;

	/**
	 * Built only when MyScoreDetailsAsync returns a non-empty list.
	 */
	ScoreHistoryAdapter				adapter;
	TextView						toolBarTitle, emptyList;
	ImageView						toolMore, toolBack;

	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_details);

		context = Activity_Score_Details.this;
		
		sslcAppPreferences = HSCAppPreferences.getInstance(context);
		
		progressBar = new ButteryProgressBar(Activity_Score_Details.this);
		// The bar must exist before MyScoreDetailsAsync is constructed, because its constructor
		// makes the bar visible.
		ButteryProgressUtils.initProgress(Activity_Score_Details.this, progressBar);

		subNames = getResources().getStringArray(R.array.subjectName);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolBarTitle = (TextView) findViewById(R.id.toolBarTitle);
		toolMore = (ImageView) findViewById(R.id.toolMore);
		toolBack = (ImageView) findViewById(R.id.back);

		emptyList = (TextView) findViewById(R.id.empty);

		toolBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Typeface typeface = Typeface.createFromAsset(getAssets(), "Neue Frutiger Com Regular.otf");
		toolBarTitle.setTypeface(typeface);


		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pos = bundle.getInt("pos");
		}
		
		if (pos == -2 && bundle != null) {
			unitTestName = bundle.getString("unitTestName");

			// ANALYTICS

			// Get tracker.
			Tracker t = ((HSC) getApplication()).getTracker(HSC.TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName("Top Score " + unitTestName);

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

			// Case-insensitive name match selects the unit-number array and subject key, e.g.
			// "Physics Unit" gives phyUnitNum and "physics".
			if (unitTestName.equalsIgnoreCase("maths unit") && unitTestName != null) {
				unitTestArray = getResources().getStringArray(R.array.mathUnitNum);

				Log.v("INSIDE IF", "UNIT TEST ARRAY = " + unitTestArray);

				unitTestSubject = "maths";
			} else if (unitTestName.equalsIgnoreCase("physics unit") && unitTestName != null) {
				unitTestArray = getResources().getStringArray(R.array.phyUnitNum);
				
				unitTestSubject = "physics";
			} else if (unitTestName.equalsIgnoreCase("chemistry unit") && unitTestName != null) {
				unitTestArray = getResources().getStringArray(R.array.chemUnitNum);
				
				unitTestSubject = "chemistry";
			} else if (unitTestName.equalsIgnoreCase("computer unit") && unitTestName != null) {
				unitTestArray = getResources().getStringArray(R.array.computerUnitNum);
				
				unitTestSubject = "computer";
			}

			Log.v("UNIT ARRAY ======>>", "" + unitTestArray);

			toolBarTitle.setText("Top Score");

			listScoreHistory = (ListView) findViewById(R.id.listScoreHistory);
	        // Rows are shown without divider lines.
	        listScoreHistory.setDividerHeight(0);

			topScoreAdapter = new TopScoreAdapter(getApplication(), R.layout.unitwise_topscore_list_row, unitTestArray, unitTestSubject);
	        listScoreHistory.setAdapter(topScoreAdapter);

		} else if (pos == -1 && bundle != null) {
			// This subject name may be a regular subject or a unit test; checkUnitTest decides
			// which database query runs.
			subject = bundle.getString("unitSubjectName");

			toolBarTitle.setText("History");
			
			// ANALYTICS

			// Get tracker.
			Tracker t = ((HSC) getApplication()).getTracker(HSC.TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName("History");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

			listScoreHistory = (ListView) findViewById(R.id.listScoreHistory);

			// The task's constructor runs here on the UI thread and shows the progress bar before
			// the background load starts.
			new MyScoreDetailsAsync().execute();
		} else {

			// pos must be a valid index into subNames, e.g. pos 2 selects the third subject name.
			subject = subNames[pos];

			// ANALYTICS

			// Get tracker.
			Tracker t = ((HSC) getApplication()).getTracker(HSC.TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName("History");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

			toolBarTitle.setText("History");
			listScoreHistory = (ListView) findViewById(R.id.listScoreHistory);

			new MyScoreDetailsAsync().execute();

		}
	}


	/**
	 * Closes the screen for the home item and returns true; every other item goes to the
	 * superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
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
	
	/**
	 * Returns true when subject equals none of subNames, ignoring case. A subject equal to a
	 * listed name returns false, and the regular history query runs.
	 */
	private boolean checkUnitTest() {
		boolean isUnitTest = true;
		
		for (String subName : subNames) {	
			if (subName.equalsIgnoreCase(subject)) {
				isUnitTest = false;	
				break;
			}
		}
		
		return isUnitTest;
	}

	/**
	 * Builds one row per saved score and shows an up or down arrow by comparing each score with
	 * the item that follows it in the list.
	 */
	class ScoreHistoryAdapter extends ArrayAdapter<Model_HistoryScore> {
		int									resource;

		private int							lastPosition	= -1;

		public ScoreHistoryAdapter(Context context, int resource, List<Model_HistoryScore> item) {
			super(context, resource, item);
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ViewHolder holder = null;
			LayoutInflater inflater = null;

			// A recycled row already holds its ViewHolder in the tag, so views are looked up only
			// when a row is first inflated.
			if (row == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resource, parent, false);

				holder = new ViewHolder();
				holder.txtSubjectName = (TextView) row.findViewById(R.id.txtSubjectName);
				holder.txtSubject = (TextView) row.findViewById(R.id.txtSubject);
				holder.txtScore = (TextView) row.findViewById(R.id.txtScore);
				holder.txtPercent = (TextView) row.findViewById(R.id.txtPercent);
				holder.txtDateTime = (TextView) row.findViewById(R.id.txtDateTime);
				holder.imgIncrease = (ImageView) row.findViewById(R.id.imgIncrease);
				holder.imgDecrease = (ImageView) row.findViewById(R.id.imgDecrease);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			Model_HistoryScore item = getItem(position);

			Typeface typeface = Typeface.createFromAsset(getAssets(), "Neue Frutiger Com Regular.otf");
			Typeface scoreTypeface = Typeface.createFromAsset(getAssets(), "Kelson Sans Regular.otf");
			holder.txtSubjectName.setTypeface(typeface);
			holder.txtSubject.setTypeface(typeface);
			holder.txtDateTime.setTypeface(typeface);
			holder.txtScore.setTypeface(scoreTypeface);
			holder.txtPercent.setTypeface(scoreTypeface);

			// Scores are stored as strings and parsed here, so each one must be a plain integer.
			// With 70 then 60 the row shows up; with 100 then 100 it shows up through the second
			// branch; with 50 then 50 it shows down. The last row always shows up.
			if (position != getCount() - 1) {
				int presentScore = Integer.parseInt(getItem(position).getScore());
				int past = Integer.parseInt(getItem(position + 1).getScore());

				// Compare the previous score with the current score
				if (presentScore > past) {
					holder.imgIncrease.setVisibility(View.VISIBLE);
					holder.imgDecrease.setVisibility(View.INVISIBLE);
				} else if (presentScore == 100) {
					holder.imgIncrease.setVisibility(View.VISIBLE);
					holder.imgDecrease.setVisibility(View.INVISIBLE);
				} else {
					holder.imgDecrease.setVisibility(View.VISIBLE);
					holder.imgIncrease.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.imgIncrease.setVisibility(View.VISIBLE);
				holder.imgDecrease.setVisibility(View.INVISIBLE);
			}

			holder.txtSubjectName.setText(item.getSubjectName());
			// The question type gets a " Questions" suffix for display.
			holder.txtSubject.setText(item.getQuestionType() + " Questions");

			holder.txtDateTime.setText(DateTimeUtils.scoreHistoryDateString(item.getDateTime()));
			
			// txtPercent receives a font above but no text here.
			holder.txtScore.setText(item.getScore());

			return row;
		}

	}

	static class ViewHolder {
		TextView	txtSubject, txtDateTime, txtScore, txtPercent, txtSubjectName;
		ImageView	imgIncrease, imgDecrease;
	}

	/**
	 * Loads the score history off the UI thread and hands it to the list in onPostExecute.
	 */
	class MyScoreDetailsAsync extends AsyncTask<String, Void, String> {
		/**
		 * The database helper is created when the task is constructed, on the thread that creates
		 * the task.
		 */
		HSC_DB_Helper				db	= new HSC_DB_Helper(Activity_Score_Details.this);
		ArrayList<Model_HistoryScore>	arrScoreHistoryList;

		public MyScoreDetailsAsync() {

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			// Unit-test subjects use the unit-test history query; regular subjects use the full
			// history query.
			if (checkUnitTest()) {
				arrScoreHistoryList = (ArrayList<Model_HistoryScore>) db.getUnitTestScoreHistory(subject);	
			} else {
				arrScoreHistoryList = (ArrayList<Model_HistoryScore>) db.getAllScoreHistory(subject);
			}

			// Prints each record's id, subject, date and score to standard output.
			for (int i = 0; i < arrScoreHistoryList.size(); i++) {

				Model_HistoryScore model_HistoryScore = arrScoreHistoryList.get(i);
				System.out.println("Id ->" + model_HistoryScore.getScoreID());
				System.out.println("subject ->" + model_HistoryScore.getSubjectName());
				System.out.println("DateTime ->" + model_HistoryScore.getDateTime());
				System.out.println("score ->" + model_HistoryScore.getScore());

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread after the load and hides the bar shown by the constructor.
			progressBar.setVisibility(View.GONE);
			Log.e("TAG", "" + arrScoreHistoryList.size());
			// A non-empty list gets a new ScoreHistoryAdapter; an empty list shows the message and
			// registers it as the list's empty view.
			if ((arrScoreHistoryList != null) && (arrScoreHistoryList.size() != 0)) {
				adapter = new ScoreHistoryAdapter(Activity_Score_Details.this, R.layout.history_row, arrScoreHistoryList);
				listScoreHistory.setAdapter(adapter);

			} else {
				emptyList.setVisibility(View.VISIBLE);
				emptyList.setText("You haven't answered any test!!");
				listScoreHistory.setEmptyView(emptyList);
			}
		}

	}
}
