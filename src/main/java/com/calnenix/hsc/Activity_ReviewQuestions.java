/*
 * Reads the quiz questions and the user's choices from the HSC application object and counts
 * correct answers over the first noOfQues questions. It collects the answered questions into two
 * parallel lists, where a choice of 0 means unanswered. It binds a three-tab pager of Wrong,
 * Correct and All fragments to a SmartTabLayout. When nothing was answered, a delayed error dialog
 * closes the screen. Analytics gets a screen view on create and start/stop reports that follow the
 * activity lifecycle.
 */
package com.calnenix.hsc;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.fragments.ReviewQuestionsAllFragment;
import com.calnenix.fragments.ReviewQuestionsCorrectFragment;
import com.calnenix.fragments.ReviewQuestionsWrongFragment;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.HSCAppPreferences;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/*Activity_ReviewQuestions calculates the user score and shows the answered questions
* in Wrong, Correct and All tabs.*/
public class Activity_ReviewQuestions extends ActionBarActivity
{
    ListView lvReviewQuestions;

    //UserInputs from Timing Test and Regular Test is taken and score is calculated
    int noOfQues;

    /**
     * The application object, which holds the question list and the choice array this screen
     * reads.
     */
    HSC sslc;
    /**
     * Parallel lists: entry i of arrUserInputs is the choice made for question i of
     * answeredArrList.
     */
    ArrayList<Model_QuesAns> answeredArrList;
    ArrayList<Integer> arrUserInputs;
    Context mContext;

    SweetAlertDialog sDialog;
    Toast toast;

    ImageView back;

    ViewPager vpPager;
    /**
     * Titles by page index. NUM_PAGES, these titles and the getItem cases must all describe the
     * same three pages.
     */
    String[] vPagerNames = {"Wrong", "Correct", "All"};
    private static final int NUM_PAGES = 3;
    PagerAdapter mPagerAdapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar home button, the back key and the back image all simply finish this screen.
        boolean result;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                result = true;
            break;
            default:
                result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_review_questions);

        Tracker t = ((HSC) getApplication()).getTracker(
                HSC.TrackerName.APP_TRACKER);
        t.setScreenName("Review");
        t.send(new HitBuilders.AppViewBuilder().build());

        vpPager = (ViewPager)findViewById(R.id.vpPager);
        // Puts 150 pixels of space between adjacent pages while swiping.
        vpPager.setPageMargin(150);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(),vPagerNames);
        vpPager.setAdapter(mPagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // SmartTabLayout reads tab titles from the pager's adapter, so the adapter must be set
        // before this call.
        viewPagerTab.setViewPager(vpPager);


        // This cast works only while the manifest's application class is HSC.
        sslc = (HSC) getApplicationContext();
        lvReviewQuestions = (ListView) findViewById(R.id.lvReviewQuestions);

        mContext = this;
        HSCAppPreferences sslcAppPreferences = HSCAppPreferences.getInstance(mContext);
        ArrayList<Model_QuesAns> arrModel_QuesAns = sslc.getArrModelQuesAns();
        // userInputs is indexed like arrModel_QuesAns. The loop below reads userInputs at every
        // question index, so it must be at least as long as the question list.
        int[] userInputs = sslc.getUserInputs();

        //No of questions is different for Timing Test
        if (sslcAppPreferences.isTimingTest())
        {
            //For timing Test the no of questions is taken from the preferences
            noOfQues = sslcAppPreferences.getRegularNoOfQuestions();
        }


        //Score of the user is calculated
        int score = 0;
        // Unless it is a timing test, noOfQues keeps its field default of 0 and no question is
        // scored. With choices {2,0,3}, answers {2,1,1} and noOfQues 3, only question 1 scores:
        // question 2 is skipped as unanswered and question 3 is logged as wrong.
        for (int i = 0; i < noOfQues; i++)
        {
            //userInput corresponding to each question is matched with its answer
            if (userInputs[i] != 0)
            {
                if (userInputs[i] == arrModel_QuesAns.get(i).getAnswer())
                    score++;
                else Log.d("", "No Score for " + (i + 1));
            }
        }


        // Prints each question and then each raw choice to standard error.
        for (int i = 0; i < arrModel_QuesAns.size(); i++)
        {
            Model_QuesAns model_QuesAns = arrModel_QuesAns.get(i);
            System.err.println(" " + model_QuesAns.getQuestionID());
            System.err.println(" " + model_QuesAns.getQuestion());
            System.err.println(" " + model_QuesAns.getAnswer());
        }

        for (int i = 0; i < userInputs.length; i++)
        {
            System.err.println("" + userInputs[i]);
        }
        // The lists are rebuilt on every create, so re-creating the activity does not add
        // duplicates.
        answeredArrList = new ArrayList<>();
        arrUserInputs = new ArrayList<>();
        //create an array list which holds those questions that are marked correctly or incorrectly
        for (int i = 0; i < arrModel_QuesAns.size(); i++)
        {
            // With choices {2,0,3}, questions 1 and 3 go into answeredArrList, and 2 and 3 go into
            // arrUserInputs at the same positions.
            if (userInputs[i] != 0)
            {
                answeredArrList.add(arrModel_QuesAns.get(i));
                arrUserInputs.add(userInputs[i]);
            }
        }

        //if NO QUESTIONS were marked then this code will run
        if (answeredArrList.size() == 0)
        {
            // The dialog is posted 300 ms later rather than shown at once, letting the activity
            // finish its setup before the dialog appears on it; a screen left meanwhile shows none.
            Handler handler = new Handler();
            Runnable r = new Runnable()
            {

                public void run()
                {
                    if (!isFinishing())
                        showMeBackPressedDialog();
                }
            };

            handler.postDelayed(r, 300);

        }

        // The back image finishes the screen directly, the same way the back key does.
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
               finish();
            }
        });


    }

    /**
     * Both the OK button and the back key dismiss the dialog and finish the activity, so the user
     * cannot stay on a screen with nothing to review. Other keys return false and are handled as
     * usual.
     */
    public void showMeBackPressedDialog()
    {
        sDialog = new SweetAlertDialog(Activity_ReviewQuestions.this, SweetAlertDialog.ERROR_TYPE);
        sDialog.setTitleText("Oops...")
                .setContentText("You haven't answered any questions.")
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sDialog.dismiss();
                        finish();
                    }
                })
                .show();

        sDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean result;
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    sDialog.dismiss();
                    finish();
                    result = true;
                }
                else
                {
                    result = false;
                }
                return result;
            }
        });
    }


    /**
     * FragmentStatePagerAdapter can destroy pages that are off screen and call getItem again
     * later, so each call builds a new fragment.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm,String []vPagerNames) {
            super(fm);
        }
        @Override
        public Fragment getItem(int pos)
        {
            Fragment fragment;
            switch(pos)
            {
                case 0:
                    fragment=ReviewQuestionsWrongFragment.newInstance();
                    break;
                case 1:
                    fragment=ReviewQuestionsCorrectFragment.newInstance();
                    break;
                case 2:
                    fragment=ReviewQuestionsAllFragment.newInstance();
                    break;
                default:
                    // Only positions 0 to 2 are requested, because getCount returns NUM_PAGES.
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence result;

            switch(position)
            {
                case 0:
                    result=vPagerNames[0];
                    break;
                case 1:
                    result=vPagerNames[1];
                    break;
                case 2:
                    result=vPagerNames[2];
                    break;

                default:
                    // PagerAdapter's default getPageTitle returns null for any other position.
                    result=super.getPageTitle(position);
            }
            return result;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Paired with reportActivityStop in onStop so that Analytics sees when this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
