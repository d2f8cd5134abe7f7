// Stand-in for PhotoPicker's preview builder (not served), under the name the app calls:
// a() makes the builder, a(ArrayList) sets the photos, a(int) the current one, a(boolean) the
// delete button, and a(Activity) opens PhotoPreviewActivity.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class c_2 {
    private ArrayList<String> photos = new ArrayList<>();
    private int current;
    private boolean showDelete;

    public static c_2 a() {
        return new c_2();
    }

    public c_2 a(ArrayList<String> photos) {
        this.photos = photos;
        return this;
    }

    public c_2 a(int current) {
        this.current = current;
        return this;
    }

    public c_2 a(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    public void a(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoPreviewActivity.class)
                .putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, photos)
                .putExtra(PhotoPreviewActivity.EXTRA_CURRENT, current)
                .putExtra(PhotoPreviewActivity.EXTRA_SHOW_DELETE, showDelete));
    }
}
