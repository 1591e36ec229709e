package judi.com.kottlinbase.util

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters

object FileUtil {

    /**
     * The file's text as UTF-8; a missing or unreadable file gives "".
     */
    @JvmStatic
    fun readFileText(file: File): String {
        return try {
            file.readText()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Replaces the file's content, creating its folder when absent.
     */
    @JvmStatic
    fun writeText(text: String, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    /**
     * Copies one file over the target, creating the target's folder when absent.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(source: File, target: File) {
        source.copyTo(target, true)
    }

    /**
     * The file <name>.<extension> in the folder <parent>/<folder>, which is created when absent.
     */
    @JvmStatic
    fun createFile(parent: File, folder: String, name: String, extension: String): File {
        val dir = File(parent, folder)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "$name.$extension")
    }

    @JvmStatic
    fun readFileFromRawDirectory(context: Context, rawId: Int): String {
        return context.resources.openRawResource(rawId).bufferedReader().use { it.readText() }
    }

    @JvmStatic
    fun saveBitmap(context: Context, format: Bitmap.CompressFormat, dir: File, bitmap: Bitmap, name: String) {
        if (!dir.exists()) {
            dir.mkdirs()
        }
        FileOutputStream(File(dir, name)).use { bitmap.compress(format, 100, it) }
    }

    /**
     * Zips the folder's content, with paths relative to the folder, into a new zip file.
     */
    @JvmStatic
    fun zipFolder(folder: File, zip: File) {
        zip.parentFile?.mkdirs()
        if (zip.exists()) {
            zip.delete()
        }
        val parameters = ZipParameters()
        parameters.isIncludeRootFolder = false
        ZipFile(zip).use { it.addFolder(folder, parameters) }
    }
}
