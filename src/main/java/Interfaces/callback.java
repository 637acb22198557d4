package Interfaces;

/**
 * Single-result callback. The result may be null, since gatherData and parseResult pass null on
 * failure.
 */
public interface callback {
    void onCallback(Object result);
}
