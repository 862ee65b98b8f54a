/*
 * Launches activities that live in dynamic feature modules, and installs those modules on demand
 * through the Play Core split install manager. Each call creates its own manager from the given
 * context, so calls share no state. startActivity builds an explicit intent and launches it only
 * when the module is already installed. installAndLaunchModule either hands off to startActivity
 * at once, or starts an install and calls startActivity from a session listener when the module
 * reports INSTALLED. installModule only requests the install and passes the outcome of that
 * request to a ModuleInstallListener.
 */
package com.talnenia.connect.utils.featuremodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus

class ModuleNavigationHelper {
    /**
     * Callbacks passed to installModule; onSuccess or onFailure is called when the install request
     * task completes.
     */
    interface ModuleInstallListener {
        fun onSuccess()
        fun onFailure(error: String)
    }

    fun installMultipleModule(context: Context, moduleList: List<String>) {

    }

    interface ModuleInstallProgressListener {
        fun onProgress(progress: Int)
        fun onFailure(error: String)
        fun onComplete(modules: List<String>)
    }


    companion object {

        /**
         * Throws when activityName is empty, before the installed check, so an empty name fails
         * even for an installed module. The intent targets the fixed package given to
         * setClassName, and extras are copied only when a bundle is passed. For example, with
         * moduleName "quiz" absent from installedModules, only the "Module not installed" toast
         * appears; nothing is launched or thrown.
         */
        @Throws(Exception::class)
        fun startActivity(
            context: Context,
            activityName: String,
            bundle: Bundle? = null,
            moduleName: String
        ) {
            val manager = SplitInstallManagerFactory.create(context)
            val intent = Intent()
            if (activityName.isNotEmpty()) {
                intent.setClassName("com.deracinate.connect", activityName)
            } else {
                throw Exception("Invalid activity name")
            }
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            if (manager.installedModules.contains(moduleName)) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "Module not installed", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * The activity name is checked first, so an empty name throws before any install request
         * is made. An installed module launches right away; otherwise an install session is
         * started, and the launch waits for that session's INSTALLED update.
         */
        @Throws(Exception::class)
        fun installAndLaunchModule(
            context: Context,
            moduleName: String,
            activityName: String,
            bundle: Bundle? = null
        ) {
            val manager = SplitInstallManagerFactory.create(context)
            val intent = Intent()
            if (activityName.isNotEmpty()) {
                intent.setClassName("com.deracinate.connect", activityName)
            } else {
                throw Exception("Invalid activity name")
            }
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            if (manager.installedModules.contains(moduleName)) {
                startActivity(context, activityName, bundle, moduleName)
            } else {
                // The listener reacts to session updates from this manager. Only DOWNLOADING,
                // INSTALLING and INSTALLED are shown, so failed or cancelled sessions only remove
                // the listener, show nothing and never launch.
                lateinit var listener: SplitInstallStateUpdatedListener
                // listener is declared lateinit before this assignment so the lambda can refer to
                // itself when it unregisters.
                listener = SplitInstallStateUpdatedListener { state ->
                    when (state.status()) {
                        SplitInstallSessionStatus.DOWNLOADING -> Toast.makeText(
                            context,
                            "Downloading Module",
                            Toast.LENGTH_SHORT
                        ).show()
                        SplitInstallSessionStatus.INSTALLING -> Toast.makeText(
                            context,
                            "Installing Module",
                            Toast.LENGTH_SHORT
                        ).show()
                        SplitInstallSessionStatus.INSTALLED -> {
                            Toast.makeText(context, "Module Installed!", Toast.LENGTH_SHORT)
                                .show()
                            // Unregistered before launching so that a later INSTALLED update from
                            // this manager cannot launch the activity a second time.
                            manager.unregisterListener(listener)
                            // startActivity checks installedModules again and launches only if the
                            // module is listed there.
                            startActivity(context, activityName, bundle, moduleName)
                        }
                        SplitInstallSessionStatus.FAILED,
                        SplitInstallSessionStatus.CANCELED -> manager.unregisterListener(listener)
                    }
                }
                // Registered before startInstall so the first updates of the new session are not
                // missed.
                manager.registerListener(listener)

                // request to install dynamic feature
                val installRequest = SplitInstallRequest
                    .newBuilder()
                    .addModule(moduleName)
                    .build()
                manager.startInstall(installRequest)
            }
        }

        fun installModule(
            context: Context,
            moduleName: String,
            listener: ModuleInstallListener
        ) {

            // A fresh manager is created per call and no state listener is registered, so download
            // and install progress are not reported to the caller.
            val manager = SplitInstallManagerFactory.create(context)
            val installRequest = SplitInstallRequest
                .newBuilder()
                .addModule(moduleName)
                .build()

            // The task's result is the session id that gets logged. onSuccess therefore means the
            // install request was accepted, not that the module is ready to use.
            manager.startInstall(installRequest)
                .addOnSuccessListener { result ->
                    Log.d("splitinstall", result.toString())
                    listener.onSuccess()
                }
                .addOnFailureListener { exception ->
                    Log.e("splitinstall", exception.toString())
                    listener.onFailure(exception.localizedMessage)
                }

        }

    }


}
