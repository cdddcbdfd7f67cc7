/*
 * Asks for a question number and, when it lies from 1 to the question count given to newInstance,
 * passes it to the host Activity_RegularTest through dismissJumptoQuestionDialog. Out-of-range or
 * non-numeric input only shows a toast. The host must be an Activity_RegularTest, since onCreate
 * casts getActivity() to that type.
 */
package com.calnenix.hsc;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenix.utils.HSCAppPreferences;
import com.calnenix.utils.MyFontUtils;

public class Dialog_Frag_JumpTo extends DialogFragment {

    private TextView		btnOk;
    
    private EditText edtJumpToQuestion;
    
    HSCAppPreferences sslcAppPreferences;
    
    Activity_RegularTest activity_RegularTest;
    
    private int noOfQuestions;
    
    /**
     * Keeps the question count in the fragment arguments so that onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static Dialog_Frag_JumpTo newInstance(int noOfQuestions) {
        
        Dialog_Frag_JumpTo f = new Dialog_Frag_JumpTo();

        Bundle b = new Bundle();
        b.putInt("no_of_ques", noOfQuestions);
        f.setArguments(b);

        return f;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title; a theme of 0 keeps the default theme.
        int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);
        
        noOfQuestions = getArguments().getInt("no_of_ques");
        // Throws ClassCastException if the hosting activity is not an Activity_RegularTest.
        activity_RegularTest = (Activity_RegularTest) getActivity();
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_frag_jumpto, container, false);

		final TextView txtNavLabel = (TextView) v.findViewById(R.id.txtNavTitle);
		final TextView txtLabel = (TextView) v.findViewById(R.id.txtLabel);
		btnOk = (TextView) v.findViewById(R.id.btnOk);
		
		edtJumpToQuestion = (EditText) v.findViewById(R.id.edtJumpTo);

		// --- Font
		MyFontUtils myFontUtils = new MyFontUtils(getActivity());
		Typeface tf = myFontUtils.getEnglishFont();

		txtNavLabel.setTypeface(tf);
		txtLabel.setTypeface(tf);
		btnOk.setTypeface(tf);
		edtJumpToQuestion.setTypeface(tf);
		// ----

		sslcAppPreferences = HSCAppPreferences.getInstance(getActivity());

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					int inputVal = Integer.parseInt(edtJumpToQuestion
							.getText().toString());
					// With 20 questions, input 5 jumps to question 5, while 0 or 21 shows "You can
					// jump only between 1 to 20".
					if (inputVal > 0 && inputVal <= noOfQuestions) {
						activity_RegularTest
								.dismissJumptoQuestionDialog(inputVal);
					} else {
						Toast.makeText(
								getActivity(),
								"You can jump only between 1 to "
										+ noOfQuestions, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (NumberFormatException e) {
					// Empty or non-numeric text fails to parse and lands here, which shows the
					// fill-the-field toast.
					e.printStackTrace();
					Toast.makeText(getActivity(), "Please fill the field to proceed.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return v;

	}
}
