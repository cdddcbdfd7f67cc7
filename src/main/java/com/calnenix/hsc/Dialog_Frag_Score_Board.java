/*
 * Shows a score summary dialog at the end of a test. It uses a percentage passed through
 * newInstance, plus the question list and answer array held on the HSC application object.
 * onCreateView recounts correct answers for the title, picks a feedback phrase from the percentage
 * band, and wires share, retake and review buttons that each log an analytics event before acting.
 * Retake and review call into the hosting Activity_Score_Flake, so the dialog must be attached to
 * that activity. Closing the dialog finishes the host unless the fragment is being removed.
 */
package com.calnenix.hsc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.HSCAppPreferences;

import java.util.ArrayList;

/**
 * Score summary shown after a test. Dismissing it, unless it is being removed, finishes the
 * hosting activity, and its buttons call back into Activity_Score_Flake.
 */
public class Dialog_Frag_Score_Board extends DialogFragment
{
    /**
     * Read from the arguments in onCreate; it drives the displayed number and the feedback phrase
     * but not the question count in the title.
     */
    private int percentageScore;
    HSCAppPreferences sslcAppPreferences;
    Activity_Score_Flake activity_Score_Flake;
    /**
     * Set to false after the first retake, so repeated taps on the same dialog call reTakeExam
     * only once.
     */
    Boolean isRetakeAllowed = true;
    /**
     * Stores the score in the arguments bundle so it survives the fragment being recreated by the
     * framework, where values set only on fields would be lost.
     */
    public static Dialog_Frag_Score_Board newInstance(int score)
    {
        Dialog_Frag_Score_Board f = new Dialog_Frag_Score_Board();
        Bundle b = new Bundle();
        b.putInt("percentage_score", score);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);
        percentageScore = getArguments().getInt("percentage_score");
    }

    @Override
    public void onStart()
    {
        // Without this, a tap outside would dismiss the dialog, and onDismiss would then finish
        // the host activity.
        getDialog().setCanceledOnTouchOutside(false);
        // Lets the layout draw its own background instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.dialog_frag_score, container, false);
        // The cast throws ClassCastException if the dialog is shown from any activity other than
        // Activity_Score_Flake.
        activity_Score_Flake=(Activity_Score_Flake)getActivity();
        sslcAppPreferences = HSCAppPreferences.getInstance(getActivity());
        final TextView txtNavLabel = (TextView) v.findViewById(R.id.txtNavTitle);
        final TextView txtYouHaveScored =(TextView)v.findViewById(R.id.txtYouHaveScored);
        final TextView txtScore =(TextView)v.findViewById(R.id.txtScore);
        final TextView txtScoreWord=(TextView)v.findViewById(R.id.txtScoreWord);
        final TextView share = (TextView)v.findViewById(R.id.share);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        share.setTypeface(font);
        final Button btnReviewQuestion=(Button) v.findViewById(R.id.btnReviewQuestion);
        final Button btnRetake=(Button) v.findViewById(R.id.btnRetake);

        Typeface typefaceEurostile = Typeface.createFromAsset(getActivity().getAssets(), "eurostile_0.TTF");
        Typeface typefaceKelson = Typeface.createFromAsset(getActivity().getAssets(), "Kelson Sans Regular.otf");
        Typeface typefaceFrutiger = Typeface.createFromAsset(getActivity().getAssets(), "Neue Frutiger Com Regular.otf");

        txtYouHaveScored.setTypeface(typefaceEurostile);
        txtNavLabel.setTypeface(typefaceFrutiger);
        txtScore.setTypeface(typefaceKelson);
        txtScoreWord.setTypeface(typefaceFrutiger);
        btnRetake.setTypeface(typefaceFrutiger);
        btnReviewQuestion.setTypeface(typefaceFrutiger);

        // A final local is needed because the share listener captures it; it is fetched the same
        // way as the field assigned above.
        final HSCAppPreferences sslcAppPreferences = HSCAppPreferences.getInstance(getActivity());
        final HSC sslc =(HSC) getActivity().getApplicationContext();
        ArrayList<Model_QuesAns> arrModel_QuesAns = sslc.getArrModelQuesAns();
        int[] userInputs = sslc.getUserInputs();

        // The question count defaults to 10, and a timing test uses the count stored in
        // preferences instead. Both userInputs and arrModel_QuesAns must hold at least that many
        // entries, or the loop throws an index-out-of-bounds exception.
        int noOfQues = 10;
        if (sslcAppPreferences.isTimingTest())
            noOfQues = sslcAppPreferences.getRegularNoOfQuestions();

        int score = 0;
        for(int i=0;i<noOfQues;i++)
        {
            // An input of 0 marks an unanswered question and counts as neither right nor wrong.
            // For example, inputs {2,0,3} against answers {2,4,1} give a score of 1.
            if (userInputs[i] != 0)
            {
                if(userInputs[i] == arrModel_QuesAns.get(i).getAnswer())
                    score++;
                else
                    Log.d("","No Score for "+(i+1));
            }
        }
        // The title shows the subject followed by the raw count, such as (7/10), computed here
        // independently of percentageScore.
        txtNavLabel.setText(""+sslcAppPreferences.getSelectedSubject()+"("+score+"/"+noOfQues+")");
        // The small tag renders the percent sign smaller. The share action later reads this text
        // back, so the shared score includes the sign, for example "85%".
        txtScore.setText(Html.fromHtml(percentageScore + "<small>%</small>"));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text shown at click time rather than recomputing the score.
                final String my_score = ""+txtScore.getText();
                final String sel_subject = sslcAppPreferences.getSelectedSubject();
                Tracker t = ((HSC) Dialog_Frag_Score_Board.this.getActivity().getApplication()).getTracker(
                        HSC.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Score")
                        .setLabel("Share").setAction("Button Press").build());

                final String app_link= "https://play.google.com/store/apps/details?id=com.calnenix.hsc";
                System.out.println("gg+=====> "+my_score);
                Intent sendIntent = new Intent();
                sendIntent.setType("text/plain");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Hi! I got "+my_score+" in "+sel_subject+" using my HSC App. Challenge me now.\n" + app_link);
                startActivity(sendIntent);
                sendIntent.setPackage("com.whatsapp");
            }
        });
        String scoreDisplay = "";
        // For integers the bands cover 0 to 100 with no gaps. For example, 85 falls in 81–90 and
        // shows "Good! Aim Higher." A value below 0 or above 100 matches no band and leaves the
        // text empty.
        if(percentageScore>=0 && percentageScore<=40){
            scoreDisplay = "Not prepared well. Need improvement.";
        }
        else if(percentageScore>=41 && percentageScore<=60)
        {
            scoreDisplay = "Preparation not Sufficient. Parents please motivate.";
        }
        else if(percentageScore>=61 && percentageScore<=80)
        {
            scoreDisplay = "Can do Better.";
        }
        else if(percentageScore>=81 && percentageScore<=90)
        {
            scoreDisplay = "Good! Aim Higher.";
        }
        else if (percentageScore>=91 && percentageScore<=99)
        {
            scoreDisplay = "Very Good!! Keep it up.";
        }
        else if (percentageScore == 100)
        {
            scoreDisplay = "Excellent.";
        }
        txtScoreWord.setText(scoreDisplay);
        btnRetake.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each button sends a Score-category event labelled with its own name before doing
                // its action.
                Tracker t = ((HSC) Dialog_Frag_Score_Board.this.getActivity().getApplication()).getTracker(
                        HSC.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Score")
                        .setLabel("Retake").setAction("Button Press").build());
                if(isRetakeAllowed) {
                    activity_Score_Flake.reTakeExam();
                    isRetakeAllowed = false;
                }
            }
        });

        btnReviewQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Tracker t = ((HSC) Dialog_Frag_Score_Board.this.getActivity().getApplication()).getTracker(
                        HSC.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Score")
                        .setLabel("Review").setAction("Button Press").build());
                activity_Score_Flake.moveToReviewQuestions();
            }

        });
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity can be null if the dialog is dismissed after detaching, so the check
        // prevents a crash during teardown. A dialog that is being removed, as the one restored
        // after a rotation is when the score screen shows its new one, is torn down, not closed.
        if(getActivity() != null && !isRemoving())
            getActivity().finish();
    }
}
