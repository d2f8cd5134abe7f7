package com.pridatra.catchtoy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The start: `mvn test -Dtest=Launch`. Runs the game-server stand-in, opens the profile and the
 * first room of the stand-in's data as Android would, prints what each screen shows and saves a
 * picture of each under target/ (robolectric.properties sets native graphics), on a phone-sized
 * screen. It asserts nothing.
 */
@Config(qualifiers = "w360dp-h640dp")
public class Launch extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor("the profile", () -> visibleTexts(profile.getWindow().getDecorView()).size() > 2);
        show("profile", profile);

        Intent intent = new Intent(profile, PlayActivity.class)
                .putExtra(PlayActivity.EXTRA_FROM, PlayActivity.STATE_ONE)
                .putExtra(PlayActivity.EXTRA_ROOM_INFO, room(0));
        Activity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        waitFor("the room", () -> visibleTexts(play.getWindow().getDecorView()).toString().contains("in the room"));
        idleFor(5000);
        waitFor("the tabs", () -> true);
        show("play", play);
    }

    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " shows: " + visibleTexts(decor));
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " saved as target/" + name + ".png");
    }
}
