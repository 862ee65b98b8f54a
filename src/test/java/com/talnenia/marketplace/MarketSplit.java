/*
 * Lets the marketplace split's screens run under Robolectric. It reads the split's resource APK
 * path from a classpath properties file and marks the split installed on the shadowed package
 * manager. It then adds that APK to the asset manager of the application and of each split screen.
 * install sets up the package and the application. start must add the assets before setup, because
 * setup runs onCreate, where the split's layouts are inflated.
 */
package com.talnenia.marketplace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.Properties;

/**
 * Play Store delivery of the "marketPlace" split, which can't run here: the split counts as
 * installed (Play Core reads the package's split names) and its resource APK (built by
 * scripts/split-res.py) is added to a split screen's assets, as the system does for an installed
 * split (and SplitCompat for one just downloaded).
 */
public final class MarketSplit {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MarketSplit() {}

    public static String apk() throws Exception {
        Properties p = new Properties();
        // The properties file is read again on every call. If the resource is absent the stream is
        // null and load throws. If the key is absent, null is returned.
        try (InputStream in = MarketSplit.class.getResourceAsStream("/marketplace-split.properties")) {
            p.load(in);
        }
        return p.getProperty("apk");
    }

    /** Marks the split installed. */
    public static void install() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.splitNames = new String[] {"marketPlace"};
        info.applicationInfo.splitNames = info.splitNames;
        // The split's source directory points at the same APK, so anything that resolves the split
        // by path finds the resources that addTo adds.
        info.applicationInfo.splitSourceDirs = new String[] {apk()};
        addTo(app);
    }

    /** Adds the split's resources to the context's assets (a path already there is kept once). */
    public static void addTo(Context context) throws Exception {
        // addAssetPath is not public API, so it is reached by reflection on the asset manager
        // behind the context's resources.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(context.getResources().getAssets(), apk());
    }

    /** Builds a split screen with the split's resources and takes it to resumed. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The assets are added to the unstarted activity so its layouts can resolve split
        // resources when setup inflates them.
        addTo(controller.get());
        return controller.setup().get();
    }
}
