package judi.com.kottlinbase

import android.os.Looper
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf

/**
 * Test data: a storage folder for the storage stand-in (the system property storage.root names
 * it), style thumbnails and style zips laid out as the dash reads them.
 */
object Fixtures {
    const val STYLES = "name_wallpaper_3d/style_v4"

    /**
     * Runs the main looper in steps of 50 ms (background work, such as the storage stand-in's,
     * posts its results there) until the condition holds; false after the given time.
     */
    fun await(seconds: Int = 10, condition: () -> Boolean): Boolean {
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return true
            Thread.sleep(5)
        }
        return condition()
    }

    fun storage(dir: File): File {
        dir.mkdirs()
        System.setProperty("storage.root", dir.path)
        return dir
    }

    fun image(rgb: Int, format: String = "jpg", width: Int = 48, height: Int = 64): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, format, it) }.toByteArray()
    }

    fun zip(entries: Map<String, ByteArray>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            for ((name, data) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(data)
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    fun write(file: File, data: ByteArray): File {
        file.parentFile.mkdirs()
        file.writeBytes(data)
        return file
    }

    /** A style as the dash lists it: the thumbnail style_v4/<name>.jpg and the zip files/<name>.zip. */
    fun style(root: File, name: String, config: String, rgb: Int = 0x3366cc, extra: Map<String, ByteArray> = emptyMap()) {
        write(File(root, "$STYLES/$name.jpg"), image(rgb))
        write(File(root, "$STYLES/files/$name.zip"), zip(mapOf("config.json" to config.toByteArray()) + extra))
    }
}
