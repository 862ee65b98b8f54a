/*
 * Starts screen with an explicit Intent and adds bundle's extras when present.
 */
package com.talnenia.connect.data.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Opens a screen by its class, handing it the given extras. */
class RouteManager {

    fun startRoute(context: Context, bundle: Bundle?, screen: Class<*>) {
        val intent = Intent(context, screen)
        if (bundle != null) intent.putExtras(bundle)
        // A non-Activity context has no task to start into, so NEW_TASK is added.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
