/*
 * Backs a grid of image and PDF files where a tap toggles a file's selection and a long press
 * opens it in a viewer. The constructor takes the file list and fixes one cell height from the
 * given width. getView binds each cell: images load through Glide, and PDFs load from a stored
 * thumbnail or from a bitmap that PDFPreview delivers later. Selection is kept as absolute path
 * strings in selected and compared without regard to case. isSelected, removeSelected and
 * getSelected read that list, and each tap rebinds the cells through notifyDataSetChanged so the
 * checkmarks follow it.
 */
package classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.smartappspro.documentscanner.ImageViewer;
import com.smartappspro.documentscanner.PDFViewerActivity;
import com.smartappspro.documentscanner.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageSelectorAdapter extends BaseAdapter {
    Context mContext;

    /**
     * The field holds the caller's list itself, so the constructor's assignment replaces this
     * empty default.
     */
    ArrayList<File> files=new ArrayList<File>();
    /**
     * Absolute paths of tapped files; a path is added by a tap on an unselected cell and removed
     * by the next tap on it.
     */
    ArrayList<String> selected=new ArrayList<String>();
    int height = 0;

    public ImageSelectorAdapter(Context mContext,ArrayList<File> files, int width ) {

        super();

        this.files = files;
        Log.e("Size is","" + files.size());
        this.mContext = mContext;
        // cell height: half the width minus 16dp, scaled by 6/5
        this.height  = (int) (pxFromDp(mContext,(dpFromPx(mContext,width)/2-16)*6/5));
        this.selected = new ArrayList<String>();
    }


    @Override
    public int getCount() {
        // Positions index files directly, so the grid has one cell per file.
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {

        final File file = files.get(position);
        boolean isChecked = isSelected(file);
        final String absolutePath = file.getAbsolutePath();
        // A recycled cell may still show another file's state, which is why every view property
        // below is set again on each bind.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_image_selector, null);
        }
        // Set on every bind so reused and new cells share the height computed in the constructor.
        view.findViewById(com.fxn.pix.R.id.container).getLayoutParams().height = height;

        final ImageView imageView = view.findViewById(R.id.imageView);
        // The file this cell shows now; a preview that arrives after the cell is recycled for
        // another file is dropped.
        imageView.setTag(absolutePath);

        final View pdfType = view.findViewById(R.id.pdfType);
        View checkView = view.findViewById(R.id.check);

        // ARGB_8888 keeps full colour, and ALL caches both the source and the resized result on
        // disk.
        final RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        final String extension = TLHelper.extension(file);
        // Files without a .pdf extension are decoded by Glide straight from their path, with the
        // filename label and PDF badge hidden.
        if(!extension.equalsIgnoreCase(".pdf")) {
            Glide.with(mContext).load(file.getAbsolutePath()).apply(requestOptions).into(imageView);
            view.findViewById(R.id.filename).setVisibility(View.GONE);
            pdfType.setVisibility(View.GONE);

        }else{
            view.findViewById(R.id.filename).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.filename)).setText(file.getName());
            // Example: for /x/doc.pdf the thumbnail is looked up as /x/.thumb/doc.pdf.jpg.
            final String thumbDirPath = file.getParentFile().getAbsolutePath()+File.separator+".thumb";
            File thumbDir = new File(thumbDirPath);

            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            final String thumbFileName = file.getName()+".jpg";
            final String thumbFilePath = thumbDirPath+File.separator+thumbFileName;
            File thumbFile = new File(thumbFilePath);
            // A stored thumbnail skips rendering; otherwise PDFPreview produces the bitmap and
            // reports back through the listener.
            if(thumbFile.exists()){

                Glide.with(mContext).load(thumbFile.getAbsolutePath()).apply(requestOptions).into(imageView);

            }else {


                PDFPreview pdfPreview = new PDFPreview();
                pdfPreview.getPDFBitmap(file.getAbsolutePath(), new PDFPreview.OnBitmapListener() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (!absolutePath.equals(imageView.getTag())) {
                            return;
                        }

                        try {
                            // An exception here leaves whatever image the cell already had.
                            Glide.with(mContext).load(bitmap).into(imageView);
                            Log.e("REC_PDF", position + "-");
                            pdfType.setVisibility(View.VISIBLE);
                        }catch(Exception e){

                        }
                    }

                    @Override
                    public void onBitmapFailed() {
                        Log.e("PDFPreview", "FAILED");
                        if (!absolutePath.equals(imageView.getTag())) {
                            return;
                        }

                        // Falls back to the bundled pdf drawable when no preview could be made.
                        Glide.with(mContext).load(R.drawable.pdf).into(imageView);

                    }
                });
            }
            pdfType.setVisibility(View.VISIBLE);
        }
        ((TextView)view.findViewById(R.id.txtFileName)).setText(file.getName());

        Date lastModDate = new Date(file.lastModified());

        // hh with a gives a 12-hour clock with an AM/PM marker, and month names follow the default
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM, yyyy hh:mm a");
        ((TextView)view.findViewById(R.id.txtFileDate)).setText(formatter.format(lastModDate));



        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // isChecked was read when this cell was bound, and the notifyDataSetChanged below
                // rebinds the cell, so the captured value is current for the next tap.
                if(isChecked){
                    removeSelected(file);
                }else{
                    selected.add(file.getAbsolutePath());

                }

             notifyDataSetChanged();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if(extension.equalsIgnoreCase(".pdf")) {

                    // FLAG_ACTIVITY_NEW_TASK lets the viewer start even when mContext is not an
                    // Activity; both viewers receive the file under the "path" extra.
                    Intent in = new Intent(mContext, PDFViewerActivity.class);
                    in.putExtra("path", file.getAbsolutePath());
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(in);
                }else {

                    Intent in = new Intent(mContext, ImageViewer.class);
                    in.putExtra("path", file.getAbsolutePath());
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(in);
                }

                // Returning true consumes the long press, so the release does not also reach the
                // click listener and toggle selection.
                return true;
            }
        });

        // Selected cells show the checkmark and the selected outline. When deselected,
        // shapeSelected is INVISIBLE rather than GONE, so it keeps its layout space.
        if(isChecked){
            checkView.setVisibility(View.VISIBLE);

            view.findViewById(R.id.shapeSelected).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shapeDefault).setVisibility(View.GONE);

        }else{

            view.findViewById(R.id.shapeSelected).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.shapeDefault).setVisibility(View.VISIBLE);

            checkView.setVisibility(View.GONE);
        }

        return view;
    }

    public static float dpFromPx(final Context context, final float px) {
        // Example: 1080 px at density 3.0 gives 360 dp; pxFromDp multiplies to go back.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    public boolean isSelected(File f){
        String absolutePath = f.getAbsolutePath();
        // A linear scan that ignores case, so paths differing only in letter case count as the
        // same file.
        for(int i=0;i<selected.size();i++){
            if(selected.get(i).equalsIgnoreCase(absolutePath)){
                return true;
            }
        }
    return false;
    }


    public boolean removeSelected(File f){

        String absolutePath = f.getAbsolutePath();
        for(int i=0;i<selected.size();i++){
            if(selected.get(i).equalsIgnoreCase(absolutePath)){
                // Only the first match is removed; the method returns false when the path was not
                // selected.
                selected.remove(i);
                return true;
            }
        }
        return false;
    }


    public ArrayList<File> getSelected(){
        ArrayList<File> newFiles = new ArrayList<File>();
        // The result follows the order of files, not the order of taps, and a file is added once
        // for each selected path that matches it.
        for(int i=0;i<files.size();i++) {
            String absolutePath = files.get(i).getAbsolutePath();

            for (int j = 0; j < selected.size(); j++) {
                if (selected.get(j).equalsIgnoreCase(absolutePath)) {
                    newFiles.add(files.get(i));
                }
            }
        }

        return newFiles;
    }

}
