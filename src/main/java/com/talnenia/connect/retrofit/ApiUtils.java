/*
 * Builds one Retrofit UserService when the class loads and hands that same instance to every
 * caller. It decodes JSON with a default Gson and can return RxJava 2 types; the callback executor
 * governs only Call.enqueue callbacks, since Single and Observable from
 * RxJava2CallAdapterFactory.create() run on the subscribing thread.
 */
package com.talnenia.connect.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.connect.talnenia.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's server client, shared by the screens that call it directly. */
public final class ApiUtils {
    /**
     * Either base URL must end in a slash, or Retrofit's builder throws.
     */
    public static final String BASE_URL = "https://api.app.example/";

    /** The build's BASE_URL setting, when given, takes the place of the production server. */
    public static final UserService userService = new Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL.isEmpty() ? BASE_URL : BuildConfig.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // Screens handle the answers on the main thread, as Retrofit does on a device.
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(UserService.class);

    private ApiUtils() {
    }

    public static UserService getUserService() {
        return userService;
    }
}
