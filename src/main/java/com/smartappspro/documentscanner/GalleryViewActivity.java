/*
 * Builds a full-screen horizontal RecyclerView in code, with one ImageView page per path in the
 * "items" extra, loaded by Glide as each page binds. PagerSnapHelper makes a swipe settle on whole
 * pages, and the list opens at the "position" extra.
 */
package com.smartappspro.documentscanner;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pages through the images in "items" (paths), one a screen, starting at "position".
 */
public class GalleryViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> items = getIntent().getStringArrayListExtra("items");
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // MATCH_PARENT in both directions makes each item a full page, which the snap
                // helper needs to show one image at a time.
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // An empty anonymous subclass, because ViewHolder is abstract.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Glide loads off the main thread and replaces any earlier load into a recycled
                // view.
                Glide.with(GalleryViewActivity.this).load(items.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Held until the first layout, so it takes effect even before the view is attached; the
        // position is 0 when the extra is missing.
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
        setContentView(recyclerView);
    }
}
