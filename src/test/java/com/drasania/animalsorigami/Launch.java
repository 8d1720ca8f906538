/*
 * Runs the launcher list activity under Robolectric with native graphics and prints its title,
 * every row and whether the banner shows. It then draws the window's decor view into a bitmap and
 * saves it as target/screen.png.
 */
package com.drasania.animalsorigami;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app's launcher screen under Robolectric (mvn -q test -Dtest=Launch), prints
 * what it shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        OrigamiListActivity activity = Robolectric.buildActivity(OrigamiListActivity.class).setup().get();
        // Lets posted work, such as ad loads, finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getTitle());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("Row " + (i + 1) + ": " + list.getAdapter().getItem(i));
        System.out.println("Banner shown: " + (activity.findViewById(R.id.banner_layout).getVisibility() == View.VISIBLE));

        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup has laid it out; ARGB_8888 keeps full color and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
