package com.talnenia.connect.utils

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Keeps lists and maps in the app's shared preferences as JSON. */
object StoreList {
    private const val PREFS = "storelist"

    fun saveMap(map: HashMap<String, Int>, activity: Activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("orgamountmap", Gson().toJson(map)).apply()
    }

    fun <T> saveArrayList(list: List<T>, key: String, activity: Activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(key, Gson().toJson(list)).apply()
    }

    fun getArrayList(key: String, activity: Activity): ArrayList<Any>? {
        val json = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null) ?: return null
        return Gson().fromJson(json, object : TypeToken<ArrayList<Any>>() {}.type)
    }
}
