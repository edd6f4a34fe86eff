/*
 * Builds the stock screen as two swipeable pages. The ViewPager gets a BahanActivity.TabAdapter
 * holding both tab titles, overridden here so position 0 builds an InventoryProdukFragment and any
 * other position an InventoryBahanFragment, and the TabLayout then takes its tabs from that pager.
 */
package com.welrivio.welrivio;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Stock screen opened from the menu (ainventory): tabs for the product and the ingredient stock.
 */
public class InventoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new BahanActivity.TabAdapter(getSupportFragmentManager(), new String[]{
                getString(R.string.produk), getString(R.string.bahan)}) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new InventoryProdukFragment();
                return new InventoryBahanFragment();
            }
        });
        // Reads the adapter already on the pager, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
