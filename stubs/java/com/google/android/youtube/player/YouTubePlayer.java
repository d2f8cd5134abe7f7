// Stand-in for the YouTube Android player API (not served): the player interface as the app calls
// it. a(List) cues the video ids; PlaybackEventListener's a, b and c are playing, paused and stopped.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {
    void a(List<String> videoIds);

    void setPlaybackEventListener(PlaybackEventListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void a();

        void b();

        void c();

        void onSeekTo(int millis);

        void onBuffering(boolean buffering);
    }
}
