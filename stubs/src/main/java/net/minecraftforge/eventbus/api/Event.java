package net.minecraftforge.eventbus.api;

/**
 * Stand-in for Forge 1.20.1's Event (net.minecraftforge.eventbus.api): the base of everything
 * posted on an {@link IEventBus}. Carries the cancel flag; cancelable events override
 * {@link #isCancelable()} to return true.
 */
public class Event {
    private boolean canceled;

    /** Whether this event may be cancelled. */
    public boolean isCancelable() {
        return false;
    }

    /** Whether a listener has cancelled this event. */
    public boolean isCanceled() {
        return canceled;
    }

    /** Cancels or un-cancels the event; as in Forge, a non-cancelable event refuses. */
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }
}
