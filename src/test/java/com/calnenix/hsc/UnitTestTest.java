/*
 * Seeds two Maths units, one with five questions and one with four, then follows Unit Test from
 * the Maths subject screen into the unit list. Picking the four-question unit and confirming gives
 * a toast and starts nothing. Picking the five-question unit starts a test whose length is that
 * unit's question count. The test ends by checking the extras that the list's history and
 * top-score buttons send.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calnenix.utils.HSCAppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 6: Unit Test on the Maths screen -> a unit -> confirm -> CheckMyDB -> a test of all its questions. */
@RunWith(RobolectricTestRunner.class)
public class UnitTestTest extends TestSupport {

    @Test
    public void unitNeedsMoreThanFourQuestionsAndTestsThemAll() throws Exception {
        // Ids 1 to 5 and 6 to 9, so the two units' questions do not clash.
        addQuestions("Maths Unit 1", 5, 1);
        addQuestions("Maths Unit 2", 4, 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SubjectDetailsActivity subject = Robolectric.buildActivity(SubjectDetailsActivity.class,
                new Intent(context, SubjectDetailsActivity.class).putExtra("position", 1)).setup().get();
        subject.findViewById(R.id.takeUnitTest).performClick();
        Intent unitIntent = shadowOf(subject).getNextStartedActivity();
        UnitWiseList units = Robolectric.buildActivity(UnitWiseList.class, unitIntent).setup().get();
        ListView list = (ListView) units.findViewById(R.id.unitwiseList);
        assertEquals(5, list.getAdapter().getCount());

        // Position 1 is Maths Unit 2, as the toast that follows shows.
        shadowOf(list).performItemClick(1);
        // Confirms in the dialog the pick opened; drain() then finishes the question check.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        drain();
        assertEquals("No questions are currently available for Maths Unit 2. Kindly wait for future updates.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(units).getNextStartedActivity());

        // Two seconds pass before the next pick, as open() does for the subject screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        drain();
        assertEquals(Activity_RegularTest.class.getName(),
                shadowOf(units).getNextStartedActivity().getComponent().getClassName());
        HSCAppPreferences preferences = HSCAppPreferences.getInstance(context);
        assertEquals("Maths Unit 1", preferences.getSelectedSubject());
        // The test length is the unit's five questions, not a chosen count.
        assertEquals(5, preferences.getRegularNoOfQuestions());

        units.findViewById(R.id.history).performClick();
        Intent history = shadowOf(units).getNextStartedActivity();
        // History and top score send negative pos values, -1 and -2, with the unit's base name in
        // differently named extras.
        assertEquals(-1, history.getIntExtra("pos", 0));
        assertEquals("Maths Unit", history.getStringExtra("unitSubjectName"));
        units.findViewById(R.id.actionTopScore).performClick();
        Intent topScore = shadowOf(units).getNextStartedActivity();
        assertEquals(-2, topScore.getIntExtra("pos", 0));
        assertEquals("Maths Unit", topScore.getStringExtra("unitTestName"));
    }
}
