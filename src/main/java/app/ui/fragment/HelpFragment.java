/*
 * Builds the help screen from the help layout. onCreateView looks up each required view through
 * requireView and packs them all into one MainLayoutBinding held in the binding field. It then
 * fills the text views with a version line and two HTML links built from string resources, and
 * makes this fragment the click listener of the four section buttons. onClick later uses that
 * binding to show or hide the panel matching the tapped button's tag and to swap the button's
 * arrow icon, so onCreateView must run before any click arrives.
 */
package app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cartools.carsmartconnection.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.ui.layout.MainLayoutBinding;

/**
 * Expandable help sections: each section button's click flips one panel between shown and gone.
 */
public class HelpFragment extends SettingsFragmentBase implements View.OnClickListener {

    /**
     * Set in onCreateView and read by onClick; it stays null until the view has been created.
     */
    public MainLayoutBinding binding;

    // UI functions
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Lets the base class run its own view setup first; its return value is discarded and root
        // below is returned instead.
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        // inflating the layout and binding its views
        View root = layoutInflater.inflate(R.layout.fragment_help, viewGroup, false);
        // requireView throws as soon as one id is absent, so a layout missing any of these views
        // fails here rather than later in onClick.
        ConstraintLayout constraintLayout = requireView(root, R.id.constraintLayout);
        MaterialButton aboutButton = requireView(root, R.id.help_about_button);
        ConstraintLayout aboutContainer = requireView(root, R.id.help_about_container);
        ConstraintLayout aboutContent = requireView(root, R.id.help_about_content);
        TextView appName = requireView(root, R.id.help_app_name);
        TextView appVersion = requireView(root, R.id.help_app_version);
        TextView cguLink = requireView(root, R.id.help_cgu_link);
        MaterialButton configButton = requireView(root, R.id.help_config_button);
        ConstraintLayout configContainer = requireView(root, R.id.help_config_container);
        ConstraintLayout configContent = requireView(root, R.id.help_config_content);
        TextView configText1 = requireView(root, R.id.help_config_text_1);
        TextView configText12 = requireView(root, R.id.help_config_text_1_2);
        TextView configText2 = requireView(root, R.id.help_config_text_2);
        TextView configText3 = requireView(root, R.id.help_config_text_3);
        TextView configText32 = requireView(root, R.id.help_config_text_3_2);
        TextView configText4 = requireView(root, R.id.help_config_text_4);
        TextView configText5 = requireView(root, R.id.help_config_text_5);
        MaterialButton howButton = requireView(root, R.id.help_how_button);
        ConstraintLayout howContainer = requireView(root, R.id.help_how_container);
        ConstraintLayout howContent = requireView(root, R.id.help_how_content);
        TextView howText1 = requireView(root, R.id.help_how_text_1);
        TextView howText2 = requireView(root, R.id.help_how_text_2);
        MaterialButton notifButton = requireView(root, R.id.help_notif_button);
        ConstraintLayout notifContainer = requireView(root, R.id.help_notif_container);
        ConstraintLayout notifContent = requireView(root, R.id.help_notif_content);
        TextView notifText1 = requireView(root, R.id.help_notif_text_1);
        TextView notifText12 = requireView(root, R.id.help_notif_text_1_2);
        TextView privacyLink = requireView(root, R.id.help_privacy_link);
        ScrollView scrollView = requireView(root, R.id.help_scrollview);
        MaterialToolbar toolbar = requireView(root, R.id.help_toolbar);
        AppBarLayout toolbarContainer = requireView(root, R.id.help_toolbar_container);
        // The root is cast to ConstraintLayout, so the help layout's top element must be one; the
        // argument order must match the MainLayoutBinding constructor.
        binding = new MainLayoutBinding((ConstraintLayout) root, constraintLayout, aboutButton,
                aboutContainer, aboutContent, appName, appVersion, cguLink,
                configButton, configContainer, configContent, configText1, configText12,
                configText2, configText3, configText32, configText4, configText5,
                howButton, howContainer, howContent, howText1,
                howText2, notifButton, notifContainer, notifContent,
                notifText1, notifText12, privacyLink, scrollView, toolbar,
                toolbarContainer);

