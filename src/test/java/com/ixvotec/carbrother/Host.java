/*
 * Fills in device behaviour the tests need under Robolectric. prepare() registers each WAV clip's
 * length with ShadowMediaPlayer under the resource address used for it, and makes the camera
 * database's folder; it runs before the app starts. DevicePlayerShadow takes effect through a
 * test's @Config, and Gallery answers content queries with one fixed picture. dragTheCar and draw
 * act on views of screens that are already open.
 */
package com.ixvotec.carbrother;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ixvotec.carbrother.db.MyDatabaseHelper;
import com.jk.chexd.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * What a device gives the app and Robolectric lacks: the length of each res/raw clip for
 * MediaPlayer.create, a player that refuses a second prepare(), the app's data folder for the camera
 * database, a gallery's and the media scanner's answers; and drawing a screen as a 480x800 window
 * shows it.
 */
public final class Host {

    private Host() {
    }

    /** A device refuses to prepare a prepared player; Robolectric prepares again and fires onPrepared twice. */
    @Implements(MediaPlayer.class)
    public static class DevicePlayerShadow extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void prepare() {
            // Checking the state first lets the first prepare through and refuses only one made
            // while already PREPARED.
            if (getState() == State.PREPARED) throw new IllegalStateException("prepare() of a prepared player");
            super.prepare();
        }
    }

    /** Registers each res/raw clip's length, read from the clip, and makes the app's data folder. */
    public static void prepare() throws Exception {
        // Reflection over R.raw lists every raw resource: a field's name is the file name and its
        // int value is the resource id used in the address.
        for (Field f : R.raw.class.getFields()) {
            File clip = new File("src/main/res/raw/" + f.getName() + ".wav");
            // The path is relative to the working directory; a resource with no .wav file of that
            // name is skipped, since only WAV is read here.
            if (!clip.exists()) continue;
            AudioFileFormat format = AudioSystem.getAudioFileFormat(clip);
            // Length in ms is frames × 1000 / frame rate, so 66150 frames at 44100 Hz give 1500;
            // the 1000L keeps the product from overflowing int.
            int ms = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.jk.chexd/" + f.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        // Makes the folder of MyDatabaseHelper.DB_PATH so that opening the database there does not
        // fail on a missing folder.
        new File(MyDatabaseHelper.DB_PATH).getParentFile().mkdirs();
    }

    /** A finger on the car of the intro's seek bar, dragged a little way, as a person starts it. */
    public static void dragTheCar(SeekBar bar) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Down one pixel inside the left padding, then a move to a tenth of the width and an up,
        // 50 ms apart, all at mid-height.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 10f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 10f, y, 0));
    }

    /** Lays the window's view out at 480x800 and saves it as a PNG. */
    public static void draw(View decor, File png) throws Exception {
        // Exact 480x800 specs match the window size StartApp's qualifiers give at mdpi, where one
        // dp is one pixel.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 changes nothing; try-with-resources closes
            // the file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A gallery app's picture provider: a query gets the columns it asks for, or all of the picture's. */
    public static class Gallery extends android.content.ContentProvider {
        private static final String[] COLUMNS = {"_id", "_display_name", "_data"};
        private static final String[] PICTURE = {"7", "p7.jpg", "/sdcard/DCIM/p7.jpg"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection means all columns, as ContentResolver.query allows.
            String[] columns = projection != null ? projection : COLUMNS;
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            // Each requested column takes PICTURE's value at that name's place in COLUMNS; only
            // those three names may be asked for, since any other gives index -1.
            for (int i = 0; i < columns.length; i++) row[i] = PICTURE[java.util.Arrays.asList(COLUMNS).indexOf(columns[i])];
            cursor.addRow(row);
            return cursor;
        }

        /** The media scanner's answer for a file handed to the camera: the picture's content address. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // Every method and argument gets the same answer: the content address of picture 7,
            // the row that query returns.
            out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/7"));
            return out;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
