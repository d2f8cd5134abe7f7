// Stand-in for the YouTube Android player API (not served). No YouTube service is here:
// initialize reports success with a player that keeps the cued ids and its listener, and the
// fragment's view is a plain surface that, like the real player, plays on a tap and pauses on the
// next one.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final Player player = new Player();
    private TextView surface;

    public void initialize(String key, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new TextView(inflater.getContext());
        surface.setBackgroundColor(Color.BLACK);
        surface.setTextColor(Color.WHITE);
        surface.setGravity(Gravity.CENTER);
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggle();
            }
        });
        player.show();
        return surface;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player.playing) {
            player.toggle();
        }
    }

    private class Player implements YouTubePlayer {
        private final List<String> videoIds = new ArrayList<>();
        private PlaybackEventListener listener;
        private boolean playing;

        @Override
        public void cueVideos(List<String> ids) {
            videoIds.clear();
            videoIds.addAll(ids);
            show();
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            this.listener = listener;
        }

        void toggle() {
            playing = !playing;
            show();
            if (listener != null) {
                if (playing) {
                    listener.onPlaying();
                } else {
                    listener.onPaused();
                }
            }
        }

        void show() {
            if (surface != null) {
                surface.setText((playing ? "|| " : "\u25B6 ") + (videoIds.isEmpty() ? "" : videoIds.get(0)));
            }
        }
    }
}
