/*
 * Drives the player-show feed end to end: it sets a theme entry, opens the first room, taps the
 * show button and takes the dialog's view as the feed. It then checks the first show's text
 * toggle, photo grid and preview, comments, likes, the second show's hidden parts, and a rebind
 * after the theme is cleared.
 */
package com.pridatra.catchtoy.widget.playershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.RoomTestCase;
import com.pridatra.catchtoy.helper.ThemeHelper;

import me.iwf.photopicker.PhotoPreviewActivity;

import org.junit.Test;

/** The player-show feed, opened from the room's show button. */
public class PlayerShowAdapterTest extends RoomTestCase {
    private RecyclerView feed;

    /**
     * Polls until the feed has a view holder at that position, which exists only once the row is
     * laid out, then returns its item view.
     */
    private View row(int position) throws Exception {
        waitFor("row " + position, () -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView.Adapter<?> adapter(View row, int id) {
        return ((RecyclerView) row.findViewById(id)).getAdapter();
    }

    @Test
    public void theFeedListsTheGoodsShows() throws Exception {
        // The show image is served on the local HTTP port. While this entry is set the first row
        // shows img_divide, and once it is emptied near the end the divider is hidden.
        ThemeHelper.getInstance().putString(ThemeHelper.KEY_THEME_INFO, "{\"img_list\":{\"show\":\"http://127.0.0.1:18080/img/line.png\"}}");
        open(0);
        room.findViewById(R.id.show_btn).performClick();
        waitFor("the dialog", () -> dialog("show") != null && dialog("show").getView() != null);
        feed = (RecyclerView) dialog("show").getView();
        waitFor("the shows", () -> feed.getAdapter().getItemCount() == 2);
        View first = row(0);
        TextView content = (TextView) first.findViewById(R.id.tv_playershow_content);
        TextView toggle = (TextView) first.findViewById(R.id.hide_show);
        // The toggle is polled, not asserted at once, because it appears only after the content
        // text is laid out.
        waitFor("the text measured", () -> toggle.isShown());
        assertEquals("Show more", toggle.getText().toString());
        assertEquals(3, content.getMaxLines());
        toggle.performClick();
        assertEquals("Hide", toggle.getText().toString());
        // The collapsed limit is 3 lines and the expanded one is 100.
        assertEquals(100, content.getMaxLines());
        assertTrue(first.findViewById(R.id.img_divide).isShown());
        assertTrue(first.findViewById(R.id.iv_playershow_sign).isShown());

        RecyclerView photos = (RecyclerView) first.findViewById(R.id.rv_player_show_photo);
        assertEquals(4, photos.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        assertEquals(1, photos.getItemDecorationCount());
        // Waits for all 4 photo cells, so getChildAt(1) is the second photo.
        waitFor("the photos", () -> photos.getChildCount() == 4);
        photos.getChildAt(1).performClick();
        Intent preview = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, preview.getStringArrayListExtra("photos").size());
        // The current item is the clicked cell, index 1 of the 4 photos.
        assertEquals(1, preview.getIntExtra("current_item", -1));

        // Three comments show at first. The more button shows all five and then hides itself.
        assertEquals(3, adapter(first, R.id.rv_player_show_commit).getItemCount());
        first.findViewById(R.id.rv_player_show_commit_btn_more).performClick();
        assertEquals(5, adapter(first, R.id.rv_player_show_commit).getItemCount());
        assertFalse(first.findViewById(R.id.rv_player_show_commit_btn_more).isShown());

        TextView likes = (TextView) first.findViewById(R.id.tv_player_show_like_num);
        assertEquals("7", likes.getText().toString());
        first.findViewById(R.id.iv_player_show_like).performClick();
        // Polled rather than asserted at once: 7 becomes 8.
        waitFor("the like", () -> "8".equals(likes.getText().toString()));

        // Row 1 may be off screen, so it is scrolled in before row() waits for it.
        feed.scrollToPosition(1);
        View second = row(1);
        assertFalse(second.findViewById(R.id.hide_show).isShown());
        assertFalse(second.findViewById(R.id.ll_player_show_commit_layout).isShown());
        assertFalse(second.findViewById(R.id.rv_player_show_photo).isShown());
        assertFalse(second.findViewById(R.id.iv_playershow_sign).isShown());

        ThemeHelper.getInstance().putString(ThemeHelper.KEY_THEME_INFO, "");
        feed.scrollToPosition(0);
        feed.getAdapter().notifyDataSetChanged();
        // row(0) is read again inside the wait, since the rebind may give position 0 a new holder.
        waitFor("the rebind", () -> !row(0).findViewById(R.id.img_divide).isShown());
        // Still one decoration, so binding a row again does not add another.
        assertEquals(1, ((RecyclerView) row(0).findViewById(R.id.rv_player_show_photo)).getItemDecorationCount());
    }
}
