/*
 * The home screen. onCreate loads two parallel subject arrays, wires card clicks and lays the
 * progress bar over the content. When a network is up, it then starts QuestionsDownloadAsync,
 * which shows the bar while it runs and hides it in onPostExecute, and finally calls
 * PushRegistration. onResume builds the cards from those arrays, the HSC image arrays and each
 * subject's score bars read through HSC_DB_Helper. A tap opens QuestionMenu for card 0 and
 * SubjectDetailsActivity for any other card.
 */
package com.calnenix.hsc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.coverflow.CoverFlowAdapter;
import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.gcm.PushRegistration;
import com.calnenix.modelclass.CoverFlowAdapterModel;
import com.calnenix.modelclass.Interface_Questions;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.ButteryProgressBar;
import com.calnenix.utils.ButteryProgressUtils;
import com.calnenix.utils.ConnectionDetector;
import com.calnenix.utils.HSCAppPreferences;
import com.calnenix.utils.WebServiceUtills;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher: one card per entry of subjectHSCName, card 0 for the previous-year papers. The
 * start also brings the question bank up to date and registers the device for push messages.
 */
public class Activity_Home extends AppCompatActivity implements AdapterView.OnItemClickListener {

	ListView coverFlow;
	/**
	 * subjectName holds the names scores are stored under and is passed to getScoreBarChart;
	 * subjectHSCName holds the card titles; index i of each refers to the same card.
	 */
	String[] subjectName, subjectHSCName;
	private ButteryProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Tracker t = ((HSC) getApplication()).getTracker(HSC.TrackerName.APP_TRACKER);
		t.setScreenName("Home");
		t.send(new HitBuilders.AppViewBuilder().build());

		subjectName = getResources().getStringArray(R.array.subjectName);
		subjectHSCName = getResources().getStringArray(R.array.subjectHSCName);
		coverFlow = (ListView) findViewById(R.id.coverflow);
		coverFlow.setOnItemClickListener(this);

		progressBar = new ButteryProgressBar(this);
		ButteryProgressUtils.initProgress(this, progressBar);
		// The bar stays hidden until the download task's onPreExecute shows it.
		progressBar.setVisibility(View.GONE);

		// Offline, no download runs and the stored questions stay as they are.
		if (new ConnectionDetector(this).isConnectingToInternet()) {
			new QuestionsDownloadAsync(this).execute();
		}
		PushRegistration.registerIfNeeded(this);
	}

	/**
	 * The cards are rebuilt on every return, so a test just taken shows in its subject's scores.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		HSC_DB_Helper db = new HSC_DB_Helper(this);
		ArrayList<CoverFlowAdapterModel> list = new ArrayList<CoverFlowAdapterModel>();
		// The loop is bounded by subjectHSCName.length, so subjectName and both HSC image arrays
		// need at least that many entries.
		for (int i = 0; i < subjectHSCName.length; i++) {
			CoverFlowAdapterModel model = new CoverFlowAdapterModel();
			model.setBookCover(HSC.bookCoverImgArray[i]);
			model.setBookIcon(HSC.bookIconImgArray[i]);
			model.setSubjectName(subjectHSCName[i]);
			model.setHistoryScore(db.getScoreBarChart(subjectName[i]));
			list.add(model);
		}
		coverFlow.setAdapter(new CoverFlowAdapter(this, list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		if (position == 0) {
			intent = new Intent(this, QuestionMenu.class);
		} else {
			intent = new Intent(this, SubjectDetailsActivity.class);
			// The card index, always 1 or more on this path, is the only extra the subject screen
			// gets.
			intent.putExtra("position", position);
		}
		startActivity(intent);
	}

	/**
	 * Sends the last question id held and the last server time, stores the new questions, applies
	 * the changed and removed ones, and only then keeps the server's new time.
	 */
	class QuestionsDownloadAsync extends AsyncTask<String, Void, String> implements Interface_Questions {

		private Context mContext;

		public QuestionsDownloadAsync(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			HSC_DB_Helper db = new HSC_DB_Helper(mContext);
			HSCAppPreferences sslcAppPreferences = HSCAppPreferences.getInstance(mContext);
			// This is null while no question is stored; it is then sent as "0".
			String lQueID = db.gettingLastRowTableQueAns();
			if (lQueID == null) {
				lQueID = "0";
			}
			try {
				JSONObject json = new JSONObject();
				json.put(QUES_ID_TAG, lQueID);
				json.put(UPDATED_TIME_TAG, sslcAppPreferences.getServerUpdationTime());
				// The request runs synchronously here on the task's background thread.
				JSONObject jsonOutput = WebServiceUtills.postJson(
						mContext.getString(R.string.QUESTIONS_URL), json);

				// getJSONArray throws when a key is missing, which jumps to the catch before the
				// new time is saved.
				JSONArray questions = jsonOutput.getJSONArray(QUESTIONS_ARRAY_TAG);
				for (int i = 0; i < questions.length(); i++) {
					db.createQuesAns(getModelQuesAns(questions.getJSONObject(i)));
				}
				JSONArray updatedQuestions = jsonOutput.getJSONArray(UPDATED_QUESTIONS_ARRAY_TAG);
				for (int i = 0; i < updatedQuestions.length(); i++) {
					db.updateQuesAns(getModelQuesAns(updatedQuestions.getJSONObject(i)));
				}
				JSONArray deletedQuestions = jsonOutput.getJSONArray(DELETED_QUESTIONS_ARRAY_TAG);
				for (int i = 0; i < deletedQuestions.length(); i++) {
					db.deleteGivePKQuestionAndAns(deletedQuestions.getJSONObject(i).getString(QUES_ID_TAG));
				}
				// Any exception above skips this line, so the next start sends the old time again,
				// while rows already written in this run stay written.
				sslcAppPreferences.putServerUpdationTime(jsonOutput.getString(UPDATED_TIME_TAG));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * options needs at least four entries; getString(3) throws otherwise and ends the whole
		 * sync in the catch above.
		 */
		private Model_QuesAns getModelQuesAns(JSONObject jsonQuestion) throws JSONException {
			Model_QuesAns model_QuesAns = new Model_QuesAns();
			model_QuesAns.setQuestionID(jsonQuestion.getInt(QUES_ID_TAG));
			model_QuesAns.setSubject(jsonQuestion.getString(SUBJECT_TAG));
			model_QuesAns.setQuestion(jsonQuestion.getString(QUES_TAG));
			JSONArray options = jsonQuestion.getJSONArray(OPTIONS_TAG);
			model_QuesAns.setOptionA(options.getString(0));
			model_QuesAns.setOptionB(options.getString(1));
			model_QuesAns.setOptionC(options.getString(2));
			model_QuesAns.setOptionD(options.getString(3));
			// The answer is stored as the server sends it; screens read it as option number 1 to
			// 4.
			model_QuesAns.setAnswer(jsonQuestion.getInt(ANSWER_TAG));
			return model_QuesAns;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
		}
	}
}
