/*
 * Shows a swipeable pager of images that the launching intent passes in, with an action-bar title
 * of the form "current / total" and previous, next and share menu items. onCreate reads the image
 * list, start position and section name from intent extras. It then builds a state pager adapter
 * that creates one ImageFragment per item, and swaps the pager's private scroller by reflection so
 * that slides run for a fixed duration. The page-change listener and onCreateOptionsMenu both set
 * the title and the prev/next enabled state and icons, sharing imageCount and the stored menu
 * items. Sharing sends the current image's source as text, and any open action mode is finished on
 * pause.
 */
package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.R;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.ImageItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ViewImageActivity extends AppCompatActivity {

    /**
     * Filled in by onCreateOptionsMenu; they stay null until the menu exists, so the page listener
     * checks them before use.
     */
    MenuItem nextItem, prevItem;
    /**
     * Stays 0 when no list arrives; the next item is disabled whenever position + 1 equals this
     * count.
     */
    private int imageCount = 0;
    ArrayList<ImageItem> imageItems;
    ViewPager viewPager;
    String sectionName = "";
    FragmentStatePagerAdapter fragmentStatePagerAdapter;
    /**
     * Sampled once in onCreate; when false, shareIt does nothing, even if the network comes back
     * later.
     */
    private Boolean gotNetwork = false;
    private Logger logger = Logger.getLogger(ViewImageActivity.class.getName());
    private String message = "Unexpected Exception in processing!";
    /**
     * Holds the mode between the started and finished callbacks so that onPause can close it.
     */
    private ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup is logged at INFO level, leaving the screen partly built
        // instead of crashing the activity.
        try {
            setContentView(R.layout.activity_view_image);
            gotNetwork = Utils.isNetworkAvailable(this);

            Intent intent = getIntent();
            int position = 0;
            if (intent != null) {
                // Zero-based index of the first page to show; 0 when the extra is absent.
                position = intent.getIntExtra("ImageItemsPosition", 0);
                // The list extra is read once to test it and again to store it; imageItems stays
                // null when the extra is missing.
                if (intent.getParcelableArrayListExtra("ImageItems") != null)
                    imageItems = intent.getParcelableArrayListExtra("ImageItems");
                // Can be null when the extra is absent; it is handed to every fragment and used in
                // the share analytics content type.
                sectionName = intent.getStringExtra("ImageSection");
            }

            if (imageItems != null)
                imageCount = imageItems.size();

            LayoutInflater layoutInflater = getLayoutInflater();
            // Inflated without a parent because it becomes the action bar's custom view; the title
            // is 1-based, so start position 2 of 5 images shows "3 / 5".
            View v = layoutInflater.inflate(R.layout.app_bar_with_section_name, null, false);
            TextView textView = v.findViewById(R.id.appbar_section_name);

            if (getSupportActionBar() != null & textView != null) {
                textView.setText((position+1)+" / "+imageCount);
                Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getSupportActionBar().setCustomView(v, lp);
            }

            // Custom display must be enabled for the title view to appear; the up arrow uses the
            // app's back drawable, and tapping it reaches the default branch of
            // onOptionsItemSelected.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_button);
            }


            viewPager = findViewById(R.id.viewPagerImage);
            // A state pager adapter keeps only the saved state of off-screen pages, so fragments
            // for distant images are torn down and rebuilt on return.
            fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    if (imageItems != null) {
                        // Each page gets a new fragment built from the item at that index plus the
                        // shared section name.
                        return ImageFragment.newInstance(imageItems.get(position), sectionName);
                    }
                    return null;
                }

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }

                @Override
                public int getCount() {
                    // The page count follows the list size, and is 0 when no list was passed.
                    if (imageItems != null) {
                        return imageItems.size();
                    }
                    return 0;
                }
            };


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                float sumPositionAndPositionOffSet;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    LayoutInflater layoutInflater = getLayoutInflater();
                    View v = layoutInflater.inflate(R.layout.app_bar_with_section_name, null, false);
                    TextView textView = v.findViewById(R.id.appbar_section_name);

                    textView.setText((position + 1) + " / " + imageCount);
                    Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setCustomView(v, lp);
                    }

                    // Prev is greyed out and disabled only on the first page.
                    if (prevItem != null) {
                        if (position == 0) {
                            prevItem.setEnabled(false);
                            prevItem.setIcon(R.drawable.ic_prev_disabled);
                        } else {
                            prevItem.setEnabled(true);
                            prevItem.setIcon(R.drawable.ic_prev_button);
                        }
                    }

                    if (nextItem != null) {
                        // Next is disabled on the last page, e.g. position 4 with imageCount 5.
                        if ((position + 1) == imageCount) {
                            nextItem.setEnabled(false);
                            nextItem.setIcon(R.drawable.ic_next_disabled);
                        } else {
                            nextItem.setEnabled(true);
                            nextItem.setIcon(R.drawable.ic_next_button);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            try {
                // Swap the pager's private scroller for one with a fixed duration
                AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
                Field mScroller;
                // The lookup is by the private field name "mScroller"; if it cannot be found or
                // set, the exception is logged and the pager keeps its default scroll timing.
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                // The accelerate interpolator makes each slide start slowly and speed up toward
                // the target page.
                FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), accelerateInterpolator);
                mScroller.set(viewPager, scroller);
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            // The start position is applied only after the adapter is set, since the pager has no
            // pages to select before then.
            viewPager.setAdapter(fragmentStatePagerAdapter);
            viewPager.setCurrentItem(position, true);
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Scroller that ignores any requested duration and always runs mDuration milliseconds; the
     * three constructors just pass through to Scroller.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Length in milliseconds of every scroll started through this scroller.
         */
        private int mDuration = 300;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Next and prev move the pager, and share sends the current image; any other id, including the
     * home/up button, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read before the switch so that every branch acts on the page currently on screen.
        int current_index = viewPager.getCurrentItem();
        Intent intent = getIntent();
        switch (item.getItemId()) {
            case R.id.action_next:
                // No upper bound is checked here; on the last page the next item is already
                // disabled by the page listener or onCreateOptionsMenu.
                viewPager.setCurrentItem(current_index + 1, true);
                return true;
            case R.id.action_prev:
                // Prev never moves below page 0.
                if (current_index != 0) {
                    viewPager.setCurrentItem(current_index - 1, true);
                }
                return true;
            case R.id.action_share:
                try {
                    if (intent != null) {
                        // The list is read again from the intent rather than from imageItems, and
                        // the current page's item supplies the text to share.
                        if (intent.getParcelableArrayListExtra("ImageItems") != null) {
                            ArrayList<ImageItem> imageItemList = intent.getParcelableArrayListExtra("ImageItems");
                            if (imageItemList != null &&imageItemList.size() >= current_index) {
                                shareIt(imageItemList.get(current_index).getSrc());
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }
                return true;
            default:
                try {
                    // Everything not handled above, including the up arrow, behaves like a back
                    // press.
                    super.onBackPressed();
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }
                return true;
        }
    }

    /**
     * Runs after onCreate, so viewPager is set here; it stores the prev and next items for the
     * page listener and sets their initial state from the current page.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_nav, menu);
        int current_index = viewPager.getCurrentItem();


        prevItem = menu.findItem(R.id.action_prev);
        if (prevItem != null) {
            if (current_index == 0) {
                prevItem.setEnabled(false);
                prevItem.setIcon(R.drawable.ic_prev_disabled);
            } else {
                prevItem.setEnabled(true);
                prevItem.setIcon(R.drawable.ic_prev_button);
            }
        }

        nextItem = menu.findItem(R.id.action_next);
        if (nextItem != null) {
            // With a single image, current index 0 and imageCount 1 disable both prev and next.
            if ((current_index + 1) == imageCount) {
                nextItem.setEnabled(false);
                nextItem.setIcon(R.drawable.ic_next_disabled);
            } else {
                nextItem.setEnabled(true);
                nextItem.setIcon(R.drawable.ic_next_button);
            }
        }


        return true;
    }

    /**
     * Logs an analytics share event, then opens a chooser to send src as plain text; it does
     * nothing when the network check in onCreate failed.
     */
    private void shareIt(String src) {

        String title = "Kongsi imeg dari mStar Mobile app";
        String body = src;
        try {
            if (Boolean.TRUE.equals(gotNetwork)) {
                // Analytics errors are caught separately so that they do not stop the share intent
                // below.
                try {
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(viewPager.getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("content", src);
                    // Built by string concatenation, so a null sectionName gives the text "null
                    // image".
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sectionName+" image");
                    analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }

                // A plain-text send with a fixed subject and the image source as the body, opened
                // through a chooser with a fixed title.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendIntent, "Kongsi dengan"));
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here keeps a selection or action bar mode from outliving the paused screen.
        endActionMode();
    }

    private void endActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Cleared when the mode ends, so endActionMode does not finish it a second time.
        mActionMode = null;
    }
}
