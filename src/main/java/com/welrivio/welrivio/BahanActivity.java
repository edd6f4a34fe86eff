/*
 * Sets up a tabbed screen: a ViewPager whose adapter makes a fresh fragment for each tab, and a
 * TabLayout that takes its titles from that adapter. TabAdapter holds the titles and the page
 * count, and each user of it supplies getItem.
 */
package com.welrivio.welrivio;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Ingredient screen opened from the menu (abahan): tabs for the ingredients, their categories and
 * the recipes.
 */
public class BahanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bahan);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), new String[]{
                getString(R.string.bahan), getString(R.string.kategori), getString(R.string.resep)}) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions follow the titles array: 0 is ingredients, 1 is categories, and every
                // other position, here only 2, is recipes.
                if (position == 0) return new BahanFragment();
                if (position == 1) return new BahanKategoriFragment();
                return new BahanResepFragment();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * One page per title; shared with InventoryActivity.
     */
    abstract static class TabAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        TabAdapter(FragmentManager fm, String[] titles) {
            // With this behavior only the page on screen is resumed; the other pages the pager
            // keeps stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // The page count is the number of titles, so getItem must answer every index below it.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
