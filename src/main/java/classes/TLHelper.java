/*
 * Carries out the dashboard menu's file actions with an Activity context. It builds share intents
 * through the app's FileProvider, turning a PDF into page images or an image into a one-page PDF
 * first, and asks through dialogs for a new name, a target folder or a delete confirmation. Dialog
 * results reach the caller only through TLHelperResponse.onResult, with a path and only on
 * success; failures show a toast instead. The static helpers locate the app folder, test
 * extensions, format sizes and delete recursively, and need no context.
 */
package classes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import config.API;

/**
 * The document menu's actions: sharing, renaming, moving and deleting, and the counts and sizes
 * that the grid shows. Results come back through TLHelperResponse.
 */
public class TLHelper {

    /**
     * Used to show dialogs and toasts, build FileProvider URIs and start the chooser, so it needs
     * an Activity: an application context cannot start an activity without a new-task flag.
     */
    Context mContext;

    public TLHelper(Context context) {
        this.mContext = context;
    }

    public interface TLHelperResponse {
        void onResult(String res);
    }

    /**
     * The app folder, where the documents are kept.
     */
    public static File getAppFolder() {
        return new File(Environment.getExternalStorageDirectory(), API.FOLDER_NAME);
    }

    /**
     * The documents in a folder: its files that are not hidden.
     */
    public int getFileCount(File folder) {
        int count = 0;
        // listFiles gives null for a missing or unreadable folder, which counts as 0; sub-folders
        // and dot-named caches such as .thumb are not counted.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 1024-based: 500 reads "500 B", 1536 "1.5 KB", 3145728 "3 MB".
     */
    public static String formatFileSize(long size) {
        // Up to two decimals with trailing zeros dropped, using the default locale's separator.
        // There is no GB step, so 2147483648 reads "2048 MB", and 1048575 rounds up to "1024 KB".
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return df.format(size / 1024d) + " KB";
        }
        return df.format(size / (1024d * 1024d)) + " MB";
    }

    static boolean isPDF(File file) {
        // Case-insensitive, so SCAN.PDF counts; the test is by name only, not by content.
        return extension(file).equalsIgnoreCase(".pdf");
    }

    /**
     * The name's extension with its dot, or "" when it has none.
     */
    static String extension(File file) {
        String name = file.getName();
        // Checking lastIndexOf > 0 rather than >= 0 means a dot-leading name like ".thumb" has no
        // extension; "a.tar.gz" gives ".gz" and "notes" gives "".
        return name.lastIndexOf(".") > 0 ? name.substring(name.lastIndexOf(".")) : "";
    }

