/*
 * Robolectric tests that pin down HSC_DB_Helper's results: the order, filtering and limits of the
 * score history; question counts and picks with their effect on the regular-question-count
 * preference; and DateTimeUtils' history date format.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.modelclass.Model_HistoryScore;
import com.calnenix.utils.DateTimeUtils;
import com.calnenix.utils.HSCAppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules of HSC_DB_Helper's queries that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DbRulesTest extends TestSupport {

    /**
     * Joining the name:score pairs in list order lets one string check both order and content.
     */
    private static String scores(List<Model_HistoryScore> history) {
        StringBuilder out = new StringBuilder();
        for (Model_HistoryScore h : history) {
            out.append(h.getSubjectName()).append(':').append(h.getScore()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void scoreHistoryQueries() {
        HSC_DB_Helper db = new HSC_DB_Helper(context);
        addScore("Maths", 10);
        addScore("Maths Unit 1", 20);
        addScore("Physics", 30);
        // "All" gives every subject, newest first; an exact name matches only that subject, while
        // getUnitTestScoreHistory also matches longer names such as "Maths Unit 1".
        assertEquals("Physics:30 Maths Unit 1:20 Maths:10", scores(db.getAllScoreHistory("All")));
        assertEquals("Maths:10", scores(db.getAllScoreHistory("Maths")));
        assertEquals("Maths Unit 1:20", scores(db.getUnitTestScoreHistory("Maths Unit")));
        assertEquals("Maths Unit 1:20 Maths:10", scores(db.getUnitTestScoreHistory("Maths")));

        // After these, 28 scores are stored; both history queries cap at 20 rows, newest first
        // (score 25), and the bar chart gives the ten newest Maths scores.
        for (int i = 1; i <= 25; i++) {
            addScore("Maths", i);
        }
        List<Model_HistoryScore> all = db.getAllScoreHistory("All");
        assertEquals(20, all.size());
        assertEquals("25", all.get(0).getScore());
        assertEquals(20, db.getAllScoreHistory("Maths").size());
        assertEquals("[25, 24, 23, 22, 21, 20, 19, 18, 17, 16]", db.getScoreBarChart("Maths").toString());
    }

    @Test
    public void questionPicksAndCounts() {
        HSC_DB_Helper db = new HSC_DB_Helper(context);
        HSCAppPreferences preferences = HSCAppPreferences.getInstance(context);
        // Null before any question is stored; Activity_Home sends "0" in that case.
        assertNull(db.gettingLastRowTableQueAns());
        addQuestions("Maths", 30, 1);
        addQuestions("Physics", 5, 31);
        assertEquals(30, db.gettingQuesAnsTableRowCount("Maths"));
        assertEquals(30, db.gettingDBCount());
        // The Physics rows use ids 31 to 35, so the last stored id is "35", returned as text.
        assertEquals("35", db.gettingLastRowTableQueAns());

        assertEquals(10, db.getNoOfQuestionAnswer("Maths", 10).size());
        preferences.putRegularNoOfQuestions(0);
        // getold leaves the preference at 0 and caps at the 30 stored Maths questions when 90 are
        // asked. getnew stores the count it returned (25, or 5 for Physics, which has only 5). The
        // test variant returns all 30 Maths questions despite the 10 asked and stores 30.
        assertEquals(10, db.getNoOfQuestionAnswergetold("Maths", 10).size());
        assertEquals(0, preferences.getRegularNoOfQuestions());
        assertEquals(30, db.getNoOfQuestionAnswergetold("Maths", 90).size());
        assertEquals(25, db.getNoOfQuestionAnswergetnew("Maths", 25).size());
        assertEquals(25, preferences.getRegularNoOfQuestions());
        assertEquals(5, db.getNoOfQuestionAnswergetnew("Physics", 10).size());
        assertEquals(5, preferences.getRegularNoOfQuestions());
        assertEquals(30, db.getNoOfQuestionAnswertest("Maths", 10).size());
        assertEquals(30, preferences.getRegularNoOfQuestions());
    }

    @Test
    public void historyDateFormat() {
        // A 24-hour time becomes 12-hour with AM or PM, and text in any other form gives the empty
        // string.
        assertEquals("2014-10-21 1:05:00 PM", DateTimeUtils.scoreHistoryDateString("2014-10-21 13:05:00"));
        assertEquals("", DateTimeUtils.scoreHistoryDateString("21/10/2014"));
    }
}
