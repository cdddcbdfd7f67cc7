/*
 * Builds the review list of questions the user answered correctly. onCreateView reads the shared
 * question list and per-question inputs from the HSC application object, where an input of 0 means
 * the question was left unanswered, and filters them in two passes into correctArrList plus
 * QuesNumber, the 1-based original number of each kept question. ReviewQuestionAdapter then
 * renders one card per entry, highlighting the stored answer option. It passes every question and
 * option text through unescape_string, which turns backslash escapes into characters and throws
 * IllegalArgumentException through die on malformed ones. The adapter stores each row's views in
 * the fragment's own fields, so those fields refer to the most recently built row.
 */
package com.calnenix.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenix.hsc.Activity_ReviewQuestions;
import com.calnenix.hsc.HSC;
import com.calnenix.hsc.R;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.HSCAppPreferences;

import java.util.ArrayList;
import java.util.List;

public class ReviewQuestionsCorrectFragment extends Fragment {

	Context mContext;
	ListView lvReviewQuestions;
	TextView txtQuestion, emptyList;
	TextView txtA, txtB, txtC, txtD;
	TextView txtOptionA, txtOptionB, txtOptionC, txtOptionD;

	/**
	 * Filled with the questions that have a non-zero input, in question order; arrUserInputs holds
	 * the matching inputs at the same indices.
	 */
	ArrayList<Model_QuesAns> answeredArrList = null;
	ArrayList<Model_QuesAns> correctArrList = null;
	ArrayList<Integer> arrUserInputs = null;
	/**
	 * Sized by the question list; after filtering, its first answeredArrList.size() entries are the
	 * 1-based numbers of the answered questions.
	 */
	int[] QuesNumberAnswered=null;
	/**
	 * QuesNumber[k] is the 1-based question number of correctArrList.get(k), used as that row's
	 * prefix.
	 */
	int[] QuesNumber= null;
	int quesValue=1;

