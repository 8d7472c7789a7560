/*
 * Robolectric test of the help screen, opened through the main toolbar menu. It checks that each
 * of the four collapsible sections starts hidden, opens and closes on its button while the arrow
 * icon flips, and that the footer shows the version text and the privacy and terms links.
 */
package app.ui.fragment;

import static com.cartools.carsmartconnection.main.MainActivityTest.launch;
import static com.cartools.carsmartconnection.main.MainActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.cartools.carsmartconnection.R;
import com.cartools.carsmartconnection.main.MainActivity;
import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    /**
     * Returns the URL of the first URLSpan. The view's text must be Spanned and hold at least one
     * URLSpan, otherwise the cast or the index fails.
     */
    static String url(TextView link) {
        Spanned text = (Spanned) link.getText();
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }

    @Test
    public void sectionsOpenAndCloseAndFooterShowsVersionAndLinks() {
        MainActivity activity = launch();
        menu(activity, R.id.action_help);
        // Each row pairs a toggle button with the content view it shows or hides.
        int[][] sections = {
                {R.id.help_about_button, R.id.help_about_content},
                {R.id.help_config_button, R.id.help_config_content},
                {R.id.help_how_button, R.id.help_how_content},
                {R.id.help_notif_button, R.id.help_notif_content}};
        for (int[] section : sections) {
            MaterialButton button = activity.findViewById(section[0]);
            View content = activity.findViewById(section[1]);
            assertEquals(View.GONE, content.getVisibility());
            button.performClick();
            assertEquals(View.VISIBLE, content.getVisibility());
            // Index 2 of getCompoundDrawables is the end drawable, and the shadow reports which
            // resource it was created from.
            assertEquals(R.drawable.ic_baseline_keyboard_arrow_up_24,
                    shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId());
            button.performClick();
            assertEquals(View.GONE, content.getVisibility());
            assertEquals(R.drawable.ic_baseline_keyboard_arrow_down_24,
                    shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId());
        }

        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.help_app_version)).getText().toString());
        TextView privacy = activity.findViewById(R.id.help_privacy_link);
        assertEquals(activity.getString(R.string.privacy_url), url(privacy));
        assertEquals(activity.getString(R.string.cgu_url), url(activity.findViewById(R.id.help_cgu_link)));
        // LinkMovementMethod makes the spans clickable; only the privacy link is checked for it.
        assertEquals(android.text.method.LinkMovementMethod.class, privacy.getMovementMethod().getClass());
    }
}
