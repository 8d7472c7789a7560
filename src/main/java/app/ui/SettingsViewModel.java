package app.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.main.core.consent.ConnectionRepository;

/**
 * Each setter creates its q on first use, so the setters work in any call order.
 */
public class SettingsViewModel extends ViewModel {

    public MutableLiveData<Boolean> connected;
    public MutableLiveData<Boolean> busy;
    public MutableLiveData<Integer> statusCode;
    public ConnectionRepository repository;
    public MutableLiveData<Boolean> autoConnect;
    public MutableLiveData<Boolean> firstLaunch;

    /**
     * Gives every field except busy and repository a starting value. busy stays null until setBusy
     * is first called.
     */
    public SettingsViewModel() {
        setConnected(false);
        if (autoConnect == null) {
            autoConnect = new MutableLiveData<>();
        }
        autoConnect.setValue(false);
        if (firstLaunch == null) {
            firstLaunch = new MutableLiveData<>();
        }
        firstLaunch.setValue(false);
        setStatusCode(0);
    }

    public void setStatusCode(int code) {
        if (statusCode == null) {
            statusCode = new MutableLiveData<>();
        }
        statusCode.setValue(code);
    }

    public void setBusy(boolean busy) {
        if (this.busy == null) {
            this.busy = new MutableLiveData<>();
        }
        this.busy.setValue(busy);
    }

    public void setConnected(boolean connected) {
        if (this.connected == null) {
            this.connected = new MutableLiveData<>();
        }
        this.connected.setValue(connected);
    }
}
