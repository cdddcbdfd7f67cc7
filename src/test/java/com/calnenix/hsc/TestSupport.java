/*
 * Base for the Robolectric tests. Before each test it clears the app's preferences singleton. It
 * can run a Python stub server as a child process and stops it after each test. It also seeds the
 * app's database and waits on its AsyncTasks. Subclasses call addQuestions or addScore before
 * building an activity, then drain() after a tap that starts background work. startServer blocks
 * until the port accepts connections, and serverLog() returns what the server printed.
 */
package com.calnenix.hsc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.modelclass.Model_HistoryScore;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.HSCAppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Shared set-up: a fresh preferences singleton per test, the stubs/ server, and waits for the app's tasks. */
public abstract class TestSupport {

    /**
     * The test application's context, set again in resetApp before each test.
     */
    protected Context context;
    /**
     * Null unless this test started the server; stopServer checks this.
     */
    protected Process server;
    protected File serverLog;

    @Before
    public void resetApp() throws Exception {
        // HSCAppPreferences keeps the first context it is given; each test has a new application.
        Field field = HSCAppPreferences.class.getDeclaredField("sslcPreferences");
        field.setAccessible(true);
        field.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            // destroy() only asks the process to stop; waiting up to ten seconds lets it exit
            // before the next test starts one on the same port.
            server.destroy();
            server.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** Starts stubs/server.py on the port the app's strings name, with the given bank. */
    protected void startServer(File bank, File registrations) throws Exception {
        startServer(bank, registrations, new File("stubs/papers"));
    }

    protected void startServer(File bank, File registrations, File papers) throws Exception {
        serverLog = File.createTempFile("server", ".log");
        server = new ProcessBuilder("python3", "stubs/server.py", "--bank", bank.getPath(),
                "--registrations", registrations.getPath(), "--papers", papers.getPath())
                .redirectErrorStream(true).redirectOutput(serverLog).start();
        // Polls up to 100 times, 100 ms apart, about ten seconds in all; the first connect that
        // succeeds returns, and the socket is closed at once.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8642)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stub server did not start");
    }

    protected String serverLog() throws Exception {
        return new String(Files.readAllBytes(serverLog.toPath()), "UTF-8");
    }

    /** Lets every queued AsyncTask finish, with its onPostExecute and any task that one starts. */
    protected static void drain() throws Exception {
        // Each round waits for background work and then runs the queued onPostExecute, which may
        // queue another task. Four rounds finish chains up to four tasks deep.
        for (int i = 0; i < 4; i++) {
            awaitBackground();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every queued AsyncTask's background work is done, leaving its onPostExecute queued. */
    protected static void awaitBackground() throws Exception {
        FutureTask<Void> barrier = new FutureTask<Void>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time in the order given, so the barrier completes
        // only after the tasks queued before it. get() throws if that takes over 60 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(barrier);
        barrier.get(60, TimeUnit.SECONDS);
    }

    protected void addQuestions(String subject, int count, int firstId) {
        HSC_DB_Helper db = new HSC_DB_Helper(context);
        for (int i = 0; i < count; i++) {
            Model_QuesAns q = new Model_QuesAns();
            // Ids run from firstId to firstId+count-1, so callers pass a firstId past earlier ids
            // to avoid clashes.
            q.setQuestionID(firstId + i);
            q.setSubject(subject);
            q.setQuestion("Question " + (i + 1));
            q.setOptionA("a" + i);
            q.setOptionB("b" + i);
            q.setOptionC("c" + i);
            q.setOptionD("d" + i);
            // Answers cycle 1 to 4: i=0 gives 1, i=3 gives 4, and i=4 gives 1 again.
            q.setAnswer(1 + i % 4);
            db.createQuesAns(q);
        }
    }

    protected void addScore(String subject, int score) {
        Model_HistoryScore h = new Model_HistoryScore();
        h.setSubjectName(subject);
        h.setScore("" + score);
        // Fixed date and question type 10; the score is stored as its decimal string.
        h.setDateTime("2016-06-01 13:05:00");
        h.setQuestionType("10");
        new HSC_DB_Helper(context).createScoreHistory(h);
    }

    /** Every text a view tree shows, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A view that is not VISIBLE is skipped along with all its children, and empty texts are
        // left out; the walk is depth-first, parent before children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
