/*
 * Shares settings-screen state between fragments as LiveData: service running, Bluetooth on,
 * progress, car connected and car chosen, plus a connection repository. The constructor seeds the
 * service and car flags with false and progress with zero. Later changes come through the setters
 * or through direct writes to the public fields.
 */
package app.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.main.core.consent.ConnectionRepository;

/**
 * Each setter creates its LiveData on first use, so the setters work in any call order.
 */
public class SettingsViewModel extends ViewModel {

    public MutableLiveData<Boolean> serviceRunning;
    public MutableLiveData<Boolean> bluetoothOn;
    public MutableLiveData<Integer> progress;
    /**
     * repository is never assigned in this class and stays null until some caller sets it.
     */
    public ConnectionRepository repository;
    public MutableLiveData<Boolean> carConnected;
    public MutableLiveData<Boolean> carChosen;

    /**
     * Sets every field but bluetoothOn and repository. bluetoothOn stays null until setBluetoothOn
     * is first called.
     */
    public SettingsViewModel() {
        setServiceRunning(false);
        // carConnected and carChosen have no setters, so their lazy creation is written out here;
        // both fields are still null during construction, so both branches always run.
        if (carConnected == null) {
            carConnected = new MutableLiveData<>();
        }
        carConnected.setValue(false);
        if (carChosen == null) {
            carChosen = new MutableLiveData<>();
        }
        carChosen.setValue(false);
        setProgress(0);
    }

    public void setProgress(int progress) {
        if (this.progress == null) {
            this.progress = new MutableLiveData<>();
        }
        // setValue only works on the main thread, so each setter, and the constructor that calls
        // them, must run there; active observers receive the value immediately.
        this.progress.setValue(progress);
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        if (this.bluetoothOn == null) {
            this.bluetoothOn = new MutableLiveData<>();
        }
        this.bluetoothOn.setValue(bluetoothOn);
    }

    public void setServiceRunning(boolean serviceRunning) {
        if (this.serviceRunning == null) {
            this.serviceRunning = new MutableLiveData<>();
        }
        this.serviceRunning.setValue(serviceRunning);
    }
}
