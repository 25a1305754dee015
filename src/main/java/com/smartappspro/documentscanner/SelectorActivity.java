/*
 * Reuses the dashboard layout and fills its GridView with ImageSelectorAdapter over the non-folder
 * entries from DashboardActivity.listDocuments, showing noContent when none are left. The "Next"
 * item collects the adapter's selected files as absolute paths and sends them to RearrangeActivity
 * as the "items" extra.
 */
package com.smartappspro.documentscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import classes.ImageSelectorAdapter;

/**
 * Grid of the files (not folders) of the folder in "path"; a tap toggles a file's selection and
 * "Next" rearranges the selected ones.
 */
public class SelectorActivity extends AppCompatActivity {

    ImageSelectorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ArrayList<File> files = new ArrayList<>();
        // Same listing and order as the dashboard, with hidden caches excluded; isFile then drops
        // the sub-folders.
        for (File file : DashboardActivity.listDocuments(new File(getIntent().getStringExtra("path")))) {
            if (file.isFile()) {
                files.add(file);
            }
        }
        adapter = new ImageSelectorAdapter(this, files, getResources().getDisplayMetrics().widthPixels);
        ((GridView) findViewById(R.id.gridView)).setAdapter(adapter);
        findViewById(R.id.noContent).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.next).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<String> items = new ArrayList<>();
        // Paths follow the order getSelected returns; with nothing selected, RearrangeActivity
        // still opens, with an empty list.
        for (File file : adapter.getSelected()) {
            items.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(this, RearrangeActivity.class);
        intent.putExtra("items", items);
        startActivity(intent);
        return true;
    }
}
