/*
 * Keeps references to a progress screen's views: the root, a divider, three icons, a linear
 * progress indicator, a switch, title and subtitle texts, and the toolbar. The constructor takes
 * seventeen views and stores these ten. It drops contentLayout, innerLayout, detailText,
 * scrollView, bottomLayout, extraText and appBar.
 */
package app.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ProgressLayoutBinding {
    public final ConstraintLayout rootView;
    public final View divider;
    public final ImageView iconView;
    public final ImageView secondIconView;
    public final ImageView thirdIconView;
    public final LinearProgressIndicator progressIndicator;
    public final SwitchMaterial enableSwitch;
    public final TextView subtitleText;
    public final TextView titleText;
    public final MaterialToolbar toolbar;
    /**
     * Three ImageViews and several TextViews are told apart only by their position in the call, so
     * a swapped argument compiles but binds the wrong icon or text.
     */
    public ProgressLayoutBinding(ConstraintLayout rootView, LinearLayout contentLayout, View divider,
            ConstraintLayout innerLayout, ImageView iconView, LinearProgressIndicator progressIndicator,
            TextView titleText, TextView detailText, ImageView secondIconView, TextView subtitleText,
            ScrollView scrollView, ConstraintLayout bottomLayout, ImageView thirdIconView,
            SwitchMaterial enableSwitch, TextView extraText, MaterialToolbar toolbar, AppBarLayout appBar) {
        this.rootView = rootView;
        this.divider = divider;
        this.iconView = iconView;
        this.secondIconView = secondIconView;
        this.thirdIconView = thirdIconView;
        this.progressIndicator = progressIndicator;
        this.enableSwitch = enableSwitch;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }
}
