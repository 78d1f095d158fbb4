/*
 * Callbacks the StepController invokes to set up the screen and act on its decisions.
 */
package app.flowview;

public interface StepView {
    void startAudio();
    void showRateDialog();
    void enableRecording();
    void fillAudioSources();
    void showTutorial();
    void initPanels();
    void setCallbacks();
}
