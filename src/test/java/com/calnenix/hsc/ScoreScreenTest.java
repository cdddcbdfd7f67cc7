/*
 * Drives a finished ten-question Maths test into the score screen through ExamFlow's helpers. It
 * checks what the screen's board fragment shows and what its buttons start. The first test rotates
 * the screen before reading the board, so every check runs against the rebuilt activity. It then
 * taps Share, Review and Retake in turn, reading each started intent right after its tap. The
 * second test reuses one submitted intent, changing only its score extra, to walk each verdict
 * band across its edges.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job: the score screen a finished test opens. */
@RunWith(RobolectricTestRunner.class)
public class ScoreScreenTest extends ExamFlow {

    @Test
    public void showsTheScoreAndSharesRetakesAndReviews() throws Exception {
        Activity_RegularTest test = startTest(10);
        answer(test, "RRRRWW");
        ActivityController<Activity_Score_Flake> screen =
                Robolectric.buildActivity(Activity_Score_Flake.class, submit(test)).setup();
        // Turned sideways, the screen is built anew with its board, and stays open.
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        // get() is read after the change, so it returns the activity built for landscape, not the
        // one setup() made.
        Activity_Score_Flake flake = screen.get();
        assertFalse(flake.isFinishing());
        View board = board(flake);
        // The asserts expect 4 of 10 right, shown as 40% and as 4/10 in the title.
        assertEquals("40%", text(board, R.id.txtScore));
        assertEquals("Maths(4/10)", text(board, R.id.txtNavTitle));
        assertEquals("Not prepared well. Need improvement.", text(board, R.id.txtScoreWord));

        click(board, R.id.share);
        Intent share = shadowOf(flake).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("I got 40% in Maths"));

        click(board, R.id.btnReviewQuestion);
        assertEquals(Activity_ReviewQuestions.class.getName(),
                shadowOf(flake).getNextStartedActivity().getComponent().getClassName());

        click(board, R.id.btnRetake);
        assertEquals(Activity_RegularTest.class.getName(),
                shadowOf(flake).getNextStartedActivity().getComponent().getClassName());
        // Finishing is checked only after Retake; the screen was shown to be open before any tap.
        assertTrue(flake.isFinishing());
    }

    @Test
    public void verdictBandsAtTheirEdges() throws Exception {
        Intent started = submit(startTest(10));
        String[] bands = { "Not prepared well. Need improvement.", "Preparation not Sufficient. Parents please motivate.",
                "Can do Better.", "Good! Aim Higher.", "Very Good!! Keep it up.", "Excellent." };
        // Scores sit on both sides of each band edge, and band[i] picks the verdict expected for
        // scores[i]: 60 gives band 1, while 61 gives band 2.
        int[] scores = { 0, 40, 41, 60, 61, 80, 81, 90, 91, 99, 100 };
        int[] band = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5 };
        for (int i = 0; i < scores.length; i++) {
            // The score is put as a string and replaces any score extra in the copy; every other
            // extra of the finished test is kept.
            Intent intent = new Intent(started).putExtra("score", "" + scores[i]);
            Activity_Score_Flake flake = Robolectric.buildActivity(Activity_Score_Flake.class, intent).setup().get();
            assertEquals("score " + scores[i], bands[band[i]], text(board(flake), R.id.txtScoreWord));
        }
    }

    private static View board(Activity_Score_Flake flake) {
        // The board is looked up by its fragment tag on whichever activity is passed, so the
        // rotated instance gets its own board.
        return flake.getSupportFragmentManager().findFragmentByTag("dialog_score_board").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the main looper runs the work the tap posted, so any activity it starts is
        // recorded before getNextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
