/*
 * Shows a toy's media in one list: when at least one usable YouTube id survives the constructor's
 * filtering, row 0 is a single player that cues all those ids, and every later row is an image
 * shifted down by one. Otherwise every row is an image. getItemCount, getItemViewType and
 * onBindViewHolder all use the same "videoIds is non-empty" check, so row counts, row types and
 * image indexes stay in step. The player pauses background music in a PlayActivity host while a
 * video plays, and resumes it when playback pauses or stops. Player start-up success and failure
 * are each logged as an Answers event.
 */
package com.pridatra.catchtoy.widget;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.session.UserSession;
import com.pridatra.catchtoy.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ToyMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int VIEW_TYPE_VIDEO = 1;
    private static int VIEW_TYPE_IMAGE = 2;

    /**
     * Host screen: checked for PlayActivity to control background music, and used to launch the
     * standalone player.
     */
    public BaseActivity activity;
    /**
     * May be null, in which case the list shows no rows at all, not even the video row.
     */
    private List<String> imageUrls;
    /**
     * Always a new list built by the constructor, holding only normalised ids that are not empty.
     */
    private List<String> videoIds;

    /**
     * videoIds must not be null, because the loop below iterates it directly.
     */
    public ToyMediaAdapter(BaseActivity activity, ArrayList<String> imageUrls, List<String> videoIds) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.videoIds = new ArrayList<>();
        for (String id : videoIds) {
            // Each entry is passed through AppUtils.getYoutubeVideoId; entries that come back null
            // or empty are dropped. If all are dropped, the list gets no video row.
            String newId = AppUtils.getYoutubeVideoId(id);
            if (!TextUtils.isEmpty(newId)) {
                this.videoIds.add(newId);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than video gets an image holder.
        if (viewType == VIEW_TYPE_VIDEO) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_toy_additional_video, parent, false));
        } else {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_toy_additional_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_IMAGE) {
            // Example: with videos present and 3 images, position 2 loads imageUrls.get(1),
            // because row 0 is the player.
            int imagePosition = position;
            if (null != videoIds && videoIds.size() > 0) {
                imagePosition = position - 1;
            }
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            Glide.with(imageViewHolder.icon.getContext()).load(imageUrls.get(imagePosition)).into(imageViewHolder.icon);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // The player is initialised again on every bind of the video row, with a new listener
            // each time.
            videoViewHolder.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    // A restored player keeps its own queue, so nothing is cued, no playback
                    // listener is attached and no success event is logged.
                    if (!wasRestored) {
                        // Cues the whole id list in one player without starting playback.
                        player.cueVideos(videoIds);
                        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

                            @Override
                            public void onPlaying() {
                                // Hosts other than PlayActivity get no music control.
                                if (activity instanceof PlayActivity) {
                                    ((PlayActivity) activity).pauseBgMusic();
                                }
                            }

                            @Override
                            public void onPaused() {
                                if (activity instanceof PlayActivity) {
                                    ((PlayActivity) activity).resumeBgMusic();
                                }
                            }

                            @Override
                            public void onStopped() {
                                if (activity instanceof PlayActivity) {
                                    ((PlayActivity) activity).resumeBgMusic();
                                }
                            }

                            @Override
                            public void onSeekTo(int i) {

                            }

                            @Override
                            public void onBuffering(boolean b) {

                            }
                        });

                        // The user id is read from UserSession when the callback runs.
                        Answers.getInstance().logCustom(new CustomEvent("YoutubeSucEvent")
                                .putCustomAttribute("userId", UserSession.getInstance().getUserInfo().id));
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    // The failure reason is recorded both as the enum's ordinal and as its name.
                    Answers.getInstance().logCustom(new CustomEvent("YoutubeFailEvent")
                            .putCustomAttribute("userId", UserSession.getInstance().getUserInfo().id)
                            .putCustomAttribute("errorCode", youTubeInitializationResult.ordinal())
                            .putCustomAttribute("errorMsg", youTubeInitializationResult.toString()));
                }
            });
        }
    }

    private void playVideo(String id) {
        // Start time 0, autoplay on, lightbox off.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, "YOUR_YOUTUBE_API_KEY", id, 0, true, false);
        if (intent != null) {
            // If no app can handle the intent, a service-missing dialog is shown instead of
            // launching.
            if (AppUtils.canResolveIntent(intent)) {
                activity.startActivityForResult(intent, 3);
            }
            else {
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(activity, 4).show();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The row type is worked out again from the holder's current adapter position.
        int position = holder.getAdapterPosition();
        if (getItemViewType(position) == VIEW_TYPE_VIDEO){
            Log.e("lz3" , "onViewDetachedFromWindow");
            ((VideoViewHolder)holder).youtubeFragment.onPause();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (getItemViewType(position) == VIEW_TYPE_VIDEO){
            Log.e("lz3" , "onViewAttachedToWindowbn");
            ((VideoViewHolder)holder).youtubeFragment.onResume();
        }
    }

    @Override
    public int getItemCount() {
        if (imageUrls == null) {
            return 0;
        }
        // Example: 3 images plus any usable video gives 4 rows; 3 images and no video gives 3.
        return null == videoIds || videoIds.size() == 0 ? imageUrls.size() : imageUrls.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the video player occupies the first item whenever there are videos
        if (position == 0 && null != videoIds && videoIds.size() > 0) {
            return VIEW_TYPE_VIDEO;
        } else {
            return VIEW_TYPE_IMAGE;
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null when the context is not a FragmentActivity or the activity has no fragment with
         * that id. Every video holder in one activity gets the same fragment.
         */
        YouTubePlayerSupportFragment youtubeFragment;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // The player fragment is looked up by id in the hosting activity's fragment manager,
            // not inside the item view.
            if (itemView.getContext() instanceof FragmentActivity) {
                youtubeFragment = (YouTubePlayerSupportFragment) ((FragmentActivity) itemView.getContext()).getSupportFragmentManager()
                        .findFragmentById(R.id.youtube_fragment);
            }
        }
    }
}
