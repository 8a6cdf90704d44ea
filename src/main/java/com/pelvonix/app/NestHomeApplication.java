/*
 * Application subclass whose onCreate runs once when the process starts. It saves itself in static
 * fields, configures the shared ImageLoader, starts the logger, registers WeChat share keys and
 * opens the database, in that order. Other classes reach the context, the greenDAO session and the
 * raw database through the static getters. Before onCreate has run, those getters return null.
 * Image display options are built lazily on first request and then shared by every caller.
 */
package com.pelvonix.app;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.pelvonix.R;
import com.pelvonix.db.DaoMaster;
import com.pelvonix.db.DaoSession;
import com.pelvonix.utils.PathUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

/**
 * Application
 */
public class NestHomeApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the Application has been created.
     */
    private static NestHomeApplication instance;

    /**
     * UserSession.loadUserFromPrefs reads preferences through this context. Any user lookup
     * therefore has to happen after onCreate.
     */
    private static Context appContext;
    private DisplayImageOptions displayOptions;
    /**
     * These four public database fields are assigned together in initDatabase and stay null until
     * it runs.
     */
    public DaoMaster.DevOpenHelper databaseHelper;
    public DaoMaster databaseManager;
    public DaoSession daoSession;
    public SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static references are assigned before any other setup step.
        appContext = this;
        instance = this;
        initImageLoader(getApplicationContext());
        com.orhanobut.logger.Logger.init("--->NestHome<---");
        com.orhanobut.logger.Logger.d("---->Application-- onCreate()");
        initShare();
        // Runs last. getWritableDatabase opens or creates the database file synchronously on the
        // thread running onCreate, which is the main thread.
        initDatabase();
    }

    /**
     * Synchronized, but it only returns the field that onCreate assigned.
     */
    public static synchronized NestHomeApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking at the same time build the options only once. All
     * later calls get the same object.
     */
    public synchronized DisplayImageOptions getDisplayOptions() {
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
        // Thread priority is NORM_PRIORITY - 2, which is 5 - 2 = 3, so loads run below normal
        // priority. LIFO order loads the most recently requested images first. The memory cache is
        // capped at 2 * 1024 * 1024 = 2097152 bytes. Files go to an UnlimitedDiskCache under
        // PathUtils.getImageCachePath() and are named by MD5. Downloads use a 5000 ms connect
        // timeout and a 30000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                                                                              .tasksProcessingOrder(QueueProcessingType.LIFO)
                                                                              .threadPoolSize(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE)
                                                                              .denyCacheImageMultipleSizesInMemory()
                                                                              .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                                                                              .memoryCacheSize(2 * 1024 * 1024)
                                                                              .diskCacheSize(50 * 1024 * 1024)
                                                                              .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                                                                              .tasksProcessingOrder(QueueProcessingType.LIFO)
                                                                              .diskCacheFileCount(100)
                                                                              .diskCache(new UnlimitedDiskCache(new File(PathUtils.getImageCachePath())))
                                                                              .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                                                                              .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context,
                                                                                                                                        5 * 1000,
                                                                                                                                        30 * 1000))
                                                                              .build();
        // Registers the config with the shared instance from ImageLoader.getInstance(), so later
        // loads through that instance use these settings.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化显示选项
     */
    private void initDisplayOptions() {
        // Loading, empty-URI and failure states all show the same placeholder. RGB_565 stores 2
        // bytes per pixel instead of 4 for ARGB_8888, with no alpha channel. EXACTLY_STRETCHED
        // scales each image to the exact target size. resetViewBeforeLoading clears the old image
        // from a reused view before a new image loads.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.image_loading_process_square)
                                                                              .showImageForEmptyUri(R.mipmap.image_loading_process_square)
                                                                              .showImageOnFail(R.mipmap.image_loading_process_square)
                                                                              .cacheInMemory(true)
                                                                              .cacheOnDisk(true)
                                                                              .considerExifParams(true)
                                                                              .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                                                              .bitmapConfig(Bitmap.Config.RGB_565)
                                                                              .resetViewBeforeLoading(true)
                                                                              .build();
    }

    private void initDatabase() {
        // Passing null as the third argument selects the default cursor factory.
        this.databaseHelper = new DaoMaster.DevOpenHelper(this, AppConstants.DB_NAME, null);
        this.database = this.databaseHelper.getWritableDatabase();
        // The order matters. The database must be open before DaoMaster wraps it, and the session
        // comes from that master.
        this.databaseManager = new DaoMaster(this.database);
        this.daoSession = this.databaseManager.newSession();
    }

    /**
     * Returns null if called before onCreate has run initDatabase.
     */
    public DaoSession getDaoSession() {
        return this.daoSession;
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }
}
