/*
 * Robolectric tests for the selection screen opened from the dashboard's options menu, the
 * rearrange screen that its own menu leads to, a recycled selector cell and Album's image loader.
 * makeDocuments writes a folder and three files with rising times; the selector lists only the
 * three files, in that order. Tests click grid children directly, so laidOut measures and lays out
 * views to make children and view holders exist before each click. The rearrange checks trace one
 * list through a button move, a drag move and a move back, and then the drag highlight.
 */
package com.smartappspro.documentscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.album.Album;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import classes.ImageRearrengeAdapter;
import classes.ImageSelectorAdapter;
import classes.ItemMoveCallback;
import classes.MediaLoader;
import classes.PDFPreview;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    File app, a, b, c;

    @Before
    public void makeDocuments() throws Exception {
        app = Docs.appFolder();
        new File(app, "Receipts").mkdirs();
        // Set after mkdirs so the folder is oldest; it must not appear among the selector's files.
        new File(app, "Receipts").setLastModified(1000);
        a = Docs.image(app, "a.jpg", 2000);
        b = Docs.pdf(app, "b.pdf", 1, 3000);
        c = Docs.image(app, "c.jpg", 4000);
    }

    /**
     * A RoboMenuItem with no id set is enough for the dashboard to start the selector with the app
     * folder path.
     */
    SelectorActivity openSelector() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.onOptionsItemSelected(new RoboMenuItem());
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(app.getAbsolutePath(), intent.getStringExtra("path"));
        return Robolectric.buildActivity(SelectorActivity.class, intent).setup().get();
    }

    /** Lays the view out again, as the next frame would after a change. */
    static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    static View tile(SelectorActivity selector, int position) {
        return laidOut((GridView) selector.findViewById(R.id.gridView)).getChildAt(position);
    }

    @Test
    public void selectorTogglesFilesAndLongPressOpensTheViewer() throws Exception {
        SelectorActivity selector = openSelector();
        assertEquals(3, selector.adapter.getCount());
        // Clicks go c, a, b, b: the second click on b deselects it, and getSelected returns a then
        // c in grid order, not click order.
        tile(selector, 2).performClick();
        tile(selector, 0).performClick();
        tile(selector, 1).performClick();
        tile(selector, 1).performClick();
        assertEquals(Arrays.asList(a, c), selector.adapter.getSelected());
        assertEquals(View.VISIBLE, tile(selector, 2).findViewById(R.id.check).getVisibility());
        assertEquals(View.VISIBLE, tile(selector, 2).findViewById(R.id.shapeSelected).getVisibility());
        assertEquals(View.GONE, tile(selector, 1).findViewById(R.id.check).getVisibility());

        // A long press opens a viewer chosen by type: the PDF viewer for b, ImageViewer with the
        // path for a.
        tile(selector, 1).performLongClick();
        assertEquals(PDFViewerActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        tile(selector, 0).performLongClick();
        Intent intent = shadowOf(selector).getNextStartedActivity();
        assertEquals(a.getAbsolutePath(), intent.getStringExtra("path"));
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        Docs.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void nextRearrangesTheSelectedFiles() throws Exception {
        // An empty file that is neither image nor PDF, given the latest time so it becomes the
        // fourth tile.
        File notes = new File(app, "notes");
        new FileWriter(notes).close();
        notes.setLastModified(5000);
        SelectorActivity selector = openSelector();
        for (int i = 0; i < 4; i++) {
            tile(selector, i).performClick();
        }
        // Next passes every selected file, in grid order, to the rearrange screen.
        selector.onOptionsItemSelected(new RoboMenuItem());
        RearrangeActivity rearrange = Robolectric.buildActivity(RearrangeActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList(a, b, c, notes), rearrange.files);

        RecyclerView list = (RecyclerView) ((ViewGroup) rearrange.findViewById(android.R.id.content)).getChildAt(0);
        ImageRearrengeAdapter.CustomViewHolder first = (ImageRearrengeAdapter.CustomViewHolder) laidOut(list).findViewHolderForAdapterPosition(0);
        // Move down swaps positions 0 and 1: a, b, c, notes becomes b, a, c, notes.
        first.movedown.performClick();
        assertEquals(Arrays.asList(b, a, c, notes), rearrange.files);
        // Laid out again so the holders match the new order before they are looked up by position.
        laidOut(list);

        ItemMoveCallback callback = new ItemMoveCallback((ImageRearrengeAdapter) list.getAdapter());
        ImageRearrengeAdapter.CustomViewHolder dragged = (ImageRearrengeAdapter.CustomViewHolder) list.findViewHolderForAdapterPosition(0);
        // onMove takes b from index 0 and inserts it at 2, giving a, c, b; a plain swap would have
        // given c, a, b.
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(a, c, b, notes), rearrange.files);
        // The same holder, now at index 2, moves up one step, which restores a, b, c, notes.
        dragged.moveup.performClick();
        assertEquals(Arrays.asList(a, b, c, notes), rearrange.files);
        laidOut(list);

        // Starting a drag sets the row background to the highlight color, and clearView sets it
        // back to white.
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertEquals(rearrange.getResources().getColor(R.color.colorHighlight), ((ColorDrawable) first.itemView.getBackground()).getColor());
        callback.clearView(list, first);
        assertEquals(Color.WHITE, ((ColorDrawable) first.itemView.getBackground()).getColor());
    }

    @Test
    public void aPreviewThatArrivesAfterTheCellShowsAnotherFileIsDropped() throws Exception {
        ImageSelectorAdapter adapter = new ImageSelectorAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(b, a)), 480);
        // The cell is built for b, the PDF, then reused for a, so any preview for b that arrives
        // later must leave the cell as a's.
        View cell = adapter.getView(1, adapter.getView(0, null, null), null);
        boolean[] later = {false};
        // Waits until a preview of b has finished, then checks the reused cell still hides the PDF
        // badge.
        new PDFPreview().getPDFBitmap(b.getAbsolutePath(), new PDFPreview.OnBitmapListener() {
            public void onBitmapReady(Bitmap bitmap) {
                later[0] = true;
            }

            public void onBitmapFailed() {
            }
        });
        Docs.waitFor(() -> later[0]);
        assertEquals(View.GONE, cell.findViewById(R.id.pdfType).getVisibility());
    }

    @Test
    public void albumLoadsThumbnailsThroughMediaLoader() throws Exception {
        // Album's loader loads a file path into an ImageView off the main thread, so the drawable
        // is polled for.
        assertTrue(Album.getAlbumConfig().getAlbumLoader() instanceof MediaLoader);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Album.getAlbumConfig().getAlbumLoader().load(view, a.getAbsolutePath());
        Docs.waitFor(() -> view.getDrawable() != null);
    }
}
