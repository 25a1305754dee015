/*
 * Builds a vertical LinearLayout inside a ScrollView and starts an AsyncTask that loads the PDF
 * and renders each page in order. Every page bitmap is published to the main thread, where it is
 * appended as an ImageView. onPostExecute adds a message only when loading or rendering threw.
 */
package com.smartappspro.documentscanner;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;

/**
 * Shows every page of the PDF in "path" in a scrolling list; the pages are rendered off the main
 * thread and added as they come. A file that can't be read shows a message instead.
 */
public class PDFViewerActivity extends AppCompatActivity {

    LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);
        new AsyncPDFPages().execute(getIntent().getStringExtra("path"));
    }

    /**
     * An inner, non-static class, so it can append to pages; its progress values are the rendered
     * page bitmaps.
     */
    private class AsyncPDFPages extends AsyncTask<String, Bitmap, Boolean> {

        @Override
        protected Boolean doInBackground(String... path) {
            try (PDDocument document = PDDocument.load(new File(path[0]))) {
                PDFRenderer pdfRenderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    // renderImage at its default scale gives one pixel per point, so an A4 page of
                    // 595 by 842 points renders at 595 by 842 pixels.
                    publishProgress(pdfRenderer.renderImage(i));
                }
                return true;
            } catch (Exception e) {
                // Pages published before the failure stay on screen, and the message is added
                // below them.
                Log.v("PDFViewerActivity", String.valueOf(e.getMessage()));
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Bitmap... page) {
            ImageView imageView = new ImageView(PDFViewerActivity.this);
            // With width MATCH_PARENT and height WRAP_CONTENT, adjusted bounds keep each page's
            // aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(page[0]);
            pages.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onPostExecute(Boolean read) {
            if (!read) {
                TextView message = new TextView(PDFViewerActivity.this);
                message.setText(R.string.pdf_unreadable);
                pages.addView(message);
            }
        }
    }
}
