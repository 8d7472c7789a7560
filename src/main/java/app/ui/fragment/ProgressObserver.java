/*
 * Observer that unboxes each value to int and sets it on MainFragment's progress indicator.
 */
package app.ui.fragment;

import androidx.lifecycle.Observer;

/**
 * Observer for the progress value
 */
public final class ProgressObserver implements Observer<Object> {
    public final MainFragment owner;

    public ProgressObserver(MainFragment owner) {
        this.owner = owner;
    }

    /**
     * A null or non-Integer value makes the cast below throw.
     */
    @Override
    public final void onChanged(Object o) {
        // change progress indicator
        owner.binding.progressIndicator.setProgress((int) o);
    }
}
