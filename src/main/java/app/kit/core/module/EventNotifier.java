package app.kit.core.module;

import app.client.core.manager.SessionEvents;

/** The event bus under the name the member centre uses. */
public class EventNotifier extends SessionEvents {
}
