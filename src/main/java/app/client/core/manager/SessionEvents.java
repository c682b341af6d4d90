package app.client.core.manager;

import java.util.Observable;

/**
 * The app's event bus: screens observe it, and a posted event (an Integer code or a Bundle)
 * reaches every observer's update(). Codes: 10 signed in elsewhere, 15 VIP granted.
 */
public class SessionEvents extends Observable {
    private static final SessionEvents INSTANCE = new SessionEvents();

    protected SessionEvents() {
    }

    public static SessionEvents getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        setChanged();
        notifyObservers(event);
    }

    public void notifyChanged(int event) {
        post(event);
    }
}
