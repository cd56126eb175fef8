/*
 * Wraps one Event value, fixed at construction, so EventBus subscribers such as
 * BaseActivity.onEventReceived can switch on it.
 */
package vip.lstVIP.www.bean.local;

/**
 * An event posted on EventBus by the other screens of the app.
 */
public class EventObj {
    public enum Event {
        COMPLAINT_MER,
        COMMENT_SUCCESS
    }

    private final Event event;

    public EventObj(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
