/*
 * Keeps references to the views of a settings-details screen: the root, three buttons, five
 * switches, four texts, the toolbar, a divider and three separators. The constructor receives
 * thirty-three views, one argument each, and stores only these eighteen. The labels, containers,
 * content layout, scroll view and app bar are accepted and then dropped. Callers must pass the
 * views in exact parameter order.
 */
package app.ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DetailsLayoutBinding {
    public final ConstraintLayout rootView;
    public final MaterialButton actionButton;
    public final MaterialButton resetButton;
    public final MaterialButton saveButton;
    /**
     * The five switches have the same type, so only their positions in the constructor call decide
     * which field gets which switch.
     */
    public final SwitchMaterial autoStartSwitch;
    public final SwitchMaterial debugSwitch;
    public final SwitchMaterial enableSwitch;
    public final SwitchMaterial notifySwitch;
    public final SwitchMaterial serviceSwitch;
    public final TextView hintText;
    public final TextView statusText;
    public final TextView summaryText;
    public final TextView titleText;
    public final MaterialToolbar toolbar;
    public final View divider;
    public final View separatorOne;
    public final View separatorThree;
    public final View separatorTwo;
    /**
     * The parameter order differs from the field order, and many parameters share a type. Swapping
     * two TextViews or SwitchMaterials therefore still compiles but binds the wrong view. labelOne
     * to labelNine, containerOne to containerThree, contentLayout, scrollView and appBar are not
     * stored, so they cannot be reached through this binding.
     */
    public DetailsLayoutBinding(ConstraintLayout rootView, LinearLayout contentLayout, TextView labelOne,
            TextView summaryText, View divider, SwitchMaterial enableSwitch, TextView titleText,
            MaterialButton actionButton, TextView labelTwo, SwitchMaterial debugSwitch, TextView labelThree,
            TextView hintText, SwitchMaterial serviceSwitch, TextView statusText, MaterialButton resetButton,
            TextView labelFour, SwitchMaterial notifySwitch, TextView labelFive, ConstraintLayout containerOne,
            ConstraintLayout containerTwo, TextView labelSix, TextView labelSeven, SwitchMaterial autoStartSwitch,
            TextView labelEight, MaterialButton saveButton, ScrollView scrollView,
            ConstraintLayout containerThree, TextView labelNine, MaterialToolbar toolbar, AppBarLayout appBar,
            View separatorOne, View separatorTwo, View separatorThree) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.resetButton = resetButton;
        this.saveButton = saveButton;
        this.autoStartSwitch = autoStartSwitch;
        this.debugSwitch = debugSwitch;
        this.enableSwitch = enableSwitch;
        this.notifySwitch = notifySwitch;
        this.serviceSwitch = serviceSwitch;
        this.hintText = hintText;
        this.statusText = statusText;
        this.summaryText = summaryText;
        this.titleText = titleText;
        this.toolbar = toolbar;
        // The divider and the three separators are stored as plain Views, so callers can change
        // only View-level properties such as visibility.
        this.divider = divider;
        this.separatorOne = separatorOne;
        this.separatorThree = separatorThree;
        this.separatorTwo = separatorTwo;
    }
}
