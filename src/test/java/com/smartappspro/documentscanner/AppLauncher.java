package com.smartappspro.documentscanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import classes.ImageAdapter;

/**
 * The start command of the README, not a test: copies the folder named by -Ddocs into the app
 * folder, launches DashboardActivity as Android does, waits for the thumbnails and saves the
 * screen as target/screen.png. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    static void copyFolder(File from, File to) throws Exception {
        to.mkdirs();
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copyFolder(file, new File(to, file.getName()));
            } else {
                ImageAdapter.copy(file, new File(to, file.getName()));
            }
        }
    }

    static boolean hasThumbnail(File file) {
        try {
            return file.isDirectory() || file.getName().toLowerCase().endsWith(".pdf") || ImageIO.read(file) != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void start() throws Exception {
        copyFolder(new File(System.getProperty("docs")), Docs.appFolder());
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        GridView grid = activity.findViewById(R.id.gridView);
        Docs.waitFor(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A file that is neither a PDF nor an image has no thumbnail to wait for.
                if (hasThumbnail(activity.list.get(grid.getFirstVisiblePosition() + i)) && ((ImageView) grid.getChildAt(i).findViewById(R.id.imageView)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png);
    }
}
