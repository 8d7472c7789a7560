package app.ui.fragment;

import app.main.core.consent.ConnectionRepository;

/**
 * App-wide state shared by the screens.
 */
public final class AppContext {
    /**
     * Created by MainActivity.
     */
    public static ConnectionRepository connectionRepository;

    private AppContext() {
    }
}
