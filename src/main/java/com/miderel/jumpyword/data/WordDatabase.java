/*
 * Wraps a SQLite database named "wn" whose words table is filled, when the database is first
 * created, from a bundled asset with one row per line. Each row holds a checksum, a dash and the
 * word. isValidWord rebuilds that form for a candidate and counts exact matches. randomWord
 * fetches a row by a random id. All instances share one helper. open() forces the database to be
 * created early, so the asset import does not run inside the first query.
 */
package com.miderel.jumpyword.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.miderel.jumpyword.util.ErrorUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class WordDatabase {
    private WordDbHelper helper;

    public WordDatabase(Context context) {
        helper = WordDbHelper.getInstance(context, "wn", 1);
    }

    public void open() {
        helper.getReadableDatabase();
    }

    public boolean isValidWord(String word) {
        // Words are stored as "<checksum>-<word>"
        int hash = (word.charAt(word.length() - 1) * 2 / 3) + (word.charAt(0) * 3) + ((word.length() / 2) * 4) + ((word.charAt(word.length() - 2) + word.charAt(1)) / 2);
        String q = hash + "-" + word;

        SQLiteDatabase db = helper.getReadableDatabase();
        // count(*) always yields one row, so moveToFirst succeeds even when nothing matches.
        Cursor cursor = db.rawQuery("select count(*) from words where word = ?", new String[]{q});
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        // Exactly one row must match; zero matches or duplicates both give false.
        return total == 1;
    }

    public String randomWord() {
        // Ids run from 1 to 172197 inclusive and rely on the AUTOINCREMENT numbering made when the
        // asset was imported.
        int l = 1 + new Random().nextInt(172197);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("words");
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = qb.query(db, new String[]{"word"}, "_id = " + l, null, null, null, null, null);
        cursor.moveToFirst();
        // Returns the whole stored entry with its checksum prefix; WordPicker splits and checks
        // it.
        String w = cursor.getString(cursor.getColumnIndex("word"));
        cursor.close();
        return w;
    }

    static class WordDbHelper extends SQLiteOpenHelper {
        private static WordDbHelper instance;
        private Context context;

        private WordDbHelper(Context context, String name, int version) {
            super(context, name, null, version);
            this.context = context;
        }

        /**
         * Only the first call's context, name and version are used; later arguments are ignored.
         */
        public static WordDbHelper getInstance(Context context, String name, int version) {
            if (instance == null) {
                instance = new WordDbHelper(context, name, version);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS 'words'");
            // AUTOINCREMENT numbers the rows from 1 in file order, which is what randomWord's id
            // range depends on.
            db.execSQL("CREATE TABLE words (_id   integer NOT NULL PRIMARY KEY AUTOINCREMENT, word  text NOT NULL);");
            // The word list is shipped as a text asset, one entry per line; the reader and its
            // stream are closed on success and on error.
            try (InputStream ins = context.getAssets().open("sound.mp3");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(ins))) {
                String mLine;
                while ((mLine = reader.readLine()) != null) {
                    // A read error ends the loop and is reported through ErrorUtils, and onCreate
                    // still returns normally, so the rows already inserted remain.
                    db.execSQL("INSERT INTO words (word) VALUES (?)", new Object[]{mLine});
                }
            } catch (IOException e) {
                ErrorUtils.showError(context, e.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
