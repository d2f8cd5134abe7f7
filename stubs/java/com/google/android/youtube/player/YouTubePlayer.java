// Stand-in for the YouTube Android player API (not served): the player interface as the app calls
// it. The video ids are cued, and the playback listener hears playing, paused and stopped.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {
    void cueVideos(List<String> videoIds);

    void setPlaybackEventListener(PlaybackEventListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onSeekTo(int millis);

        void onBuffering(boolean buffering);
    }
}
