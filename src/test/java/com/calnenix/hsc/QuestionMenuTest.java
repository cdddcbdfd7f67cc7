/*
 * Covers the previous-year papers screen: tapping a subject's row downloads its PDF into an HSC
 * folder on external storage and opens it with an ACTION_VIEW intent. The helper open builds the
 * screen, and tap waits out the double-tap guard before clicking. assertOpened and assertRefused
 * then check what the tap led to: the started activity, the stored file and any alert. Tests
 * change the served papers, the state of the folder and the network to reach the download, failure
 * and offline paths.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job: previous-year papers, downloaded once and opened in a PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionMenuTest extends TestSupport {

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen
     * later.
     */
    private ActivityController<QuestionMenu> open() {
        return Robolectric.buildActivity(QuestionMenu.class, new Intent(context, QuestionMenu.class)).setup();
    }

    /** Taps a paper's row after the screen's one-second guard against double taps. */
    private static void tap(QuestionMenu menu, int id) {
        // Two seconds of main looper time is more than the guard, even when taps follow one
        // another within one test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        menu.findViewById(id).performClick();
    }

    private static void assertOpened(QuestionMenu menu, File pdf) {
        // getNextStartedActivity takes the intent off the queue, so later checks see only later
        // starts.
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets a file Uri for the local copy, not the server address.
        assertEquals(Uri.fromFile(pdf), view.getData());
    }

    @Test
    public void tapDownloadsThePaperOpensItAndMarksItDone() throws Exception {
        startServer(new File("stubs/question_bank.json"), new File(Files.createTempDirectory("reg").toFile(), "reg.json"));
        ActivityController<QuestionMenu> controller = open();
        QuestionMenu menu = controller.get();
        tap(menu, R.id.mathslayout);
        drain();

        // The downloaded copy must match the stub paper byte for byte.
        File pdf = new File(Environment.getExternalStorageDirectory(), "HSC/maths_2016.pdf");
        assertTrue(serverLog().contains("GET /papers/maths_2016.pdf"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/papers/maths_2016.pdf").toPath()),
                Files.readAllBytes(pdf.toPath()));
        assertOpened(menu, pdf);

        // After a pause and resume, only maths, whose file now exists, shows the complete icon;
        // physics still shows the download icon.
        controller.pause().resume();
        assertEquals(R.drawable.down_complete,
                shadowOf(((ImageView) menu.findViewById(R.id.downloadMaths)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.download,
                shadowOf(((ImageView) menu.findViewById(R.id.downloadPhysics)).getDrawable()).getCreatedFromResId());
    }

    /** A paper the server lacks or loses before sending it, and a folder that can't be written, leave no file. */
    @Test
    public void failedDownloadsKeepNoFileAndSaySo() throws Exception {
        // Papers are served from a temp folder so the test can delete the maths file partway
        // through its download.
        File papers = Files.createTempDirectory("papers").toFile();
        File served = new File(papers, "maths_2016.pdf");
        Files.copy(new File("stubs/papers/maths_2016.pdf").toPath(), served.toPath());
        startServer(new File("stubs/question_bank.json"), new File(papers, "reg.json"), papers);
        QuestionMenu menu = open().get();
        File hsc = new File(Environment.getExternalStorageDirectory(), "HSC");

        // The served folder has no physics paper.
        tap(menu, R.id.physicslayout);
        drain();
        assertRefused(menu, new File(hsc, "physics_2016.pdf"));

        // The server names the maths paper, then answers its download with a 404.
        tap(menu, R.id.mathslayout);
        // Waiting here, before the delete, places the removal between the two requests described
        // above.
        awaitBackground();
        assertTrue(served.delete());
        drain();
        assertRefused(menu, new File(hsc, "maths_2016.pdf"));

        Files.copy(new File("stubs/papers/maths_2016.pdf").toPath(), served.toPath());
        // Puts the paper back on the server, then replaces the HSC folder with a plain file so
        // nothing can be written into it.
        assertTrue(hsc.delete() && hsc.createNewFile());
        tap(menu, R.id.mathslayout);
        drain();
        assertRefused(menu, new File(hsc, "maths_2016.pdf"));
    }

    private static void assertRefused(QuestionMenu menu, File pdf) {
        // A refusal means no file is kept, no viewer starts, and the "No internet Connection!"
        // alert is shown even though the server is running. The reset clears dialogs so the next
        // check reads a fresh one.
        assertFalse(pdf.exists());
        assertNull(shadowOf(menu).getNextStartedActivity());
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("No internet Connection!", title.getText().toString());
        ShadowDialog.reset();
    }

    /** Offline a tap opens a copy already on the device, or says there is none. */
    @Test
    public void offlineOpensOnlyALocalCopy() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "HSC/maths_2016.pdf");
        pdf.getParentFile().mkdirs();
        Files.copy(new File("stubs/papers/maths_2016.pdf").toPath(), pdf.toPath());
        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        QuestionMenu menu = open().get();

        tap(menu, R.id.mathslayout);
        assertOpened(menu, pdf);
        // Opening a local copy shows no alert at all.
        assertNull(ShadowDialog.getLatestDialog());

        // Physics has no local copy, so offline the tap can only report it missing.
        tap(menu, R.id.physicslayout);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("Question Not Found!", title.getText().toString());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
