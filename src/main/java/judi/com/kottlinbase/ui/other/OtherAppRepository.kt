/*
 * Loads the promoted-apps list from a JSON file in the app's files directory and falls back to a
 * bundled raw resource. downloadData starts fetching the remote JSON from Firebase Storage into
 * that same file. A later call to getOtherApps reads the downloaded copy once it exists and is
 * non-empty.
 */
package judi.com.kottlinbase.ui.other

import android.content.Context
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.model.OtherApp
import judi.com.kottlinbase.model.OtherAppWrapper
import judi.com.kottlinbase.util.FileUtil

class OtherAppRepository(private val context: Context) {

    fun downloadData() {
        val file = getDataFile()

        val storage = FirebaseStorage.getInstance()
        val reference =
            storage.getReferenceFromUrl("gs://storage.example/other_app/" + "other_app.json")

        // getFile runs asynchronously and its task is not kept. The file may not be written yet
        // when this returns, and callers get no completion signal.
        reference.getFile(file)
    }

    fun getDataFile(): File {
        return FileUtil.createFile(context.filesDir, "other_app", "other_app", "json")
    }

    fun getOtherApps(): List<OtherApp> {
        val file = getDataFile()

        // A missing or zero-length file falls back to the raw resource instead.
        val content: String = if (file.exists() && file.length() > 0) {
            FileUtil.readFileText(file)
        } else {
            FileUtil.readFileFromRawDirectory(context, R.raw.other_app)
        }

        // Empty content yields an empty list rather than being parsed. A downloaded file that does
        // not parse, or holds no list, falls back to the bundled raw resource.
        return if (content.length == 0) {
            ArrayList()
        } else {
            val wrapper = try {
                Gson().fromJson(content, OtherAppWrapper::class.java)
            } catch (e: Exception) {
                null
            }
            wrapper?.otherApp ?: Gson().fromJson(
                FileUtil.readFileFromRawDirectory(context, R.raw.other_app), OtherAppWrapper::class.java
            ).otherApp
        }
    }
}
