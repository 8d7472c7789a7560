/*
 * Observer that unboxes each LiveData value to boolean and passes it to
 * MainFragment.updateConnectionUi.
 */
package app.ui.fragment;

import androidx.lifecycle.Observer;

/**
 * Observer forwarding its value to updateConnectionUi
 */
public final class AutoConnectObserver implements Observer<Object> {
    public final MainFragment owner;

    public AutoConnectObserver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        // A null value throws NullPointerException and a non-Boolean value throws
        // ClassCastException on this cast.
        owner.updateConnectionUi((boolean) o);
    }
}
