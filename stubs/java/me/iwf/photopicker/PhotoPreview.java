// Stand-in for PhotoPicker's preview builder (not served): builder() makes the builder, which
// takes the photos, the current one and the delete button, and start(Activity) opens
// PhotoPreviewActivity.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {
    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int current;
        private boolean showDelete;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int current) {
            this.current = current;
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDelete) {
            this.showDelete = showDelete;
            return this;
        }

        public void start(Activity activity) {
            // This stub uses startActivity, so no result comes back, unlike the library's
            // start(Activity), which uses startActivityForResult.
            activity.startActivity(new Intent(activity, PhotoPreviewActivity.class)
                    .putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, photos)
                    .putExtra(PhotoPreviewActivity.EXTRA_CURRENT, current)
                    .putExtra(PhotoPreviewActivity.EXTRA_SHOW_DELETE, showDelete));
        }
    }
}
