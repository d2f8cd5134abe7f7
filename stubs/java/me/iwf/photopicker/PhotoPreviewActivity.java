// Stand-in for PhotoPicker's preview screen (not served): it shows the chosen photo with Glide.
package me.iwf.photopicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PhotoPreviewActivity extends Activity {
    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT = "current_item";
    static final String EXTRA_SHOW_DELETE = "show_delete";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        setContentView(photo);
        // This stub shows only the current photo, unlike the library, which pages through all of
        // them.
        String url = getIntent().getStringArrayListExtra(EXTRA_PHOTOS).get(getIntent().getIntExtra(EXTRA_CURRENT, 0));
        Glide.with(this).load(url).into(photo);
    }
}
