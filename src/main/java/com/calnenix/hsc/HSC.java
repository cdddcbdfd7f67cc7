/*
 * An Application subclass that holds state shared across screens: the current question list and
 * the array of the user's chosen answers, which the score dialog reads to count correct answers.
 * It also keeps static drawable and marks tables. It lazily creates one analytics tracker per
 * TrackerName and caches each in a map, so later calls return the same instance.
 */
package com.calnenix.hsc;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.calnenix.modelclass.Model_QuesAns;

import java.util.ArrayList;
import java.util.HashMap;

public class HSC extends Application
{
    public static int GENERAL_TRACKER = 0;
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    /**
     * Set to an empty list in onCreate, so it is non-null until replaced through
     * setArrModelQuesAns.
     */
    private ArrayList<Model_QuesAns> arrModelQuesAns;
    /**
     * Stays null until setUserInputs is called, so code that indexes it must run after that.
     */
    private int[] userInputs;

    /**
     * The cover and icon arrays are parallel: the same position selects the matching cover and
     * icon.
     */
    public static int bookCoverImgArray[] = {R.drawable.maths, R.drawable.maths, R.drawable.physics, R.drawable.chemistry,
            R.drawable.biology,R.drawable.computer_science};
    public static int bookIconImgArray[] = {R.drawable.maths_icon, R.drawable.maths_icon, R.drawable.physics_icon,
           R.drawable.chemistry_icon, R.drawable.biology_icon,R.drawable.computer_icon};

    public static int computerPreviousTestMarksArray[] = { 20,90,70,60,50,60,30,80,100,95};
    public static int mathsPreviousTestMarksArray[] = { 50,40,70,60,35,60,55,85,95,100};
    public static int physicsPreviousTestMarksArray[] = { 100,43,72,67,52,69,32,86,95,90};
    public static int chemistryPreviousTestMarksArray[] = { 35,70,85,100,54,67,35,83,91,80};
    public static int biologyTestMarksArray[] = { 25,10,75,60,55,60,35,85,70,80};

    public enum TrackerName
    {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
    }

    /**
     * Cache filled by getTracker; it is public, so other code can also read or change it directly.
     */
    public HashMap<TrackerName,Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
       setArrModelQuesAns(new ArrayList<Model_QuesAns>());

    }

    public ArrayList<Model_QuesAns> getArrModelQuesAns() {
        return arrModelQuesAns;
    }

    public void setArrModelQuesAns(ArrayList<Model_QuesAns> arrModelQuesAns) {
        this.arrModelQuesAns = arrModelQuesAns;
    }

    public int[] getUserInputs() {
        return userInputs;
    }

    public void setUserInputs(int[] userInputs) {
        this.userInputs = userInputs;
    }
    /**
     * Synchronized so that two threads asking for the same name at once cannot both create and
     * store a tracker. The first call per name builds the tracker: APP_TRACKER from the property
     * id, GLOBAL_TRACKER from its XML config, and any other value from the ecommerce XML. Every
     * later call returns the cached one.
     */
    public synchronized Tracker getTracker(TrackerName appTracker)
    {
        if(!mTrackers.containsKey(appTracker))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            if(appTracker == TrackerName.APP_TRACKER)
            {
                tracker = analytics.newTracker(PROPERTY_ID); // Send hits to one place
            }
            else if (appTracker == TrackerName.GLOBAL_TRACKER)
            {
                tracker = analytics.newTracker(R.xml.global_tracker); // global tracker
            }
            else
            {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker); // to track ecommerce hits.
            }
            mTrackers.put(appTracker, tracker);
        }
        return mTrackers.get(appTracker);
    }
}
