/*
 * Renders every page of a PDF to a JPEG file on a background AsyncTask, then reports the list of
 * written paths to a listener. extract stores the listener and starts the task. doInBackground
 * writes the pages and sets status. onPostExecute calls callBack, which reads status and images to
 * choose onExtractReady or onExtractFailed.
 */
package classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import config.API;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * status is 0 before a run, 1 after all pages are written, and 2 when loading, rendering or
 * writing a page throws.
 */
public class PDFExtractor {
     public OnExtractListener listener;
     int status = 0;
    private  ArrayList<String> images = new ArrayList<String>();
    Context context;


    public PDFExtractor(Context context){
        this.context = context;

    }


    public void extract(String filename,OnExtractListener listener){

        // Kept in a field because callBack reads it only after the background work ends.
        this.listener = listener;
        Log.e("PDFExtractor", "ASYNC STSRT--");
        new AsyncPDFBitmap().execute(filename);
    }


    public void callBack(){

        // Ready is reported only after a completed run with at least one path; a PDF with no
        // pages, or any failure, gives onExtractFailed.
        if(status==1) {
            if (images != null && images.size() > 0) {
                listener.onExtractReady(images);
            } else {
                listener.onExtractFailed();
            }
        }else{
            listener.onExtractFailed();
        }
    }


    private class AsyncPDFBitmap extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... filename) {

            // Output goes to a hidden .pdfextract folder inside API.FOLDER_NAME on external
            // storage, which is created if absent.
            File dir = new File(Environment.getExternalStorageDirectory()+ File.separator + API.FOLDER_NAME);
            File internalStorage = new File(dir.getAbsolutePath(), ".pdfextract");
            if (!internalStorage.exists()) {
                internalStorage.mkdirs();
            }

            try {
                File file = new File(filename[0]);
                String fileName = file.getName();
                // Example: Scan.v2.pdf becomes Scan.v2, while .hidden.pdf keeps its full name
                // because its first dot is at index 0.
                if(fileName.indexOf(".")>0) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
                // Closed when the pages are written, or when one fails.
                try (PDDocument document = PDDocument.load(file)) {

                    PDFRenderer pdfRenderer = new PDFRenderer(document);
                    int pages = document.getNumberOfPages();


                    // Pages are zero-based, so a three-page file writes name_0.jpg, name_1.jpg and
                    // name_2.jpg.
                    for(int i=0;i<pages;i++) {

                        // write pdf pages as images
                        Bitmap bitmap = pdfRenderer.renderImage(i);
                        String imagePath = internalStorage.getAbsolutePath()+ File.separator + fileName+"_"+i+".jpg";
                        try (FileOutputStream out = new FileOutputStream(imagePath)) {
                            // Quality 100 is the highest JPEG quality.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            // Reached only when the write succeeds; a failed page fails the run.
                            images.add(imagePath);
                        } catch (IOException e) {
                            // Rethrown so the outer catch sets status 2 and the remaining pages
                            // are not rendered.
                            e.printStackTrace();
                            throw e;
                        }


                    }
                }

                status = 1;

            } catch (Exception e) {
                Log.v("PDFExtractor", String.valueOf(e.getMessage()));
                status =2;
            }


            return "";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }


        @Override
        protected void onPostExecute(String result) {

            // AsyncTask runs this on the main thread, so the listener is called there.
            callBack();
        }

    }


    interface OnExtractListener{
        public void onExtractReady( ArrayList<String>  uris) ;
        public void onExtractFailed() ;
    }
}
