/*
 * Pairs a check with a request for each of three runtime permissions, so a caller can test each
 * one before asking for it.
 */
package app.support;

/**
 * The runtime permissions that StepController asks for before starting audio or recording.
 */
public interface PermissionHandler {

    boolean hasRecordAudioPermission();

    void requestAudioPermission();

    boolean hasModifyAudioPermission();

    void requestModifyAudioPermission();

    boolean hasStoragePermission();

    void requestStoragePermission();
}
