/*
 * Gives whatever ends audio one call for tearing down an equalizer, without knowing its concrete
 * type.
 */
package app.booster.audio;

/**
 * Implemented by the equalizer that AudioActivity builds; onDestroy runs when audio stops.
 */
public interface EqualizerController {
    void onDestroy();
}
