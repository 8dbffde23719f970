/*
 * Builds an ordered list of six string resource IDs once, in the constructor, and hands out that
 * list and its size so callers can pick entries by index.
 */
package com.mibetor.prayerwheels;

import java.util.ArrayList;

class DataSource {

    private final ArrayList<Integer> mQuotePool;


    private ArrayList<Integer> mPhotoPool;
    private ArrayList<Integer> mSubPool;

    ArrayList<Integer> getmPhotoPool() {
        return mPhotoPool;
    }

    ArrayList<Integer> getmQuotePool() {
        return mQuotePool;
    }

    ArrayList<Integer> getmSubPool() {
        return mSubPool;
    }


    /**
     * The order of the adds sets each index: name_01 is at 0 and name_06 is at 5.
     */
    private void setupQuotePool() {
        mQuotePool.add(R.string.name_01);
        mQuotePool.add(R.string.name_02);
        mQuotePool.add(R.string.name_03);
        mQuotePool.add(R.string.name_04);
        mQuotePool.add(R.string.name_05);
        mQuotePool.add(R.string.name_06);
    }

    /**
     * Returns 6 after construction.
     */
    int getDataSourceLength() {
        return mQuotePool.size();
    }

    DataSource() {
        mQuotePool = new ArrayList<>();
        setupQuotePool();
    }
}
