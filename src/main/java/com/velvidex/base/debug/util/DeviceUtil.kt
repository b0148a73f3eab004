/*
 * Gathers device and runtime details as display strings for the debug pages. Storage sizes come
 * from StatFs on the app cache directory, and storage and memory byte counts pass through format,
 * which scales them to B, K, M or G with at most two decimals. The other methods read Build
 * fields, system properties, Runtime or ActivityManager directly and return either raw values or
 * strings with Chinese labels.
 */
package com.velvidex.base.debug.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.StatFs
import android.text.TextUtils
import android.text.format.Formatter
import android.webkit.WebSettings
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MScreen
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat

object DeviceUtil {

  /**
   * Available bytes are free blocks times block size; a zero result or any StatFs exception falls
   * back to 1 GiB, so this never returns zero.
   */
  private fun getAvailableBlockSize(path: String): Long {
    return try {
      val statFs = StatFs(path)
      val blockSize = statFs.blockSizeLong
      val blockCount = statFs.availableBlocksLong
      val availableSize = blockCount * blockSize
      if (availableSize == 0L) 1024L * 1024L * 1024L else availableSize
    } catch (e: Exception) {
      1024L * 1024L * 1024L
    }
  }

  /**
   * Uses the same 1 GiB fallback, but for total blocks instead of available ones.
   */
  private fun getTotalBlockSize(path: String): Long {
    return try {
      val statFs = StatFs(path)
      val blockSize = statFs.blockSizeLong
      val blockCount = statFs.blockCountLong
      val totalSize = blockCount * blockSize
      if (totalSize == 0L) 1024L * 1024L * 1024L else totalSize
    } catch (e: Exception) {
      1024L * 1024L * 1024L
    }
  }

  private fun format(size: Long): String {
    val df = DecimalFormat("0.##")
    df.roundingMode = RoundingMode.HALF_DOWN
    // Thresholds are powers of 1024, e.g. 1536 bytes gives 1.5K and 3221225472 gives 3G; HALF_DOWN
    // rounds an exact half toward zero, and zero prints as 0K.
    return when {
      size == 0L -> "0K"
      size < 1024 -> "${df.format(size)}B"
      size < 1024 * 1024 -> "${df.format(size * 1.0 / 1024)}K"
      size < 1024 * 1024 * 1024 -> "${df.format(size * 1.0 / (1024 * 1024))}M"
      else -> "${df.format(size * 1.0 / (1024 * 1024 * 1024))}G"
    }
  }

  fun getStorageInfo(): String {
    // Prefers the external cache directory and falls back to the internal one; if both are null an
    // empty path is passed on.
    var rootDirectory: File? = BaseApp.instance.getExternalCacheDir()
    if (rootDirectory == null) {
      rootDirectory = BaseApp.instance.cacheDir
    }
    val rootDirectoryPath = rootDirectory?.path ?: ""
    val blockSize = getAvailableBlockSize(rootDirectoryPath)
    val totalBlockSize = getTotalBlockSize(rootDirectoryPath)
    return "可用大小：${format(blockSize)}  \n总共大小：${format(totalBlockSize)}"
  }

  fun getBrandModel(): String {
    return "${Build.BRAND}  ${Build.MODEL}"
  }

  fun getManufacturer(): String {
    return Build.MANUFACTURER
  }

  fun getOS(): String {
    return "Android ${Build.VERSION.RELEASE}  sdk" + Build.VERSION.SDK_INT
  }

  fun getScreenSize(): String {
    return MScreen.getScreenSize()
  }

  fun getWebViewInfo(): String {
    return WebSettings.getDefaultUserAgent(BaseApp.instance)
  }

  fun getCpuArch(): String {
    // Index 0 of SUPPORTED_ABIS is the device's preferred ABI.
    return Build.SUPPORTED_ABIS[0]
  }

  fun isWifiProxy(): String {
    val proxyAddress = System.getProperty("http.proxyHost")
    val portStr = System.getProperty("http.proxyPort")
    // A missing or non-numeric port becomes -1, which like an empty host reports that no proxy is
    // used.
    val proxyPort = portStr?.toIntOrNull() ?: -1
    return if (TextUtils.isEmpty(proxyAddress) || proxyPort == -1) {
      "没有使用代理"
    } else "使用代理"
  }

  fun getJVMMemoryInfo(): String {
    // maxMemory is the heap limit the runtime may grow to, totalMemory the heap currently
    // allocated, and freeMemory the unused part of it.
    val maxMemory = Runtime.getRuntime().maxMemory()
    val freeMemory = Runtime.getRuntime().freeMemory()
    val totalMemory = Runtime.getRuntime().totalMemory()
    return "最大内存：${format(maxMemory)} \n空闲内存：${format(freeMemory)} \n总共内存：${format(totalMemory)}"
  }

  fun getSysMemoryInfo(): String {
    val memoryInfo = ActivityManager.MemoryInfo()
    val activityManager = BaseApp.instance.getSystemService(
        Context.ACTIVITY_SERVICE) as ActivityManager
    // getMemoryInfo fills memoryInfo in place, and lowMemory is the system's low-memory flag.
    activityManager.getMemoryInfo(memoryInfo)
    return "系统总内存：${format(memoryInfo.totalMem)} \n系统可用内存：${format(
        memoryInfo.availMem)} \n内存状态：${if (memoryInfo.lowMemory) "低内存" else "充足"}"
  }

  fun getAvailMemory(): String {
    var memInfo = ""
    try {
      // A failed cast or any exception leaves the empty string; on success it returns available
      // and total memory, formatted for the locale and joined by a comma.
      val manager = BaseApp.instance.getSystemService(
          Context.ACTIVITY_SERVICE) as? ActivityManager ?: return memInfo
      val memoryInfo = ActivityManager.MemoryInfo()
      manager.getMemoryInfo(memoryInfo)
      memInfo = Formatter.formatFileSize(BaseApp.instance, memoryInfo.availMem) + "," +
          Formatter.formatFileSize(BaseApp.instance, memoryInfo.totalMem)
    } catch (e: Exception) {
    }
    return memInfo
  }

}
