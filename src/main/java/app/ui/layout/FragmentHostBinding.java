/*
 * Binding that keeps the host layout's root, content frame and fragment container; mainLayout is
 * accepted but not stored.
 */
package app.ui.layout;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

public final class FragmentHostBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout contentFrame;
    public final FragmentContainerView fragmentContainer;
    /**
     * rootView and mainLayout are both ConstraintLayouts and are told apart only by their position
     * in the call.
     */
    public FragmentHostBinding(ConstraintLayout rootView,
            FrameLayout contentFrame, ConstraintLayout mainLayout, FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.fragmentContainer = fragmentContainer;
    }
}
