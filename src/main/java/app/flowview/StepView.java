package app.flowview;

/**
 * Implemented by the screen that StepController drives through its steps.
 */
public interface StepView {
    void showNextStep();
    void showPreviousStep();
    void showDone();
    void reset();
    void promptNext();
    void startPlayback();
    void stopPlayback();
}
