/*
 * Runs a five-page swipeable introduction whose page contents, dot indicators and starting page
 * are mirrored when the layout direction is right-to-left. The adapter turns each page position
 * into a section number, and IntroPageFragment maps it back to an index into arrays that are
 * reversed in RTL. As a result, the welcome page sits at position 0 in LTR and at position 4 in
 * RTL. The page listener and the Next button share ltrPage or rtlPage as the current page and keep
 * the dots and the Next/Finish buttons in step.
 */
package com.cysanex.thirdofthenightcalculator;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class PagerActivity extends AppCompatActivity {

    /**
     * Swapped by onPageSelected: on the last page in reading order, Next is hidden and Finish is
     * shown.
     */
    private ImageButton nextButton;
    private Button finishButton;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private ViewPager viewPager;
    /**
     * Current page for each direction, written by onPageSelected and stepped by the Next button;
     * RTL starts at 4 because its pages are reversed, which makes the welcome page the rightmost
     * one.
     */
    private int ltrPage = 0;
    private int rtlPage = 4;

    /**
     * Dot views in page-position order; onCreate fills it reversed in RTL, so indicators[position]
     * is the dot for that page in either direction.
     */
    private ImageView[] indicators;

    /**
     * Marks only the dot at position as selected; both branches index the same way because the
     * mirroring lives in the array order, e.g. RTL position 4 lights intro_indicator_0.
     */
    private void updateIndicators(int position) {
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            for (int i = 0; i < indicators.length; i++) {
                indicators[i].setBackgroundResource(
                        i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected
                );
            }
        } else {
            for (int i = 0; i < indicators.length; i++) {
                indicators[i].setBackgroundResource(
                        i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected
                );
            }
        }
    }

    /**
     * Restarts with the original intent so the direction-dependent arrays, dots and starting page
     * are rebuilt; the page reached so far is not carried over.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, lets the content draw behind the status bar while keeping the insets
        // stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }

        setContentView(R.layout.activity_pager);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        nextButton = findViewById(R.id.intro_btn_next);
        Button skipButton = findViewById(R.id.intro_btn_skip);
        finishButton = findViewById(R.id.intro_btn_finish);

        ImageView indicator0 = findViewById(R.id.intro_indicator_0);
        ImageView indicator1 = findViewById(R.id.intro_indicator_1);
        ImageView indicator2 = findViewById(R.id.intro_indicator_2);
        ImageView indicator3 = findViewById(R.id.intro_indicator_3);
        ImageView indicator4 = findViewById(R.id.intro_indicator_4);

        Configuration config = getResources().getConfiguration();

        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            indicators = new ImageView[]{indicator4, indicator3, indicator2, indicator1, indicator0};
        } else {
            indicators = new ImageView[]{indicator0, indicator1, indicator2, indicator3, indicator4};
        }

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(mSectionsPagerAdapter);

        // The starting page is the welcome page in both directions (0 in LTR, 4 in RTL); its dot
        // is lit here directly so it shows before any swipe.
        int initialPage = ltrPage;
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            initialPage = rtlPage;
            viewPager.setCurrentItem(rtlPage);
        } else {
            viewPager.setCurrentItem(ltrPage);
        }

        updateIndicators(initialPage);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Configuration currentConfig = getResources().getConfiguration();
                int currentIndex;
                if (currentConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    rtlPage = position;
                    currentIndex = rtlPage;
                } else {
                    ltrPage = position;
                    currentIndex = ltrPage;
                }
                updateIndicators(currentIndex);

                // Finish replaces Next on the last page in reading order: position 0 in RTL, which
                // is the rating page, and position 4 in LTR.
                if (currentConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    nextButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    finishButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                } else {
                    nextButton.setVisibility(position == 4 ? View.GONE : View.VISIBLE);
                    finishButton.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Moves one page onward in reading order: to the left in RTL by decrementing rtlPage, to
        // the right in LTR by incrementing ltrPage, then scrolls with animation.
        nextButton.setOnClickListener(view -> {
            int nextIndex;
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                rtlPage--;
                nextIndex = rtlPage;
            } else {
                ltrPage++;
                nextIndex = ltrPage;
            }
            viewPager.setCurrentItem(nextIndex, true);
        });

        // Skip and Finish end the introduction the same way: they close the activity and store
        // "false", so FirstTimeHelper.isFirstTime then reports the intro as seen.
        skipButton.setOnClickListener(view -> {
            finish();
            FirstTimeHelper.setNotFirstTime(PagerActivity.this);
        });

        finishButton.setOnClickListener(view -> {
            finish();
            FirstTimeHelper.setNotFirstTime(PagerActivity.this);
        });
    }

    /**
     * One intro page; its image, title and description come from the section number in its
     * arguments, turned back into an index from 0 to 4 into five-entry arrays.
     */
    public static class IntroPageFragment extends Fragment {
        ImageView sectionImage;

        final int[] imageResIds = {
                R.drawable.ic_launcher_third_web,
                R.drawable.time,
                R.drawable.check,
                R.drawable.share_large_white,
                R.drawable.star_large_white
        };

        final int[] titleResIds = {
                R.string.welcome_title,
                R.string.time_title,
                R.string.result_title,
                R.string.share,
                R.string.rating_title
        };

        final int[] descriptionResIds = {
                R.string.welcome_description,
                R.string.time_description,
                R.string.result_description,
                R.string.share_description,
                R.string.rate_description
        };

        /**
         * Puts the section number in the fragment's arguments, which the framework keeps when it
         * re-creates the fragment.
         */
        public static IntroPageFragment newInstance(int sectionNumber) {
            IntroPageFragment fragment = new IntroPageFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pager, container, false);

            final TextView sectionLabel = rootView.findViewById(R.id.section_label);
            final TextView descriptionLabel = rootView.findViewById(R.id.description_label);

            // The adapter passes position - 1 in RTL and position + 1 in LTR, and each branch
            // undoes that offset, so the index equals the page position. In RTL the arrays are
            // reversed: position 0 arrives as -1, gives index 0 and shows the rating page.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                int[] rtlImages = {
                        R.drawable.star_large_white,
                        R.drawable.share_large_white,
                        R.drawable.check,
                        R.drawable.time,
                        R.drawable.ic_launcher_third_web
                };

                sectionImage = rootView.findViewById(R.id.section_img);
                int[] rtlTitles = {
                        R.string.rating_title,
                        R.string.share,
                        R.string.result_title,
                        R.string.time_title,
                        R.string.welcome_title
                };
                int[] rtlDescriptions = {
                        R.string.rate_description,
                        R.string.share_description,
                        R.string.result_description,
                        R.string.time_description,
                        R.string.welcome_description
                };

                // Without arguments, the inflated layout is returned with no image or text set.
                if (getArguments() == null) return rootView;
                sectionImage.setBackgroundResource(rtlImages[getArguments().getInt("section_number") + 1]);
                sectionLabel.setText(rtlTitles[getArguments().getInt("section_number") + 1]);
                descriptionLabel.setText(rtlDescriptions[getArguments().getInt("section_number") + 1]);
            } else {
                sectionImage = rootView.findViewById(R.id.section_img);
                if (getArguments() == null) return rootView;
                // LTR example: position 2 arrives as 3 and gives index 2, so the page shows the
                // check image with the result title and description.
                sectionImage.setBackgroundResource(imageResIds[getArguments().getInt("section_number") - 1]);
                sectionLabel.setText(titleResIds[getArguments().getInt("section_number") - 1]);
                descriptionLabel.setText(descriptionResIds[getArguments().getInt("section_number") - 1]);
            }

            return rootView;
        }
    }

    /**
     * Creates each page's fragment with a direction-dependent section number; the count of 5 must
     * match the length of IntroPageFragment's arrays and the five dots.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        IntroPageFragment currentFragment;

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                currentFragment = IntroPageFragment.newInstance(position - 1);
            } else {
                currentFragment = IntroPageFragment.newInstance(position + 1);
            }
            return currentFragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
