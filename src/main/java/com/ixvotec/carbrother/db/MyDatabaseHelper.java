/*
 * Opens an SQLCipher-encrypted database that ships as the raw resource chexd, copying it into the
 * app's databases folder the first time, and loads reference data from it. Construction loads the
 * native libraries, opens the database and reads the overspeed fine table into the static
 * trafficOverRuleList. initDigitaleyeBoard later refills EPSUtil.eps with rows of t_pub_digitaleye
 * inside a longitude and latitude box. getInstance shares one helper across callers.
 */
package com.ixvotec.carbrother.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixvotec.carbrother.bean.TrafficOverSpeedBean;
import com.ixvotec.carbrother.epsutil.EPS;
import com.ixvotec.carbrother.epsutil.EPSUtil;
import com.ixvotec.carbrother.nav.NavDogWarnWayUtil;
import com.ixvotec.carbrother.service.NavDogService;
import com.jk.chexd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 主数据数据库
 */
public class MyDatabaseHelper {
    private static MyDatabaseHelper instance;

    public static final String PACKAGE_NAME = "com.jk.chexd";

    public static final String DB_NAME = "chexd.db";

    public final static String DB_SECRETKEY = "YOUR_DB_SECRET_KEY";

    /**
     * The path prefixes "/data" to the system data directory; with a data directory of "/data"
     * this gives "/data/data/com.jk.chexd/databases/chexd.db".
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME
            + "/databases/chexd.db";

    /**
     * Copy chunk of 4 MiB (4 × 1024 × 1024 bytes) used when unpacking the bundled database.
     */
    private final int BUFFER_SIZE = 4194304;
    private SQLiteDatabase database;

    private Context context;

    /**
     * Static and shared by all instances; initTrafficRules clears and refills it.
     */
    public static ArrayList<TrafficOverSpeedBean> trafficOverRuleList = new ArrayList<TrafficOverSpeedBean>();

    /**
     * The first context passed wins; later calls return the same helper whatever context they
     * pass.
     */
    public static synchronized MyDatabaseHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new MyDatabaseHelper(mContext);
        }
        return instance;
    }

    /**
     * 主数据操作
     *
     * @param context
     */
    public MyDatabaseHelper(Context context) {
        // The order matters: the native libraries must be loaded before the database can open, and
        // the fine table can only be read once it is open.
        this.context = context;
        SQLiteDatabase.loadLibs(context);
        openDatabase();
        initTrafficRules();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void openDatabase() {
        System.out.println(DB_PATH);
        this.database = this.openDatabase(DB_PATH);
    }

    public void closeDatabase() {
        if (this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * The resource is copied only when the file is absent, so an existing file is kept even if the
     * bundled copy changes. IO errors are logged and the method returns null.
     */
    private SQLiteDatabase openDatabase(String dbfile) {

        SQLiteDatabase database = null;
        try {
            if (!(new File(dbfile).exists())) {
                // On a first launch the databases folder may not exist yet.
                new File(dbfile).getParentFile().mkdirs();

                InputStream is = this.context.getResources().openRawResource(
                        R.raw.chexd);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();

            }
            // The file is opened with DB_SECRETKEY, so the bundled file must already be encrypted
            // with that same key.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, DB_SECRETKEY,
                    null);

        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return database;

    }

    /**
     * All four bounds are inclusive and are passed as strings. For example, minlong 113.9 and
     * maxlong 114.1 select rows with slongitude from 113.9 through 114.1. The list is cleared
     * first, so it holds only the current box.
     */
    public void initDigitaleyeBoard(double minlong, double maxlong, double minlat, double maxlat) {
        if (!this.database.isOpen()) {
            this.openDatabase();
        }
        EPSUtil.eps.clear();
        Cursor cursor = this.database.rawQuery("select * from t_pub_digitaleye where slongitude >= ? and slongitude <= ? and slatitude >= ? and slatitude <= ?;",
                new String[]{String.valueOf(minlong), String.valueOf(maxlong), String.valueOf(minlat), String.valueOf(maxlat)});
        while (cursor.moveToNext()) {
            double slongitude = cursor.getDouble(cursor.getColumnIndex("slongitude"));
            double slatitude = cursor.getDouble(cursor.getColumnIndex("slatitude"));
            int detype = cursor.getInt(cursor.getColumnIndex("detype"));
            int dedirect = cursor.getInt(cursor.getColumnIndex("dedirect"));
            int speedlimit = cursor.getInt(cursor.getColumnIndex("speedlimit"));
            EPS esp = new EPS(slongitude, slatitude, "" + detype, dedirect, speedlimit);
            // When WARN_TYPE is anything other than 3, a row with speed limit 0 is dropped: with
            // WARN_TYPE 1, a row limited to 60 is kept and a row with 0 is not.
            if (NavDogWarnWayUtil.WARN_TYPE != 3) {
                if (esp.getLimitSpeed() == 0) { // 如果是仅仅超速的话，只是要限速标的
                    esp = null;
                }
            }
            if (esp != null) {
                EPSUtil.eps.add(esp);
            }
        }
        NavDogService.showNavLog("初始化电子围栏,电子围栏数量" + EPSUtil.eps.size());
        cursor.close();
    }

    @SuppressLint("DefaultLocale")
    private void initTrafficRules() {
        this.trafficOverRuleList.clear();
        Cursor cursor = this.database.rawQuery("select * from t_pub_overspeed_fine ;", null);
        while (cursor.moveToNext()) {
            int osstart = cursor.getInt(cursor.getColumnIndex("osstart"));
            int osend = cursor.getInt(cursor.getColumnIndex("osend"));
            int fine = cursor.getInt(cursor.getColumnIndex("fine"));
            TrafficOverSpeedBean bean = new TrafficOverSpeedBean();
            bean.setOsstart(osstart);
            bean.setOsend(osend);
            bean.setFine(fine);
            this.trafficOverRuleList.add(bean);
        }
        cursor.close();
        NavDogService.showNavLog(String.format("罚款配置数据，一共%d条", this.trafficOverRuleList.size()));
    }
}
