/*
 * Builds the preferences screen: inflates the layout, checks that every required view exists, and
 * wraps the views in a DetailsLayoutBinding. It then fills the switches from stored settings and
 * from the ad-consent state. Switch toggles are routed by each view's numeric tag to a boolean in
 * the default SharedPreferences. Clicks, also routed by tag, open a reset dialog or a service
 * selection dialog, forward to a listener, or update or request ad consent. The fragment is the
 * repository's consent listener while its view exists. updateSwitchStates reads binding, so it
 * works only after onCreateView has built it.
 */
package app.ui.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.cartools.carsmartconnection.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentStatus;

import java.net.URL;

import app.config.settings.DeviceNames;
import app.main.core.consent.ConnectionRepository;
import app.main.core.consent.ConsentFormCallback;
import app.ui.layout.DetailsLayoutBinding;

/**
 * Preferences screen of the service.
 */
public class PreferencesFragment extends SettingsFragmentBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConnectionRepository.ConsentListener {
    public static final int DEFAULT_VALUE = 0x0;

    /**
     * The layout binding used on this fragment.
     */
    public DetailsLayoutBinding binding;

    /**
     * Updates the {@link androidx.appcompat.widget.SwitchCompat} states.
     */
    public final void updateSwitchStates() {
        // Each switch is set from its stored setting. Listeners are attached only after the first
        // call in onCreateView, so this initial setChecked does not write values back through
        // onCheckedChanged. On later calls, the callback fires only when a state actually changes.
        boolean isServiceEnabled = DeviceNames.isActivityDetectionEnabled(requireContext());
        binding.serviceSwitch.setChecked(isServiceEnabled);

        boolean isNotifyEnabled = DeviceNames.isConnectionNotificationEnabled(requireContext());
        binding.notifySwitch.setChecked(isNotifyEnabled);

        // A missing key counts as allowed. Only an explicit false stored under this key disables
        // the service switch, dims the two texts and shows the action button.
        boolean isSystemActivityAllowed = PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("com.cartools.carsmartconnection.utils.SYSTEM_ACTIVITY_ALLOWED", true);
        if (!isSystemActivityAllowed) {
            binding.serviceSwitch.setEnabled(false);
            binding.hintText.setAlpha(0.5f);
            binding.statusText.setAlpha(0.5f);
            binding.actionButton.setVisibility(View.VISIBLE);
        }

        boolean isDebugEnabled = DeviceNames.isBluetoothStateNotificationEnabled(requireContext());
        binding.debugSwitch.setChecked(isDebugEnabled);

        boolean isAutoStartEnabled = DeviceNames.isPowerConnectionEnabled(requireContext());
        binding.autoStartSwitch.setChecked(isAutoStartEnabled);

        // The ad-consent row (summary, title, switch and divider) is shown only when the consent
        // SDK reports the request location as in the EEA or unknown. Otherwise it is set to GONE
        // so it takes no space in the layout.
        if (AppContext.connectionRepository.consentInfo.isRequestLocationInEeaOrUnknown()) {
            binding.summaryText.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.enableSwitch.setVisibility(View.VISIBLE);
            binding.divider.setVisibility(View.VISIBLE);

            // Only a PERSONALIZED status checks the switch here; any other status leaves its
            // current checked state unchanged.
            if (AppContext.connectionRepository.consentInfo.getConsentStatus() == ConsentStatus.PERSONALIZED) {
                binding.enableSwitch.setChecked(true);
            }
        } else {
            binding.summaryText.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
            binding.enableSwitch.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class result is ignored; this method inflates and returns its own view.
        super.onCreateView(inflater, container, savedInstanceState);

        // Initializes the view binding.
        View v = inflater.inflate(R.layout.fragment_preferences, container, false);
        // id is reassigned inside each condition, and && stops at the first null lookup, so after
        // a failure id holds the first missing view's ID. For example, if prefs_ads_desc is
        // absent, the check stops there and the error names that entry.
        int id;
        if ((v.findViewById(id = R.id.constraintLayout)) != null &&
                (v.findViewById(id = R.id.pref_notif_title)) != null &&
                (v.findViewById(id = R.id.prefs_ads_desc)) != null &&
                (v.findViewById(id = R.id.prefs_ads_divider)) != null &&
                (v.findViewById(id = R.id.prefs_ads_switch)) != null &&
                (v.findViewById(id = R.id.prefs_ads_title)) != null &&
                (v.findViewById(id = R.id.prefs_alert_button)) != null &&
                (v.findViewById(id = R.id.prefs_bt_notif_desc)) != null &&
                (v.findViewById(id = R.id.prefs_bt_notif_switch)) != null &&
                (v.findViewById(id = R.id.prefs_bt_notif_title)) != null &&
                (v.findViewById(id = R.id.prefs_car_detect_desc)) != null &&
                (v.findViewById(id = R.id.prefs_car_detect_switch)) != null &&
                (v.findViewById(id = R.id.prefs_car_detect_title)) != null &&
                (v.findViewById(id = R.id.prefs_conn_button)) != null &&
                (v.findViewById(id = R.id.prefs_conn_notif_desc)) != null &&
                (v.findViewById(id = R.id.prefs_conn_notif_switch)) != null &&
                (v.findViewById(id = R.id.prefs_conn_notif_title)) != null &&
                (v.findViewById(id = R.id.prefs_notif_container)) != null &&
                (v.findViewById(id = R.id.prefs_other_container)) != null &&
                (v.findViewById(id = R.id.prefs_other_title)) != null &&
                (v.findViewById(id = R.id.prefs_power_detect_desc)) != null &&
                (v.findViewById(id = R.id.prefs_power_detect_switch)) != null &&
                (v.findViewById(id = R.id.prefs_power_detect_title)) != null &&
                (v.findViewById(id = R.id.prefs_reset_button)) != null &&
                (v.findViewById(id = R.id.prefs_scrollview)) != null &&
                (v.findViewById(id = R.id.prefs_service_container)) != null &&
                (v.findViewById(id = R.id.prefs_service_title)) != null &&
                (v.findViewById(id = R.id.prefs_toolbar)) != null &&
                (v.findViewById(id = R.id.prefs_toolbar_container)) != null &&
                (v.findViewById(id = R.id.service_divider_1)) != null &&
                (v.findViewById(id = R.id.service_divider_2)) != null &&
                (v.findViewById(id = R.id.service_divider_3)) != null
        ) {
            // The root view is cast to ConstraintLayout, so the layout's root must be one or a
            // ClassCastException is thrown. Each child is found again here, in the order of the
            // check above.
            binding = new DetailsLayoutBinding((ConstraintLayout) v,
                    v.findViewById(R.id.constraintLayout),
                    v.findViewById(R.id.pref_notif_title),
                    v.findViewById(R.id.prefs_ads_desc),
                    v.findViewById(R.id.prefs_ads_divider),
                    v.findViewById(R.id.prefs_ads_switch),
                    v.findViewById(R.id.prefs_ads_title),
                    v.findViewById(R.id.prefs_alert_button),
                    v.findViewById(R.id.prefs_bt_notif_desc),
                    v.findViewById(R.id.prefs_bt_notif_switch),
                    v.findViewById(R.id.prefs_bt_notif_title),
                    v.findViewById(R.id.prefs_car_detect_desc),
                    v.findViewById(R.id.prefs_car_detect_switch),
                    v.findViewById(R.id.prefs_car_detect_title),
                    v.findViewById(R.id.prefs_conn_button),
                    v.findViewById(R.id.prefs_conn_notif_desc),
                    v.findViewById(R.id.prefs_conn_notif_switch),
                    v.findViewById(R.id.prefs_conn_notif_title),
                    v.findViewById(R.id.prefs_notif_container),
                    v.findViewById(R.id.prefs_other_container),
                    v.findViewById(R.id.prefs_other_title),
                    v.findViewById(R.id.prefs_power_detect_desc),
                    v.findViewById(R.id.prefs_power_detect_switch),
                    v.findViewById(R.id.prefs_power_detect_title),
                    v.findViewById(R.id.prefs_reset_button),
                    v.findViewById(R.id.prefs_scrollview),
                    v.findViewById(R.id.prefs_service_container),
                    v.findViewById(R.id.prefs_service_title),
                    v.findViewById(R.id.prefs_toolbar),
                    v.findViewById(R.id.prefs_toolbar_container),
                    v.findViewById(R.id.service_divider_1),
                    v.findViewById(R.id.service_divider_2),
                    v.findViewById(R.id.service_divider_3)
            );
        } else {
            // Required resources missing
            String missingId = v.getResources().getResourceName(id);
            // getResourceName returns the full package:type/entry name, so the message names the
            // missing view rather than showing a bare number.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Updates the switch states
        updateSwitchStates();

        // Initialize listeners
        binding.toolbar.setNavigationOnClickListener(new ToolbarClickListener(this));
        binding.serviceSwitch.setOnCheckedChangeListener(this);
        binding.notifySwitch.setOnCheckedChangeListener(this);
        binding.debugSwitch.setOnCheckedChangeListener(this);
        binding.autoStartSwitch.setOnCheckedChangeListener(this);
        binding.actionButton.setOnClickListener(this);
        binding.resetButton.setOnClickListener(this);
        binding.saveButton.setOnClickListener(this);
        // The enable switch uses a click listener instead of a checked-change listener. Only a
        // user tap reaches onClick, not the setChecked call in updateSwitchStates.
        binding.enableSwitch.setOnClickListener(this);

        // Each new view replaces any earlier listener, and a later screen that registers itself
        // makes the check in onDestroyView skip clearing.
        AppContext.connectionRepository.consentListener = this;

        return v;
    }

    /**
     * Unregisters this fragment from the long-lived repository, unless a newer screen replaced it.
     */
    @Override
    public void onDestroyView() {
        if (AppContext.connectionRepository.consentListener == this) {
            AppContext.connectionRepository.consentListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's tag selects the preference that stores its state
        int cTag = Integer.parseInt(buttonView.getTag().toString());
        // The tag must be a numeric string, otherwise parseInt throws NumberFormatException; a
        // null tag throws NullPointerException first. Tags other than 10, 20, 30 and 40 match no
        // case, so nothing is written.
        switch (cTag) {
            case 40:
                // Each case writes one boolean under a fixed key with apply, which returns at once
                // and commits in the background. For example, switching off the view tagged 40
                // stores false under NOTIF_CONN_STATE.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
                editor.putBoolean("com.cartools.carsmartconnection.utils.NOTIF_CONN_STATE", isChecked);
                editor.apply();
                break;

            case 30:
                editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
                editor.putBoolean("com.cartools.carsmartconnection.utils.NOTIF_BT_STATE", isChecked);
                editor.apply();
                break;

            case 10:
                editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
                editor.putBoolean("com.cartools.carsmartconnection.utils.SERVICE_CAR_DETECT", isChecked);
                editor.apply();
                break;

            case 20:
                editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
                editor.putBoolean("com.cartools.carsmartconnection.utils.SERVICE_POWER_DETECT", isChecked);
                editor.apply();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by the same numeric-tag rule as onCheckedChanged, and a tag that
        // matches no case does nothing.
        int vTag = Integer.parseInt(v.getTag().toString());
        switch (vTag) {
            // Case when the reset button is clicked
            case 120:
                // The confirmation dialog runs ResetClickListener with this fragment on OK, while
                // Cancel uses the shared DismissClickListener instance.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage(R.string.prefs_dialog_reset_msg)
                        .setTitle(R.string.prefs_dialog_reset_title)
                        .setPositiveButton(android.R.string.ok, new ResetClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, DismissClickListener.instance);
                builder.create().show();
                break;

            case 110:
                ServiceSelectDialog dialog = new ServiceSelectDialog();
                // The cast requires the host activity to implement
                // ServiceSelectDialog.ConnectionListener; otherwise a ClassCastException is thrown
                // before the dialog shows.
                dialog.listener = (ServiceSelectDialog.ConnectionListener) requireActivity();
                dialog.show(getParentFragmentManager(), "test");
                break;

            case 130:
                // When listener is null the click is ignored; otherwise the clicked view is passed
                // on.
                if (listener != null) {
                    listener.onFragmentInteraction(v);
                }

                break;

            case 50:
                // A CompoundButton toggles before its click listener runs, so a checked switch
                // here means the user just turned it on. Consent is then recorded as PERSONALIZED
                // and pushed through updateConsent without showing a form.
                if (binding.enableSwitch.isChecked() == true) {
                    ConnectionRepository repository = AppContext.connectionRepository;
                    ConsentStatus status = ConsentStatus.PERSONALIZED;
                    repository.consentInfo.setConsentStatus(status, "programmatic");
                    repository.updateConsent();
                } else {
                    // Loads the consent form so the user can choose the ad option
                    ConnectionRepository repository = AppContext.connectionRepository;
                    // Turning the switch off instead builds a consent form with the repository's
                    // privacy URL, offering both personalized and non-personalized ads.
                    URL url = repository.getPrivacyUrl();
                    ConsentForm.Builder formBuilder = new ConsentForm.Builder(repository.context, url);
                    // ConsentFormCallback receives the form's events and is given the repository.
                    // The repository keeps the built form in consentForm before load starts.
                    formBuilder.withListener(new ConsentFormCallback(repository));
                    formBuilder.withPersonalizedAdsOption();
                    formBuilder.withNonPersonalizedAdsOption();
                    (repository.consentForm = formBuilder.build()).load();
                }
                break;
        }
    }
}
