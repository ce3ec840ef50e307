/*
 * Gives each process other than the main one its own WebView data directory on Android P and
 * later, using the current process name as the suffix.
 */
package app.web

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.webkit.WebView

class WebViewSetup {
        companion object {
            private fun getCurrentProcessName(context: Context): String {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                val pid = android.os.Process.myPid()
                // Finds the running process entry whose pid equals this process's pid; with no
                // match the empty string is returned.
                for (processInfo in manager.runningAppProcesses) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName
                    }
                }
                return ""
            }

            /**
             * Установить папку с файлами WebView, что бы в дальнейшем из другого процесса
             * подключать другие WebView
             */
            fun applyDataDirectorySuffix(context: Context) {
                // The suffix API exists only from API 28, so older versions keep the shared
                // directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val processName = getCurrentProcessName(context)
                    // Суффикс задается только для процесса, отличного от основного
                    if (context.packageName != processName) {
                        // Android requires this call before any WebView is created in the process,
                        // so this setup has to run early.
                        WebView.setDataDirectorySuffix(processName)
                    }
                }
            }
        }
}
