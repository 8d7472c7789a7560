/*
 * Keeps the main screen's views: the root, four buttons, four panels, the title, subtitle and
 * message texts, and the toolbar. The constructor takes thirty-two views and stores these
 * thirteen. It drops the four containers, the inner layout, twelve labels, the scroll view and the
 * app bar.
 */
package app.ui.layout;

import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class MainLayoutBinding {
    public final ConstraintLayout rootView;
    public final MaterialButton aboutButton;
    public final MaterialButton configButton;
    public final MaterialButton howButton;
    public final MaterialButton notifButton;
    public final TextView messageText;
    public final ConstraintLayout panelOne;
    public final ConstraintLayout panelTwo;
    public final ConstraintLayout panelThree;
    public final ConstraintLayout panelFour;
    public final TextView subtitleText;
    public final TextView titleText;
    public final MaterialToolbar toolbar;
    /**
     * Most arguments are ConstraintLayouts or TextViews, so the position of each argument alone
     * decides what it binds to. For example, passing containerOne where panelOne belongs compiles
     * but binds the wrong view. Callers must keep this exact order of thirty-two arguments.
     */
    public MainLayoutBinding(ConstraintLayout rootView, ConstraintLayout containerOne,
            MaterialButton aboutButton, ConstraintLayout innerOne, ConstraintLayout panelOne,
            TextView labelOne, TextView titleText, TextView subtitleText, MaterialButton configButton,
            ConstraintLayout containerTwo, ConstraintLayout panelTwo, TextView labelTwo,
            TextView labelThree, TextView labelFour, TextView labelFive, TextView labelSix,
            TextView labelSeven, TextView labelEight, MaterialButton howButton,
            ConstraintLayout containerThree, ConstraintLayout panelThree, TextView labelNine,
            TextView labelTen, MaterialButton notifButton, ConstraintLayout containerFour,
            ConstraintLayout panelFour, TextView labelEleven, TextView labelTwelve, TextView messageText,
            ScrollView scrollView, MaterialToolbar toolbar, AppBarLayout appBar) {
        this.rootView = rootView;
        this.aboutButton = aboutButton;
        this.configButton = configButton;
        this.howButton = howButton;
        this.notifButton = notifButton;
        this.messageText = messageText;
        // The panels are kept as ConstraintLayouts, so callers can reach their children and
        // layout, not just View-level properties.
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.panelFour = panelFour;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }
}
