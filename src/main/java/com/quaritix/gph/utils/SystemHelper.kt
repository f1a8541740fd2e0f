package com.quaritix.gph.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SystemHelper {

    /**
     * Opens this app's page in the system settings, where its permissions are switched on.
     */
    @JvmStatic
    fun gotoPermissionSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        intent.putExtra("NoCheck", true)
        context.startActivity(intent)
    }

    /**
     * Today's date as yyyy-MM-dd.
     */
    @JvmStatic
    val yyyy_MM_ddData: String
        @JvmName("yyyyMMddDataValue")
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    @JvmStatic
    fun getYyyy_MM_ddData(): String = yyyy_MM_ddData

    /**
     * The text on the clipboard ("" when there is none); the clipboard is emptied after reading.
     */
    @JvmStatic
    fun readClipWithClear(context: Context): String {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = manager.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        val text = clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
        manager.setPrimaryClip(ClipData.newPlainText("", ""))
        return text
    }

    /**
     * versionCode of the installed app.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
