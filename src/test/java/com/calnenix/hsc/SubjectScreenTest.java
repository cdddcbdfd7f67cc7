/*
 * Opens the subject screen at a list position, as the launcher would, after writing scores or
 * questions straight into the database, and checks what it shows and starts. open() moves the main
 * clock two seconds past setup so that later taps count. The first test covers the score summary,
 * chart, cover, banner and history button. The second runs Take Test with ten questions against
 * the stored-question check, calling drain() so the counting task and its result finish before
 * asserting.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenix.utils.ButteryProgressBar;
import com.calnenix.utils.HSCAppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 4 and 5: the subject screen as the launcher's Maths card opens it, and its Take Test. */
@RunWith(RobolectricTestRunner.class)
public class SubjectScreenTest extends TestSupport {

    private SubjectDetailsActivity open(int position) {
        Intent intent = new Intent(context, SubjectDetailsActivity.class).putExtra("position", position);
        SubjectDetailsActivity activity = Robolectric.buildActivity(SubjectDetailsActivity.class, intent).setup().get();
        // Its buttons ignore taps within a second of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void showsScoresChartBannerAndHistory() {
        // Only the two Maths scores count, giving top 80 and average (40+80)/2 = 60.00; the
        // Physics 100 is left out.
        addScore("Maths", 40);
        addScore("Maths", 80);
        addScore("Physics", 100);
        SubjectDetailsActivity activity = open(1);
        assertEquals("Mathematics", ((TextView) activity.findViewById(R.id.subjectName)).getText().toString());
        assertEquals("80", ((TextView) activity.findViewById(R.id.topScore)).getText().toString());
        assertEquals("60.00", ((TextView) activity.findViewById(R.id.averageScore)).getText().toString());
        // Expected to match the two stored Maths scores.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.linearChart)).getChildCount());
        assertEquals(10, ((LinearLayout) activity.findViewById(R.id.outerLinearChart)).getChildCount());
        assertEquals(R.drawable.maths, shadowOf(((ImageView) activity.findViewById(R.id.bookCoverDetails))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.twoButtonsLayout).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so the banner can be tried online again after the offline
        // tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the banner tap only shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.bannerPoweredby).performClick();
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.bannerPoweredby).performClick();
        // Online, the same tap starts a view intent instead.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.action_history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Score_Details.class.getName(), history.getComponent().getClassName());
        // The history intent carries the screen's position as pos, here 1 for Maths.
        assertEquals(1, history.getIntExtra("pos", 0));

        // Biology has no unit tests: the extra button row is hidden.
        assertEquals(View.GONE, open(4).findViewById(R.id.twoButtonsLayout).getVisibility());
    }

    /** Take Test -> 10 -> CheckMyDB: more than 75 stored questions start the test, 75 do not. */
    @Test
    public void takeTestNeedsMoreThan75StoredQuestions() throws Exception {
        // Exactly 75 Maths questions, with ids 1 to 75: the edge that must not start a test.
        addQuestions("Maths", 75, 1);
        SubjectDetailsActivity activity = open(1);
        activity.findViewById(R.id.takeTest).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tenQuestions).performClick();
        // Checked before drain() lets the counting task and its onPostExecute finish.
        assertEquals(View.VISIBLE, visibleProgressBars(activity));
        drain();
        assertEquals("Please wait for few minutes till the questions are downloaded.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One more question with id 76, so it does not clash with ids 1 to 75, takes the count to
        // 76, which is over the limit.
        addQuestions("Maths", 1, 76);
        // Two more seconds pass so the second Take Test tap is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.takeTest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tenQuestions).performClick();
        drain();
        assertEquals(Activity_RegularTest.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starting the test also stores the subject and the chosen count in the preferences.
        HSCAppPreferences preferences = HSCAppPreferences.getInstance(context);
        assertEquals("Maths", preferences.getSelectedSubject());
        assertEquals(10, preferences.getRegularNoOfQuestions());
    }

    /** The progress bar the screen shows while CheckMyDB counts. */
    private static int visibleProgressBars(SubjectDetailsActivity activity) {
        // Searches only the direct children of the content frame. Returns the first bar's
        // visibility, or -1 when there is none; -1 matches no View visibility constant.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ButteryProgressBar) {
                return content.getChildAt(i).getVisibility();
            }
        }
        return -1;
    }
}
