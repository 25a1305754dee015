package com.smartappspro.documentscanner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import classes.TLHelper;

/**
 * Documents that the tests make in the app folder, and waiting for the app's background work.
 */
class Docs {

    /** The app folder, with storage access granted as the user grants it. */
    static File appFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = TLHelper.getAppFolder();
        folder.mkdirs();
        return folder;
    }

    /** A PNG image, modified at the given time so that tests fix the grid's order. */
    static File image(File dir, String name, long time) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        file.setLastModified(time);
        return file;
    }

    static File pdf(File dir, String name, int pages, long time) throws Exception {
        File file = new File(dir, name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        file.setLastModified(time);
        return file;
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and Glide work on their threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
