/*
 * Builds grid tiles for a list of files and folders. A tile shows one of three things: a folder
 * icon with its document count, an image preview loaded by Glide, or a PDF preview. The PDF
 * preview comes from a cached .thumb image or is rendered by PDFPreview. A tap opens a folder, the
 * PDF viewer or the image gallery, while a long press or the menu button opens an action dialog.
 * The dialog's choice index goes to performFileAction or performFolderAction, which call TLHelper
 * and then edit the files list in place and refresh the grid.
 */
package classes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.smartappspro.documentscanner.DashboardActivity;
import com.smartappspro.documentscanner.FolderActivity;
import com.smartappspro.documentscanner.GalleryViewActivity;
import com.smartappspro.documentscanner.PDFViewerActivity;
import com.smartappspro.documentscanner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Grid adapter over files and folders. getItem is always null and getItemId always 0, so callers
 * must read files by position.
 */
public class ImageAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list reference, so renames, moves
     * and deletes here also change the caller's list.
     */
    ArrayList<File> files = new ArrayList<>();
    Context mContext;
    /**
     * Tile height in pixels, computed once in the constructor and applied to every tile's
     * container.
     */
    int height=0;

    public ArrayList<String> selected = new ArrayList<>();
    public ImageAdapter(Context c, ArrayList<File> files,int width) {
        this.files=files;
        Log.e("Size is",""+files.size());
        mContext = c;
        // Shared helper used by getView to count the documents in a folder; the menu actions
        // create their own TLHelper each time.
        hlpGlobal=new TLHelper(mContext);

        // Tile height: half the width in dp minus margins, at a 6:5 aspect, plus padding
        float fullHeight=(((dpFromPx(c,width)/2)-16f)*6f)/5;
        // Example: a width of 1080 px at density 3 is 360 dp, half is 180, minus 16 is 164, times
        // 6/5 is 196.8, plus 10 is 206.8 dp, which is 620.4 px and truncates to 620.
        height= (int) pxFromDp(c,fullHeight+10.0f);

    }




    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }



    TLHelper hlpGlobal;

    /**
     * Each call inflates a new tile and does not use convertView, so every image, label and
     * listener is set afresh for the given position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final File item=files.get(position);

        Log.e("DATAADAP",position+"-"+item.getAbsolutePath());
        final String path=item.getAbsolutePath();


        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root element's XML layout parameters are dropped and the
        // grid supplies its own.
        View v = inflater.inflate(R.layout.list_image, null);

        View cont=v.findViewById(com.fxn.pix.R.id.container);
        ViewGroup.LayoutParams layoutParams = cont.getLayoutParams();
        // The params object is changed in place before the tile is attached, so the first layout
        // already uses the computed height.
        layoutParams.height = height;

        final View pdfType=v.findViewById(R.id.pdfType);
        final ImageView imageView = v.findViewById(R.id.imageView);


        final View check=v.findViewById(R.id.check);
        // The selection check mark starts hidden on every tile.
        check.setVisibility(View.GONE);

        if(item.isDirectory()){
            v.findViewById(R.id.fileBackground).setBackgroundResource(0);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_folder));
            // Only counts above 1 take the plural, so 3 gives "3 documents" and 1 gives "1
            // document".
            int count=hlpGlobal.getFileCount(item);
            ((TextView)v.findViewById(R.id.txtFileCount)).setText(count+""+(count>1?" documents":" document"));
            v.findViewById(R.id.fileCountContainer).setVisibility(View.VISIBLE);
        }else{
            ((TextView)v.findViewById(R.id.txtFileCount)).setText(TLHelper.formatFileSize(item.length()));
            v.findViewById(R.id.fileCountContainer).setVisibility(View.VISIBLE);
        }
        // Hidden by default; only the PDF branch turns the badge back on.
        pdfType.setVisibility(View.GONE);



        // Folders and names with no dot get an empty extension, so every ".pdf" check below is
        // false for them. For other files the extension includes the dot.
        String ext=item.isDirectory()?"":TLHelper.extension(item);
        // Caches both source and transformed images on disk and uses Glide's default decode
        // format.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.DEFAULT)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if(!item.isDirectory()){
            if(!ext.equalsIgnoreCase(".pdf")){
                // Any file that is not a PDF is handed to Glide by path as an image, and its file
                // name label stays hidden.
                Glide.with(mContext).load(item.getAbsolutePath())
                        .apply(requestOptions).into(imageView);
                v.findViewById(R.id.filename).setVisibility(View.GONE);
                pdfType.setVisibility(View.GONE);
            }else {

                v.findViewById(R.id.filename).setVisibility(View.VISIBLE);
                ((TextView)v.findViewById(R.id.filename)).setText(item.getName());

                // Cached PDF previews live in a .thumb folder beside the PDF and are named after
                // it plus .jpg, so scan.pdf maps to .thumb/scan.pdf.jpg.
                String dirPath = item.getParentFile().getAbsolutePath() + File.separator + ".thumb";
                File newdir = new File(dirPath);

                if ( ! newdir.exists() ){
                    // The folder is created on first use, even when this call writes no preview
                    // into it.
                    newdir.mkdirs();
                }



                String fileName = item.getName() + ".jpg";
                String prevPath = dirPath + File.separator + fileName;

                File prevFile = new File(prevPath);
                if(prevFile.exists()){
                    Glide.with(mContext).load(prevFile.getAbsolutePath())
                            .apply(requestOptions).into(imageView);

                }else{
                    // With no cached preview, PDFPreview renders one and reports through the
                    // listener, which holds this tile's imageView and badge.
                    PDFPreview pdfPreview=new PDFPreview();
                    pdfPreview.getPDFBitmap(item.getAbsolutePath(), new PDFPreview.OnBitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {

                            try {
                                // Any exception from this load is swallowed, and the tile keeps
                                // whatever it showed before.
                                Glide.with(mContext).load(bitmap)
                                        .into(imageView);

                                Log.e("REC_PDF",position+"-");

                                pdfType.setVisibility(View.VISIBLE);

                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onBitmapFailed() {
                            Log.e("PDFPreview","FAILED");

                            // A generic PDF drawable stands in when rendering fails.
                            Glide.with(mContext).load(R.drawable.pdf).into(imageView);

                        }
                    });

                }

                // Set after the request whatever its outcome, so every PDF tile shows the badge.
                pdfType.setVisibility(View.VISIBLE);
            }
        }





        TextView title = v.findViewById(R.id.txtFileName);
        title.setText(item.getName());

        Date lastModDate = new Date(item.lastModified());
        // Uses the default locale: day, short month name, year, and a 12-hour time with an AM/PM
        // marker.
        SimpleDateFormat formatter=new SimpleDateFormat("d MMM, yyyy hh:mm a");
        ((TextView)v.findViewById(R.id.txtFileDate)).setText(formatter.format(lastModDate));


        // Used by the menu button; the long press on the file frame opens the same dialog.
        View.OnClickListener menuClick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(item,position);
            }
        };
        View btnMenu=v.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(menuClick);

        View frame = v.findViewById(R.id.btnViewFile);


        // Returning true consumes the long press, so the tap handler does not also run when the
        // finger lifts.
        frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(item,position);
                return true;
            }
        });
        // Tap routing uses the same folder and .pdf tests that chose the tile's look, and passes
        // the absolute path under the "path" extra.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.isDirectory()){
                    Intent intentDetail=new Intent(mContext, FolderActivity.class);
                    intentDetail.putExtra("path",path);
                    mContext.startActivity(intentDetail);
                }else if(ext.equalsIgnoreCase(".pdf")){
                    Intent intentDetail=new Intent(mContext, PDFViewerActivity.class);
                    intentDetail.putExtra("path",path);
                    mContext.startActivity(intentDetail);
                }else{
                    // Anything that is neither a folder nor a .pdf goes to the image gallery.
                    showImageGallery(position);
                }


            }
        });

        return v;
    }



    /**
     * Divides by display density, so 300 px at density 2.0 gives 150 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The inverse of dpFromPx, so 150 dp at density 2.0 gives 300 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }



    /**
     * Opens GalleryViewActivity on every non-PDF regular file in the list, starting at the tapped
     * one.
     */
    public void showImageGallery(int position) {
        ArrayList<String> items=new ArrayList<>();



        // Gallery holds only images, so shift the start position past PDFs and folders before it
        int newPos=position;
        // Example: with files [folder, a.pdf, b.jpg, c.jpg] and position 3, two entries before it
        // are skipped, so newPos is 1, the index of c.jpg in items [b.jpg, c.jpg].
        for (int x=0;x<files.size();x++){
            if(files.get(x).isFile()){
                if(TLHelper.isPDF(files.get(x))){
                    if(position>x){
                        newPos--;
                    }
                }else{
                    items.add(files.get(x).getAbsolutePath());
                }
            }else{
                if(position>x){
                    newPos--;
                }
            }

        }

        Intent intentDetail=new Intent(mContext, GalleryViewActivity.class);
        intentDetail.putExtra("items",items);
        intentDetail.putExtra("position",newPos);
        mContext.startActivity(intentDetail);
    }

    /**
     * Streams src into dst, creating or overwriting dst; if dst cannot be opened, the outer
     * finally still closes the input.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Stops when read returns -1 at end of file; each pass writes only the len bytes
                // actually read, not the whole buffer.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The nested finally blocks close the output first and then the input, even when a
                // read or write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public void showMenu(final File file,final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The label order must match the choice numbers in performFileAction: 0 share image, 1
        // share PDF, 2 download, 3 rename, 4 move, 5 delete.
        String options[]={mContext.getResources().getString(R.string.doc_action_share_image),
                mContext.getResources().getString(R.string.doc_action_share_pdf),
                mContext.getResources().getString(R.string.doc_action_download),
                mContext.getResources().getString(R.string.doc_action_rename_file),
                mContext.getResources().getString(R.string.doc_action_move),
                mContext.getResources().getString(R.string.doc_action_delete)};

        // Index 0 renames and index 1 deletes, which is the numbering performFolderAction expects.
        String optionsFolders[]={mContext.getResources().getString(R.string.doc_action_rename_folder),
                mContext.getResources().getString(R.string.doc_action_delete)};

        String optionsTemp[]=options;
        if(file.isDirectory()){
            optionsTemp=optionsFolders;
        }

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // setItems passes the index of the tapped label as choice, and the dialog closes on
        // selection.
        builder.setItems(optionsTemp, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int choice){
                if(file.isDirectory()){
                    performFolderAction(file,position,choice);
                }else{
                    performFileAction(file,position,choice);
                }

            }
        });
        builder.show();

    }

    public void performFileAction(final File file,final int position,int choice){

        if(choice==0) {
            new TLHelper(mContext).shareImage(file);
        }
        if(choice==1) {
            new TLHelper(mContext).sharePDF(file);
        }

        if(choice==2) {
            // The target is the Downloads folder on primary external storage, under the same name,
            // so an existing file there with that name is overwritten.
            File d = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS, file.getName());
            try {
                copy(file, d);
                Toast.makeText(mContext, "Saved into Downloads folder", Toast.LENGTH_LONG).show();
                new TLHelper(mContext).showAlert("Download Completed", "File has been downloaded into " + Environment.DIRECTORY_DOWNLOADS + " directory");
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Could not save into Downloads folder", Toast.LENGTH_LONG).show();
            }


        }



        if(choice==3) {
            new TLHelper(mContext).renameFile(file, new TLHelper.TLHelperResponse() {
                @Override
                public void onResult(String res) {
                    // The callback's string is taken as the new absolute path and replaces the
                    // entry at the position captured when the tile was built.
                    files.set(position,new File(res));
                    ImageAdapter.this.notifyDataSetChanged();
                }
            });
        }

        if(choice==4) {
            // The callback gives the destination folder's path, and the file keeps its own name
            // inside it.
            new TLHelper(mContext).moveToFolder(new TLHelper.TLHelperResponse() {
                @Override
                public void onResult(String res) {
                    File dst = new File(res + File.separator + file.getName());
                    // Paths are compared ignoring case, so a move into the same folder, even when
                    // spelled with different letter case, does nothing.
                    if (!file.getAbsolutePath().equalsIgnoreCase(dst.getAbsolutePath())) {



                        // Drop the cached thumbnail of the file being moved
                        String dirPath = file.getParentFile().getAbsolutePath() + File.separator + ".thumb";
                        File newdir = new File(dirPath);

                        // If the .thumb folder is missing, it is created and there is no preview
                        // to drop; otherwise the preview named after the file is deleted if
                        // present.
                        if ( ! newdir.exists() ){
                            newdir.mkdirs();
                        }else{
                            String fileName = file.getName() + ".jpg";
                            String prevPath = dirPath + File.separator + fileName;

                            File prevFile = new File(prevPath);
                            if(prevFile.exists()){
                                prevFile.delete();
                            }

                        }



                        // renameTo only relinks the path and can fail, for example across storage
                        // volumes; on failure the list is left as it was.
                        if (!file.renameTo(dst)) {
                            Toast.makeText(mContext, "Could not move the file", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A moved file leaves this folder's listing, so its tile is removed rather
                        // than updated.
                        files.remove(position);
                        ImageAdapter.this.notifyDataSetChanged();
                    }
                }
            });

        }

        if(choice==5) {
            // The entry is removed only inside the callback, after TLHelper reports the delete.
            new TLHelper(mContext).deleteDocument(file, new TLHelper.TLHelperResponse() {
                @Override
                public void onResult(String res) {
                    files.remove(position);
                    ImageAdapter.this.notifyDataSetChanged();

                    // Only a DashboardActivity host is told to refresh its empty-list state.
                    if (mContext instanceof DashboardActivity) {
                        ((DashboardActivity) mContext).updateNoContent();
                    }

                }
            });
        }
    }

    /**
     * Folder counterpart of performFileAction: 0 renames through renameFolder and 1 deletes
     * through deleteDocument, each then updating the list at the captured position.
     */
    public void performFolderAction(final File file,final int position,int choice){
        if(choice==0) {
            new TLHelper(mContext).renameFolder(file, new TLHelper.TLHelperResponse() {
                @Override
                public void onResult(String res) {
                    files.set(position,new File(res));
                    ImageAdapter.this.notifyDataSetChanged();
                }
            });
        }

        if(choice==1) {
            new TLHelper(mContext).deleteDocument(file, new TLHelper.TLHelperResponse() {
                @Override
                public void onResult(String res) {
                    files.remove(position);
                    ImageAdapter.this.notifyDataSetChanged();

                    if (mContext instanceof DashboardActivity) {
                        ((DashboardActivity) mContext).updateNoContent();
                    }

                }
            });
        }
    }
}
