package app.kit.base.tools;

import app.client.core.manager.SessionEvents;

/** The event bus under the name the chat screen uses. */
public class EventObservable extends SessionEvents {
}
