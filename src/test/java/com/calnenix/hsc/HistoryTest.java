/*
 * Exercises the score history screen in the three modes chosen by the "pos" extra: a plain subject
 * position, -1 with a unit subject name, and -2 with a unit test name. The test seeds scores with
 * addScore, opens the screen with open, and reads the list back with rows. The checks therefore
 * compare plain strings, not views.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 10: Activity_Score_Details for a subject, for a unit subject and for unit top scores. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends TestSupport {

    /**
     * Aims the caller's intent at the activity, then runs setup and drain so the list is filled
     * before any row is read.
     */
    private Activity_Score_Details open(Intent extras) throws Exception {
        Activity_Score_Details activity = Robolectric.buildActivity(Activity_Score_Details.class,
                extras.setClass(context, Activity_Score_Details.class)).setup().get();
        drain();
        return activity;
    }

    /**
     * Builds each row from the adapter with a null convertView and takes the text of one view id
     * from it. With no adapter the loop stops at once and the result prints as "[]".
     */
    private static List<String> rows(Activity_Score_Details activity, int textId) {
        ListView list = (ListView) activity.findViewById(R.id.listScoreHistory);
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void subjectUnitAndTopScoreHistories() throws Exception {
        // The screen keeps the plain subject apart from its units, so position 1 lists only the
        // single Maths score of 40.
        addScore("Maths", 40);
        addScore("Maths Unit 1", 50);
        addScore("Maths Unit 2", 70);
        addScore("Maths Unit 1", 90);

        Activity_Score_Details maths = open(new Intent().putExtra("pos", 1));
        assertEquals("[Maths]", rows(maths, R.id.txtSubjectName).toString());
        assertEquals("[2016-06-01 1:05:00 PM]", rows(maths, R.id.txtDateTime).toString());

        // Both unit subjects begin with "Maths Unit" and both are listed. Rows come newest first,
        // so the second Maths Unit 1 score leads: 90, 70, 50.
        Activity_Score_Details unit = open(new Intent().putExtra("pos", -1).putExtra("unitSubjectName", "Maths Unit"));
        assertEquals("[Maths Unit 1, Maths Unit 2, Maths Unit 1]", rows(unit, R.id.txtSubjectName).toString());
        assertEquals("[90, 70, 50]", rows(unit, R.id.txtScore).toString());

        // With pos -2 the screen shows five fixed unit rows, each with its best score. Unit 1
        // keeps 90 over 50, Unit 2 has 70, and units never attempted show 0.
        Activity_Score_Details top = open(new Intent().putExtra("pos", -2).putExtra("unitTestName", "Maths Unit"));
        assertEquals("[Unit-1, Unit-2, Unit-3, Unit-4, Unit-5]", rows(top, R.id.unitNumber).toString());
        assertEquals("Matrices and Determinants", rows(top, R.id.unitName).get(0));
        assertEquals("[90, 70, 0, 0, 0]", rows(top, R.id.topScore).toString());

        // Nothing was seeded for position 2, so the empty message is shown instead of rows.
        Activity_Score_Details empty = open(new Intent().putExtra("pos", 2));
        TextView message = (TextView) empty.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("You haven't answered any test!!", message.getText().toString());
    }

    /** Each row is compared with the older one below it; the oldest row and a 100 show the rise. */
    @Test
    public void arrowsCompareWithTheEarlierAttempt() throws Exception {
        // Scores are added in attempt order, oldest first, and the list shows them in reverse.
        for (int score : new int[] {50, 50, 30, 60, 100, 100}) {
            addScore("Physics", score);
        }
        Activity_Score_Details activity = open(new Intent().putExtra("pos", 2));
        ListView list = (ListView) activity.findViewById(R.id.listScoreHistory);
        StringBuilder arrows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A "+" means the row's increase image is visible.
            arrows.append(row.findViewById(R.id.imgIncrease).getVisibility() == View.VISIBLE ? "+" : "-");
        }
        // newest first: 100 (=100), 100 (>60), 60 (>30), 30 (<50), 50 (=50), 50 (oldest)
        assertEquals("+++--+", arrows.toString());
    }
}
