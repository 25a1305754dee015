/*
 * Robolectric tests that open DashboardActivity over a fresh app folder and drive each
 * document-menu action through its dialogs. They then check files on disk, the started share
 * intents, toasts and the grid. menu opens a tile's menu and picks an item, press and typeName
 * answer the dialog that follows, and shared waits for and unwraps the chooser intent. With the
 * modification times set up, the tiles are 0 Receipts, 1 doc.pdf and 2 photo.jpg. File menu items
 * 0 to 5 are share image, share PDF, download, rename, move and delete; for the folder, 0 renames
 * and 1 deletes.
 */
package com.smartappspro.documentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The document menu of the dashboard's tiles: Receipts (a folder), doc.pdf (two pages), photo.jpg.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    File app, receipts, pdf, photo;
    DashboardActivity activity;

    @Before
    public void openDashboard() throws Exception {
        // FileProvider caches its roots across tests, and each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = Docs.appFolder();
        receipts = new File(app, "Receipts");
        receipts.mkdirs();
        Docs.image(receipts, "x.jpg", 1000);
        // Set after x.jpg is written, because adding a file updates the folder's modification
        // time.
        receipts.setLastModified(10_000);
        pdf = Docs.pdf(app, "doc.pdf", 2, 20_000);
        photo = Docs.image(app, "photo.jpg", 30_000);
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    AlertDialog menu(int position, int choice) {
        BrowseTest.tile(activity, position).findViewById(R.id.btnMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
        // Idling the main looper runs the chosen item's handler, so the dialog returned is the one
        // that action opened, if any.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        // AlertDialog delivers button clicks through a handler message, so the looper is idled for
        // the listener to run.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent inside the share chooser, once the share has started. */
    Intent shared() throws InterruptedException {
        Intent[] started = {null};
        // Polls, because a share may start only after a listener fires, not at the click itself.
        Docs.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent intent = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return intent;
    }

    static String sharedPath(Uri uri) {
        assertEquals("com.smartappspro.documentscanner.provider", uri.getAuthority());
        // This is a FileProvider path, not the file's path on disk, so callers check only its
        // ending.
        return uri.getPath();
    }

    int rows() {
        return ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    @Test
    public void shareImageSharesAnImageAsItIsAndAPdfAsPageImages() throws Exception {
        menu(2, 0);
        Intent image = shared();
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals("image/*", image.getType());
        assertTrue(sharedPath(image.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/photo.jpg"));

        menu(1, 0);
        Intent pages = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, pages.getAction());
        ArrayList<Uri> uris = pages.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One URI per page of the two-page doc.pdf; the second page's image is doc_1.jpg.
        assertEquals(2, uris.size());
        assertTrue(sharedPath(uris.get(1)).endsWith("/.pdfextract/doc_1.jpg"));
        assertTrue(new File(app, ".pdfextract/doc_1.jpg").length() > 0);
        // The extraction must have closed the PDF.
        assertFalse(isOpen(pdf));
    }

    /** Whether this process still holds the file open. */
    static boolean isOpen(File file) throws Exception {
        // Each entry of /proc/self/fd links to a file this process holds open; toRealPath resolves
        // both sides so that the paths compare equal.
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.anyMatch(handle -> {
                try {
                    return handle.toRealPath().equals(file.toPath().toRealPath());
                } catch (IOException e) {
                    // A descriptor that closes or cannot be resolved during the listing counts as
                    // no match.
                    return false;
                }
            });
        }
    }

    @Test
    public void longPressOpensTheMenuAndNotTheFile() {
        // performLongClick returns true only when a listener consumed the press; the menu dialog
        // must then be showing.
        assertTrue(BrowseTest.tile(activity, 2).findViewById(R.id.btnViewFile).performLongClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharePdfSharesAPdfAsItIsAndMakesOneOfAnImage() throws Exception {
        menu(1, 1);
        Intent doc = shared();
        assertEquals("application/pdf", doc.getType());
        assertTrue(sharedPath(doc.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/doc.pdf"));

        menu(2, 1);
        Intent made = shared();
        // photo.jpg is converted into a one-page PDF under .pdfextract before it is shared.
        assertTrue(sharedPath(made.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/.pdfextract/photo.pdf"));
        try (PDDocument document = PDDocument.load(new File(app, ".pdfextract/photo.pdf"))) {
            assertEquals(1, document.getNumberOfPages());
        }
    }

    @Test
    public void downloadCopiesIntoDownloads() {
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        AlertDialog alert = menu(2, 2);
        // A length equal to the source's is taken as a complete copy.
        assertEquals(photo.length(), new File(downloads, "photo.jpg").length());
        assertEquals("Saved into Downloads folder", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("Download"));
    }

    static void typeName(AlertDialog dialog, String name) {
        // The EditText from setView sits in the dialog's custom panel as its first child.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void renameFileKeepsItsExtensionAndRefusesEmptyOrTakenNames() {
        // Spaces alone trim to an empty name.
        typeName(menu(2, 3), " ");
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        // "photo" plus the kept .jpg is the file's own name, which already exists.
        typeName(menu(2, 3), "photo");
        assertEquals("That name is already taken", ShadowToast.getTextOfLatestToast());
        assertTrue(photo.exists());

        typeName(menu(2, 3), "scan");
        assertFalse(photo.exists());
        assertTrue(new File(app, "scan.jpg").exists());
        // The tile stays at position 2 and shows the new name with its extension kept.
        assertEquals("scan.jpg", BrowseTest.text(BrowseTest.tile(activity, 2), R.id.txtFileName));
    }

    @Test
    public void renameFolder() {
        typeName(menu(0, 0), "Bills");
        assertTrue(new File(app, "Bills/x.jpg").exists());
        assertEquals("Bills", BrowseTest.text(BrowseTest.tile(activity, 0), R.id.txtFileName));
    }

    @Test
    public void moveToFolderMovesTheFileAndDropsItsThumbnail() throws Exception {
        File thumb = new File(app, ".thumb/doc.pdf.jpg");
        // The thumbnail is written off the main thread, so the test waits until it exists before
        // moving.
        Docs.waitFor(thumb::exists);
        AlertDialog folders = menu(1, 4);
        // The list holds the app folder and Receipts; the hidden caches are not offered.
        assertEquals(2, folders.getListView().getCount());
        // Index 1 picks Receipts.
        folders.getListView().performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(receipts, "doc.pdf").exists());
        assertFalse(pdf.exists());
        assertFalse(thumb.exists());
        // doc.pdf leaves the app folder's grid, so only Receipts and photo.jpg remain.
        assertEquals(2, rows());
    }

    @Test
    public void deleteRemovesFilesAndFoldersAfterConfirming() {
        press(menu(2, 5), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(photo.exists());
        press(menu(2, 5), DialogInterface.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        // Item 1 of the folder's menu deletes Receipts together with the x.jpg inside it.
        press(menu(0, 1), DialogInterface.BUTTON_POSITIVE);
        assertFalse(receipts.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.noContent).getVisibility());
        // doc.pdf, the only entry left, is now tile 0.
        press(menu(0, 5), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noContent).getVisibility());
    }
}
