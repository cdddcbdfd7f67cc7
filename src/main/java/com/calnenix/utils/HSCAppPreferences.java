/*
 * Lazily created single wrapper over the private preference file quiz_preferences. Each put method
 * writes one value and commits it synchronously, and each get method returns the stored value or a
 * fixed default. The array helpers use a second file, preferencename, and store an int array as a
 * size key plus one key per index.
 */
package com.calnenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenix.modelclass.Model_QuesAns;

import java.util.ArrayList;

public class HSCAppPreferences {

    private static HSCAppPreferences sslcPreferences;

    /**
     * Only the Context passed on the first call is kept for the life of the process; later calls
     * ignore their argument.
     */
    public static HSCAppPreferences getInstance(Context context) {

        if (sslcPreferences == null) {

            sslcPreferences = new HSCAppPreferences(context);
        }
        return sslcPreferences;
    }

    private SharedPreferences mPreference;
    private Context mContext;

    private HSCAppPreferences(Context context) {
        mContext = context;
        // Every accessor except the array helpers reads and writes through this one
        // SharedPreferences object.
        mPreference = mContext.getSharedPreferences("quiz_preferences", Context.MODE_PRIVATE);
    }

    public static final String REGULAR_TEST_NO_QUES     = "regular_no_of_ques";
    public static final String COUNDOWN_TIMER_PAUSED    = "countdown_timer_paused";
    public static final String SEL_SUBJECT              = "sel_subject";
    public static final String SERVER_UPDATION_TIME     = "server_updation_time";
    public static final String IS_TIMING_TEST           = "is_timing_test";
    public static final String IS_NEED_TO_DOWNLOAD_FROM_DB     = "is_need_to_download_from_db";
    public static final String IS_NEED_TO_SHOW_INSTRUCTION     = "is_need_to_show_instruction";




    public void putRegularNoOfQuestions(int regularNoOfQuestions) {

        // commit writes to disk before returning; its success flag is dropped here and in the
        // other put methods.
        mPreference.edit().putInt(REGULAR_TEST_NO_QUES, regularNoOfQuestions).commit();
    }

    public int getRegularNoOfQuestions() {

        // Returns 0 when no count has been stored.
        return mPreference.getInt(REGULAR_TEST_NO_QUES, 0);

    }

    public void putCountDownTimerPaused(long countDownTimerPaused) {

        mPreference.edit().putLong(COUNDOWN_TIMER_PAUSED, countDownTimerPaused).commit();
    }

    public long getCountDownTimerPaused() {

        // Returns 0 when nothing has been stored.
        return mPreference.getLong(COUNDOWN_TIMER_PAUSED , 0);

    }

    public void putSelectedSubject(String selectedSubject) {

        System.out.println("====="+selectedSubject);
        mPreference.edit().putString(SEL_SUBJECT, selectedSubject).commit();
    }

    public String getSelectedSubject() {

        System.out.println("=====>"+mPreference.getString(SEL_SUBJECT, ""));

        // Returns an empty string when no subject has been stored.
        return mPreference.getString(SEL_SUBJECT, "");

    }

    public void putServerUpdationTime(String serverUpdationTime) {

        mPreference.edit().putString(SERVER_UPDATION_TIME, serverUpdationTime).commit();
    }

    public String getServerUpdationTime() {

        // Until a value is stored, this falls back to a fixed timestamp.
        return mPreference.getString(SERVER_UPDATION_TIME, "2014-10-21 09:32:17");

    }

    public void putIsTimingTest(boolean isTimingTest) {

        mPreference.edit().putBoolean(IS_TIMING_TEST, isTimingTest).commit();
    }

    public boolean isTimingTest() {

        // Returns true until a value is stored, as do the next two getters.
        return mPreference.getBoolean(IS_TIMING_TEST, true);

    }

    public void putIsNeedDownloadFromDB(boolean IsNeedDownloadFromDB) {

        mPreference.edit().putBoolean(IS_NEED_TO_DOWNLOAD_FROM_DB, IsNeedDownloadFromDB).commit();
    }

    public boolean IsNeedDownloadFromDB() {

        return mPreference.getBoolean(IS_NEED_TO_DOWNLOAD_FROM_DB, true);

    }

    public void putIsNeedToShowInstruction(boolean isNeedToShowInstruction) {

        mPreference.edit().putBoolean(IS_NEED_TO_SHOW_INSTRUCTION, isNeedToShowInstruction).commit();
    }

    public boolean isNeedToShowInstruction() {

        return mPreference.getBoolean(IS_NEED_TO_SHOW_INSTRUCTION, true);

    }


    public final static String MY        = "mytest";
    /**
     * Stored under the key pass; isPreviousQuestionsTest reads false until it is set.
     */
    public final static String IS_PREVIOUS_QUESTIONS_TEST = "pass";


    public void mytest(boolean value) {
        mPreference.edit().putBoolean(MY, value).commit();
    }

    public boolean mytest() {
        return mPreference.getBoolean(MY, true);
    }

    public void putIsPreviousQuestionsTest(boolean value) {
        mPreference.edit().putBoolean(IS_PREVIOUS_QUESTIONS_TEST, value).commit();
    }

    public boolean isPreviousQuestionsTest() {
        return mPreference.getBoolean(IS_PREVIOUS_QUESTIONS_TEST, false);
    }


    public void myclick(boolean value) {
        mPreference.edit().putBoolean("key", value).commit();
    }

    public boolean myclick() {
        // Uses the literal key "key", and returns true until set.
        return mPreference.getBoolean("key", true);
    }


    /**
     * Writes the length under arrayName_size and each element under arrayName_i. For example,
     * {4,7} saved as scores gives scores_size=2, scores_0=4 and scores_1=7. A null array saves
     * size 0. Element keys beyond a shorter new length stay in the file, but loadArray stops at
     * the stored size. Returns commit's result and uses the parameter Context, not the field.
     */
    public  boolean saveArray(int[] array, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        if (array != null) {
            editor.putInt(arrayName + "_size", array.length);
            for (int i = 0; i < array.length; i++)
                editor.putInt(arrayName + "_" + i, array[i]);
        }
        else {
            editor.putInt(arrayName + "_size", 0);
        }
        return editor.commit();
    }


    public  int[] loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // A missing size key gives an empty array, and a missing element key reads as 0.
        int size = prefs.getInt(arrayName + "_size", 0);
        int[] array = new int[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getInt(arrayName + "_" + i, 0);
        return array;
    }

    public void quessaveArray(ArrayList<Model_QuesAns> arrModelQuestion, String arrayName, Context applicationContext) {

        SharedPreferences prefs  = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


    }

}
