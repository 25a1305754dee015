package com.smartappspro.documentscanner;

import android.app.Application;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import classes.MediaLoader;

/**
 * Where the app starts: pdfbox gets its fonts and Album its Glide loader.
 */
public class ScannerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PDFBoxResourceLoader.init(getApplicationContext());
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .build());
    }
}
