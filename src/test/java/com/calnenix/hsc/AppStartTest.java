/*
 * Robolectric test of the home screen. It starts the stub server, launches the package's launcher
 * activity, checks the card count, saves a screenshot and checks where cards 0 and 1 lead. It then
 * stores a Maths score and checks that the card shows it after the activity comes back.
 */
package com.calnenix.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Job 1, and the README's start command: the manifest's launcher with the stubs/ server running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends TestSupport {

    @Test
    public void launcherShowsSixCardsAndOpensTheirScreens() throws Exception {
        // Each run gives the server a new temporary directory for its registration file.
        startServer(new File("stubs/question_bank.json"), new File(Files.createTempDirectory("reg").toFile(), "reg.json"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<Activity_Home> controller =
                Robolectric.buildActivity(Activity_Home.class, launch).setup();
        drain();
        Activity_Home home = controller.get();
        ListView cards = (ListView) home.findViewById(R.id.coverflow);
        // Six cards, one per entry of subjectHSCName.
        assertEquals(6, cards.getAdapter().getCount());

        View root = home.getWindow().getDecorView();
        System.out.println("First screen: " + texts(root));
        // The bitmap has the laid-out size of the decor view, and the NATIVE graphics mode lets
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // Card 0 leads to QuestionMenu with no extra; card 1 leads to SubjectDetailsActivity with
        // position 1.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertEquals(QuestionMenu.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        Intent subject = shadowOf(home).getNextStartedActivity();
        assertEquals(SubjectDetailsActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals(1, subject.getIntExtra("position", -1));

        // Back from a Maths test scored 40 %: the card shows it.
        controller.pause().stop();
        addScore("Maths", 40);
        // Resuming runs onResume again, which puts a new adapter on the same ListView, so
        // getAdapter below sees the new score.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View maths = cards.getAdapter().getView(1, null, cards);
        assertEquals("40", ((TextView) maths.findViewById(R.id.topScore)).getText().toString());
        assertEquals(1, ((LinearLayout) maths.findViewById(R.id.linearChart)).getChildCount());
        // outerLinearChart holds ten children even when only one score is stored.
        assertEquals(10, ((LinearLayout) maths.findViewById(R.id.outerLinearChart)).getChildCount());
        // Recycled for another card, it draws ten bars again, not ten more.
        cards.getAdapter().getView(2, maths, cards);
        assertEquals(10, ((LinearLayout) maths.findViewById(R.id.outerLinearChart)).getChildCount());
    }
}
