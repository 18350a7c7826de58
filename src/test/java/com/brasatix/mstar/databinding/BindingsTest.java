/*
 * Inflates each generated view binding with an activity's LayoutInflater and checks that the field
 * for a key view of its layout is filled. For the main binding and the Neo ad-slot binding, the
 * named view must be the root itself.
 */
package com.brasatix.mstar.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingFindsTheViewsOfItsLayout() {
        // The inflater comes from an activity that has been through setup, so every layout
        // inflates against a live context.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotNull(ActivityAboutUsBinding.inflate(inflater).webviewAboutUs);
        assertNotNull(ActivityArticleViewBinding.inflate(inflater).viewPagerArticle);
        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        // assertSame shows that the drawer layout is the main layout's root view, not a child of
        // it.
        assertSame(main.getRoot(), main.drawerLayout);
        assertNotNull(main.contentFrame);
        assertNotNull(ActivityMainLandscape2Binding.inflate(inflater).viewPagerArticleLand);
        assertNotNull(FragmentLatestListBinding.inflate(inflater).recyclerView);
        assertNotNull(FragmentNewsListBinding.inflate(inflater).recyclerView);
        assertNotNull(FragmentOpinionListBinding.inflate(inflater).recyclerView);
        assertNotNull(FragmentVideoListBinding.inflate(inflater).activityMainSwipeRefreshLayout);
        assertNotNull(HeaderStoryBinding.inflate(inflater).tvDescription);
        assertNotNull(ListItemDfpAdSlotBeritaBinding.inflate(inflater).publisherAdView);
        assertNotNull(ListItemDfpAdSlotHiburanBinding.inflate(inflater).publisherAdView);
        assertNotNull(ListItemDfpAdSlotKolumnisBinding.inflate(inflater).publisherAdView);
        assertNotNull(ListItemDfpAdSlotLainlainBinding.inflate(inflater).publisherAdView);
        assertNotNull(ListItemDfpAdSlotNiagaBinding.inflate(inflater).publisherAdView);
        assertNotNull(ListItemDfpAdSlotSukanBinding.inflate(inflater).publisherAdView);
        ListItemDfpAdSlotNeoBinding neo = ListItemDfpAdSlotNeoBinding.inflate(inflater);
        // As in the main layout, llAds is the root view rather than a child.
        assertSame(neo.getRoot(), neo.llAds);
    }
}
