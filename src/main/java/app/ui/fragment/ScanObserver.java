/*
 * Observer that unboxes each value to boolean and passes it to MainFragment.updateBluetoothUi.
 */
package app.ui.fragment;

import androidx.lifecycle.Observer;

/**
 * Observer forwarding its value to updateBluetoothUi
 */
public final class ScanObserver implements Observer<Object> {
    public final MainFragment owner;

    public ScanObserver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        // A null or non-Boolean value makes this cast throw.
        owner.updateBluetoothUi((boolean) o);
    }
}
