/*
 * Shows one subject, chosen by the "position" intent extra, with its cover image, a one-page
 * fragment pager and buttons that start a test. Take Test saves the subject name in preferences
 * and opens a dialog of question counts. Picking a count sets noOfQuestions from the
 * regular_test_scores resource, saves whether it is a previous-questions test, and runs CheckMyDB.
 * CheckMyDB counts the stored questions for the saved subject off the main thread, then either
 * shows a "please wait" toast or calls moveToRegularTestActivity. That method writes the timing
 * and count preferences and launches the test screen.
 */
package com.calnenix.hsc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.fragments.SubjectDetailsViewPageFragmentFirst;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.ButteryProgressBar;
import com.calnenix.utils.ButteryProgressUtils;
import com.calnenix.utils.ConnectionDetector;
import com.calnenix.utils.HSCAppPreferences;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SubjectDetailsActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * The pager always has exactly this many pages, since getCount returns it directly.
	 */
	private static final int NUM_PAGES = 1;
	TextView tenQuestions, twentyFiveQuestions, fiftyQuestions,
			seventyFiveQuestions, selectQuestions, twentyFivePrevQuestions,
			fiftyPrevQuestions, seventyFivePrevQuestions, selectPrevQuestions;
	Button takeTest, takePhysicsTest, takeUnitTest;
	ImageView dialogBookIcon, bannerPoweredby;
	Dialog dialog;
	/**
	 * Indexed by position in onCreate, so position must be inside this array's bounds or
	 * setImageResource throws ArrayIndexOutOfBoundsException.
	 */
	int[] bookCoverimg = HSC.bookCoverImgArray;
	/**
	 * Filled from a resource in onCreate; the dialog options read indices 0 to 3, so the array
	 * needs at least four entries.
	 */
	private int[] regularTestScores;
	int[] bookIcon = HSC.bookIconImgArray;
	ViewPager vpPager;
	PagerAdapter mPagerAdapter;
	String topScore = "95", averageScore = "75";
	String[] subjectName, subjectHSCName;
	FloatingActionsMenu menuMultipleActions;
	String subject = null;
	/**
	 * Set by a dialog option in onClick before CheckMyDB starts, and read back in
	 * moveToRegularTestActivity once the database check passes.
	 */
	private int noOfQuestions = 0;
	/**
	 * Shared by the history button, takeTest and takeUnitTest, so a tap on any of them is ignored
	 * within 1000 ms of the last accepted tap on another. Example: takeTest accepted at 5000 ms,
	 * takeUnitTest at 5600 ms gives 600 < 1000, so it returns.
	 */
	private long mLastClickTime = 0;

	ImageView bookCover;
	RelativeLayout fabLayout;
	LinearLayout twoButtonsLayout;
	/**
	 * Index into the subject name, cover and icon arrays, and passed on to the score history
	 * screen, the unit list and the pager fragment.
	 */
	int position;

	private HSCAppPreferences hscAppPreferences;

	public int getNoOfQuestions() {
		return noOfQuestions;
	}

	public void setNoOfQuestions(int noOfQuestions) {
		this.noOfQuestions = noOfQuestions;
	}

	private ButteryProgressBar progressBar;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_details);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, and position also stays 0 when there are no
			// extras, so the first subject is shown.
			position = bundle.getInt("position");
		}
		hscAppPreferences = HSCAppPreferences.getInstance(this);
		progressBar = new ButteryProgressBar(this);
		// The bar is set up once here and then hidden; CheckMyDB shows it only while its
		// background count runs.
		ButteryProgressUtils.initProgress(this, progressBar);
		progressBar.setVisibility(View.GONE);

		regularTestScores = getResources().getIntArray(
				R.array.regular_test_scores);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"Neue Frutiger Com Medium.otf");
		subjectName = getResources().getStringArray(R.array.subjectName);
		subjectHSCName = getResources().getStringArray(R.array.subjectHSCName);
		bookCover = (ImageView) findViewById(R.id.bookCoverDetails);
		bannerPoweredby = (ImageView) findViewById(R.id.bannerPoweredby);

		takeTest = (Button) findViewById(R.id.takeTest);
		takePhysicsTest = (Button) findViewById(R.id.takePhysicsTest);
		takeUnitTest = (Button) findViewById(R.id.takeUnitTest);
		twoButtonsLayout = (LinearLayout) findViewById(R.id.twoButtonsLayout);

		vpPager = (ViewPager) findViewById(R.id.vpPager);

		// The margin is in pixels; with a single page it only affects overscroll spacing.
		vpPager.setPageMargin(150);

		takeTest.setTypeface(font);
		takePhysicsTest.setTypeface(font);
		takeUnitTest.setTypeface(font);

		// Only positions 1, 2, 3 and 5 show twoButtonsLayout; every other position hides it.
		if (position == 1 || position == 2 || position == 3 || position == 5) {
			twoButtonsLayout.setVisibility(View.VISIBLE);
		} else
			twoButtonsLayout.setVisibility(View.GONE);

		takeTest.setOnClickListener(this);
		takePhysicsTest.setOnClickListener(this);
		takeUnitTest.setOnClickListener(this);

		final View action_history = findViewById(R.id.action_history);
		menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);

		bannerPoweredby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ConnectionDetector cd = new ConnectionDetector(
						SubjectDetailsActivity.this);
				// Connectivity is checked first, so with no network the browser is not opened and
				// a toast is shown instead.
				if (cd.isConnectingToInternet()) {
					String url = "http://www.bookpublisher.example";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} else {
					Toast.makeText(SubjectDetailsActivity.this
							.getApplicationContext(),
							"Please connect to the internet.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		action_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ignore repeated taps within one second
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				// The timestamp is updated only after the check passes, so the one-second window
				// counts from the last tap that was acted on.
				mLastClickTime = SystemClock.elapsedRealtime();
				Intent iScoreHistory = new Intent(SubjectDetailsActivity.this,
						Activity_Score_Details.class);
				// The score history screen reads the index under the key "pos", while UnitWiseList
				// below receives it under "position".
				iScoreHistory.putExtra("pos", position);
				startActivity(iScoreHistory);
				menuMultipleActions.collapse();
			}
		});

		bookCover.setImageResource(bookCoverimg[position]);

		// The adapter is given the subject position so that every page fragment is built for this
		// subject, whatever its page index.
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(),
				position);
		vpPager.setAdapter(mPagerAdapter);

		// Any page movement, whether selection, scrolling or a state change, collapses the
		// floating actions menu.
		vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				menuMultipleActions.collapse();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				menuMultipleActions.collapse();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				menuMultipleActions.collapse();
			}
		});

	}

	/**
	 * Builds a new Dialog on each call and stores it in the dialog field, which onClick dismisses
	 * after an option is chosen. The four count views send their clicks to this activity's
	 * onClick.
	 */
	public void selectQuestionsDialog() {

		dialog = new Dialog(SubjectDetailsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.select_questions_dialog_layout);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenwidth = metrics.widthPixels;
		// The dialog is 90% of the screen width; for example, 1080 px becomes 972 px after the int
		// cast.
		int dialogwidth = (int) (screenwidth * 0.9);

		dialog.getWindow().setLayout(dialogwidth,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"Neue Frutiger Com Medium.otf");
		tenQuestions = (TextView) dialog.findViewById(R.id.tenQuestions);
		twentyFiveQuestions = (TextView) dialog
				.findViewById(R.id.twentyFiveQuestions);
		fiftyQuestions = (TextView) dialog.findViewById(R.id.fiftyQuestions);
		seventyFiveQuestions = (TextView) dialog
				.findViewById(R.id.seventyFiveQuestions);
		selectQuestions = (TextView) dialog.findViewById(R.id.selectQuestions);
		dialogBookIcon = (ImageView) dialog.findViewById(R.id.dialogBookIcon);

		dialogBookIcon.setImageResource(bookIcon[position]);
		tenQuestions.setTypeface(font);
		twentyFiveQuestions.setTypeface(font);
		fiftyQuestions.setTypeface(font);
		seventyFiveQuestions.setTypeface(font);
		selectQuestions.setTypeface(font);

		tenQuestions.setOnClickListener(this);
		twentyFiveQuestions.setOnClickListener(this);

		fiftyQuestions.setOnClickListener(this);
		seventyFiveQuestions.setOnClickListener(this);

		dialog.show();

	}

	/**
	 * Same setup as selectQuestionsDialog, but with 25, 50 and 75 options only. The matching
	 * onClick cases set the previous-questions flag to true.
	 */
	public void selectPreviousQuestionsDialog() {

		dialog = new Dialog(SubjectDetailsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_select_previous_questions);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenwidth = metrics.widthPixels;
		int dialogwidth = (int) (screenwidth * 0.9);

		dialog.getWindow().setLayout(dialogwidth,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"Neue Frutiger Com Medium.otf");
		twentyFivePrevQuestions = (TextView) dialog
				.findViewById(R.id.twentyFivePrevQuestions);
		fiftyPrevQuestions = (TextView) dialog
				.findViewById(R.id.fiftyPrevQuestions);
		seventyFivePrevQuestions = (TextView) dialog
				.findViewById(R.id.seventyFivePrevQuestions);
		selectPrevQuestions = (TextView) dialog
				.findViewById(R.id.selectQuestions);
		dialogBookIcon = (ImageView) dialog.findViewById(R.id.dialogBookIcon);

		dialogBookIcon.setImageResource(bookIcon[position]);

		twentyFivePrevQuestions.setTypeface(font);

		fiftyPrevQuestions.setTypeface(font);
		seventyFivePrevQuestions.setTypeface(font);
		selectPrevQuestions.setTypeface(font);

		twentyFivePrevQuestions.setOnClickListener(this);
		fiftyPrevQuestions.setOnClickListener(this);
		seventyFivePrevQuestions.setOnClickListener(this);

		dialog.show();

	}

	@Override
	public void onClick(View v) {

		// Dialog option views also use this listener, so choosing a question count collapses the
		// menu too.
		menuMultipleActions.collapse();
		switch (v.getId()) {

		// The saved subject name is what CheckMyDB later reads to count the questions, so it must
		// be stored before the dialog option starts the task.
		case R.id.takeTest:
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			subject = subjectName[position];
			HSCAppPreferences quizAppPreferences = HSCAppPreferences
					.getInstance(getApplicationContext());
			quizAppPreferences.putSelectedSubject(subject);
			Log.v("TAKE TEST", "clicked");
			selectQuestionsDialog();

			break;
		case R.id.takePhysicsTest:
			// Forwards to takeTest's handler, so this button shares the same debounce, subject
			// saving and dialog.
			takeTest.performClick();

			break;
		case R.id.takeUnitTest:
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			Intent intent = new Intent(SubjectDetailsActivity.this,
					UnitWiseList.class);
			intent.putExtra("position", position);
			startActivity(intent);
			break;
		// Options map to regularTestScores indices: ten to 0, twenty-five to 1, fifty to 2 and
		// seventy-five to 3. The "Prev" variants reuse those indices with the flag set to true.
		// The task runs asynchronously, so the dialog is dismissed before its result arrives.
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
		case R.id.twentyFivePrevQuestions:
			setNoOfQuestions(regularTestScores[1]);
			hscAppPreferences.putIsPreviousQuestionsTest(true);
			new CheckMyDB(false).execute();
			dialog.dismiss();
			break;
		case R.id.fiftyQuestions:
			setNoOfQuestions(regularTestScores[2]);
			hscAppPreferences.putIsPreviousQuestionsTest(false);
			new CheckMyDB(false).execute();
			dialog.dismiss();
			break;
		case R.id.fiftyPrevQuestions:
			setNoOfQuestions(regularTestScores[2]);
			hscAppPreferences.putIsPreviousQuestionsTest(true);
			new CheckMyDB(false).execute();
			dialog.dismiss();
			break;
		case R.id.seventyFiveQuestions:
			setNoOfQuestions(regularTestScores[3]);
			hscAppPreferences.putIsPreviousQuestionsTest(false);
			new CheckMyDB(false).execute();
			dialog.dismiss();
			break;
		case R.id.seventyFivePrevQuestions:
			setNoOfQuestions(regularTestScores[3]);
			hscAppPreferences.putIsPreviousQuestionsTest(true);
			new CheckMyDB(false).execute();
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * The timing flag and paused-timer value are reset to true and 0, and the chosen count is
	 * saved, before Activity_RegularTest starts, so the new screen reads the fresh values.
	 */
	public void moveToRegularTestActivity() {
		hscAppPreferences.putIsTimingTest(true);
		hscAppPreferences.putCountDownTimerPaused(0);

		hscAppPreferences.putRegularNoOfQuestions(getNoOfQuestions());

		Intent iRegularTest = new Intent(SubjectDetailsActivity.this,
				Activity_RegularTest.class);
		startActivity(iRegularTest);

	}

	/**
	 * Returns null when the test can proceed, or ERR_NO_ENOUGH_DATA when a non-sample test has too
	 * few stored questions. onPostExecute then acts on that result on the main thread.
	 */
	public class CheckMyDB extends AsyncTask<String, Void, String> {

		/**
		 * When true, the task only records whether a download from the database is needed and
		 * never starts the test. Every call in this activity passes false.
		 */
		private boolean isItSampleTest;
		private boolean isItCountMoreThan75;
		private static final String ERR_NO_ENOUGH_DATA = "err_no_enough_data";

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

			String result = null;
			HSC_DB_Helper db = new HSC_DB_Helper(SubjectDetailsActivity.this);
			// Counts the rows for the subject saved in preferences when the take-test button was
			// tapped.
			long count = db.gettingQuesAnsTableRowCount(hscAppPreferences
					.getSelectedSubject());
			Log.e("count", "Count " + count);

			// Fetches questions with the argument 75 and logs each one's fields. The list plays no
			// part in the result.
			ArrayList<Model_QuesAns> arrModelQuestion = (ArrayList<Model_QuesAns>) db.getNoOfQuestionAnswer(
					hscAppPreferences.getSelectedSubject(), 75);
			for (int i = 0; i < arrModelQuestion.size(); i++) {
				Model_QuesAns model_Question = arrModelQuestion.get(i);
				Log.e("count", " Question Name - "
						+ model_Question.getQuestion());
				Log.e("count", " Option A - " + model_Question.getOptionA());
				Log.e("count", " Option B - " + model_Question.getOptionB());
				Log.e("count", " Option C - " + model_Question.getOptionC());
				Log.e("count", " Option D - " + model_Question.getOptionD());
				Log.e("count", " Answer - " + model_Question.getAnswer());
			}

			// The check is strictly greater than 75, so exactly 75 rows counts as not enough: 75
			// gives an error for a regular test, 76 gives null. The threshold does not depend on
			// noOfQuestions, so a ten-question test also needs 76 rows.
			if (count > 75) {
				isItCountMoreThan75 = true;
			} else {
				isItCountMoreThan75 = false;
			}

			// For a sample test the result stays null, and only the download flag records whether
			// the row count exceeded 75.
			if (isItSampleTest) {
				if (isItCountMoreThan75) {
					hscAppPreferences.putIsNeedDownloadFromDB(true);
				} else {
					hscAppPreferences.putIsNeedDownloadFromDB(false);
				}

			} else {

				if (!isItCountMoreThan75) {
					result = ERR_NO_ENOUGH_DATA;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the main thread, so the progress bar can be hidden here before any toast or
			// navigation.
			progressBar.setVisibility(View.GONE);
			if (isItSampleTest) {
				hscAppPreferences.putIsTimingTest(false);
			}

			else {

				// A null result means there is enough data, so the else branch starts the regular
				// test.
				if (result != null && result.equals(ERR_NO_ENOUGH_DATA)) {

					Toast.makeText(
							getApplicationContext(),
							"Please wait for few minutes till the questions are downloaded.",
							Toast.LENGTH_SHORT).show();
				} else {
					moveToRegularTestActivity();
				}
			}
		}
	}

	/**
	 * Keeps the subject position it was built with, so page indices never change which subject a
	 * fragment shows.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		int position;

		public ScreenSlidePagerAdapter(FragmentManager fm, int pos) {
			super(fm);
			this.position = pos;
		}

		@Override
		public Fragment getItem(int pos) {
			// The page index pos is ignored; each page is a new fragment for the stored subject
			// position.
			return SubjectDetailsViewPageFragmentFirst.newInstance(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	@Override
	protected void onResume() {
		// Only defers to the superclass; no state is refreshed on return to this screen.
		super.onResume();
	}

}
