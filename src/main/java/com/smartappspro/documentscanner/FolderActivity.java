package com.smartappspro.documentscanner;

import java.io.File;

/**
 * The dashboard's grid over the folder in the "path" extra.
 */
public class FolderActivity extends DashboardActivity {

    @Override
    protected File getFolder() {
        return new File(getIntent().getStringExtra("path"));
    }
}
