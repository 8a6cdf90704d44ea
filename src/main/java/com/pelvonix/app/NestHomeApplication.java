package com.pelvonix.app;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.pelvonix.R;
import com.pelvonix.db.DaoMaster;
import com.pelvonix.db.DaoSession;
import com.pelvonix.utils.PathUtils;
import com.nostra13.universalimageloader.a.a.a.c;
import com.nostra13.universalimageloader.a.b.a.g;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

/**
 * Application
 */
public class NestHomeApplication extends Application {

    /**
     * Set in onCreate; getInstance() returns null if called before the application has been
     * created.
     */
    private static NestHomeApplication instance;

    private static Context appContext;
    private c_2 displayOptions;
    public DaoMaster.DevOpenHelper databaseHelper;
    public DaoMaster databaseManager;
    public DaoSession daoSession;
    public SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static fields are set before the init steps below, so anything those steps reach
        // can already call getAppContext() or getInstance().
        appContext = this;
        instance = this;
        initImageLoader(getApplicationContext());
        com.orhanobut.logger.b.a("--->NestHome<---");
        com.orhanobut.logger.b.a("---->Application-- onCreate()", new Object[0]);
        initShare();
        // Runs synchronously at startup; getDaoSession() and getDatabase() return null until it
        // has finished.
        initDatabase();
    }

    public static synchronized NestHomeApplication getInstance() {
        return instance;
    }

    /**
     * Built lazily on first request; synchronized so concurrent callers build it only once.
     */
    public synchronized c_2 getDisplayOptions() {
        if (displayOptions == null) {
            initDisplayOptions();
        }
        return displayOptions;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 初始化分享
     */
    private void initShare() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
                                 "YOUR_WEIXIN_APP_SECRET");
    }

    /**
     * 初始化图片加载
     *
     * @param context 上下文
     */
    private void initImageLoader(Context context) {
        // Worked values: priority Thread.NORM_PRIORITY - 2 = 3, 2 * 1024 * 1024 = 2097152, 50 *
        // 1024 * 1024 = 52428800, and timeouts 5 * 1000 = 5000 and 30 * 1000 = 30000 ms.
        e_2 config = new e_2.a_2(context).a(Thread.NORM_PRIORITY - 2)
                                                                              .a(QueueProcessingType.LIFO)
                                                                              .b(Thread.NORM_PRIORITY - 2)
                                                                              .a()
                                                                              .a(new g(2 * 1024 * 1024))
                                                                              .c(2 * 1024 * 1024)
                                                                              .f(50 * 1024 * 1024)
                                                                              .b(new com.nostra13.universalimageloader.a.a.b.c())
                                                                              .a(QueueProcessingType.LIFO)
                                                                              .h(100)
                                                                              .b(new c(new File(PathUtils.d())))
                                                                              .a(c_2.t())
                                                                              .a(new com.nostra13.universalimageloader.core.download.a_2(context,
                                                                                                                                        5 * 1000,
                                                                                                                                        30 * 1000))
                                                                              .c();
        // Registers the config with the shared instance from d_2.a(), so later loads through that
        // instance use these settings.
        d_2.a().a(config);
    }

    /**
     * 初始化显示选项
     */
    private void initDisplayOptions() {
        // The same loading image fills all three image slots; RGB_565 stores 2 bytes per pixel
        // instead of ARGB_8888's 4, which halves bitmap memory.
        displayOptions = new com.nostra13.universalimageloader.core.c_2.a_2().b(R.mipmap.image_loading_process_square)
                                                                              .c(R.mipmap.image_loading_process_square)
                                                                              .d(R.mipmap.image_loading_process_square)
                                                                              .b(true)
                                                                              .d(true)
                                                                              .e(true)
                                                                              .a(ImageScaleType.EXACTLY_STRETCHED)
                                                                              .a(Bitmap.Config.RGB_565)
                                                                              .a(true)
                                                                              .d();
    }

    private void initDatabase() {
        // Null cursor factory means default cursors; the file name comes from
        // AppConstants.DB_NAME.
        this.databaseHelper = new DaoMaster.DevOpenHelper(this, AppConstants.DB_NAME, null);
        // Creates or upgrades the database file if needed, and can throw on disk errors during
        // startup.
        this.database = this.databaseHelper.getWritableDatabase();
        this.databaseManager = new DaoMaster(this.database);
        // Order is fixed: the session needs the DaoMaster, which needs the open database.
        this.daoSession = this.databaseManager.newSession();
    }

    public DaoSession getDaoSession() {
        return this.daoSession;
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }
}
