/*
 * This PagerAdapter keeps page fragments added and toggles their visibility instead of detaching
 * them. instantiateItem shows a fragment found by tag, or adds a new one from getItem, and
 * destroyItem hides it. All changes go into one pending transaction that finishUpdate commits.
 * Tags come from the container id and getItemId, so a fragment follows its id, not its position.
 * Because getItemPosition always returns POSITION_NONE, each notifyDataSetChanged hides and
 * re-shows every page.
 */
package com.king.weather.main;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class MainFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public abstract Fragment getItem(int position);

    public abstract long getItemId(int position);

    public MainFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The transaction is begun lazily and shared by every call until finishUpdate commits it.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeTag(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // A fragment that is found is shown rather than added, because destroyItem only hid
            // it.
            mCurTransaction.show(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(),
                    fragment,
                    makeTag(container.getId(), itemId));
        }
        // Pages that are not current start with menu and visibility hints off; setPrimaryItem
        // turns them on for the current page.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // This makes the pager treat every page as changed on notifyDataSetChanged, so removed or
        // reordered locations take effect.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The hints change only when the primary page actually changes. The old page is switched
        // off before the new one is switched on.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            if (mCurTransaction != null) {
                // commitAllowingStateLoss lets the commit go ahead after state is saved. Running
                // pending transactions right away gives fragments their views before the pager
                // matches them in isViewFromObject. Exceptions are printed and dropped.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by each fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved or restored here; existing fragments are found again by tag in
        // instantiateItem.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    private static String makeTag(int viewId, long id) {
        // Example: container id 5 and item id 42 give "android:switcher:5:42".
        return "android:switcher:" + viewId + ":" + id;
    }


    public void removeFragment(Fragment fragment){
        // The removal is only queued here; it takes effect when the next finishUpdate commits the
        // shared transaction.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove(fragment);
    }
}
