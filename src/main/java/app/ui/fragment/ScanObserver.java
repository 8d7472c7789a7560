package app.ui.fragment;

import b.p.r;

/**
 * Observer forwarding its value to updateBluetoothUi
 */
public final class ScanObserver implements r {
    public final MainFragment owner;

    public ScanObserver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object o) {
        // The observed value must be a non-null Boolean for this cast.
        owner.updateBluetoothUi((boolean) o);
    }
}
