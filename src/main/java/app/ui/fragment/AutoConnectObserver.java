package app.ui.fragment;

import b.p.r;

/**
 * Observer forwarding its value to updateConnectionUi
 */
public final class AutoConnectObserver implements r {
    public final MainFragment owner;

    public AutoConnectObserver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object o) {
        // Unboxing a null throws, so the observed data must always hold a Boolean.
        owner.updateConnectionUi((boolean) o);
    }
}