	LinearLayout layoutA, layoutB, layoutC, layoutD;
	CardView cardView;
	HSC sslc;
	/**
	 * Assigned in onCreateView only when the preferences report a timing test; otherwise it keeps
	 * its current value, which is 0 for a new fragment.
	 */
	int noOfQues;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_review_ques_all, container, false);
		lvReviewQuestions = (ListView) view.findViewById(R.id.lvReviewQuestions);
		emptyList = (TextView) view.findViewById(R.id.empty);

		// The cast requires the host activity to be Activity_ReviewQuestions; any other host
		// throws ClassCastException here.
		mContext = (Activity_ReviewQuestions) this.getActivity();
		sslc = (HSC) this.getActivity().getApplicationContext();
		HSCAppPreferences sslcAppPreferences = HSCAppPreferences.getInstance(mContext);

		int score=0;
		ArrayList<Model_QuesAns> arrModel_QuesAns = sslc.getArrModelQuesAns();
		int[] userInputs = sslc.getUserInputs();

		if(sslcAppPreferences.isTimingTest())
		{
			noOfQues = sslcAppPreferences.getRegularNoOfQuestions();
		}

		// Counts answered questions whose input equals the stored answer, indexing userInputs and
		// the question list up to noOfQues, so both need at least that many entries.
		for(int i=0;i<noOfQues;i++)
		{
			if(userInputs[i] != 0)
			{
				if(userInputs[i] == arrModel_QuesAns.get(i).getAnswer())
				{
					score++;
				}
				else
				{
					Log.d("", "No Score for "+(i+1));
				}
			}
		}

		for(int i=0;i<arrModel_QuesAns.size();i++)
		{
			Model_QuesAns model_QuesAns = arrModel_QuesAns.get(i);
			System.err.println(" "+model_QuesAns.getQuestionID());
			System.err.println(" "+ model_QuesAns.getQuestion());
			System.err.println(" "+ model_QuesAns.getAnswer());
		}

		for(int i=0;i<userInputs.length;i++)
		{
			System.err.println(""+userInputs[i]);
		}

		answeredArrList = new ArrayList<Model_QuesAns>();
		arrUserInputs = new ArrayList<Integer>();
		correctArrList= new ArrayList<Model_QuesAns>();
		QuesNumberAnswered=new int[arrModel_QuesAns.size()];
		// Walks every question with the 1-based counter quesValue. A skipped question's number is
		// written at index i, an answered one at the answered list's newest slot; that slot never
		// exceeds i, so later answered writes overwrite skipped ones. Example: inputs {2,0,3} for
		// three questions leave QuesNumberAnswered {1,3,0} and two answered questions, numbers 1 and 3.
		// The array needs at least one slot per question.
		for(int i=0;i<arrModel_QuesAns.size();i++)
		{
			if(userInputs[i] == 0)
			{
				QuesNumberAnswered[i]=quesValue;
			}
			else
			{
				answeredArrList.add(arrModel_QuesAns.get(i));
				arrUserInputs.add(userInputs[i]);
				// stored at the index of the answered list so it lines up with answeredArrList
				QuesNumberAnswered[answeredArrList.size() - 1]=quesValue;

			}
			quesValue++;
		}
		int correctCount=0;
		QuesNumber=new int[arrModel_QuesAns.size()];
		// Keeps the answered questions whose input equals the stored answer and compacts their
		// numbers into QuesNumber. Continuing the example with answers 2 and 3 for questions 1 and
		// 3, both match, so correctArrList holds questions 1 and 3 and QuesNumber starts {1,3}.
		for(int i=0;i<answeredArrList.size();i++)
		{
			Model_QuesAns model_QuesAns = answeredArrList.get(i);
			if(arrUserInputs.get(i) == model_QuesAns.getAnswer())
			{
				correctArrList.add(model_QuesAns);
				QuesNumber[correctCount]=QuesNumberAnswered[i];
				correctCount++;

			}
		}
		// With no correct answers the message is shown and registered as the list's empty view,
		// and no adapter is set.
		if (correctArrList == null || correctArrList.size() == 0) 
		{
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText("You haven't answered any questions correctly!!");
			lvReviewQuestions.setEmptyView(emptyList);
		}
		else
		{
			ReviewQuestionAdapter reviewQuestionAdapter = new ReviewQuestionAdapter(this.getActivity(),
					R.layout.lv_ques_ans_review_row, correctArrList);
			lvReviewQuestions.setAdapter(reviewQuestionAdapter);
		}
		return view;
	}



	/**
	 * getView indexes correctArrList and QuesNumber directly by position rather than through
	 * getItem, so both must stay in step with the list given to the constructor.
	 */
	class ReviewQuestionAdapter extends ArrayAdapter<Model_QuesAns> 
	{
		int resource;
		public ReviewQuestionAdapter(Context context, int resource, List<Model_QuesAns> item) 
		{
			super(context, resource, item);
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused, so the styling
			// below always starts from the layout's defaults.
			View row = inflater.inflate(resource, parent, false);

			cardView = (CardView) row.findViewById(R.id.card_view);
			layoutA = (LinearLayout) row.findViewById(R.id.layoutA);
			layoutB = (LinearLayout) row.findViewById(R.id.layoutB);
			layoutC = (LinearLayout) row.findViewById(R.id.layoutC);
			layoutD = (LinearLayout) row.findViewById(R.id.layoutD);

			txtA = (TextView) row.findViewById(R.id.txtA);
			txtB = (TextView) row.findViewById(R.id.txtB);
			txtC = (TextView) row.findViewById(R.id.txtC);
			txtD = (TextView) row.findViewById(R.id.txtD);

			txtQuestion = (TextView) row.findViewById(R.id.txtQuesAns);
			txtOptionA = (TextView) row.findViewById(R.id.txtOptionA);
			txtOptionB = (TextView) row.findViewById(R.id.txtOptionB);
			txtOptionC= (TextView) row.findViewById(R.id.txtOptionC);
			txtOptionD= (TextView) row.findViewById(R.id.txtOptionD);

			Model_QuesAns model_QuesAns = correctArrList.get(position);

			Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "DejaVuSans.ttf");
			txtA.setTypeface(typeface);
			txtB.setTypeface(typeface);
			txtC.setTypeface(typeface);
			txtD.setTypeface(typeface);

			txtQuestion.setTypeface(typeface);
			txtOptionA.setTypeface(typeface);
			txtOptionB.setTypeface(typeface);
			txtOptionC.setTypeface(typeface);
			txtOptionD.setTypeface(typeface);

			String question = model_QuesAns.getQuestion();		
			String option1 = model_QuesAns.getOptionA();
			String option2 = model_QuesAns.getOptionB();
			String option3 = model_QuesAns.getOptionC();
			String option4 = model_QuesAns.getOptionD();

			// Unescaping runs before trimming and display; a malformed escape makes
			// unescape_string throw IllegalArgumentException, which propagates out of getView.
			question = unescape_string(question);			
			option1 = unescape_string(option1);
			option2 = unescape_string(option2);
			option3 = unescape_string(option3);
			option4 = unescape_string(option4);

			// With QuesNumber {1,3}, the second row reads "3) " followed by the question.
			txtQuestion.setText(QuesNumber[position] + ") " + question);

			// Every option first gets the normal answer colour; the switch below restyles only the
			// option whose number 1 to 4 matches the stored answer, and any other value leaves all
			// four unhighlighted.
			Resources res = mContext.getResources();
			txtOptionA.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor));
			txtOptionB.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor));
			txtOptionC.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor));
			txtOptionD.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor));

			txtOptionA.setText(option1.trim());
			txtOptionB.setText(option2.trim());
			txtOptionC.setText(option3.trim());
			txtOptionD.setText(option4.trim());


			cardView.setCardBackgroundColor(Color.parseColor("#54af5e"));
			// The highlighted option is set again from its untrimmed text, replacing the trimmed
			// text set just above.
			switch(model_QuesAns.getAnswer())
			{
			case 1: 
				layoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_correct_background));
				txtA.setTextColor(getResources().getColor(R.color.correctAnswerColor));
				txtA.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
				txtOptionA.setText(option1);
				txtOptionA.setTextColor(getResources().getColor(R.color.pure_white));
				break;
			case 2: 
				layoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_correct_background));
				txtB.setTextColor(getResources().getColor(R.color.correctAnswerColor));
				txtB.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
				txtOptionB.setText(option2);
				txtOptionB.setTextColor(getResources().getColor(R.color.pure_white));
				break;
			case 3: 
				layoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_correct_background));
				txtC.setTextColor(getResources().getColor(R.color.correctAnswerColor));
				txtC.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
				txtOptionC.setText(option3);
				txtOptionC.setTextColor(getResources().getColor(R.color.pure_white));
				break;
			case 4: 
				layoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_correct_background));
				txtD.setTextColor(getResources().getColor(R.color.correctAnswerColor));
				txtD.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
				txtOptionD.setText(option4);
				txtOptionD.setTextColor(getResources().getColor(R.color.pure_white));
				break;

			}

			String correctAnswer= "";
			if(arrUserInputs.get(position) != 0 ) // if the user answered the question
			{
				if(arrUserInputs.get(position) == model_QuesAns.getAnswer())
				{
					cardView.setCardBackgroundColor(Color.parseColor("#54af5e"));
				}

				else
				{
					switch(model_QuesAns.getAnswer())
					{
					case 1: 
						correctAnswer+="A) "+option1.trim();
						break;
					case 2: 
						correctAnswer+="B) "+option2.trim();
						break;
					case 3: 
						correctAnswer+="C) "+option3.trim();
						break;
					case 4: 
						correctAnswer+="D) "+option4.trim();
						break;
					}

				}
			}

			return row;
		}

	}


	/**
	 * Creates the fragment with no arguments; all its data comes from the HSC application object
	 * when the view is created.
	 */
	public static Fragment newInstance() {
		ReviewQuestionsCorrectFragment fragment = new ReviewQuestionsCorrectFragment();
		return fragment;   
	}


	/**
	 * Converts backslash escapes into characters, walking the input one code point at a time, with
	 * saw_backslash recording whether the previous character was an unpaired backslash. Unknown
	 * escapes keep the backslash, so "\q" stays as backslash followed by q.
	 */
	public static final String unescape_string(String oldstr) {
		StringBuffer newstr = new StringBuffer(oldstr.length());
		int cp;

		boolean saw_backslash = false;

		for (int i = 0; i < oldstr.length(); i++) {
			// cp is read before the index moves; for a character beyond the Basic Multilingual
			// Plane the extra i++ skips its low surrogate so the pair is handled once.
			cp = oldstr.codePointAt(i);
			if (oldstr.codePointAt(i) > Character.MAX_VALUE) {
				i++; 
			}

			if (!saw_backslash) {
				if (cp == '\\') {
					saw_backslash = true;
				} else {
					newstr.append(Character.toChars(cp));
				}
				continue;
			}

			// A doubled backslash is written out as two backslashes, not one, and clears the
			// escape state.
			if (cp == '\\') {
				saw_backslash = false;
				newstr.append('\\').append('\\');
				continue;
			}

			switch (cp) {

			case 'r':  newstr.append('\r');
			break;

			case 'n':  newstr.append('\n');
			break;

			case 'f':  newstr.append('\f');
			break;

			// The b escape is kept as backslash and b rather than turned into a backspace.
			case 'b':  newstr.append("\\b");
			break;

			case 't':  newstr.append('\t');
			break;

			// The a escape gives BEL (7) and the e escape gives ESC (27).
			case 'a':  newstr.append('\007');
			break;

			case 'e':  newstr.append('\033');
			break;

			// Control escape: the next character is XORed with 0x40, so \cA gives 0x41 ^ 0x40 = 1;
			// a missing or non-ASCII character throws through die.
			case 'c':
				if (++i == oldstr.length()) { die("trailing \\c"); }
				cp = oldstr.codePointAt(i);
				if (cp > 0x7f) { die("expected ASCII after \\c"); }
				newstr.append(Character.toChars(0x40 ^ cp));
				break;

			// die always throws, so 8 and 9 never fall through into the octal cases.
			case '8': case '9':  die("illegal octal digit");

			case '1': case '2': case '3':
			case '4': case '5': case '6': case '7':
				// step back so the digit itself is read as part of the octal value
				i--;

			// For \0 the index moves past the 0 and up to three more octal digits are read; for \1
			// to \7 the earlier step back makes i++ land on that digit, so it counts as the first
			// of up to three. Example: \101 reads octal 101 = 65, 'A', and \012 reads octal 12 =
			// 10, a newline.
			case '0':
				if (i+1 == oldstr.length()) {
					newstr.append(Character.toChars(0));
					break;
				}
				i++;
				int count = 0;
				int j = 0;
				int cq = 0;
				for (j = 0; j <= 2; j++) {
					if (i+j == oldstr.length()) { break; }
					cq = oldstr.charAt(i+j);
					if (cq < '0' || cq > '7') { break; }
					count++;
				}
				// No digits followed \0: step back so the main loop's i++ resumes right after the
				// 0, and emit NUL.
				if (count == 0) {
					cq = 0;
					i -= 1;
					newstr.append('\0');
					break;
				}
				cq = 0;
				int value = 0;
				try { String vs = oldstr.substring(i, i+count);
				value = Integer.parseInt(vs, 8);
				} catch (NumberFormatException nfe) { die("invalid octal value for \\0 escape"); }
				newstr.append(Character.toChars(value));
				// Leaves i on the last digit consumed; the for loop's i++ moves past it.
				i += count-1;
				break;

			// Hex escape: two digits without braces, or up to eight inside braces ending at '}'.
			// Example: \x41 parses 0x41 = 65, 'A', ending with i on the 1; \x{263A} stops at j = 4
			// on the brace, then j becomes 5 so i ends on the '}'.
			case 'x': 
				if (i+2 > oldstr.length()) { die("string too short for \\x escape"); }
				i++;
				boolean saw_brace = false;
				if (oldstr.charAt(i) == '{') {

					i++;
					saw_brace = true;
				}
				for (j = 0; j < 8; j++) {

					if (!saw_brace && j == 2) {
						break;
					}
					cq = oldstr.charAt(i+j);
					if (cq > 127) {
						die("illegal non-ASCII hex digit in \\x escape");
					}
					if (saw_brace && cq == '}') { break; }
					if (! ( (cq >= '0' && cq <= '9')
							||  (cq >= 'a' && cq <= 'f')
							||  (cq >= 'A' && cq <= 'F') )
							)
					{
						die(String.format("illegal hex digit #%d '%c' in \\x", cq, cq));
					}
				}
				if (j == 0) { die("empty braces in \\x{} escape"); }
				value = 0;
				try {
					value = Integer.parseInt(oldstr.substring(i, i+j), 16);
				} catch (NumberFormatException nfe) {
					die("invalid hex value for \\x escape");
				}
				newstr.append(Character.toChars(value));
				if (saw_brace) { j++; }
				i += j-1;
				break;

			// Reads exactly four characters after u as hex; parseInt rejects non-hex ones, die
			// reports that, and i ends on the fourth digit.
			case 'u':  
				if (i+4 > oldstr.length()) { die("string too short for \\u escape"); }
				i++;
				for (j = 0; j < 4; j++) {
					if (oldstr.charAt(i+j) > 127) {
						die("illegal non-ASCII hex digit in \\u escape");
					}
				}
				value = 0;
				try {
					value = Integer.parseInt(oldstr.substring(i, i+j), 16);
				} catch (NumberFormatException nfe) {
					die("invalid hex value for \\u escape");
				}
				newstr.append(Character.toChars(value));
				i += j-1;
				break;

			// Same as the u escape with eight characters; an eight-digit value beyond the int
			// range fails in parseInt, and Character.toChars throws IllegalArgumentException for
			// values above 0x10FFFF.
			case 'U':  
				if (i+8 > oldstr.length()) { die("string too short for \\U escape"); }
				i++;
				for (j = 0; j < 8; j++) {
					if (oldstr.charAt(i+j) > 127) {
						die("illegal non-ASCII hex digit in \\U escape");
					}
				}
				value = 0;
				try {
					value = Integer.parseInt(oldstr.substring(i, i+j), 16);
				} catch (NumberFormatException nfe) {
					die("invalid hex value for \\U escape");
				}
				newstr.append(Character.toChars(value));
				i += j-1;
				break;

			default:   newstr.append('\\');
			newstr.append(Character.toChars(cp));

			}
			saw_backslash = false;
		}

		// A backslash at the very end of the input is kept as is.
		if (saw_backslash) {
			newstr.append('\\');
		}
		return newstr.toString();
	}

	/**
	 * Every parse error surfaces as IllegalArgumentException with the given message;
	 * unescape_string catches none of them.
	 */
	private static final void die(String message) {
		throw new IllegalArgumentException(message);
	}

	@SuppressWarnings("unused")
	private static final void say(String what) {
		System.out.println(what);
	}
}
