/*
 * Robolectric tests that fill the app folder with a folder, a two-page PDF and two images, then
 * check the dashboard grid: its order, what each tile shows, and which activity a tap on each kind
 * of tile starts with which extras. Each test builds its activities only after makeDocuments has
 * written the files, and the modification times set there fix the grid order. Previews, PDF pages
 * and gallery images are made off the main thread, so the checks on them go through Docs.waitFor,
 * which idles the main looper between polls. A final test feeds a text file named .pdf to both the
 * preview and the viewer.
 */
package com.smartappspro.documentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import classes.PDFPreview;
import classes.TLHelper;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Set afresh by makeDocuments before each test; folder is the app folder itself, and the
     * checks on .thumb caches are made relative to it.
     */
    File folder, receipts, pdf, photo1, photo2;

    /** In grid order, oldest first: Receipts, doc.pdf, photo1.jpg, photo2.jpg. */
    @Before
    public void makeDocuments() throws Exception {
        File app = Docs.appFolder();
        receipts = new File(app, "Receipts");
        // The folder tile must still read "2 documents" with .thumb and the empty Old folder
        // inside, so only the two images count toward it.
        new File(receipts, ".thumb").mkdirs();
        new File(receipts, "Old").mkdirs();
        Docs.image(receipts, "a.jpg", 1000);
        Docs.image(receipts, "b.jpg", 2000);
        // Set after the children are created, because adding entries to a directory updates its
        // modification time and would undo the 10_000.
        receipts.setLastModified(10_000);
        // Two pages, so that tappingAPdfShowsItsPages can expect exactly two children in the
        // viewer.
        pdf = Docs.pdf(app, "doc.pdf", 2, 20_000);
        photo1 = Docs.image(app, "photo1.jpg", 30_000);
        photo2 = Docs.image(app, "photo2.jpg", 40_000);
        folder = app;
    }

    /**
     * Asks the adapter for a new view with no recycled one, so the tile exists whether or not the
     * grid has been laid out.
     */
    static View tile(DashboardActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsFoldersFilesAndPdfPreviews() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // Times 10_000, 20_000, 30_000 and 40_000 give this order, oldest first, with the folder
        // mixed in among the files.
        assertEquals(Arrays.asList(receipts, pdf, photo1, photo2), activity.list);
        assertEquals(View.GONE, activity.findViewById(R.id.noContent).getVisibility());
        View folderTile = tile(activity, 0);
        assertEquals("Receipts", text(folderTile, R.id.txtFileName));
        assertEquals("2 documents", text(folderTile, R.id.txtFileCount));
        View pdfTile = tile(activity, 1);
        assertEquals("doc.pdf", text(pdfTile, R.id.filename));
        assertEquals(View.VISIBLE, pdfTile.findViewById(R.id.pdfType).getVisibility());
        // An image tile shows its size in the count field, formatted by the same helper the app
        // uses.
        assertEquals(TLHelper.formatFileSize(photo1.length()), text(tile(activity, 2), R.id.txtFileCount));

        // J16: the PDF tile's first-page preview is cached beside the PDF.
        File thumb = new File(folder, ".thumb/doc.pdf.jpg");
        // The preview is written in the background; waitFor polls up to 3000 times, 10 ms apart,
        // before failing.
        Docs.waitFor(thumb::exists);
        assertTrue(thumb.length() > 0);
    }

    @Test
    public void emptyFolderShowsNoDocuments() {
        DashboardActivity activity = Robolectric.buildActivity(FolderActivity.class,
                new Intent().putExtra("path", new File(receipts, "Old").getAbsolutePath())).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noContent).getVisibility());
    }

    @Test
    public void fileSizesAreFormattedIn1024Units() {
        // Worked examples: 500 stays in bytes, 1536 / 1024 = 1.5 KB, and 3 * 1024 * 1024 gives a
        // whole 3 MB with no decimal shown.
        assertEquals("500 B", TLHelper.formatFileSize(500));
        assertEquals("1.5 KB", TLHelper.formatFileSize(1536));
        assertEquals("3 MB", TLHelper.formatFileSize(3 * 1024 * 1024));
    }

    /**
     * Clicks the tile's view button and returns the intent recorded by the shadow, which is null
     * if the click started nothing.
     */
    static Intent tap(DashboardActivity activity, int position) {
        tile(activity, position).findViewById(R.id.btnViewFile).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingAFolderOpensItsGrid() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Intent intent = tap(activity, 0);
        assertEquals(FolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(receipts.getAbsolutePath(), intent.getStringExtra("path"));

        FolderActivity folderActivity = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        // The Receipts grid lists three of the folder's four entries.
        assertEquals(3, ((GridView) folderActivity.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void tappingAPdfShowsItsPages() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Intent intent = tap(activity, 1);
        assertEquals(PDFViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), intent.getStringExtra("path"));

        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
        Docs.waitFor(() -> viewer.pages.getChildCount() == 2);
        assertTrue(viewer.pages.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void tappingAnImageOpensTheGalleryAtIt() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Position 3 is photo2; the gallery gets only the images in grid order, so the folder and
        // the PDF are left out and photo2 sits at index 1.
        Intent intent = tap(activity, 3);
        assertEquals(GalleryViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(photo1.getAbsolutePath(), photo2.getAbsolutePath())),
                intent.getStringArrayListExtra("items"));
        assertEquals(1, intent.getIntExtra("position", -1));

        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, intent).setup().get();
        // The gallery's pager is the first child of the content view.
        RecyclerView pager = (RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        Docs.waitFor(() -> {
            // The holder is null until the pager has laid out and bound position 1.
            RecyclerView.ViewHolder page = pager.findViewHolderForAdapterPosition(1);
            return page != null && ((ImageView) page.itemView).getDrawable() != null;
        });
    }

    @Test
    public void brokenPdfFailsPreviewAndViewerSaysSo() throws Exception {
        File broken = new File(folder, "broken.pdf");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a pdf");
        }
        // A one-element array, so the anonymous listener can write the result while the reference
        // stays effectively final.
        final String[] result = {null};
        new PDFPreview().getPDFBitmap(broken.getAbsolutePath(), new PDFPreview.OnBitmapListener() {
            public void onBitmapReady(Bitmap bitmap) {
                result[0] = "ready";
            }

            public void onBitmapFailed() {
                result[0] = "failed";
            }
        });
        Docs.waitFor(() -> result[0] != null);
        assertEquals("failed", result[0]);
        // A failed preview leaves no cached thumbnail behind.
        assertFalse(new File(folder, ".thumb/broken.pdf.jpg").exists());

        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class,
                new Intent().putExtra("path", broken.getAbsolutePath())).setup().get();
        // For an unreadable file the viewer shows a single text child instead of page images.
        Docs.waitFor(() -> viewer.pages.getChildCount() == 1);
        assertEquals(viewer.getString(R.string.pdf_unreadable), ((TextView) viewer.pages.getChildAt(0)).getText().toString());
    }
}
