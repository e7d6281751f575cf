/*
 * Adds a headless Fragment to an Activity so that the Activity's start, stop and destroy callbacks
 * reach a PLVLifecycle object. The fragment forwards each callback after calling super, and
 * PLVLifecycle's default methods do nothing, so callers override only what they need.
 */
package com.pelrinex.business.api.common.player.microplayer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * 无界面Fragment，将Activity的生命周期回调转发给PLVLifecycle
 */
public class PLVLifecycleFragment extends Fragment {

    /**
     * Subclass and override the callbacks to react; unoverridden ones are no-ops.
     */
    static class PLVLifecycle {
        void onStart() {
        }

        void onStop() {
        }

        void onDestroy() {
        }
    }

    private static final String TAG = "PLVLifecycleFragment";

    private PLVLifecycle lifecycle;

    /**
     * The transaction is committed asynchronously and allowing state loss, so it does not throw
     * after state is saved, but callbacks start only once it executes.
     */
    static void create(Activity activity, PLVLifecycle lifecycle) {
        PLVLifecycleFragment fragment = new PLVLifecycleFragment();
        fragment.setLifecycle(lifecycle);
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(fragment, TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Android recreates fragments through this constructor; such an instance has no lifecycle, so
     * the null checks skip forwarding.
     */
    public PLVLifecycleFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycle != null) {
            lifecycle.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycle != null) {
            lifecycle.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycle != null) {
            lifecycle.onDestroy();
        }
    }

    private void setLifecycle(PLVLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
