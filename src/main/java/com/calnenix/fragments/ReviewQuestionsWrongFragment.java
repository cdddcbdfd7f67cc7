/*
 * Builds the wrong-answers review list from the test held by the HSC application object.
 * onCreateView walks the stored questions alongside the user's choices and fills three parallel
 * lists (question, choice, 1-based number) for each question that was answered with something
 * other than its answer. The inner adapter reads all three lists by row position, so they must
 * keep the same length and order. A choice of 0 counts as unanswered and is left out. When nothing
 * qualifies, the empty text is shown in place of the list.
 */
package com.calnenix.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenix.hsc.HSC;
import com.calnenix.hsc.R;
import com.calnenix.modelclass.Model_QuesAns;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answered questions whose choice differs from the answer, each numbered by its place
 * in the test, with the right option in the correct look and the chosen one in the wrong look.
 */
public class ReviewQuestionsWrongFragment extends Fragment {

	ListView lvReviewQuestions;
	TextView emptyList;
	ArrayList<Model_QuesAns> wrongArrList;
	/**
	 * arrUserInputs.get(k) is the option (1 to 4) the user picked for wrongArrList.get(k).
	 */
	ArrayList<Integer> arrUserInputs;
	/**
	 * QuesNumber.get(k) is the 1-based question number of wrongArrList.get(k).
	 */
	ArrayList<Integer> QuesNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_review_ques_all, container, false);
		lvReviewQuestions = (ListView) view.findViewById(R.id.lvReviewQuestions);
		emptyList = (TextView) view.findViewById(R.id.empty);

		HSC sslc = (HSC) getActivity().getApplicationContext();
		ArrayList<Model_QuesAns> arrModel_QuesAns = sslc.getArrModelQuesAns();
		// userInputs is indexed like arrModel_QuesAns: index i holds the choice for question i, or
		// 0 when it was skipped.
		int[] userInputs = sslc.getUserInputs();

		wrongArrList = new ArrayList<Model_QuesAns>();
		arrUserInputs = new ArrayList<Integer>();
		QuesNumber = new ArrayList<Integer>();
		for (int i = 0; i < arrModel_QuesAns.size(); i++) {
			// Example: answers [2, 3, 1] and inputs [2, 0, 4] keep only index 2, since it is
			// answered (4) and differs from 1, so question number 3 is recorded with choice 4.
			if (userInputs[i] != 0 && userInputs[i] != arrModel_QuesAns.get(i).getAnswer()) {
				wrongArrList.add(arrModel_QuesAns.get(i));
				arrUserInputs.add(userInputs[i]);
				QuesNumber.add(i + 1);
			}
		}

		if (wrongArrList.size() == 0) {
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText("You haven't answered any questions wrongly!!");
			// No adapter is set on this path, so the ListView shows the empty view instead of
			// rows.
			lvReviewQuestions.setEmptyView(emptyList);
		} else {
			lvReviewQuestions.setAdapter(new ReviewQuestionAdapter(getActivity(),
					R.layout.lv_ques_ans_review_row, wrongArrList));
		}
		return view;
	}

	public static Fragment newInstance() {
		return new ReviewQuestionsWrongFragment();
	}

	class ReviewQuestionAdapter extends ArrayAdapter<Model_QuesAns> {
		int resource;

		public ReviewQuestionAdapter(Context context, int resource, List<Model_QuesAns> item) {
			super(context, resource, item);
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			CardView cardView = (CardView) row.findViewById(R.id.card_view);
			TextView txtQuestion = (TextView) row.findViewById(R.id.txtQuesAns);
			LinearLayout[] layouts = { (LinearLayout) row.findViewById(R.id.layoutA),
					(LinearLayout) row.findViewById(R.id.layoutB),
					(LinearLayout) row.findViewById(R.id.layoutC),
					(LinearLayout) row.findViewById(R.id.layoutD) };
			TextView[] letters = { (TextView) row.findViewById(R.id.txtA), (TextView) row.findViewById(R.id.txtB),
					(TextView) row.findViewById(R.id.txtC), (TextView) row.findViewById(R.id.txtD) };
			TextView[] options = { (TextView) row.findViewById(R.id.txtOptionA),
					(TextView) row.findViewById(R.id.txtOptionB),
					(TextView) row.findViewById(R.id.txtOptionC),
					(TextView) row.findViewById(R.id.txtOptionD) };

			// Rows read the fragment's own lists rather than getItem; the position indexes all
			// three lists alike.
			Model_QuesAns model_QuesAns = wrongArrList.get(position);
			String[] optionTexts = { model_QuesAns.getOptionA(), model_QuesAns.getOptionB(),
					model_QuesAns.getOptionC(), model_QuesAns.getOptionD() };

			Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "DejaVuSans.ttf");
			txtQuestion.setTypeface(typeface);
			txtQuestion.setText(QuesNumber.get(position) + ") "
					+ ReviewQuestionsAllFragment.unescape_string(model_QuesAns.getQuestion()));
			// Every card gets the same fixed background color, because each row here is a wrong
			// answer.
			cardView.setCardBackgroundColor(Color.parseColor("#e74c3c"));

			int answer = model_QuesAns.getAnswer();
			int chosen = arrUserInputs.get(position);
			// Index i stands for option number i + 1, so answer 1 is A and 4 is D.
			for (int i = 0; i < options.length; i++) {
				String option = ReviewQuestionsAllFragment.unescape_string(optionTexts[i]);
				letters[i].setTypeface(typeface);
				options[i].setTypeface(typeface);
				// Each option is first drawn trimmed in the neutral review color; only the answer
				// and the choice are restyled below.
				options[i].setText(option.trim());
				options[i].setTextColor(getResources().getColor(R.color.reviewQuestionAnswerColor));
				// Example: answer 2 and choice 4 give B the correct look and D the wrong look,
				// while A and C stay neutral.
				if (i + 1 == answer || i + 1 == chosen) {
					// The filter in onCreateView guarantees the choice differs from the answer, so
					// the chosen option always takes the wrong look.
					boolean right = i + 1 == answer;
					layouts[i].setBackgroundResource(right ? R.drawable.review_correct_background
							: R.drawable.review_wrong_background);
					letters[i].setTextColor(getResources().getColor(right ? R.color.correctAnswerColor
							: R.color.wrongAnswerColor));
					letters[i].setBackgroundResource(R.drawable.options_correct_wrong_background);
					// Highlighted options show their text untrimmed.
					options[i].setText(option);
					options[i].setTextColor(getResources().getColor(R.color.pure_white));
				}
			}
			return row;
		}
	}
}
