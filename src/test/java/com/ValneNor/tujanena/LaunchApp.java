/*
 * setup() takes MainActivity through create, start and resume, and the loop then pumps the main
 * looper until the list lays out a card or 20 seconds pass; everything after that only reads views
 * and draws the decor view. The server stops in finally, freeing port 8080 even when a step
 * throws.
 */
package com.ValneNor.tujanena;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ValneNor.tujanena.Activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.FeedServer;

/**
 * The start: `mvn -B test -Dtest=LaunchApp`. Runs the feed stand-in on 127.0.0.1:8080, launches
 * MainActivity in Robolectric, waits for the first page, prints what the screen shows and writes
 * target/launch.png. Not a test (no "Test" in its name), so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        FeedServer server = FeedServer.start(8080);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AbsListView list = activity.findViewById(R.id.recycler_view);
            long end = System.currentTimeMillis() + 20000;
            // Sleeps 50 ms of real time so replies from other threads can arrive, then idle() runs
            // the tasks already due; a timeout does not fail, and the lines below just show no
            // cards.
            do {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            } while (list.getChildCount() == 0 && System.currentTimeMillis() < end);

            StringBuilder tabs = new StringBuilder("Tabs:");
            ViewGroup tabRow = (ViewGroup) activity.tabLayout.getChildAt(0);
            for (int i = 0; i < tabRow.getChildCount(); i++) {
                tabs.append(" [").append(((TextView) tabRow.getChildAt(i)).getText()).append(']');
            }
            System.out.println(tabs);
            // getCount is the adapter's item total and getChildCount only the laid-out views, e.g.
            // 20 loaded with 6 on screen.
            System.out.println("First page: " + list.getCount() + " cards loaded, "
                    + list.getChildCount() + " on screen");
            // The cap means fewer than three laid-out cards, or none after a timeout, never index
            // past the end.
            for (int i = 0; i < Math.min(3, list.getChildCount()); i++) {
                View card = list.getChildAt(i);
                System.out.println("- " + ((TextView) card.findViewById(R.id.titleText)).getText()
                        + " | " + ((TextView) card.findViewById(R.id.textdate)).getText()
                        + " | " + ((TextView) card.findViewById(R.id.icon)).getText());
            }

            View decor = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height; NATIVE graphics mode makes draw paint
            // real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
