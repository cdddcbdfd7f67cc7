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

public class ReviewQuestionsAllFragment extends Fragment {
	int noOfQues;
	Context mContext;
	HSC sslc;
	ListView lvReviewQuestions;
	ArrayList<Integer> arrUserInputs;
	ArrayList<Model_QuesAns> allArrList;
	TextView txtA, txtB, txtC, txtD;
	TextView txtQuestion, txtOptionA, txtOptionB, txtOptionC, txtOptionD;
	LinearLayout layoutA, layoutB, layoutC, layoutD;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_review_ques_all, container, false);
		
		lvReviewQuestions = (ListView) view.findViewById(R.id.lvReviewQuestions);
		mContext = (Activity_ReviewQuestions) getActivity();
		sslc = (HSC) getActivity().getApplicationContext();
		HSCAppPreferences sslcAppPreferences = HSCAppPreferences.getInstance(mContext);
		ArrayList<Model_QuesAns> arrModel_QuesAns = sslc.getArrModelQuesAns();
		int[] userInputs = sslc.getUserInputs(); 
		
		// No of questions
		if (sslcAppPreferences.isTimingTest()) {
			noOfQues = sslcAppPreferences.getRegularNoOfQuestions();
		} 
		
		int score = 0 ;
		
		for(int i = 0; i< noOfQues; i++){
			if(userInputs[i] == 0){
				
			}else if(userInputs[i] == arrModel_QuesAns.get(i).getAnswer()){
				score++;
			}else{
				
				Log.d("", "No Score for " + (i+1));
			}
		}
		
		for(int i=0; i<arrModel_QuesAns.size(); i++){
			Model_QuesAns model_QuesAns =  arrModel_QuesAns.get(i);
			System.err.println(" "+ model_QuesAns.getQuestionID());
			System.err.println(" "+ model_QuesAns.getQuestion());
			System.err.println(" "+ model_QuesAns.getAnswer());
		}
		
		for(int i=0; i<userInputs.length; i++){
			System.err.println("" + userInputs[i]);
		}
		
		allArrList = new ArrayList<>();
		arrUserInputs = new ArrayList<>();
		
		// Every question is listed, the unanswered ones too (input 0), so a row's position is
		// its question number.
		for (int i = 0; i < arrModel_QuesAns.size(); i++) {
			allArrList.add(arrModel_QuesAns.get(i));
			arrUserInputs.add(userInputs[i]);
		}
		ReviewQuestionAdapter reviewQuestionAdapter = new ReviewQuestionAdapter(getActivity(), R.layout.lv_ques_ans_review_row, allArrList);
		lvReviewQuestions.setAdapter(reviewQuestionAdapter);
		
		return view;
	}
	
	public static Fragment newInstance() {
		ReviewQuestionsAllFragment frag = new ReviewQuestionsAllFragment();
		return frag;
	}
	
	static class ViewHolder {
	}
	
	
	/**************** Adapter ******************/
	class ReviewQuestionAdapter extends ArrayAdapter<Model_QuesAns> {
		int resource;
		CardView cardView;
		
		
		public ReviewQuestionAdapter(Context context, int resource, List<Model_QuesAns> item) {
			super(context, resource, item);
			this.resource = resource;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
				txtOptionC = (TextView) row.findViewById(R.id.txtOptionC);
				txtOptionD = (TextView) row.findViewById(R.id.txtOptionD);

			Model_QuesAns model_QuesAns = allArrList.get(position);
			
			// Typeface
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "DejaVuSans.ttf");
			
			txtA.setTypeface(tf);
			txtB.setTypeface(tf);
			txtC.setTypeface(tf);
			txtD.setTypeface(tf);
			
			txtQuestion.setTypeface(tf);
			txtOptionA.setTypeface(tf);
			txtOptionB.setTypeface(tf);
			txtOptionC.setTypeface(tf);
			txtOptionD.setTypeface(tf);
			
			String qNo = "" + (position+1);
			String question = unescape_string(model_QuesAns.getQuestion());
			String option1 = unescape_string(model_QuesAns.getOptionA());
			String option2 = unescape_string(model_QuesAns.getOptionB());
			String option3 = unescape_string(model_QuesAns.getOptionC());
			String option4 = unescape_string(model_QuesAns.getOptionD());
			

			txtQuestion.setText(qNo + ") " + question);

			Resources res = mContext.getResources();
			txtOptionA.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor)); 
			txtOptionB.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor)); 
			txtOptionC.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor)); 
			txtOptionD.setTextColor(res.getColor(R.color.reviewQuestionAnswerColor)); 
			
			txtOptionA.setText(option1.trim());
			txtOptionB.setText(option2.trim());
			txtOptionC.setText(option3.trim());
			txtOptionD.setText(option4.trim());			
			
			/*--------------------- Correct Answer --------------------------*/
			
			switch (model_QuesAns.getAnswer()) {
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
			
		/*--------------------- User Answer --------------------------*/
			
			String correctAnswer = "";
			
			if(arrUserInputs.get(position) ==0){
				
			}else if(arrUserInputs.get(position) == model_QuesAns.getAnswer()){
				cardView.setCardBackgroundColor(Color.parseColor("#54af5e"));
			}else{
				
				switch (model_QuesAns.getAnswer()) {
				case 1:
					correctAnswer += "A) " + option1.trim();
					break;
				case 2:
					correctAnswer += "B) " + option2.trim();
					break;
				case 3:
					correctAnswer += "C) " + option3.trim();
					break;
				case 4:
					correctAnswer += "D) " + option4.trim();
					break;
				}
				
				cardView.setCardBackgroundColor(Color.parseColor("#e74c3c"));
				
				switch (arrUserInputs.get(position)) {
 				case 1:
					layoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_wrong_background));
					txtA.setTextColor(getResources().getColor(R.color.wrongAnswerColor));
					txtA.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
					txtOptionA.setText(option1);
					txtOptionA.setTextColor(getResources().getColor(R.color.pure_white));
					break;
				case 2:
					layoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_wrong_background));
					txtB.setTextColor(getResources().getColor(R.color.wrongAnswerColor));
					txtB.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
					txtOptionB.setText(option2);
					txtOptionB.setTextColor(getResources().getColor(R.color.pure_white));
					
					break;
				case 3:
					layoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_wrong_background));
					txtC.setTextColor(getResources().getColor(R.color.wrongAnswerColor));
					txtC.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
					txtOptionC.setText(option3);
					txtOptionC.setTextColor(getResources().getColor(R.color.pure_white));
					
					break;
				case 4:
					layoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.review_wrong_background));
					txtD.setTextColor(getResources().getColor(R.color.wrongAnswerColor));
					txtD.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_correct_wrong_background));
					txtOptionD.setText(option4);
					txtOptionD.setTextColor(getResources().getColor(R.color.pure_white));
					
					break;
				}
			}




			return row;
		}
		
	}
	
	
	public static final String unescape_string(String oldstr)
	{
		StringBuffer newstr = new StringBuffer(oldstr.length());
		boolean saw_backslash = false;
		for (int i = 0; i < oldstr.length(); i++) {
			int cp = oldstr.codePointAt(i);
		    if (oldstr.codePointAt(i) > Character.MAX_VALUE) {
		    	i++; /**** skip the low surrogate of a supplementary code point ****/
			}

			if (!saw_backslash) {
				if (cp == '\\') {
					saw_backslash = true;
				} else {
					newstr.append(Character.toChars(cp));
				}
				continue;
			}

			if (cp == '\\') {
				saw_backslash = false;
				newstr.append('\\');
				newstr.append('\\');
				continue;
			}

			switch (cp) {

			case 'a':
				newstr.append('\u0007');
				break;
			case 'b':
				newstr.append('\\');
				newstr.append('b');
				break;
			case 'e':
				newstr.append('\033');
				break;
			case 'f':
				newstr.append('\f');
				break;
			case 'n':
				newstr.append('\n');
				break;
			case 'r':
				newstr.append('\r');
				break;
			case 't':
				newstr.append('\t');
				break;
			
			case 'c':
				if (++i == oldstr.length()) die("trailing \\c");
				cp = oldstr.codePointAt(i);
				if (cp > 0x7f) die("expected ASCII after \\c");
				newstr.append(Character.toChars(cp ^ 64));
				break;
			case '8': /* FALLTHROUGH */
			case '9': die("illegal octal digit");
				/**NOTREACHED**/
			case '1': /* FALLTHROUGH */
			case '2': /* FALLTHROUGH */
			case '3': /* FALLTHROUGH */
			case '4': /* FALLTHROUGH */
			case '5': /* FALLTHROUGH */
			case '6': /* FALLTHROUGH */
			case '7':
				/* step back so the leading digit is part of the octal value */
				i--;
				/* FALLTHROUGH */
			case '0':
				if (i+1 == oldstr.length()) {
					newstr.append(Character.toChars(0));
					break;
				} else {
					i++;
							
					int j;
					int digcount = 0;
					
					for (j = 0; j <= 2; j++) {
						if (i + j == oldstr.length()) {
							break; /**** NO MORE ****/
						}
						int ch = oldstr.charAt(i+j);
						if (ch < '0' || ch > '7') {
							break; /**** NOT OCTAL ****/
						}
						digcount++;
					}
					if (digcount == 0) {
						i--;
						newstr.append((char) 0);
						break;
					}
					int value = 0;
					try {
						value = Integer.parseInt(
							oldstr.substring(i, i+digcount), 8);
					} catch (NumberFormatException nfe) {
						die("invalid octal value for \\0 escape");
					}
					newstr.append(Character.toChars(value));
					i += digcount-1;
				}
				break;
			case 'x':
				{
					if (i + 2 > oldstr.length()) {
						die("string too short for \\x escape");
					}
					i++;
					boolean saw_brace = false;
					if (oldstr.charAt(i) == '{') {
						i++;
						saw_brace = true;
					}
					
					int j;
				    for (j = 0; j < 8; j++) {
				    
						if (!saw_brace && j == 2) {
							break;  /**** ONLY GIVE TWO DIGITS ****/
						}
				    
				    	int ch = oldstr.charAt(i+j);
				    	if (ch > 127) {
				    		die("illegal non-ASCII hex digit in \\x escape");
				    	}

				    	if (saw_brace && ch == '}') { break; }

				    	if (!( (ch >= '0' && ch <= '9')
				    		   ||
				    		   (ch >= 'a' && ch <= 'f')
				    		   ||
				    		   (ch >= 'A' && ch <= 'F')
				    		 ))
				    	{
				    		die(String.format(
				    			"illegal hex digit #%d '%c' in \\x", ch, ch));
				    	}
				    	
				    }
				    if (j == 0) {
				    	die("empty braces in \\x{} escape");
				    }
					int value = 0;
					try {
						value = Integer.parseInt(
							oldstr.substring(i, i+j), 16);
					} catch (NumberFormatException nfe) {
						die("invalid hex value for \\x escape");
					}
					newstr.append(Character.toChars(value));
					if (saw_brace) { j++; }
					i += j-1;
				}
				break;
			case 'u':
				{
					if (i + 4 > oldstr.length()) {
						die("string too short for \\u escape");
					}
					i++;
					int j;
				    for (j = 0; j < 4; j++) {
				    	if (oldstr.charAt(i+j) > 127) {
				    		die("illegal non-ASCII hex digit in \\u escape");
				    	}
				    }
					int value = 0;
					try {
						value = Integer.parseInt(
							oldstr.substring(i, i+j), 16);
					} catch (NumberFormatException nfe) {
						die("invalid hex value for \\u escape");
					}
					newstr.append(Character.toChars(value));
					i += j-1;
				}
				break;
			case 'U':
				{
					if (i + 8 > oldstr.length()) {
						die("string too short for \\U escape");
					}
					i++;
					int j;
				    for (j = 0; j < 8; j++) {
				    	if (oldstr.charAt(i+j) > 127) {
				    		die("illegal non-ASCII hex digit in \\U escape");
				    	}
				    }
					int value = 0;
					try {
						value = Integer.parseInt(
							oldstr.substring(i, i+j), 16);
					} catch (NumberFormatException nfe) {
						die("invalid hex value for \\U escape");
					}
					newstr.append(Character.toChars(value));
					i += j-1;
				}
				break;
			default:
				newstr.append('\\');
				newstr.append(Character.toChars(cp));
				break;
			}
			saw_backslash = false;

		}

		/* a lone trailing backslash is kept as is */
		if (saw_backslash) {
			newstr.append('\\');

		}

		return newstr.toString();
	}



	private static final void die(String message) {
		throw new IllegalArgumentException(message);
	}



	private static final  void say(String what) {
		System.out.println(what);
	}

	

}
