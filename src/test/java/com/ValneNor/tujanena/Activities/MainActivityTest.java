package com.ValneNor.tujanena.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void startShowsSevenTabsAndTheFirstPageFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.tabLayout.getChildAt(0);
        assertEquals(7, tabs.getChildCount());
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        FeedHost.waitFor(() -> list.getChildCount() > 0);
        TextView text = list.getChildAt(0).findViewById(R.id.icon);
        assertEquals(host.server.texts.get(0).status, text.getText().toString());
        assertTrue(host.requests("/h/Oldfreshyrz") > 0);
    }
}
