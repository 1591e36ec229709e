/*
 * Creates and lists the app's texture folders in internal storage: a texture directory holding
 * cube_texture and text_texture subdirectories. Every getter calls mkdirs, so callers always get
 * back a directory that exists. Each list method returns the paths of plain files directly inside
 * one subdirectory and skips nested folders.
 */
package judi.com.kottlinbase.ui

import android.content.Context
import java.io.File

class TextureStorage(private val context: Context) {
    fun getTextureDir(): File {
        return File(context.filesDir, "texture").apply { mkdirs() }
    }

    fun getCubeTextureDir(): File {
        return File(getTextureDir(), "cube_texture").apply { mkdirs() }
    }

    fun listCubeTextures(): MutableList<String> {
        val files: MutableList<String> = ArrayList()
        val fileDir = getCubeTextureDir()
        // listFiles returns null on an I/O error; the method then returns an empty list.
        if (fileDir.exists() && fileDir.listFiles() != null) {
            for (file in fileDir.listFiles()!!) {
                if (file.isFile) {
                    files.add(file.path)
                }
            }
        }
        return files
    }

    fun getTextTextureDir(): File {
        return File(getTextureDir(), "text_texture").apply { mkdirs() }
    }

    fun listTextTextures(): MutableList<String> {
        val files: MutableList<String> = ArrayList()
        val fileDir = getTextTextureDir()
        if (fileDir.exists() && fileDir.listFiles() != null) {
            for (file in fileDir.listFiles()!!) {
                if (file.isFile) {
                    files.add(file.path)
                }
            }
        }
        return files
    }

}
