package com.prirotro.whatsdeleted;

import android.support.v4.app.E;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends E {
    /**
     * Parallel to titles: index i of each belongs to the same tab.
     */
    private final List<android.support.v4.app.k> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    TabPagerAdapter(android.support.v4.app.r fm) {
        super(fm);
    }

    @Override
    public int a() {
        // The count follows fragments only, so titles must be added only through addFragment to
        // stay aligned.
        return this.fragments.size();
    }

    @Override
    public android.support.v4.app.k c(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence a(int position) {
        return this.titles.get(position);
    }

    /**
     * Adds both in one step to keep the two lists the same length.
     */
    void addFragment(android.support.v4.app.k fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }
}
