package com.fensavik.ketris.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt word database that ships in the assets, copied under the same name into the
 * app's database folder.
 */
public class myDBHelper extends SQLiteOpenHelper {
    public boolean flagAlwaysCopyDB = false;
    private final Context context;
    private final String dbName;

    public myDBHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Copies the database unless the copy is already there, or always with flagAlwaysCopyDB.
     */
    public void createDataBase() throws IOException {
        if (flagAlwaysCopyDB || !context.getDatabasePath(dbName).exists()) {
            copyDataBase();
        }
    }

    public void copyDataBase() throws IOException {
        File dbFile = context.getDatabasePath(dbName);
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(dbName);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
