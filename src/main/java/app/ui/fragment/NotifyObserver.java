package app.ui.fragment;

import b.p.r;

/**
 * Observer forwarding its value to updateServiceUi
 */
public final class NotifyObserver implements r {
    public final MainFragment owner;

    public NotifyObserver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object o) {
        // The observed value must be a non-null Boolean for this cast.
        owner.updateServiceUi((boolean) o);
    }
}
