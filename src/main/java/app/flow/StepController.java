/*
 * Drives a single-screen flow through a StepView. start sets up the view, then shows the tutorial
 * on first open or a rating prompt when the gate allows. The start and record handlers check
 * permissions before letting the view act.
 */
package app.flow;

import app.flowview.StepView;
import app.support.FirstRunGate;
import app.support.PermissionHandler;
import app.support.RatingGate;

public class StepController {
    private StepView view;
    private RatingGate ratingGate;
    private FirstRunGate firstRunGate;
    private PermissionHandler permissionHandler;

    public StepController(final StepView view,
                          RatingGate ratingGate,
                          FirstRunGate firstRunGate,
                          PermissionHandler permissionHandler) {
        this.view = view;
        this.ratingGate = ratingGate;
        this.firstRunGate = firstRunGate;
        this.permissionHandler = permissionHandler;
    }

    /**
     * The panels are built, wired and filled on every call, before either check runs.
     */
    public void start() {
        view.initPanels();
        view.setCallbacks();
        view.fillAudioSources();

        // The first open is marked at once, so the tutorial shows only once, and the rating check
        // is skipped on that launch.
        if (firstRunGate.isFirstOpen()) {
            firstRunGate.markOpened();
            view.showTutorial();
            return;
        }

        if (ratingGate.shouldPromptRating()) {
            view.showRateDialog();
        }
    }

    /**
     * Each call does at most one permission step, so reaching startAudio may take repeated calls.
     */
    public void onStartClicked() {
        if (!permissionHandler.hasRecordAudioPermission()) {
            permissionHandler.requestAudioPermission();
            return;
        }

        if (!permissionHandler.hasModifyAudioPermission()) {
            permissionHandler.requestModifyAudioPermission();
            return;
        }

        view.startAudio();
    }

    public void onRecordClicked() {
        // Without storage permission, the click only requests it. Recording is enabled on a later
        // click, once the permission is held.
        if (!permissionHandler.hasStoragePermission()) {
            permissionHandler.requestStoragePermission();
            return;
        }

        view.enableRecording();
    }
}
