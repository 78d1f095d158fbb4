package app.flow;

import app.flowview.StepView;
import app.support.FirstRunGate;
import app.support.PermissionHandler;
import app.support.RatingGate;

public class StepController {
    private StepView view;
    private RatingGate audioCheck;
    private FirstRunGate flowCheck;
    private PermissionHandler gate;

    public StepController(final StepView view,
                          RatingGate audioCheck,
                          FirstRunGate flowCheck,
                          PermissionHandler gate) {
        this.view = view;
        this.audioCheck = audioCheck;
        this.flowCheck = flowCheck;
        this.gate = gate;
    }

    /**
     * Playback is started, stopped and reset on every call, before either check runs.
     */
    public void advance() {
        view.startPlayback();
        view.stopPlayback();
        view.reset();

        // On first open this call returns early, so the rating check is skipped.
        if (flowCheck.isFirstOpen()) {
            flowCheck.markOpened();
            view.promptNext();
            return;
        }

        if (audioCheck.shouldPromptRating()) {
            view.showPreviousStep();
        }
    }

    /**
     * Each call does at most one gate step, so reaching showNextStep may take repeated calls.
     */
    public void retreat() {
        if (!gate.hasRecordAudioPermission()) {
            gate.requestAudioPermission();
            return;
        }

        if (!gate.hasModifyAudioPermission()) {
            gate.requestModifyAudioPermission();
            return;
        }

        view.showNextStep();
    }

    public void restart() {
        if (!gate.hasStoragePermission()) {
            gate.requestStoragePermission();
            return;
        }

        view.showDone();
    }
}
