package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calnenix.utils.HSCAppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Drives a Maths test the way the app does: SubjectDetailsActivity's state, then the test screen's own controls. */
abstract class ExamFlow extends TestSupport {

    static final int[] OPTIONS = { R.id.layoutA, R.id.layoutB, R.id.layoutC, R.id.layoutD };

    /** The test screen startTest opened. */
    protected ActivityController<Activity_RegularTest> screen;

    /** 80 Maths questions stored and the preferences SubjectDetailsActivity leaves before starting a test of n. */
    protected Activity_RegularTest startTest(int n) throws Exception {
        addQuestions("Maths", 80, 1);
        HSCAppPreferences prefs = HSCAppPreferences.getInstance(context);
        prefs.putSelectedSubject("Maths");
        prefs.putIsPreviousQuestionsTest(false);
        prefs.putIsTimingTest(true);
        prefs.putCountDownTimerPaused(0);
        prefs.putRegularNoOfQuestions(n);
        screen = Robolectric.buildActivity(Activity_RegularTest.class,
                new Intent(context, Activity_RegularTest.class)).setup();
        drain();
        return screen.get();
    }

    /** The question fragment on screen. */
    protected static Frag_Regular_Question page(Activity_RegularTest test) {
        for (Fragment f : test.getSupportFragmentManager().getFragments()) {
            if (f instanceof Frag_Regular_Question && f.getUserVisibleHint()) {
                return (Frag_Regular_Question) f;
            }
        }
        throw new AssertionError("no question on screen");
    }

    /** The right option (1 to 4) of the question on screen: addQuestions stores "Question k" with answer 1 + (k-1) % 4. */
    protected static int rightOption(Activity_RegularTest test) {
        String q = ((TextView) page(test).getView().findViewById(R.id.txtQuestion)).getText().toString();
        return 1 + (Integer.parseInt(q.substring("Question ".length())) - 1) % 4;
    }

    protected static void tap(Activity_RegularTest test, int option) {
        page(test).getView().findViewById(OPTIONS[option - 1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Per question from the first: 'R' taps the right option, 'W' a wrong one, '-' goes Next; returns how many were right. */
    protected static int answer(Activity_RegularTest test, String pattern) {
        int right = 0;
        for (char c : pattern.toCharArray()) {
            int option = rightOption(test);
            if (c == 'R') {
                tap(test, option);
                right++;
            } else if (c == 'W') {
                tap(test, option % 4 + 1);
            } else {
                click(test, R.id.imgNext);
            }
        }
        return right;
    }

    protected static void click(Activity_RegularTest test, int id) {
        test.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the SweetAlertDialog's button (confirm or cancel) on screen. */
    protected static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view in the dialog on screen. */
    protected static String shown(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Goes Next to the last page, submits, confirms and returns the intent the test screen then starts. */
    protected static Intent submit(Activity_RegularTest test) throws Exception {
        while (test.findViewById(R.id.btnSubmit).getVisibility() != android.view.View.VISIBLE) {
            click(test, R.id.imgNext);
        }
        click(test, R.id.btnSubmit);
        assertEquals("Are you sure to submit the test?", shown(cn.pedant.SweetAlert.R.id.content_text));
        // A second passes, as it would for a person: the confirm ignores presses within one of the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        drain();
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(Activity_Score_Flake.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
