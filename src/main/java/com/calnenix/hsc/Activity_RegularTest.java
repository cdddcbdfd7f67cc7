/*
 * Runs a timed multiple-choice test. A background task loads the questions from the database, and
 * a swipeable pager shows one question per page. The user's chosen option for each page is kept in
 * userInput, indexed by page. A countdown timer drives the clock display and scores the test when
 * it runs out; its remaining time is kept in balanceTime, saved to preferences on pause and used
 * by onResume to restart. Scoring compares stored choices with each question's answer, saves a
 * percentage on a second background task, passes the questions and choices to the application
 * object and opens the score screen.
 */
package com.calnenix.hsc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.hsc.HSC.TrackerName;
import com.calnenix.modelclass.Model_HistoryScore;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.ButteryProgressBar;
import com.calnenix.utils.ButteryProgressUtils;
import com.calnenix.utils.DateTimeUtils;
import com.calnenix.utils.HSCAppPreferences;
import com.calnenix.utils.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener only for the play/pause and stop icons; every navigation control uses
 * NavigationListener instead.
 */
public class Activity_RegularTest extends AppCompatActivity implements OnClickListener {

	private Context mContext;

	private static final String tag = "TimerTest";

	private boolean isItDownloadFromDB;
	private HSCAppPreferences sslcAppPreferences;
	private ButteryProgressBar progressBar;

	private MyViewPager viewPager;
	/**
	 * Zero-based index of the question on screen; navigation changes it directly and
	 * onPageSelected copies it back from the pager, so the two stay in step.
	 */
	private int currentPosition;
	/**
	 * Question count read from preferences; it picks the timer length, sizes userInput and decides
	 * which page counts as the last.
	 */
	private int noOfQues;
	private String subName;
	private MyPagerAdapter myPagerAdapter;
	private ArrayList<Model_QuesAns> arrModelQuestion;
	private TextView txtTimerHead;
	private MyCountDownTimer myCountDownTimer;
	/**
	 * Full test length in milliseconds, worked out in onResume from noOfQues.
	 */
	private long COUNTDOWN_MAX_TIMER = 0;
	/**
	 * Tick interval, so onTick and the clock refresh run about once a second.
	 */
	private static int COUNTDOWN_MAX_INTERVAL = 1000;
	private ImageView imgPlayPause, imgStop;
	private Button btnJumpTo;
	private ImageView imgPrevious, imgNext;
	private Button btnSubmit;
	private FrameLayout framePrevious, frameNext;
	private View viewScreen;
	private Resources res;

	/**
	 * Milliseconds left as of the latest tick; 0 means there is no partial run, so the next start
	 * uses COUNTDOWN_MAX_TIMER instead.
	 */
	private long balanceTime;

	/**
	 * One slot per question, holding 1 to 4 for options A to D as onPageSelected reads it, or 0
	 * when nothing was chosen.
	 */
	private int[] userInput;
	private static final String PLAY_LABEL = "Play";
	private static final String PAUSE_LABEL = "Pause";
	/**
	 * PAUSE_LABEL while the test runs and PLAY_LABEL while it is halted; moveToNextPosition and
	 * onResume only act in the running state.
	 */
	private String playPauseLabel = PAUSE_LABEL;
	/**
	 * elapsedRealtime of the last accepted submit confirmation, used for the one-second repeat
	 * guard.
	 */
	private long mLastClickTime = 0;
	
	public static final String IS_DOWNLOAD_FROM_DB = "is_download_from_db";

	Toolbar toolbar;
	TextView toolBarTitle;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The window feature and fullscreen flags are set before setContentView, since a window
		// feature cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_test);

		mContext = this;

		sslcAppPreferences = HSCAppPreferences.getInstance(this);
		// Subject and count are read before init because init starts LoadDBAsync, which queries
		// with both.
		isItDownloadFromDB = sslcAppPreferences.IsNeedDownloadFromDB();
		subName = sslcAppPreferences.getSelectedSubject();
		noOfQues = sslcAppPreferences.getRegularNoOfQuestions();

		System.out.println("Subject Name " + subName);
		System.out.println("No. of quest " + noOfQues);

		// The pager stays empty until the load started here finishes.
		init();

