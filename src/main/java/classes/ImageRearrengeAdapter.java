/*
 * Lists files in a RecyclerView whose order the user can change, showing a preview, name, size and
 * date for each row. Rows move by dragging, through the ItemMoveCallback contract methods, or by
 * up and down buttons. Both reorder the items list in place, and since the constructor keeps the
 * caller's list, the caller sees the new order. PDF previews come from a .thumb cache beside the
 * file or from PDFPreview. The image view's tag ties each late preview to the file that is bound
 * when it arrives.
 */
package classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.smartappspro.documentscanner.ImageViewer;
import com.smartappspro.documentscanner.PDFViewerActivity;
import com.smartappspro.documentscanner.R;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class ImageRearrengeAdapter extends RecyclerView.Adapter<ImageRearrengeAdapter.CustomViewHolder> implements ItemMoveCallback.ItemTouchHelperContract{

    /**
     * The caller's list, reordered in place by the move buttons and drag callbacks; getItemCount
     * treats null as empty.
     */
    private ArrayList<File> items;
    private Context mContext;

    public ImageRearrengeAdapter(Context context, ArrayList<File> items) {
        this.items = items;
        this.mContext=context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_rearrenge, null);
        return new CustomViewHolder(v);
    }





    /**
     * Integer kilobytes, then megabytes to two decimals: 500,000 bytes gives 488 KB, and 5,000,000
     * bytes is 4882 KB, which becomes 4.77 MB; under 1024 bytes shows 0 KB.
     */
    public String getSize(long length){

        // US symbols keep a dot as the decimal separator, so Double.valueOf can parse the
        // formatted text.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        long num = length / 1024;
        if(num < 1024){
            return  num+" KB";
        }else{
            double size=num / 1024.0;
            // Parsing back to a double keeps at least one decimal, so 2048 KB prints as 2.0 MB.
            double d = Double.valueOf(df.format(size));
            return  d+" MB";
        }

    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        final File file = items.get(position);
        if (file != null) {
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
            // Marks which file this holder shows; the PDF callbacks compare against it because a
            // recycled holder may be rebound before the preview arrives.
            customViewHolder.image.setTag(file);

            // Same rule as ImageAdapter: folders and names with no dot get an empty extension, and
            // file extensions include the dot.
            String ext=file.isDirectory()?"":TLHelper.extension(file);
            if (!ext.equalsIgnoreCase(".pdf")) {
                Glide.with(mContext).load(file.getAbsolutePath()).apply(options)
                        .into(customViewHolder.image);
            } else {

                // Same cache layout as ImageAdapter: the PDF's name plus .jpg, in a .thumb folder
                // beside it.
                File thumbDir = new File(file.getParentFile().getAbsolutePath() + File.separator + ".thumb");
                if (!thumbDir.exists())
                    thumbDir.mkdirs();

                File thumbFile = new File(thumbDir.getAbsolutePath(), file.getName() + ".jpg");
                if (thumbFile.exists()) {
                    Glide.with(mContext)
                            .load(thumbFile.getAbsolutePath())
                            .apply(options)
                            .into(customViewHolder.image);

                } else {
                    PDFPreview pdfPreview = new PDFPreview();
                    pdfPreview.getPDFBitmap(file.getAbsolutePath(), new PDFPreview.OnBitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            // Drops the bitmap if this holder now shows another file.
                            if (!file.equals(customViewHolder.image.getTag())) {
                                return;
                            }

                            try {
                                Glide.with(mContext).load(bitmap)
                                        .into(customViewHolder.image);

                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onBitmapFailed() {
                            Log.e("PDFPreview", "FAILED");
                            if (!file.equals(customViewHolder.image.getTag())) {
                                return;
                            }

                            // A generic PDF drawable stands in when rendering fails.
                            Glide.with(mContext).load(R.drawable.pdf).into(customViewHolder.image);

                        }
                    });


                }


            }


        customViewHolder.image.setClickable(true);

        customViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ext.equalsIgnoreCase(".pdf")){
                    Intent intent = new Intent(mContext, PDFViewerActivity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, ImageViewer.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }



            }
        });

        customViewHolder.filename.setText(file.getName());
        customViewHolder.filesize.setText("Size: "+getSize(file.length()));

        Date lastModDate = new Date(file.lastModified());

        // Date only, in the user's locale-specific short date format.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
        customViewHolder.filedate.setText("Last Modified: "+dateFormat.format(lastModDate));


            customViewHolder.moveup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up does nothing on the first row and down does nothing on the last. The
                    // row's position is read at the click, as a drag moves rows without a rebind.
                    int position = customViewHolder.getAdapterPosition();
                    if (position != 0) {
                        // Swaps with the row above: the bound file goes to position - 1, and the
                        // file that was there moves down to position.
                        File swap = items.get(position - 1);
                        items.set(position - 1,file);
                        items.set(position ,swap);
                        // A full refresh rebinds every row, so each holder's captured file matches
                        // its new position again.
                        notifyDataSetChanged();
                    }
                }
            });
            customViewHolder.movedown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = customViewHolder.getAdapterPosition();
                    // The mirror of move up, swapping with the row below.
                    if (position != items.size() - 1) {
                        File swap = items.get(position + 1);
                        items.set(position + 1,file);
                        items.set(position ,swap);
                        notifyDataSetChanged();
                    }
                }
            });



        }
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Adjacent swaps shift every row in between by one: moving from 1 to 3 in [a,b,c,d] gives
        // [a,c,b,d] and then [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Signals a single move, so the RecyclerView animates it without rebinding any row.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(CustomViewHolder myViewHolder) {
        // While a row is dragged, it takes the highlight color from the scan library's resources.
        myViewHolder.clickview.setBackgroundColor(mContext.getResources().getColor(com.scanlibrary.R.color.colorHighlight));
    }

    @Override
    public void onRowClear(CustomViewHolder myViewHolder) {
        // Restores plain white when the drag ends, whatever the row's background was before.
        myViewHolder.clickview.setBackgroundColor(Color.WHITE);
    }

    /**
     * Looks up each row's views once; the preview's id comes from the pix library's R class.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView filename;
        public TextView filedate;
        public TextView filesize;
        public ImageView image;
        private View clickview;
        public View moveup;
        public View movedown;

        public CustomViewHolder(View itemView) {
            super(itemView);
            clickview = itemView.findViewById(R.id.clickview);
            filename = itemView.findViewById(R.id.filename);
            filesize = itemView.findViewById(R.id.filesize);
            filedate = itemView.findViewById(R.id.filedate);
            image = itemView.findViewById(com.fxn.pix.R.id.image);
            moveup = itemView.findViewById(R.id.moveUp);
            movedown = itemView.findViewById(R.id.moveDown);

        }
    }
}
