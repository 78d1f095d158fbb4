/*
 * Contract for telling whether the app is being opened for the first time.
 */
package app.support;

public interface FirstRunGate {

    void markOpened();

    boolean isFirstOpen();
}
