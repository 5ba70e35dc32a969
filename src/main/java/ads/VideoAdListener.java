package ads;

/**
 * Rewarded-video slot events sent to the game, keyed by adzCode.
 */
public interface VideoAdListener extends listeners.AdSlotListener {
}
