/*
 * One question page of Activity_RegularTest. newInstance puts the question in the arguments;
 * onCreateView reads it back, shows the unescaped question and options in the DejaVuSans font, and
 * makes this fragment the click listener of the four option rows. onClick restyles all four rows
 * and passes the chosen number to moveToNextPosition, so the fragment must be attached to an
 * Activity_RegularTest.
 */
package com.calnenix.hsc;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenix.fragments.ReviewQuestionsAllFragment;
import com.calnenix.modelclass.Model_QuesAns;

/**
 * One page of a test: the question and its four options. A tap on an option marks it selected,
 * the others unselected, and hands its number (1 to 4) to Activity_RegularTest. The views are
 * fields so that onPageSelected can restyle the page.
 */
public class Frag_Regular_Question extends Fragment implements View.OnClickListener {

	/**
	 * This is the arguments key under which newInstance stores the question and onCreateView reads
	 * it.
	 */
	private static final String QUESTION = "question";

	ImageView imgA, imgB, imgC, imgD;
	TextView txtQuestion, txtOptionA, txtOptionB, txtOptionC, txtOptionD;
	LinearLayout layoutA, layoutB, layoutC, layoutD;

	public static Frag_Regular_Question newInstance(Model_QuesAns model_QuesAns) {
		Frag_Regular_Question f = new Frag_Regular_Question();
		Bundle b = new Bundle();
		// Keeping the question in the arguments lets it come back when the system recreates the
		// fragment.
		b.putSerializable(QUESTION, model_QuesAns);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_regular_question, container, false);
		// The Bundle from newInstance is required; a fragment built another way has no arguments
		// and fails here.
		Model_QuesAns model_QuesAns = (Model_QuesAns) getArguments().getSerializable(QUESTION);

		txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
		imgA = (ImageView) view.findViewById(R.id.imgA);
		imgB = (ImageView) view.findViewById(R.id.imgB);
		imgC = (ImageView) view.findViewById(R.id.imgC);
		imgD = (ImageView) view.findViewById(R.id.imgD);
		txtOptionA = (TextView) view.findViewById(R.id.txtOptionA);
		txtOptionB = (TextView) view.findViewById(R.id.txtOptionB);
		txtOptionC = (TextView) view.findViewById(R.id.txtOptionC);
		txtOptionD = (TextView) view.findViewById(R.id.txtOptionD);
		layoutA = (LinearLayout) view.findViewById(R.id.layoutA);
		layoutB = (LinearLayout) view.findViewById(R.id.layoutB);
		layoutC = (LinearLayout) view.findViewById(R.id.layoutC);
		layoutD = (LinearLayout) view.findViewById(R.id.layoutD);

		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "DejaVuSans.ttf");
		txtQuestion.setTypeface(typeface);
		txtOptionA.setTypeface(typeface);
		txtOptionB.setTypeface(typeface);
		txtOptionC.setTypeface(typeface);
		txtOptionD.setTypeface(typeface);

		txtQuestion.setText(ReviewQuestionsAllFragment.unescape_string(model_QuesAns.getQuestion()));
		// The options are trimmed; the question text above is not.
		txtOptionA.setText(ReviewQuestionsAllFragment.unescape_string(model_QuesAns.getOptionA()).trim());
		txtOptionB.setText(ReviewQuestionsAllFragment.unescape_string(model_QuesAns.getOptionB()).trim());
		txtOptionC.setText(ReviewQuestionsAllFragment.unescape_string(model_QuesAns.getOptionC()).trim());
		txtOptionD.setText(ReviewQuestionsAllFragment.unescape_string(model_QuesAns.getOptionD()).trim());

		layoutA.setOnClickListener(this);
		layoutB.setOnClickListener(this);
		layoutC.setOnClickListener(this);
		layoutD.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// All four arrays use A-to-D order, so index i names one option across them.
		ImageView[] images = { imgA, imgB, imgC, imgD };
		TextView[] options = { txtOptionA, txtOptionB, txtOptionC, txtOptionD };
		LinearLayout[] layouts = { layoutA, layoutB, layoutC, layoutD };
		int[] labels = { R.drawable.label_a, R.drawable.label_b, R.drawable.label_c, R.drawable.label_d };
		// input stays 0 only if v is none of the four rows; since only those rows carry this
		// listener, a tap sets 1 to 4.
		int input = 0;
		for (int i = 0; i < layouts.length; i++) {
			// The match is by identity with the tapped row.
			boolean selected = layouts[i] == v;
			if (selected) {
				input = i + 1;
			}
			// Example: tapping layoutC sets input to 3 and gives C the correct label and selected
			// backgrounds, while A, B and D get their letter labels back, which clears any earlier
			// pick.
			images[i].setImageResource(selected ? R.drawable.label_correct : labels[i]);
			layouts[i].setBackgroundResource(selected ? R.drawable.menu_btn_sel_bg : R.drawable.menu_btn_un_sel_bg);
			options[i].setBackgroundResource(selected ? R.drawable.menu_btn_sel_bg : R.drawable.menu_btn_un_sel_bg);
			options[i].setTextColor(getResources().getColor(
					selected ? R.color.options_txt_sel_color : R.color.options_txt_un_sel_color));
		}
		((Activity_RegularTest) getActivity()).moveToNextPosition(input);
	}
}
