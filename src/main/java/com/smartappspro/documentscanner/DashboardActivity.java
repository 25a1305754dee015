/*
 * Shows a folder's visible entries in a GridView through ImageAdapter, rebuilding the list from
 * disk in every onResume and toggling the empty-state view from it. getFolder chooses the folder,
 * so a subclass only overrides it to show another one. listDocuments is static and is reused by
 * SelectorActivity to build the same ordered list.
 */
package com.smartappspro.documentscanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import classes.CompareLastModified;
import classes.ImageAdapter;
import classes.TLHelper;

/**
 * Grid of the app folder's documents and sub-folders. FolderActivity shows another folder the same way.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Replaced wholesale on each resume; updateNoContent reads it, so call that after changing it.
     */
    ArrayList<File> list = new ArrayList<>();
    GridView gridView;
    View noContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        gridView = findViewById(R.id.gridView);
        noContent = findViewById(R.id.noContent);
        // No result handler is shown here. Returning from the permission dialog resumes the
        // activity, and onResume reloads the list then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * The folder this screen shows.
     */
    protected File getFolder() {
        return TLHelper.getAppFolder();
    }

    /**
     * Reloads on every resume, so renames, moves and deletes made in other screens show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        File folder = getFolder();
        // Created on first run so the folder exists before listing; a missing folder would list as
        // empty anyway.
        folder.mkdirs();
        list = listDocuments(folder);
        gridView.setAdapter(new ImageAdapter(this, list, getResources().getDisplayMetrics().widthPixels));
        updateNoContent();
    }

    /**
     * The folder's entries without the hidden caches (.thumb, .pdfextract), ordered by CompareLastModified.
     */
    public static ArrayList<File> listDocuments(File folder) {
        ArrayList<CompareLastModified> entries = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isHidden()) {
                    entries.add(new CompareLastModified(file));
                }
            }
        }
        CompareLastModified[] sorted = entries.toArray(new CompareLastModified[0]);
        // The order comes from the compareTo of CompareLastModified; entry.f is the wrapped file.
        Arrays.sort(sorted);
        ArrayList<File> documents = new ArrayList<>();
        for (CompareLastModified entry : sorted) {
            documents.add(entry.f);
        }
        return documents;
    }

    public void updateNoContent() {
        noContent.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.select).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, SelectorActivity.class);
        // Passes the path from getFolder, so from a FolderActivity the selector opens that
        // sub-folder.
        intent.putExtra("path", getFolder().getAbsolutePath());
        startActivity(intent);
        return true;
    }
}
