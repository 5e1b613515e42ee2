package ucux.live.share.mediaplay;

/**
 * Told when a tap ends outside the player view (PlayerView).
 */
public interface OnPlayerBlankAreaListener {
    /**
     * Takes no arguments; the listener learns only that such a tap happened.
     */
    void onPlayerBankClick();
}
