/*
 * Downloads textures through CubeTextureActivity from fixture storage under
 * name_wallpaper_3d/texture/<folder>. The first test starts from the creator's cube-texture panel,
 * whose first cell opens the activity with arg_name cube_texture. It checks that a downloaded file
 * is copied byte for byte and then listed in the panel after the activity returns. The second test
 * shows that text textures go to their own folder, that a missing remote file is reported by name,
 * and that a file already downloaded is not fetched again.
 */
package judi.com.kottlinbase.ui.texture

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.judi.wallpaper3d.R
import java.io.File
import judi.com.kottlinbase.Fixtures
import judi.com.kottlinbase.ui.TextureStorage
import judi.com.kottlinbase.ui.creator.CreatorActivity
import judi.com.kottlinbase.ui.creator.dialog.TextureListFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CubeTextureTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun storage(folder: String, vararg names: String): File {
        val dir = File(Fixtures.storage(tmp.newFolder("storage")), "name_wallpaper_3d/texture/$folder")
        // Colours differ per file, 0x202020 for the first and 0x404040 for the second, so copies
        // can be told apart by their bytes.
        names.forEachIndexed { i, name -> Fixtures.write(File(dir, name), Fixtures.image(0x202020 * (i + 1))) }
        return dir
    }

    /**
     * Does not scroll, so only cells already laid out, such as positions 0 and 1 here, can be
     * used.
     */
    private fun cell(list: RecyclerView, position: Int): View {
        assertTrue(Fixtures.await { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun downloaded() = Fixtures.await { ShadowToast.getTextOfLatestToast() == RuntimeEnvironment.getApplication().getString(R.string.msg_downloading_sucess) }

    @Test
    fun downloadedCubeTextureShowsInTheCreatorsList() {
        val remote = storage("cube_texture", "t1.jpg", "t2.jpg")
        val creator = Robolectric.buildActivity(CreatorActivity::class.java, Intent().putExtra("arg_style_name", "cube_ice")).setup().get()
        // A subfolder in the cube texture directory; the panel at the end lists only the
        // downloaded file, so folders are not taken as textures.
        File(TextureStorage(creator).getCubeTextureDir(), "sub").mkdirs()
        creator.onToolSelected(R.id.btnCubeTexture)
        assertTrue(Fixtures.await { creator.supportFragmentManager.findFragmentById(R.id.frmEditor) is TextureListFragment })
        val panel = creator.supportFragmentManager.findFragmentById(R.id.frmEditor) as TextureListFragment
        cell(panel.requireView().findViewById(R.id.rvItems), 0).performClick()
        val started = shadowOf(creator).nextStartedActivityForResult
        assertEquals("cube_texture", started.intent.getStringExtra("arg_name"))

        val textures = Robolectric.buildActivity(CubeTextureActivity::class.java, started.intent).setup().get()
        cell(textures.findViewById(R.id.rvCubeList), 1).performClick()
        assertTrue(downloaded())
        val file = File(TextureStorage(textures).getCubeTextureDir(), "t2.jpg")
        assertArrayEquals(File(remote, "t2.jpg").readBytes(), file.readBytes())

        // Even a cancelled result makes the panel reload.
        shadowOf(creator).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(Fixtures.await { panel.items == listOf(file.path) })
    }

    @Test
    fun textTextureGoesToItsFolderOnceAndMissingFileShowsError() {
        val remote = storage("text_texture", "a.png", "b.png")
        val intent = Intent().putExtra("arg_name", "text_texture")
        val activity = Robolectric.buildActivity(CubeTextureActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCubeList)
        File(remote, "a.png").delete()
        cell(list, 0).performClick()
        assertTrue(Fixtures.await { ShadowToast.getTextOfLatestToast()?.contains("a.png") == true })

        cell(list, 1).performClick()
        assertTrue(downloaded())
        val storage = TextureStorage(activity)
        assertEquals(listOf(File(storage.getTextTextureDir(), "b.png").path), storage.listTextTextures())
        assertTrue(storage.listCubeTextures().isEmpty())

        // With the remote copy gone, a success toast can come only from the file already
        // downloaded; the reset keeps the earlier toast from counting.
        File(remote, "b.png").delete()
        ShadowToast.reset()
        cell(list, 1).performClick()
        assertTrue(downloaded())
    }
}
