/*
 * Observer that unboxes each value to boolean and hands it to MainFragment.updateServiceUi.
 */
package app.ui.fragment;

import androidx.lifecycle.Observer;

/**
 * Observer forwarding its value to updateServiceUi
 */
public final class NotifyObserver implements Observer<Object> {
    public final MainFragment owner;

    public NotifyObserver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        // A null or non-Boolean value makes this cast throw.
        owner.updateServiceUi((boolean) o);
    }
}