    /**
     * An image is shared as it is; a PDF's pages are extracted and shared together as images.
     */
    public void shareImage(File file) {
        if (!isPDF(file)) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getAbsolutePath());
            share(Intent.ACTION_SEND, "image/*", paths);
            return;
        }
        // share turns each returned entry into a File, so the listener must hand back file paths
        // despite the parameter's name.
        new PDFExtractor(mContext).extract(file.getAbsolutePath(), new PDFExtractor.OnExtractListener() {
            @Override
            public void onExtractReady(ArrayList<String> uris) {
                share(Intent.ACTION_SEND_MULTIPLE, "image/*", uris);
            }

            @Override
            public void onExtractFailed() {
                Toast.makeText(mContext, "Could not read the PDF's pages", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A PDF is shared as it is; an image is first written into a one-page PDF in .pdfextract.
     */
    public void sharePDF(File file) {
        // pdf stays the input for a PDF and is replaced by the converted file otherwise; when
        // conversion fails, nothing is shared.
        File pdf = file;
        if (!isPDF(file)) {
            try {
                pdf = imageToPDF(file);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Could not make a PDF of this image", Toast.LENGTH_LONG).show();
                return;
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pdf.getAbsolutePath());
        share(Intent.ACTION_SEND, "application/pdf", paths);
    }

    File imageToPDF(File image) throws IOException {
        // decodeFile yields null for a file it cannot read as an image; turning that into an
        // IOException lets sharePDF show its toast.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + image);
        }
        File dir = new File(getAppFolder(), ".pdfextract");
        dir.mkdirs();
        String name = image.getName();
        // Swaps the extension for .pdf, so photo.jpg becomes .pdfextract/photo.pdf; save replaces
        // any earlier file of that name.
        File pdf = new File(dir, name.substring(0, name.length() - extension(image).length()) + ".pdf");
        try (PDDocument document = new PDDocument()) {
            // Page size in points equals the image size in pixels, so a 1000 by 800 image gets a
            // 1000 by 800 page and is drawn from the origin to fill it.
            PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
            document.addPage(page);
            PDImageXObject pdImage = LosslessFactory.createFromImage(document, bitmap);
            // The inner try closes the content stream before save, so the drawing is complete in
            // the written file.
            try (PDPageContentStream contentStream = new PDPageContentStream(document, page)) {
                contentStream.drawImage(pdImage, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            document.save(pdf);
        }
        return pdf;
    }

    /**
     * Shares through a chooser, with content URIs from the app's FileProvider that the receiver
     * may read.
     */
    void share(String action, String type, ArrayList<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // getUriForFile throws for a path outside the provider's configured roots. The
            // authority, the package name plus ".provider", must match the provider declared for
            // the app.
            uris.add(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", new File(path)));
        }
        Intent intent = new Intent(action);
        intent.setType(type);
        // SEND takes a single Uri, so only the first path is used there; callers pass exactly one
        // for it.
        if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, "Share"));
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Renames a file, keeping its extension; answers the new path.
     */
    public void renameFile(File file, TLHelperResponse response) {
        // For report.pdf the field shows "report", and typing "scan" gives scan.pdf.
        rename(file, extension(file), response);
    }

    public void renameFolder(File folder, TLHelperResponse response) {
        // No extension is split off a folder, so the whole name, dots included, is edited.
        rename(folder, "", response);
    }

    /**
     * An edit field with the name less ext; OK renames to the typed name plus ext. An empty name
     * or one already taken is refused with a message.
     */
    void rename(final File file, final String ext, final TLHelperResponse response) {
        final EditText input = new EditText(mContext);
        input.setText(file.getName().substring(0, file.getName().length() - ext.length()));
        new AlertDialog.Builder(mContext)
                .setTitle("Rename")
                .setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so input of only spaces is treated as empty.
                        String name = input.getText().toString().trim();
                        File dst = new File(file.getParentFile(), name + ext);
                        if (name.isEmpty()) {
                            Toast.makeText(mContext, "Enter a name", Toast.LENGTH_LONG).show();
                        } else if (dst.exists()) {
                            Toast.makeText(mContext, "That name is already taken", Toast.LENGTH_LONG).show();
                        } else if (file.renameTo(dst)) {
                            // Only a successful renameTo answers the caller, with the new absolute
                            // path.
                            response.onResult(dst.getAbsolutePath());
                        } else {
                            Toast.makeText(mContext, "Could not rename", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Lists the app folder and its sub-folders; answers the chosen folder's path.
     */
    public void moveToFolder(final TLHelperResponse response) {
        File root = getAppFolder();
        final ArrayList<File> folders = new ArrayList<>();
        // The app folder itself is entry 0, shown under its own name. Only its direct, non-hidden
        // sub-folders follow, nothing deeper.
        folders.add(root);
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.add(file);
                }
            }
        }
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders.get(i).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("Move to folder")
                .setNegativeButton("Cancel", null)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // names was built in the order of folders, so which indexes both; only the
                        // path is answered, and nothing is moved here.
                        response.onResult(folders.get(which).getAbsolutePath());
                    }
                })
                .show();
    }

    /**
     * After confirming, deletes the file, or the folder with all it holds; answers the deleted path.
     */
    public void deleteDocument(final File file, final TLHelperResponse response) {
        new AlertDialog.Builder(mContext)
                .setTitle("Delete")
                .setMessage("Delete " + file.getName() + "?")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is answered only when the top-level delete succeeded.
                        if (delete(file)) {
                            response.onResult(file.getAbsolutePath());
                        } else {
                            Toast.makeText(mContext, "Could not delete", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
    }

    static boolean delete(File file) {
        // Children go first because File.delete fails on a non-empty folder; for a plain file
        // listFiles is null and the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A child's failure is not reported itself, but a child left behind makes the folder's own
        // delete, and so the result, false.
        return file.delete();
    }
}
