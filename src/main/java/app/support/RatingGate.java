/*
 * Contract for deciding whether the rating prompt should be shown now.
 */
package app.support;

public interface RatingGate {
    boolean shouldPromptRating();
}
