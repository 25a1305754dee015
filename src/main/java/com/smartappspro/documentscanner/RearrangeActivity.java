/*
 * Turns the "items" paths into File objects and shows them in a vertical RecyclerView through
 * ImageRearrengeAdapter. An ItemTouchHelper driven by ItemMoveCallback handles the drag moves.
 */
package com.smartappspro.documentscanner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import classes.ImageRearrengeAdapter;
import classes.ItemMoveCallback;

/**
 * List of the files in "items" (paths), reordered by drag or by the up/down buttons.
 */
public class RearrangeActivity extends AppCompatActivity {

    ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringArrayListExtra gives null when "items" is absent, so the extra is required.
        for (String path : getIntent().getStringArrayListExtra("items")) {
            files.add(new File(path));
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed this same files list object, and ItemMoveCallback reports drags to
        // that adapter.
        ImageRearrengeAdapter adapter = new ImageRearrengeAdapter(this, files);
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemMoveCallback(adapter)).attachToRecyclerView(recyclerView);
        setContentView(recyclerView);
    }
}
