package app.ui;

import b.p.q;
import b.p.z;

import app.data.ConnectionRepository;

/**
 * Each setter creates its q on first use, so the setters work in any call order.
 */
public class SettingsViewModel extends z {

    public q<Boolean> connected;
    public q<Boolean> busy;
    public q<Integer> statusCode;
    public ConnectionRepository repository;
    public q<Boolean> autoConnect;
    public q<Boolean> firstLaunch;

    /**
     * Gives every field except busy and repository a starting value. busy stays null until setBusy
     * is first called.
     */
    public SettingsViewModel() {
        setConnected(false);
        if (autoConnect == null) {
            autoConnect = new q<>();
        }
        autoConnect.i(false);
        if (firstLaunch == null) {
            firstLaunch = new q<>();
        }
        firstLaunch.i(false);
        setStatusCode(0);
    }

    public void setStatusCode(int code) {
        if (statusCode == null) {
            statusCode = new q<>();
        }
        statusCode.i(code);
    }

    public void setBusy(boolean busy) {
        if (this.busy == null) {
            this.busy = new q<>();
        }
        this.busy.i(busy);
    }

    public void setConnected(boolean connected) {
        if (this.connected == null) {
            this.connected = new q<>();
        }
        this.connected.i(connected);
    }
}
