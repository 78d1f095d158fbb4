/*
 * Lets a scene fragment tell its host that the next button was pressed.
 */
package app.fragment;

public interface SceneListener {
    void onNextClicked();
}
