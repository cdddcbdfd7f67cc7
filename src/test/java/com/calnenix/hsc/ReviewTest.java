/*
 * Tests the review screen by taking a 10-question test with a given answer pattern and submitting
 * it. It then presses Review on the score dialog and builds Activity_ReviewQuestions from the
 * intent that press starts. Helpers find each tab's fragment by class, its list and rows, and turn
 * a row into its question text and a string of option looks. One test also checks unescape_string
 * on escape sequences and malformed input.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenix.fragments.ReviewQuestionsAllFragment;
import com.calnenix.fragments.ReviewQuestionsCorrectFragment;
import com.calnenix.fragments.ReviewQuestionsWrongFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job: reviewing a finished test, reached through the score screen's Review button. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends ExamFlow {

    @Test
    public void tabsListWrongCorrectAndAllAnswers() throws Exception {
        // With "WRW", questions 1 and 3 are wrong, 2 is right and the rest are unanswered.
        Activity_ReviewQuestions review = review("WRW");
        assertEquals("[Wrong, Correct, All]", texts(review.findViewById(R.id.viewpagertab)).toString());

        ListView wrong = list(review, ReviewQuestionsWrongFragment.class);
        assertEquals(2, wrong.getAdapter().getCount());
        for (int row = 0; row < 2; row++) {
            View view = row(wrong, row);
            String question = text(view);
            // The wrong rows are questions 1 and 3 in order, so row r is question 2r+1.
            assertTrue(question, question.startsWith((2 * row + 1) + ") Question "));
            // The right option in the correct look, the chosen one (the next letter) in the wrong look.
            int right = rightOf(question);
            StringBuilder expected = new StringBuilder("....");
            expected.setCharAt(right - 1, 'R');
            expected.setCharAt(right % 4, 'W');
            assertEquals(expected.toString(), looks(view));
        }

        ListView correct = list(review, ReviewQuestionsCorrectFragment.class);
        assertEquals(1, correct.getAdapter().getCount());
        assertTrue(text(row(correct, 0)).startsWith("2) Question "));

        ((ViewPager) review.findViewById(R.id.vpPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView all = list(review, ReviewQuestionsAllFragment.class);
        // The All tab lists all 10 questions in order, answered or not.
        assertEquals(10, all.getAdapter().getCount());
        for (int row = 0; row < 10; row++) {
            assertTrue(text(row(all, row)).startsWith((row + 1) + ") Question "));
        }
    }

    @Test
    public void nothingWrongAndNothingAnswered() throws Exception {
        // With "RR" nothing is wrong, so the Wrong tab shows its empty message.
        View page = fragment(review("RR"), ReviewQuestionsWrongFragment.class).getView();
        TextView empty = (TextView) page.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("You haven't answered any questions wrongly!!", empty.getText().toString());

        // An empty pattern leaves every question unanswered.
        Activity_ReviewQuestions review = review("");
        // A second review of the same test, left at once, shows no dialog afterwards.
        Robolectric.buildActivity(Activity_ReviewQuestions.class).setup().get().onBackPressed();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // After 300 ms exactly one new dialog appears, saying nothing was answered, and confirming
        // it finishes the first review.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("You haven't answered any questions.", shown(cn.pedant.SweetAlert.R.id.content_text));
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(review.isFinishing());
    }

    @Test
    public void unescapeTurnsEscapesIntoCharacters() {
        // Each pair is the input and then the expected output. Tab, hex, unicode and octal escapes
        // become characters, while a double backslash and an unknown escape come back as given.
        String[][] cases = { { "a\\tb", "a\tb" }, { "\\x41", "A" }, { "\\u0041", "A" }, { "\\101", "A" },
                { "\\\\", "\\\\" }, { "\\q", "\\q" } };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], ReviewQuestionsAllFragment.unescape_string(c[0]));
        }
        // A hex escape with no digits and an octal escape with the digit 8 must both throw
        // IllegalArgumentException.
        for (String bad : new String[] { "\\x", "\\8" }) {
            try {
                ReviewQuestionsAllFragment.unescape_string(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /** Takes a test of 10 answered as the pattern says, then Review on the score screen it opens. */
    private Activity_ReviewQuestions review(String pattern) throws Exception {
        Activity_RegularTest test = startTest(10);
        answer(test, pattern);
        // The score screen opened from submit's intent holds the Review button in its score-board
        // dialog fragment.
        Activity_Score_Flake flake = Robolectric.buildActivity(Activity_Score_Flake.class, submit(test)).setup().get();
        flake.getSupportFragmentManager().findFragmentByTag("dialog_score_board").getView()
                .findViewById(R.id.btnReviewQuestion).performClick();
        // The review screen is built from the intent the Review button started.
        return Robolectric.buildActivity(Activity_ReviewQuestions.class,
                shadowOf(flake).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first fragment of the given class; if there is none, it fails with an error
     * naming the class.
     */
    private static Fragment fragment(Activity_ReviewQuestions review, Class<?> type) {
        for (Fragment f : review.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Activity_ReviewQuestions review, Class<?> type) {
        return (ListView) fragment(review, type).getView().findViewById(R.id.lvReviewQuestions);
    }

    /**
     * Builds each row fresh with a null convertView.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txtQuesAns)).getText().toString();
    }

    /** "N) Question k": addQuestions gives question k the answer 1 + (k-1) % 4. */
    private static int rightOf(String row) {
        // The question number is the last space-separated word; for example, "4) Question 6" gives
        // 1 + 5 % 4 = 2.
        return 1 + (Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1)) - 1) % 4;
    }

    /** Per option A to D: R in the correct look, W in the wrong look, . otherwise. */
    private static String looks(View row) {
        StringBuilder out = new StringBuilder();
        for (int id : OPTIONS) {
            android.graphics.drawable.Drawable bg = row.findViewById(id).getBackground();
            // A missing background counts as 0, which matches neither drawable and gives '.'.
            int from = bg == null ? 0 : shadowOf(bg).getCreatedFromResId();
            out.append(from == R.drawable.review_correct_background ? 'R'
                    : from == R.drawable.review_wrong_background ? 'W' : '.');
        }
        return out.toString();
    }
}
