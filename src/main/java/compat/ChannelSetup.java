package compat;

/**
 * Called by the workers just before they make their notification channel. A channel needs nothing
 * set up first, so there is nothing to do here.
 */
public final class ChannelSetup {
    private ChannelSetup() {
    }

    public static void prepare() {
    }
}
