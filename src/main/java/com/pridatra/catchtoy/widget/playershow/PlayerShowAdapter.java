/*
 * Lists player-show posts, one row per entry, showing avatar, name, time, a pinned sign, text, an
 * image grid, comments and a like count. Posts are appended with addPlayerShows and removed all at
 * once with clearItems. Whether each post's text is collapsed is kept in expandStates, keyed by
 * adapter position. A position starts unmeasured. After a pre-draw measurement it becomes NO_MORE,
 * or SHOW_MORE (collapsed to three lines); toggleContent then switches between SHOW_MORE and
 * HIDE_MORE (expanded). Liking sends a request through ApiClient, and on success raises the stored
 * count by one and marks the post liked.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

public class PlayerShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PLAYERSHOW";

    /**
     * Used for layout managers, image loading, toasts and photo preview; it is also cast to
     * BaseActivity when binding.
     */
    private Activity activity;

    /**
     * Starts empty and never null; append order is display order.
     */
    private List<PlayerShowEntity> playerShows = new ArrayList<>();
    private OnPlayerShowActionListener listener;

    /**
     * Text states: NO_MORE has no toggle button, SHOW_MORE is collapsed to three lines with a
     * "show more" button, HIDE_MORE is expanded with a "hide" button.
     */
    public static int STATE_NO_MORE = 0;
    public static int STATE_SHOW_MORE = 1;
    public static int STATE_HIDE_MORE = 2;

    /**
     * Adapter position to text state. A missing key means the text has not been measured yet.
     */
    private Map<Integer, Integer> expandStates = new HashMap<>();

    public PlayerShowAdapter(Activity activity, OnPlayerShowActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View holderView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_playershow, parent, false);

        return new PlayerShowViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads holder.getAdapterPosition() instead of the position argument, and passes the same
        // value to the content, image and comment binders.
        PlayerShowEntity data = playerShows.get(holder.getAdapterPosition());
        final PlayerShowViewHolder viewHolder = (PlayerShowViewHolder) holder;
        bindTheme(viewHolder);
        // The activity passed in must be a BaseActivity, or this cast throws.
        AppUtils.loadAvatar((BaseActivity) activity, data.getAvatar(), viewHolder.avatar);
        viewHolder.userName.setText(data.getUserName());
        viewHolder.time.setText(AppUtils.formatTime(Long.valueOf(data.getCtime())));

        // Only a top value of exactly 1 shows the pinned sign.
        if (data.getTop() == 1) {
            viewHolder.topSign.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topSign.setVisibility(View.GONE);
        }

        bindContent(viewHolder, holder.getAdapterPosition());

        bindImages(viewHolder, holder.getAdapterPosition());

        bindComments(viewHolder, holder.getAdapterPosition());
        // Concatenating with "" turns the count into text, because setText with an int would look
        // it up as a string resource id.
        viewHolder.likeCount.setText(data.getPraiseNum() + "");
        viewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so it
                // follows rows that have moved.
                likePlayerShow(viewHolder.getAdapterPosition(), viewHolder);
            }
        });
    }

    /**
     * Shows the current theme's show image as the row divider, or hides the divider when no theme
     * is set.
     */
    private void bindTheme(PlayerShowViewHolder viewHolder) {
        ThemeInfo themeInfo = ThemeHelper.getInstance().getThemeInfo();
        if (themeInfo != null) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            ImageLoader.load(activity, themeInfo.getImg_list().getShow(), viewHolder.divider);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        return playerShows == null ? 0 : playerShows.size();
    }

    /**
     * Example: with 10 posts and 5 added, rows 10 to 14 are reported as inserted. The list passed
     * in must not be null.
     */
    public void addPlayerShows(List<PlayerShowEntity> shows) {
        int preSize = playerShows.size();
        playerShows.addAll(shows);
        notifyItemRangeInserted(preSize, shows.size());
    }

    /**
     * Expand states are cleared together with the posts, so a state measured for an old post is
     * not applied to a new post at the same position.
     */
    public void clearItems() {
        if (null != playerShows) {
            playerShows.clear();
        }
        if (null != expandStates) {
            expandStates.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new layout manager and CommentAdapter on every bind. Example: with 5 comments,
     * comments 0 to 2 are shown; clicking "more" hides the button and appends comments 3 and 4.
     */
    public void bindComments(final PlayerShowViewHolder holder, final int position) {
        final PlayerShowEntity playerShow = playerShows.get(position);
        // Vertical scrolling is turned off so the nested list does not scroll inside the row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.commentList.setLayoutManager(layoutManager);
        final CommentAdapter commentAdapter = new CommentAdapter(activity, new CommentAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(PlayerShowCommitEntity comment) {

            }
        });
        holder.commentList.setAdapter(commentAdapter);
        if (null == playerShow.getCommentList() || playerShow.getCommentList().size() == 0) {
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);
            // only the first three comments are shown until "more" is clicked
            if (playerShow.getCommentList().size() > 3) {
                // subList returns a view backed by the post's own comment list, not a copy.
                commentAdapter.setComments(playerShow.getCommentList().subList(0, 3));
                holder.moreCommentsButton.setVisibility(View.VISIBLE);
                holder.moreCommentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.moreCommentsButton.setVisibility(View.GONE);
                        commentAdapter.addComments(playerShow.getCommentList().subList(3, playerShow.getCommentList().size()));
                    }
                });

            } else {
                commentAdapter.setComments(playerShow.getCommentList());
                holder.moreCommentsButton.setVisibility(View.GONE);
            }
        }
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The post's image list must not be null; only the post itself is null-checked.
     */
    public void bindImages(PlayerShowViewHolder holder, int position) {
        final PlayerShowEntity playerShow = playerShows.get(position);
        if (null == playerShow || playerShow.getImage().size() == 0) {
            holder.photoList.setVisibility(View.GONE);
        } else {
            holder.photoList.setVisibility(View.VISIBLE);
            // A three-column grid with vertical scrolling turned off.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.photoList.setLayoutManager(layoutManager);
            // Holders are reused, so the spacing decoration is added only once; adding it on every
            // bind would stack the spacing.
            if (holder.photoList.getItemDecorationCount() == 0) {
                holder.photoList.addItemDecoration(new SpaceItemDecoration(3,
                        AppUtils.dp2px(activity, 5.0F), false));
            }
            ImageGridAdapter adapter = new ImageGridAdapter(activity, new ImageGridAdapter.ImageClickListener() {
                @Override
                public void onImageClick(int pos, ArrayList<String> urls) {
                    // Opens a preview of all the post's images at the tapped index, with no delete
                    // button.
                    PhotoPreview.builder().setPhotos(urls).setCurrentItem(pos).setShowDeleteButton(false).start(activity);
                }
            }, 3);
            holder.photoList.setAdapter(adapter);
            adapter.setImages(playerShow.getImage());
        }
    }

    /**
     * A known state is applied straight away. An unknown state is worked out on the next draw by
     * counting the lines of the full text.
     */
    public void bindContent(final PlayerShowViewHolder holder, final int position) {
        final PlayerShowEntity playerShow = playerShows.get(position);

        // -1 means no state has been recorded for this position.
        int expandState = -1;
        if (expandStates.get(position) != null) {
            expandState = expandStates.get(position);
        }
        if (expandState == -1) {
            // measure the full text once to decide whether the toggle button is needed
            holder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so the measurement runs only once for this
                    // bind.
                    holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Example: text that lays out in 5 lines becomes SHOW_MORE and is cut to 3
                    // lines; text of 3 lines or fewer becomes NO_MORE.
                    if (holder.content.getLineCount() > 3) {
                        applyContentState(STATE_SHOW_MORE, holder);
                        expandStates.put(position, STATE_SHOW_MORE);
                    } else {
                        applyContentState(STATE_NO_MORE, holder);
                        expandStates.put(position, STATE_NO_MORE);
                    }
                    // Returning true lets this frame draw.
                    return true;
                }
            });
            // The line cap is lifted before the text is set, so the count reflects the full text
            // and not a 3-line cap left over from a reused holder.
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.content.setText(playerShow.getContent());

        } else {
            applyContentState(expandState, holder);
            holder.content.setText(playerShow.getContent());
        }

        holder.hideShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before the measurement has run do nothing.
                if (expandStates.get(position) != null) {
                    toggleContent(position, expandStates.get(position), holder);
                }
            }
        });
    }

    /**
     * Sets the button's visibility and label and the text's line cap for a state. Expanded and
     * NO_MORE both allow up to 100 lines. Any other state value leaves the views unchanged.
     */
    public void applyContentState(int state, PlayerShowViewHolder holder) {
        if (state == STATE_NO_MORE) {
            holder.hideShowButton.setVisibility(View.GONE);
            holder.content.setMaxLines(100);
        } else if (state == STATE_SHOW_MORE) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_showmore);
            holder.content.setMaxLines(3);
        } else if (state == STATE_HIDE_MORE) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_hide);
            holder.content.setMaxLines(100);
        }
    }

    /**
     * Switches only between SHOW_MORE and HIDE_MORE and records the new state; a NO_MORE state is
     * ignored.
     */
    public void toggleContent(int position, int state, PlayerShowViewHolder holder) {
        if (state == STATE_HIDE_MORE) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_showmore);
            holder.content.setMaxLines(3);
            expandStates.put(position, STATE_SHOW_MORE);
        } else if (state == STATE_SHOW_MORE) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_hide);
            holder.content.setMaxLines(100);
            expandStates.put(position, STATE_HIDE_MORE);
        }
    }

    /**
     * The index is fixed when the like is clicked; the same index is read again when the response
     * arrives.
     */
    public void likePlayerShow(final int position, final PlayerShowViewHolder holder) {
        ApiClient.praisePlayerShow(playerShows.get(position).getId(), new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // On failure the server message is shown as a toast and the stored post is left
                // unchanged.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int code, String msg, String response) {
                // The count is read when the response arrives, not when the like was clicked.
                int likeCount = playerShows.get(position).getPraiseNum();
                // A count of 7 is shown and stored as 8. The icon switches to its liked image while
                // the holder still shows this row.
                if (holder.getAdapterPosition() == position) {
                    holder.likeIcon.setImageResource(R.mipmap.playershow_zaned);
                    holder.likeCount.setText((likeCount + 1) + "");
                }
                playerShows.get(position).setPraiseNum(likeCount + 1);
                playerShows.get(position).setLike(true);
            }
        });
    }

    /**
     * Looks up all row views once, when the holder is created.
     */
    static class PlayerShowViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView userName;
        ImageView topSign;
        TextView content;
        RecyclerView photoList;
        RecyclerView commentList;
        TextView position;
        ImageView likeIcon;
        TextView likeCount;
        ImageView commentIcon;
        TextView commentCount;
        LinearLayout commentLayout;
        TextView hideShowButton;
        TextView moreCommentsButton;
        TextView time;
        ImageView divider;

        public PlayerShowViewHolder(View view) {
            super(view);
            this.avatar = (ImageView) view.findViewById(R.id.iv_playershow_icon);
            this.userName = (TextView) view.findViewById(R.id.tv_playershow_name);
            this.topSign = (ImageView) view.findViewById(R.id.iv_playershow_sign);
            this.content = (TextView) view.findViewById(R.id.tv_playershow_content);
            this.photoList = (RecyclerView) view.findViewById(R.id.rv_player_show_photo);
            this.commentList = (RecyclerView) view.findViewById(R.id.rv_player_show_commit);
            this.position = (TextView) view.findViewById(R.id.tv_player_show_position);
            this.likeIcon = (ImageView) view.findViewById(R.id.iv_player_show_like);
            this.likeCount = (TextView) view.findViewById(R.id.tv_player_show_like_num);
            this.commentIcon = (ImageView) view.findViewById(R.id.iv_player_show_commit);
            this.commentCount = (TextView) view.findViewById(R.id.tv_player_show_commit_num);
            this.commentLayout = (LinearLayout) view.findViewById(R.id.ll_player_show_commit_layout);
            this.hideShowButton = (TextView) view.findViewById(R.id.hide_show);
            this.moreCommentsButton = (TextView) view.findViewById(R.id.rv_player_show_commit_btn_more);
            this.time = (TextView) view.findViewById(R.id.tv_playershow_time);
            this.divider= (ImageView)view.findViewById(R.id.img_divide);
        }
    }

    /**
     * Single callback carrying the clicked view, the post, its position and a comment.
     */
    public interface OnPlayerShowActionListener {
        void onItemAction(View view, PlayerShowEntity playerShow, int position, PlayerShowCommitEntity comment);
    }
}