        // setting the expand buttons
        binding.configButton.setOnClickListener(this);
        // All four buttons share this fragment as listener, so onClick can tell them apart only by
        // their tag.
        howButton.setOnClickListener(this);
        binding.notifButton.setOnClickListener(this);
        binding.aboutButton.setOnClickListener(this);

        // setting the version name and the clickable links
        String link = "<a href=\"" + getResources().getString(R.string.privacy_url) + "\">" + getResources().getString(R.string.help_privacy_text) + "</a>";
        // The anchor string is parsed as HTML in legacy mode, with the URL resource as the href
        // and the label resource as the visible text, so the view shows a link rather than raw
        // markup.
        binding.messageText.setText(Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY));
        // Without LinkMovementMethod the link would be drawn but taps on it would not open the
        // URL.
        binding.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // Same pattern for the second link, built from the cgu URL and label resources.
        String link2 = "<a href=\"" + getResources().getString(R.string.cgu_url) + "\">" + getResources().getString(R.string.help_cgu_text) + "</a>";
        binding.subtitleText.setText(Html.fromHtml(link2, Html.FROM_HTML_MODE_LEGACY));
        binding.subtitleText.setMovementMethod(LinkMovementMethod.getInstance());
        // The link variable is reused for plain text: the version_name string, a space, then
        // my_version.
        link = getResources().getString(R.string.version_name) + " " + getResources().getString(R.string.my_version);
        binding.titleText.setText(link);

        // setting the inner toolbar inside the fragment
        binding.toolbar.setNavigationOnClickListener(new MenuClickListener(this));

        // Returns the inflated root, whose views are now all held by binding.
        return root;
    }

    // finds a view of the layout, failing when the layout lacks it
    private static <T extends View> T requireView(View root, int id) {
        // findViewById searches root and its descendants; the generic result is only checked
        // against the caller's expected type at the caller, where a mismatch throws
        // ClassCastException.
        T view = root.findViewById(id);
        if (view == null) {
            // getResourceName turns the id into its resource name so the message names the missing
            // view; it throws its own exception if the id is not a known resource.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Stays null only when the tag matches no case, and then nothing on screen changes.
        Drawable drawable = null;

        // the button tag tells which section to expand or collapse
        switch (Integer.parseInt(view.getTag().toString())) {
            case 101:
                // Example: a visible panel is hidden and gets the down arrow; a gone or invisible
                // panel is made visible and gets the up arrow.
                if (binding.panelOne.getVisibility() == View.VISIBLE) {
                    binding.panelOne.setVisibility(View.GONE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24, null);
                } else {
                    binding.panelOne.setVisibility(View.VISIBLE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24, null);
                }

                ((MaterialButton) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;

            // Same toggle as tag 101, applied to panelTwo.
            case 102:
                if (binding.panelTwo.getVisibility() == View.VISIBLE) {
                    binding.panelTwo.setVisibility(View.GONE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24, null);
                } else {
                    binding.panelTwo.setVisibility(View.VISIBLE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24, null);
                }

                ((MaterialButton) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;

            // Same toggle as tag 101, applied to panelThree.
            case 103:
                if (binding.panelThree.getVisibility() == View.VISIBLE) {
                    binding.panelThree.setVisibility(View.GONE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24, null);
                } else {
                    binding.panelThree.setVisibility(View.VISIBLE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24, null);
                }

                ((MaterialButton) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;

            // Same toggle as tag 101, applied to panelFour.
            case 104:
                if (binding.panelFour.getVisibility() == View.VISIBLE) {
                    binding.panelFour.setVisibility(View.GONE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24, null);
                } else {
                    binding.panelFour.setVisibility(View.VISIBLE);
                    drawable = getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24, null);
                }

                ((MaterialButton) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
        }
    }
}
