/*
 * Turns a PDF path into a preview bitmap of its first page on an AsyncTask, writing a JPEG copy on
 * the way. Each getPDFBitmap call starts a fresh task: doInBackground returns the bitmap or null,
 * and onPostExecute picks onBitmapReady or onBitmapFailed from that.
 */
package classes;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders a PDF's first page off the main thread and caches it as .thumb/<pdf name>.jpg beside
 * the PDF, the preview the adapters read. The listener is called on the main thread.
 */
public class PDFPreview {

    public void getPDFBitmap(String path, OnBitmapListener listener) {
        new AsyncPDFBitmap(listener).execute(path);
    }

    /**
     * Static, so a running task keeps no reference to the PDFPreview that started it.
     */
    private static class AsyncPDFBitmap extends AsyncTask<String, String, Bitmap> {
        private final OnBitmapListener listener;

        AsyncPDFBitmap(OnBitmapListener listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... path) {
            File file = new File(path[0]);
            // try-with-resources closes the document even when rendering throws; a PDF with no
            // pages fails at page 0 and ends in the catch below.
            try (PDDocument document = PDDocument.load(file)) {
                Bitmap bitmap = new PDFRenderer(document).renderImage(0);
                File thumbDir = new File(file.getParentFile(), ".thumb");
                thumbDir.mkdirs();
                // For doc.pdf the copy is .thumb/doc.pdf.jpg at quality 90; a failed write is only
                // logged, and the bitmap is still returned.
                try (FileOutputStream out = new FileOutputStream(new File(thumbDir, file.getName() + ".jpg"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bitmap;
            } catch (Exception e) {
                Log.v("PDFPreview", String.valueOf(e.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                listener.onBitmapReady(bitmap);
            } else {
                listener.onBitmapFailed();
            }
        }
    }

    public interface OnBitmapListener {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapFailed();
    }
}
