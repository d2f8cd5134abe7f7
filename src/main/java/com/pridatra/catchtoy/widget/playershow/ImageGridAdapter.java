/*
 * Holds urls set wholesale by setImages and loads each into a square cell through ImageLoader. A
 * click passes the cell's current position and the adapter's own url list to the
 * ImageClickListener. Cell height comes from the screen width and spanCount, which should match
 * the grid's column count.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A player show's photos as square cells of a grid with spanCount columns; a click gives the
 * cell's position and all the urls.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    private final Activity activity;
    private final ImageClickListener listener;
    private final int spanCount;
    private final ArrayList<String> images = new ArrayList<>();

    public interface ImageClickListener {
        void onImageClick(int pos, ArrayList<String> urls);
    }

    public ImageGridAdapter(Activity activity, ImageClickListener listener, int spanCount) {
        this.activity = activity;
        this.listener = listener;
        this.spanCount = spanCount;
    }

    public void setImages(List<String> urls) {
        images.clear();
        images.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(activity).inflate(R.layout.item_playershow_image, parent, false);
        // Example: a screen 1080 pixels wide with 3 columns gives cells 360 high. Width comes from
        // the layout, so cells are square only when the grid fills the screen width with no
        // spacing.
        cell.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / spanCount;
        return new ImageViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        ImageLoader.load(activity, images.get(position), holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, and may be NO_POSITION while
                // the list is changing. The list passed is the adapter's own, which a later
                // setImages clears and refills.
                listener.onImageClick(holder.getAdapterPosition(), images);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view;
        }
    }
}
