/*
 * Binding that holds one view, the root ConstraintLayout passed to its constructor.
 */
package app.ui.layout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class RootLayoutBinding {
    public final ConstraintLayout rootView;
    public RootLayoutBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }
}
