package catholic.bible.daily.readings.messaging;

/**
 * Result of TokenRegistrar.register, delivered on the main thread: the server's answer on
 * success, the reason on failure.
 */
public interface RegistrationCallback {

    void onSuccess(String response);

    void onFailure(String error);
}
