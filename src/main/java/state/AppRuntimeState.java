package state;

/** App-wide state of the main screen: MainActivity sets screenState to 1 when it is destroyed. */
public final class AppRuntimeState {
    public static int screenState = 0;

    private AppRuntimeState() {
    }
}
