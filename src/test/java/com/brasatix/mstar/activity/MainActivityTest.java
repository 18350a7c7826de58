/*
 * Covers the portrait MainActivity's navigation drawer: its header and row count, and which
 * fragment each row puts in content_frame (NewsListFragment, OpinionListFragment with author rows,
 * or VideoListFragment). It also checks that About Us starts its own activity, and that back opens
 * a closed drawer instead of finishing. The static pick helper taps a row and returns what
 * content_frame holds afterwards; SectionListsTest reuses it.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Feeds.up();
        main = Feeds.start(MainActivity.class, new Intent());
    }

    private Fragment pick(int position) {
        return pick(main, position);
    }

    /** Taps the drawer row at position (the header is 0) and returns what content_frame then holds. */
    static Fragment pick(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        Feeds.waitFor(() -> true);
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String appBarTitle() {
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.appbar_section_name)).getText().toString();
    }

    @Test
    public void drawerListsTheSectionsAndAPickLoadsThatSection() {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The count of 10 includes the single header row, so the section rows sit at positions 1
        // to 9 and position 2 is Spotlight.
        assertEquals(1, drawer.getHeaderViewsCount());
        assertEquals(10, drawer.getAdapter().getCount());
        assertEquals("Spotlight", ((TextView) drawer.getAdapter().getView(2, null, drawer)).getText().toString());

        Fragment spotlight = pick(2);
        assertTrue(spotlight instanceof NewsListFragment);
        assertEquals("Spotlight", appBarTitle());
        List<String> rows = Feeds.headlines(spotlight.getView().findViewById(R.id.recyclerView));
        assertEquals("Filem tempatan pecah rekod kutipan", rows.get(0));
    }

    @Test
    public void travelOpensTheOpinionListWithAuthors() {
        // Position 7 is Travel, whose list uses the opinion layout; the first row must show its
        // author.
        Fragment travel = pick(7);
        assertTrue(travel instanceof OpinionListFragment);
        RecyclerView list = travel.getView().findViewById(R.id.recyclerView);
        assertEquals("Lima pulau tersembunyi untuk cuti", Feeds.headlines(list).get(0));
        TextView author = list.getChildAt(0).findViewById(R.id.tvAuthor);
        assertEquals("Aminah Yusof", author.getText().toString());
    }

    @Test
    public void videoLoadsTheVideoFeed() {
        // Position 8 puts the video list in content_frame, headed by the first video title.
        Fragment video = pick(8);
        assertTrue(video instanceof VideoListFragment);
        assertEquals("Video: Persembahan tarian tradisional", Feeds.headlines(video.getView().findViewById(R.id.recyclerView)).get(0));
    }

    @Test
    public void aboutUsOpensItsScreen() {
        // Position 9 starts AboutUsActivity instead of replacing the fragment.
        pick(9);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOpensTheDrawerBeforeLeaving() {
        // Lets 2 seconds of posted startup work pass, then closes the drawer without animation so
        // that back starts from a closed drawer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START, false);
        main.onBackPressed();
        // Frames of the slide: the drawer settles as it is drawn.
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // After 60 frames of 16 ms each, about a second, the drawer must be open and the activity
        // must not be finishing.
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
    }
}
