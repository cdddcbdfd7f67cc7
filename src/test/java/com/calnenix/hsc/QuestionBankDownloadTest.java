/*
 * Verifies the home screen's two question bank syncs against a stub server that serves a temp copy
 * of the bank file. After the first start the database holds 80 Maths questions. The test then
 * edits the file as the server would: question 1 is reworded, question 2 is withdrawn and 521 is
 * added, each stamped one second after the app's saved server update time. A second start must
 * apply all three, and the server log shows the second request asked only for questions after id
 * 520.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.HSCAppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job: the launcher brings the question bank up to date, sending only what it lacks. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankDownloadTest extends TestSupport {

    @Test
    public void firstStartStoresTheBankAndTheNextFetchesOnlyChanges() throws Exception {
        File dir = Files.createTempDirectory("bank").toFile();
        File bank = new File(dir, "bank.json");
        // Works on a copy so the edits below leave the shared stub untouched for other tests.
        Files.copy(new File("stubs/question_bank.json").toPath(), bank.toPath(), StandardCopyOption.REPLACE_EXISTING);
        startServer(bank, new File(dir, "reg.json"));

        Robolectric.buildActivity(Activity_Home.class).setup();
        drain();
        HSC_DB_Helper db = new HSC_DB_Helper(context);
        assertEquals(80, db.gettingQuesAnsTableRowCount("Maths"));

        // On the server, after that sync: question 1 is reworded, question 2 is withdrawn, 521 is added.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parses the saved update time, adds 1000 ms and formats it back, so the edits count as
        // newer than the last sync; for example 10:00:00 becomes 10:00:01.
        String later = format.format(new Date(format.parse(
                HSCAppPreferences.getInstance(context).getServerUpdationTime()).getTime() + 1000));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(bank.toPath()), "UTF-8"));
        JSONArray questions = json.getJSONArray("questions");
        JSONArray kept = new JSONArray();
        // Rebuilds the array without question 2, changing question 1 in place on the way.
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (q.getInt("qus_id") == 1) {
                q.put("qus", "46 x 12 = ? (revised)").put("updated", later);
            }
            if (q.getInt("qus_id") != 2) {
                kept.put(q);
            }
        }
        kept.put(new JSONObject().put("qus_id", 521).put("subject", "Physics").put("qus", "New question")
                .put("options", new JSONArray().put("a").put("b").put("c").put("d"))
                .put("answer", 3).put("updated", later));
        json.put("questions", kept);
        // The withdrawal is also listed under "deleted" with its own time, beyond simply leaving
        // it out of "questions".
        json.put("deleted", new JSONArray().put(new JSONObject().put("qus_id", 2).put("deleted", later)));
        Files.write(bank.toPath(), json.toString().getBytes("UTF-8"));

        Robolectric.buildActivity(Activity_Home.class).setup();
        drain();
        // Indexes the questions by id so the checks below do not depend on row order.
        Map<Integer, Model_QuesAns> held = new HashMap<Integer, Model_QuesAns>();
        for (Model_QuesAns q : db.getAllQuestionAnswer()) {
            held.put(q.getQuestionID(), q);
        }
        assertEquals("46 x 12 = ? (revised)", held.get(1).getQuestion());
        assertFalse("question 2 was removed", held.containsKey(2));
        assertEquals("New question", held.get(521).getQuestion());
        // 520 from the first sync, minus question 2, plus 521, gives 520 again.
        assertEquals(520, held.size());

        List<String> requests = new ArrayList<String>();
        // Keeps only the per-request summary lines from the server log, in the order the requests
        // came.
        for (String line : serverLog().split("\n")) {
            if (line.startsWith("questions after id")) {
                requests.add(line);
            }
        }
        assertEquals("questions after id 0: 520 new, 0 changed, 0 removed", requests.get(0));
        assertEquals("questions after id 520: 1 new, 1 changed, 1 removed", requests.get(1));
    }
}
