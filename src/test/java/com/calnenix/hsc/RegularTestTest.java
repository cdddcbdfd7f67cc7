/*
 * Drives Activity_RegularTest from startTest through answering, jumping, pausing, stopping and the
 * timer, up to the start of the score screen. The answer helper takes a pattern string, and its
 * result is added to the count of right answers. submit returns the intent that opens the score
 * screen. The checks read the toolbar title "Subject (page/total)", the dialogs and toasts, and
 * the score history stored through HSC_DB_Helper.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.modelclass.Model_HistoryScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job: taking a timed test, from the state SubjectDetailsActivity leaves to the score screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class RegularTestTest extends ExamFlow {

    /**
     * Ids of the alert's buttons and message text, used with press and shown.
     */
    private static final int CONFIRM = cn.pedant.SweetAlert.R.id.confirm_button;
    private static final int CANCEL = cn.pedant.SweetAlert.R.id.cancel_button;
    private static final int CONTENT = cn.pedant.SweetAlert.R.id.content_text;

    @Test
    public void choicesAreKeptScoredAndSaved() throws Exception {
        Activity_RegularTest test = startTest(10);
        TextView title = (TextView) test.findViewById(R.id.toolBarTitle);
        assertEquals("Maths (1/10)", title.getText().toString());

        // Question 1 is answered by tapping option 2, which counts only if 2 is its right option.
        int right = rightOption(test) == 2 ? 1 : 0;
        tap(test, 2);
        assertEquals("Maths (2/10)", title.getText().toString());
        right += answer(test, "R");
        // Two pages back, question 1 is built anew and shows its choice again.
        click(test, R.id.imgPrevious);
        click(test, R.id.imgPrevious);
        assertEquals("Maths (1/10)", title.getText().toString());
        // B, the option tapped earlier, shows label_correct whether or not it was right, so this
        // drawable marks the kept choice.
        ImageView imgB = (ImageView) page(test).getView().findViewById(R.id.imgB);
        assertEquals(R.drawable.label_correct, shadowOf(imgB.getDrawable()).getCreatedFromResId());

        right += answer(test, "--RWR-W");
        // The saved history and the intent must carry the same score: with 10 questions each right
        // answer is worth 10, so 7 right gives "70".
        Intent score = submit(test);
        List<Model_HistoryScore> history = new HSC_DB_Helper(context).getAllScoreHistory("Maths");
        assertEquals(1, history.size());
        assertEquals("" + right * 10, history.get(0).getScore());
        assertEquals("" + right * 10, score.getStringExtra("score"));
    }

    @Test
    public void jumpPauseStopAndTheClock() throws Exception {
        Activity_RegularTest test = startTest(10);
        TextView title = (TextView) test.findViewById(R.id.toolBarTitle);
        // A 10-question test gets 15 minutes, and after setup the clock already reads one second
        // less.
        assertEquals("00h : 14m : 59s", ((TextView) test.findViewById(R.id.txtTimer)).getText().toString());

        // Jump to: only 1 to 10, and a number; the dialog stays until one is good.
        click(test, R.id.btnJump);
        // Each bad value keeps the dialog open and shows a toast: the range message for 0 and 11,
        // the fill-in message for the empty string.
        for (String input : new String[] { "0", "11", "" }) {
            enter(test, input);
            assertEquals(input.isEmpty() ? "Please fill the field to proceed." : "You can jump only between 1 to 10",
                    ShadowToast.getTextOfLatestToast());
        }
        enter(test, "5");
        assertEquals("Maths (5/10)", title.getText().toString());
        // A good value closes the dialog fragment as well as moving the page.
        assertNull(test.getSupportFragmentManager().findFragmentByTag("dialog_jump_to"));

        // Paused: the overlay shows and a choice is not taken (the score below stays 0).
        View overlay = test.findViewById(R.id.viewScreen);
        click(test, R.id.imgPlayPause);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While paused, tapping the right option neither moves the page nor counts; the final
        // score of 0 confirms it.
        tap(test, rightOption(test));
        assertEquals("Maths (5/10)", title.getText().toString());
        click(test, R.id.imgPlayPause);
        assertEquals(View.GONE, overlay.getVisibility());

        // Stop and Back ask first; NO goes on with the test.
        click(test, R.id.imgStop);
        assertEquals("Are you sure want to stop the test?", shown(CONTENT));
        press(CANCEL);
        // NO resumes the test, and the next answer moves on to page 6.
        answer(test, "W");
        assertEquals("Maths (6/10)", title.getText().toString());
        test.onBackPressed();
        assertEquals("Are you sure want to stop the test?", shown(CONTENT));
        press(CANCEL);
        answer(test, "W");
        assertEquals("Maths (7/10)", title.getText().toString());
        // Stop does nothing on the last question.
        click(test, R.id.btnJump);
        enter(test, "10");
        Dialog before = ShadowDialog.getLatestDialog();
        click(test, R.id.imgStop);
        // Stop opens no new dialog here: the latest is still the earlier one, and it is closed.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(before.isShowing());

        // 15 minutes for 10 questions: a warning with 5 left, then the test hands itself in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        View warning = ShadowToast.getLatestToast().getView();
        assertEquals("Only 5 minutes remaining answer quickly",
                ((TextView) warning.findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(test).getNextStartedActivity());
        // The last 5 minutes end the time, and drain lets the hand-in finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        drain();
        // Once only, though Back and NO paused and resumed the clock on the way.
        assertEquals(1, new HSC_DB_Helper(context).getAllScoreHistory("Maths").size());
        assertEquals("0", new HSC_DB_Helper(context).getAllScoreHistory("Maths").get(0).getScore());
        Intent score = shadowOf(test).getNextStartedActivity();
        // The time-out opens Activity_Score_Flake with the score "0".
        assertEquals(Activity_Score_Flake.class.getName(), score.getComponent().getClassName());
        assertEquals("0", score.getStringExtra("score"));
    }

    /** Leaving the test screen pauses it as Android expects: one pause, and no stop before it stops. */
    @Test
    public void leavingTheTestPausesIt() throws Exception {
        final StringBuilder heard = new StringBuilder();
        // The callbacks are registered only after the test screen is set up, so they hear only the
        // pause and stop that follow.
        startTest(10).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { heard.append("paused "); }
            public void onActivityStopped(Activity a) { heard.append("stopped "); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // Pausing through screen must report exactly one pause, and the stop must come after it.
        screen.pause();
        assertEquals("paused ", heard.toString());
        screen.stop();
        assertEquals("paused stopped ", heard.toString());
    }

    private static void enter(Activity_RegularTest test, String number) {
        // Finds the jump dialog by its tag, types the number and presses OK. It then idles the
        // main looper so the page change or toast is in place before the caller checks.
        View dialog = test.getSupportFragmentManager().findFragmentByTag("dialog_jump_to").getView();
        ((EditText) dialog.findViewById(R.id.edtJumpTo)).setText(number);
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