		Tracker t = ((HSC) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Exam " + subName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@SuppressLint("NewApi")
	public void setActionBarTitle() {

		String title = subName;

		if (noOfQues != 0) {
			title = title + " (" + (currentPosition + 1) + "/" + noOfQues + ")";
		}

		toolBarTitle.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		balanceTime = sslcAppPreferences.getCountDownTimerPaused();

		// The two arrays run in parallel: a test of questionList[i] questions lasts
		// questionTimings[i] minutes. Only the first three entries are checked, and res is already
		// set because init runs in onCreate before the first onResume.
		int[] questionTimings = res.getIntArray(R.array.regular_test_timings);
		int[] questionList = res.getIntArray(R.array.regular_test_scores);

		if (questionList[0] == noOfQues) {
			COUNTDOWN_MAX_TIMER = questionTimings[0] * 60 * 1000;
		} else if (questionList[1] == noOfQues) {
			COUNTDOWN_MAX_TIMER = questionTimings[1] * 60 * 1000;
		} else if (questionList[2] == noOfQues) {
			COUNTDOWN_MAX_TIMER = questionTimings[2] * 60 * 1000;
		} else {
			// Any other count gets one minute per question, for example 25 questions give 25 * 60
			// * 1000 = 1,500,000 ms.
			COUNTDOWN_MAX_TIMER = noOfQues * 60 * 1000;
		}

		// While halted no timer starts here; playCountdown starts one later. Otherwise the timer
		// resumes from the saved balance or begins at full length.
		if (!playPauseLabel.equals(PLAY_LABEL)) {
			if (balanceTime == 0) {
				myCountDownTimer = new MyCountDownTimer(COUNTDOWN_MAX_TIMER,COUNTDOWN_MAX_INTERVAL);
				myCountDownTimer.start();
			} else {
				myCountDownTimer = new MyCountDownTimer(balanceTime,COUNTDOWN_MAX_INTERVAL);
				myCountDownTimer.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer is cancelled so it stops ticking while the screen is away; balanceTime still
		// holds the last tick's value, which is saved for onResume.
		if (myCountDownTimer != null) {
			myCountDownTimer.cancel();
			Log.d(tag, "Stop the running timer");
		}
		sslcAppPreferences.putCountDownTimerPaused(balanceTime);
	}

	/**
	 * Binds the views, fonts and listeners and starts the question load; it must run after
	 * setContentView, and it sets res, which onResume reads.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init() {

		viewScreen = this.findViewById(R.id.viewScreen);
		res = this.getResources();
		// viewScreen is the overlay that pauseCountdown shows over the question while the test is
		// halted.
		viewScreen.setBackgroundDrawable(res.getDrawable(R.drawable.ic_hide_bg));

		imgPlayPause = (ImageView) this.findViewById(R.id.imgPlayPause);
		imgStop = (ImageView) findViewById(R.id.imgStop);
		imgPlayPause.setOnClickListener(this);
		imgStop.setOnClickListener(this);

		viewPager = (MyViewPager) findViewById(R.id.pager);
		txtTimerHead = (TextView) findViewById(R.id.txtTimer);
		btnJumpTo = (Button) findViewById(R.id.btnJump);

		imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
		imgNext = (ImageView) findViewById(R.id.imgNext);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		framePrevious = (FrameLayout) findViewById(R.id.framePrevious);
		frameNext = (FrameLayout) findViewById(R.id.frameNext);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolBarTitle = (TextView) findViewById(R.id.toolBarTitle);

		Typeface venti = Typeface.createFromAsset(this.getAssets(),"VentiCF-Medium.otf");
		Typeface accordAlt = Typeface.createFromAsset(this.getAssets(),"AccordAlt_Medium.otf");
		txtTimerHead.setTypeface(venti);
		btnJumpTo.setTypeface(accordAlt);
		btnSubmit.setTypeface(accordAlt);

		// Image arrows and their frames share one handler, which tells them apart by view id.
		framePrevious.setOnClickListener(new NavigationListener());
		frameNext.setOnClickListener(new NavigationListener());

		btnJumpTo.setOnClickListener(new NavigationListener());
		imgPrevious.setOnClickListener(new NavigationListener());
		imgNext.setOnClickListener(new NavigationListener());
		btnSubmit.setOnClickListener(new NavigationListener());

		// Swipes and every setCurrentItem call reach onPageSelected, which copies the pager
		// position into currentPosition.
		viewPager.setOnPageChangeListener(new ViewPagerNavigationListener());
		progressBar = new ButteryProgressBar(this);
		ButteryProgressUtils.initProgress(this, progressBar);

		new LoadDBAsync(this).execute();
	}

	/**
	 * Returns the stored choice for the page now shown; userInput is only assigned inside
	 * LoadDBAsync, so call this after the load.
	 */
	public int userInputPosition() {
		return userInput[viewPager.getCurrentItem()];
	}

	/**
	 * The first page hides Previous and Submit, the last page swaps Next for Submit, and any other
	 * page shows both arrows; the first branch wins when both conditions hold.
	 */
	private void navigationBottomBarVisibility() {

		if (currentPosition == 0) {
			btnSubmit.setVisibility(View.GONE);
			framePrevious.setVisibility(View.GONE);
			frameNext.setVisibility(View.VISIBLE);
			imgPrevious.setVisibility(View.GONE);
			imgNext.setVisibility(View.VISIBLE);
		} else if (currentPosition == noOfQues - 1) {
			btnSubmit.setVisibility(View.VISIBLE);
			framePrevious.setVisibility(View.VISIBLE);
			frameNext.setVisibility(View.GONE);
			imgPrevious.setVisibility(View.VISIBLE);
			imgNext.setVisibility(View.GONE);
		} else {
			btnSubmit.setVisibility(View.GONE);
			framePrevious.setVisibility(View.VISIBLE);
			frameNext.setVisibility(View.VISIBLE);
			imgPrevious.setVisibility(View.VISIBLE);
			imgNext.setVisibility(View.VISIBLE);
		}
		
		setActionBarTitle();
	}

	/**
	 * Records a choice and advances one page while the test runs, for example position 3 with
	 * input 2 stores userInput[3] = 2 and shows page 4; while halted the input is dropped.
	 */
	public void moveToNextPosition(int input) {

		if (playPauseLabel.equals(PAUSE_LABEL)) {

			if (currentPosition == noOfQues - 1) {
				// last question: store the answer but stay on the page
				userInput[currentPosition] = input;
			} else {
				userInput[currentPosition] = input;
				currentPosition++;
				viewPager.setCurrentItem(currentPosition, true);
				setActionBarTitle();
			}
		}
	}

	/**
	 * The YES path scores the test, which saves the result and leaves this screen.
	 */
	public void dismissBackPressedDialog(boolean isYes) {
		
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_back_pressed");
		if (prev != null) {
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
		
		if (isYes) {
			calculateScore();
		}
	}
	
	/**
	 * Never calls super, so Back never closes the test directly. A back-stack entry comes from the
	 * jump-to dialog, and clearing the previous-questions flag changes which query LoadDBAsync
	 * runs on a later load.
	 */
	@Override
	public void onBackPressed() {

		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			sslcAppPreferences.putIsPreviousQuestionsTest(false);
		}
		// Halts the timer as Stop does, so that NO resumes it instead of starting a second one.
		stopPauseCountdown();
	}
	
	/**
	 * NO and the Back key resume the timer through stopPlayCountdown, undoing the pause
	 * stopPauseCountdown made before showing this dialog; YES scores the test.
	 */
	public void showMeBackPressedDialog() {
		SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		sDialog.setTitleText("Exit").setContentText("Are you sure want to stop the test?").
		setCancelText("NO").setConfirmText("YES").showCancelButton(true)
		.setCancelClickListener(new OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				stopPlayCountdown();
				sweetAlertDialog.dismissWithAnimation();
				dismissBackPressedDialog(false);
			}
		})
		.setConfirmClickListener(new OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismissWithAnimation();
				dismissBackPressedDialog(true);
			}
		}).show();
		sDialog.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					stopPlayCountdown();
				}
				// Returning true consumes every key while the dialog is open.
				return true;
			}
		});
	}

	/**
	 * Runs after a confirmed submit, a confirmed exit or the timer running out; only nonzero
	 * choices equal to the stored answer earn a point.
	 */
	public void calculateScore() {

		int score = 0;
		System.out.println("==calculate==" + noOfQues);
		for (int i = 0; i < noOfQues; i++) {
			// 0 means the question was not answered
			if (userInput[i] != 0) {
				if (userInput[i] == arrModelQuestion.get(i).getAnswer()) {
					score++;
				} else {
					Log.d("", "No Score for " + (i + 1));
				}
			}
		}

		// Casting before dividing avoids integer division; 7 right of 9 gives 0.777…, which
		// truncates to 77, where int division would give 0.
		double dScore = (double) score / (double) noOfQues;
		int percentageScore = (int) (dScore * 100.0);

		Model_HistoryScore model_HistoryScore = new Model_HistoryScore();
		model_HistoryScore.setSubjectName(subName);
		model_HistoryScore.setDateTime(DateTimeUtils.getCurrentDateString());
		model_HistoryScore.setScore("" + percentageScore);
		// Question type holds the question count as text.
		model_HistoryScore.setQuestionType("" + noOfQues);

		System.out.print("========================>>>>>>>>>>>" + noOfQues);
		
		// The save runs off the main thread; its onPostExecute opens the score screen and finishes
		// this one.
		new SaveScoreAsync(model_HistoryScore).execute();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgStop:
			// Stop does nothing on the last question; elsewhere it halts the test and asks whether
			// to quit.
			if (currentPosition == noOfQues - 1) {
				// do nothing
			} else {
				stopPauseCountdown();
			}
			break;

		case R.id.imgPlayPause:
			if (playPauseLabel.equals(PLAY_LABEL)) {
				playCountdown();

			} else {
				pauseCountdown();
			}
			break;
		}

	}

	/**
	 * Resumes the test: the overlay is hidden and its listener returns false so touches are not
	 * consumed, paging is re-enabled and a new timer starts from balanceTime, or at full length
	 * when that is 0.
	 */
	public void playCountdown() {

		playPauseLabel = PAUSE_LABEL;
		viewPager.setPagingEnabled(true);
		imgPlayPause.setImageResource(R.drawable.ic_pause);
		viewScreen.setVisibility(View.GONE);
		viewScreen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		if (balanceTime != 0) {
			myCountDownTimer = new MyCountDownTimer(balanceTime,COUNTDOWN_MAX_INTERVAL);
			myCountDownTimer.start();
		} else {
			myCountDownTimer = new MyCountDownTimer(COUNTDOWN_MAX_TIMER,COUNTDOWN_MAX_INTERVAL);
			myCountDownTimer.start();
		}
	}

	/**
	 * Halts the test: the visible overlay consumes every touch so options beneath cannot be
	 * tapped, and paging is disabled. Cancelling the timer leaves balanceTime at the last tick,
	 * which playCountdown resumes from.
	 */
	public void pauseCountdown() {
		imgPlayPause.setImageResource(R.drawable.ic_play);
		viewScreen.setVisibility(View.VISIBLE);
		viewScreen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		playPauseLabel = PLAY_LABEL;
		viewPager.setPagingEnabled(false);
		myCountDownTimer.cancel();
	}

	/**
	 * Resumes after the exit dialog; unlike playCountdown it leaves the icon and overlay alone,
	 * because stopPauseCountdown never changed them.
	 */
	public void stopPlayCountdown() {
		playPauseLabel = PAUSE_LABEL;
		viewPager.setPagingEnabled(true);
		if (balanceTime != 0) {
			myCountDownTimer = new MyCountDownTimer(balanceTime,COUNTDOWN_MAX_INTERVAL);
			myCountDownTimer.start();
		} else {
			myCountDownTimer = new MyCountDownTimer(COUNTDOWN_MAX_TIMER,COUNTDOWN_MAX_INTERVAL);
			myCountDownTimer.start();
		}
		
	}

	/**
	 * Halts input and paging while the exit dialog is open, but leaves the icon and overlay as
	 * they were.
	 */
	public void stopPauseCountdown() {
		playPauseLabel = PLAY_LABEL;
		showMeBackPressedDialog();
		viewPager.setPagingEnabled(false);
		myCountDownTimer.cancel();
	}

	/**
	 * CountDownTimer calls onTick once per interval and onFinish at the end on the thread that
	 * started it, so these callbacks update views and activity fields directly.
	 */
	class MyCountDownTimer extends CountDownTimer {

		/**
		 * Counts callbacks for the log output only.
		 */
		int check = 0;

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			Log.d(tag, "Started");
		}

		@Override
		public void onFinish() {

			Log.e(tag, "On Tick Finish " + ++check);
			String time = String.format("%02d:%02d:%02d", 0, 0, 0);
			txtTimerHead.setText(time);
			// Clearing the balance makes any later start use the full length.
			balanceTime = 0;
			// Running out of time submits the test automatically.
			calculateScore();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			Log.e(tag, "millisUntilFinished " + millisUntilFinished);
			long millis = millisUntilFinished;
			// Example: 3,723,000 ms is 3723 s, giving 3 seconds, 62 % 60 = 2 minutes and 1 hour,
			// shown as "01h : 02m : 03s"; hours wrap at 24.
			long second = (millis / 1000) % 60;
			long minute = (millis / (1000 * 60)) % 60;
			long hour = (millis / (1000 * 60 * 60)) % 24;
			String time = String.format("%02dh : %02dm : %02ds", hour, minute,
					second);
			System.out.println("-> " + time);
			// The span offsets rely on every field being two digits: in "01h : 02m : 03s" the
			// colons sit at 4 and 10 and the unit letters at 2, 8 and 14.
			SpannableString ss = new SpannableString(time);
			ss.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.menu_timer_nav_colon_color)), 4, 5, 0);
          	ss.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.menu_timer_nav_colon_color)), 10, 11, 0);
			ss.setSpan(new RelativeSizeSpan(0.7f), 2, 3, 0);
			ss.setSpan(new RelativeSizeSpan(0.7f), 8, 9, 0);
			ss.setSpan(new RelativeSizeSpan(0.7f), 14, 15, 0);

			txtTimerHead.setText(ss);
			// Updated every tick so onPause and the pause paths always have a current value to
			// save or resume from.
			balanceTime = millisUntilFinished;
			Log.e(tag, "On Tick Check " + ++check);

			// The window spans 299,500 to 300,000 ms, exclusive; it is half a second wide and
			// ticks come about a second apart, so at most one tick falls in it and the five-minute
			// warning shows at most once.
			if (balanceTime < 300000 && 299500 < balanceTime) {

				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(
						R.layout.toast_contains,
						(ViewGroup) findViewById(R.id.toast_layout_root));

				TextView text = (TextView) layout.findViewById(R.id.text);
				text.setText("Only 5 minutes remaining answer quickly");
				text.setTextSize(20);

				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		}
	}

	// click handler for the navigation buttons
	class NavigationListener implements OnClickListener {

		/**
		 * Each control sends an analytics event first, then acts on its view id.
		 */
		@Override
		public void onClick(View v) {

			Tracker t = ((HSC) getApplication()).getTracker(TrackerName.APP_TRACKER);

			switch (v.getId()) {
			case R.id.btnJump:

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Exam")
						.setLabel("Jump to")
						.setAction("Button Press").build());

				showMeJumptoQuestionDialog();

				break;

			case R.id.imgPrevious:
			case R.id.framePrevious:

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Exam")
						.setLabel("Previous")
						.setAction("Button Press").build());

				// At the first page the position stays put, but the bar and title are still
				// refreshed.
				if (currentPosition == 0) {
					// Do Nothing
				} else {
					currentPosition--;
					// Moving the pager also fires onPageSelected, which restyles the newly shown
					// question.
					viewPager.setCurrentItem(currentPosition);
				}
				navigationBottomBarVisibility();
				break;

			case R.id.imgNext:
			case R.id.frameNext:

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Exam")
						.setLabel("Next")
						.setAction("Button Press").build());

				if (currentPosition == noOfQues - 1) {
					// Do Nothing
				} else {
					currentPosition++;
					viewPager.setCurrentItem(currentPosition);
				}
				navigationBottomBarVisibility();
				break;

			case R.id.btnSubmit:

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Exam")
						.setLabel("Exam Completed")
						.setAction("Button Press").build());
				
				SweetAlertDialog sDialog = new SweetAlertDialog(Activity_RegularTest.this, SweetAlertDialog.NORMAL_TYPE);
				sDialog.setTitleText("Submit").setContentText("Are you sure to submit the test?").
				setCancelText("NO").setConfirmText("YES").showCancelButton(true)
				.setCancelClickListener(new OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}
				})
				.setConfirmClickListener(new OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Preventing multiple clicks, using threshold of 1 second
						if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
							return;
						}
						
						// The time is recorded only when a click is accepted, so a second confirm
						// within a second cannot score and save the test twice.
						mLastClickTime = SystemClock.elapsedRealtime();
						
						sweetAlertDialog.dismissWithAnimation();
						// v is the Submit button; disabling it stops another submit dialog from
						// being opened.
						v.setEnabled(false);
						calculateScore();
					}
				}).show();
				sDialog.setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back only closes this dialog; the timer keeps running.
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
						return true;
					}
				});
				break;

			}

		}
	}

	// loads the questions from the database
	class LoadDBAsync extends AsyncTask<String, Void, String> {

		private Context	mContext;

		/**
		 * Replaces arrModelQuestion with an empty list on the main thread, so the list is never
		 * null before the load ends.
		 */
		public LoadDBAsync(Context context) {

			mContext = context;
			arrModelQuestion = new ArrayList<Model_QuesAns>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0) {
			HSC_DB_Helper db = new HSC_DB_Helper(mContext);

			System.out.println("testtttttttttt====" + sslcAppPreferences.isPreviousQuestionsTest());

			// The previous-questions flag picks between two queries, both limited by subject and
			// count.
			if (sslcAppPreferences.isPreviousQuestionsTest()) {
				arrModelQuestion = (ArrayList<Model_QuesAns>) db.getNoOfQuestionAnswergetnew(subName, noOfQues);
			} else {
				arrModelQuestion = (ArrayList<Model_QuesAns>) db.getNoOfQuestionAnswergetold(subName, noOfQues);
			}
			// userInput is sized from the count in preferences, not from the number of rows the
			// query returned.
			noOfQues = sslcAppPreferences.getRegularNoOfQuestions();
			userInput = new int[noOfQues];

			String tag = "Question";

			// Only logs each loaded question; nothing else happens in this loop.
			for (int i = 0; i < arrModelQuestion.size(); i++) {
				Model_QuesAns model_Question = arrModelQuestion.get(i);

				Log.d(tag, " Question Name - " + model_Question.getQuestion());
				Log.d(tag, " Option A - " + model_Question.getOptionA());
				Log.d(tag, " Option B - " + model_Question.getOptionB());
				Log.d(tag, " Option C - " + model_Question.getOptionC());
				Log.d(tag, " Option D - " + model_Question.getOptionD());
				Log.d(tag, " Answer - " + model_Question.getAnswer());

			}

			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			// The adapter is attached only when at least one question came back; otherwise the
			// pager stays empty.
			if (arrModelQuestion != null && arrModelQuestion.size() > 0) {
				myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
				viewPager.setAdapter(myPagerAdapter);
				viewPager.setCurrentItem(currentPosition);
				navigationBottomBarVisibility();
			}
		}
	}

	/**
	 * Takes a one-based question number, so 5 shows page index 4; currentPosition follows through
	 * onPageSelected.
	 */
	public void dismissJumptoQuestionDialog(int moveToPosition) {
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_jump_to");
		if (prev != null) {
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
		viewPager.setCurrentItem(moveToPosition - 1, true);
	}

	/**
	 * Removes any earlier jump dialog and adds the new one to the back stack, so Back closes it
	 * and onBackPressed sees the entry; noOfQues is passed to newInstance.
	 */
	public void showMeJumptoQuestionDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_jump_to");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		Dialog_Frag_JumpTo jumpToDF = Dialog_Frag_JumpTo.newInstance(noOfQues);
		jumpToDF.show(ft, "dialog_jump_to");
	}

	/**
	 * Makes one page per loaded question and keeps the question fragments it creates, so
	 * onPageSelected can restyle the shown page.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Filled in getItem and emptied in destroyItem, so a page can be missing from the map even
		 * though it exists.
		 */
		private Map<Integer, Frag_Regular_Question> mPageReferenceMap = new HashMap<Integer, Frag_Regular_Question>();

		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// The page count follows the loaded list, not noOfQues.
			return arrModelQuestion.size();
		}

		@Override
		public Fragment getItem(int position) {

			Frag_Regular_Question frag_Regular_Question = Frag_Regular_Question
					.newInstance(arrModelQuestion.get(position));
			mPageReferenceMap.put(position, frag_Regular_Question);
			return frag_Regular_Question;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Page " + position;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			mPageReferenceMap.remove(Integer.valueOf(position));
		}

		/**
		 * Returns null when no fragment is stored for that position.
		 */
		public Frag_Regular_Question getFragment(int key) {
			return mPageReferenceMap.get(key);
		}
	}

	class ViewPagerNavigationListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Syncs currentPosition and the bar, resets all four options to the unselected look, then
		 * highlights the stored choice.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPosition = viewPager.getCurrentItem();
			navigationBottomBarVisibility();

			// Read after currentPosition is updated, so it is the choice for the page just
			// selected.
			int selected = userInputPosition();

			Frag_Regular_Question frag_Regular_Question = ((MyPagerAdapter) viewPager.getAdapter()).getFragment(position);
			if (frag_Regular_Question != null) {

				frag_Regular_Question.imgA.setImageResource(R.drawable.label_a);
				frag_Regular_Question.imgB.setImageResource(R.drawable.label_b);
				frag_Regular_Question.imgC.setImageResource(R.drawable.label_c);
				frag_Regular_Question.imgD.setImageResource(R.drawable.label_d);

				frag_Regular_Question.txtOptionA.setTextColor(getResources().getColor(R.color.options_txt_un_sel_color));
				frag_Regular_Question.txtOptionB.setTextColor(getResources().getColor(R.color.options_txt_un_sel_color));
				frag_Regular_Question.txtOptionC.setTextColor(getResources().getColor(R.color.options_txt_un_sel_color));
				frag_Regular_Question.txtOptionD.setTextColor(getResources().getColor(R.color.options_txt_un_sel_color));

				frag_Regular_Question.txtOptionA.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));
				frag_Regular_Question.txtOptionB.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));
				frag_Regular_Question.txtOptionC.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));
				frag_Regular_Question.txtOptionD.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));

				frag_Regular_Question.layoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));
				frag_Regular_Question.layoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));
				frag_Regular_Question.layoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));
				frag_Regular_Question.layoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_un_sel_bg));

				// 1 to 4 highlight options A to D; 0 or any other value leaves every option
				// unselected.
				switch (selected) {
				case 1:
					frag_Regular_Question.imgA.setImageResource(R.drawable.label_correct);
					frag_Regular_Question.layoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionA.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionA.setTextColor(getResources().getColor(R.color.options_txt_sel_color));
					break;

				case 2:
					frag_Regular_Question.imgB.setImageResource(R.drawable.label_correct);
					frag_Regular_Question.layoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionB.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionB.setTextColor(getResources().getColor(R.color.options_txt_sel_color));
					break;

				case 3:
					frag_Regular_Question.imgC.setImageResource(R.drawable.label_correct);
					frag_Regular_Question.layoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionC.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionC.setTextColor(getResources().getColor(R.color.options_txt_sel_color));
					break;

				case 4:
					frag_Regular_Question.imgD.setImageResource(R.drawable.label_correct);
					frag_Regular_Question.layoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionD.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_sel_bg));
					frag_Regular_Question.txtOptionD.setTextColor(getResources().getColor(R.color.options_txt_sel_color));
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * The database helper is built when the task is created, using the activity context.
	 */
	class SaveScoreAsync extends AsyncTask<String, Void, String> {

		HSC_DB_Helper db = new HSC_DB_Helper(mContext);
		Model_HistoryScore model_HistoryScore;

		public SaveScoreAsync(Model_HistoryScore model_HistoryScore) {
			this.model_HistoryScore = model_HistoryScore;
		}
		
		@Override
		protected String doInBackground(String... params) {
			db.createScoreHistory(model_HistoryScore);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Questions and choices go to the application object before the score screen starts,
			// and the percentage goes along as the "score" extra.
			HSC app = (HSC) mContext.getApplicationContext();
			
			app.setArrModelQuesAns(arrModelQuestion);
			app.setUserInputs(userInput);
			
			Intent i = new Intent(Activity_RegularTest.this, Activity_Score_Flake.class);
			i.putExtra("score", model_HistoryScore.getScore());
			startActivity(i);
			// Finishing removes the test from the back stack, so Back from the score screen does
			// not return to it.
			finish();
		}
	}

	@Override
	protected void onStart() {
		// onStart and onStop report this activity's start and stop to Google Analytics as a pair.
		super.onStart();

		// Google analytics activity
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Google analytics activity
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
