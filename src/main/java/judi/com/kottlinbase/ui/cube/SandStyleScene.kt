/*
 * Fills the sandbox with a configurable set of sand bodies and one text body, with all settings
 * held in a SandBoxOption that is loaded from and saved to config.json in the style's folder.
 * ensureOptions loads that object lazily through initialize, and refresh writes it back after each
 * setter that persists its change. setup and resetSands build in the same order: derive sandColor,
 * create the text, create sandCount sands, then start. resetSands destroys every body, reloads the
 * file and rebuilds, so sands created afterwards read the saved values.
 */
package judi.com.kottlinbase.ui.cube

import android.util.Log
import com.google.gson.GsonBuilder
import geomerative.RG
import org.jbox2d.common.Vec2
import java.io.File
import java.util.Locale
import judi.com.kottlinbase.ui.render.cfg.BaseOption
import judi.com.kottlinbase.ui.render.cfg.SandBoxOption
import judi.com.kottlinbase.ui.sketch.PhysicalItem
import judi.com.kottlinbase.ui.body.BallBody
import judi.com.kottlinbase.ui.body.CircleBody
import judi.com.kottlinbase.ui.body.ModelBody2
import judi.com.kottlinbase.ui.body.StaticBox
import judi.com.kottlinbase.ui.body.SvgBody2
import judi.com.kottlinbase.ui.body.TextBody
import judi.com.kottlinbase.ui.body.TextureBody
import judi.com.kottlinbase.util.FileUtil
import kotlin.io.deleteRecursively
import kotlin.io.extension

class SandStyleScene(styleName: String) : SandScene() {

    /**
     * Holds every live sand body. draw renders them, findSandAt hit-tests them in order, and
     * resetSands and onDestroy destroy them.
     */
    private val sands: MutableList<PhysicalItem> =
        ArrayList()
    private var textObject: PhysicalItem? = null
    private var sandColor = color(255F, 255F, 0F)
    private var styleName: String = styleName
    private var sandOptions: SandBoxOption? = null

    /**
     * Loads options from config.json only the first time it is called. Later calls keep the
     * in-memory object, including unsaved edits.
     */
    private fun ensureOptions() {
        if (sandOptions == null) initialize()
    }

    override fun getTitle(): String =
        styleName

    /**
     * Copies files recursively by name. A missing source is created and then yields nothing to
     * copy.
     */
    private fun copyDirectory(src: File, dest: File) {
        if (!src.exists()) {
            src.mkdirs()
        }

        val files = src.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                copyDirectory(File(src, file.name), File(dest, file.name))
            } else {
                FileUtil.copyFile(file, File(dest, file.name))
            }
        }
    }

    private fun createSand(): PhysicalItem {
        ensureOptions()
        // One size is drawn from sandRange[0]..sandRange[1] and used for both width and height,
        // e.g. a range of 10..30 might give 17.4 for both.
        val size = random(sandOptions!!.sandRange[0].toFloat(), sandOptions!!.sandRange[1].toFloat())
        val sand: PhysicalItem
        // One shift per sand is added to all three channels, so yellow 255,255,0 with a shift of
        // 40 gives 295,295,40.
        val shift = random(-100F, 100F)
        sand = if (sandOptions!!.sandType == SandBoxOption.SAND_CIRCLE) {
            CircleBody(
                getWorld()!!, size, size, floatArrayOf(
                    red(
                        sandColor
                    ) + shift,
                    green(
                        sandColor
                    ) + shift,
                    blue(
                        sandColor
                    ) + shift
                )
            )
        } else if (sandOptions!!.sandType == SandBoxOption.SAND_SQUARE) {
            BallBody(
                getWorld()!!, size, size, floatArrayOf(
                    red(
                        sandColor
                    ) + shift,
                    green(
                        sandColor
                    ) + shift,
                    blue(
                        sandColor
                    ) + shift
                )
            )
        } else if (sandOptions!!.sandType == SandBoxOption.SAND_SVG) {
            SvgBody2(
                getWorld()!!,
                size,
                size,
                floatArrayOf(
                    red(sandColor) + shift,
                    green(sandColor) + shift,
                    blue(
                        sandColor
                    ) + shift
                ),
                sandOptions!!.sandPath
            )
        } else if (sandOptions!!.sandType == SandBoxOption.SAND_TEXTURE) {
            TextureBody(
                this,
                getWorld()!!,
                size,
                size,
                sketchPath(sandOptions!!.sandPath)
            )
        } else if (sandOptions!!.sandType == SandBoxOption.SAND_OBJ) {
            // The SVG path comes from replacing ".obj" in the full path, so shape/rock.obj pairs
            // with shape/rock.svg. A missing model file passes empty paths.
            val fileObj = dataFile(sandOptions!!.sandPath)
            if (fileObj.exists()) {
                ModelBody2(
                    this,
                    getWorld()!!,
                    size,
                    size,
                    fileObj.path.replace(".obj", ".svg"), fileObj.path
                )
            } else {
                ModelBody2(this, getWorld()!!, size, size, "", "")
            }
        } else {
            // Any unrecognised sandType falls back to a circle.
            CircleBody(
                getWorld()!!, size, size, floatArrayOf(
                    red(
                        sandColor
                    ) + shift, green(sandColor) + shift,
                    blue(sandColor) + shift
                )
            )
        }
        // Each sand spawns at y = 200 with x random in 100..width-200, so for width 1080, x lies
        // in 100..880.
        sand.init(this, Vec2(random(100.0f, width - 200.0f), 200.0f))
        return sand
    }

    private fun createSands() {
        var amount = sandOptions!!.sandCount
        // Post-decrement makes this run sandCount times: a count of 3 passes for 3, 2 and 1, and
        // a count of 0 or less runs no pass.
        while (0 < amount--) {
            // Under low memory a pass is used up without adding a sand, so the list can end up
            // shorter than sandCount.
            if (!isLowMemory)
                sands.add(createSand())
        }
    }

    private fun createText() {
        textObject = TextBody(
            this,
            getWorld()!!,
            sandOptions!!.name,
            dataPath(sandOptions!!.font),
            width * sandOptions!!.textMarginScale,
            100f,
            floatArrayOf(
                red(
                    sandOptions!!.textColor
                ),
                green(
                    sandOptions!!.textColor
                ),
                blue(sandOptions!!.textColor)
            )
        )
        // textPosPercent goes to map with the range 0..100 and a band from height * 0.1 to
        // height - height * 0.1, which for height = 1000 is 100..900.
        textObject!!.init(
            this,
            Vec2(width / 2f, map(sandOptions!!.textPosPercent.toFloat(), 0f, 100f, height * 0.1f, height - height * 0.1f))
        )
    }

    override fun draw() {
        // super.draw runs any pending reset and steps the world before this frame's bodies are
        // drawn.
        super.draw()
        lights()
        for (sand in sands) {
            // Each body draws inside its own pushed matrix, so its transform does not carry over
            // to the next body.
            pushMatrix()
            sand.onRendererReady(g)
            popMatrix()
        }
        pushMatrix()
        textObject?.onRendererReady(g)
        popMatrix()
    }

    /**
     * Reports textPosPercent, the text's vertical position on a 0..100 scale.
     */
    override fun getQuality(): Int {
            ensureOptions()
            return sandOptions!!.textPosPercent
        }

    override fun setTextAlign(quality: Int) {
            // Ignored until the scene has started. Otherwise the new position is saved to
            // config.json and a redraw is requested, while the existing text body stays where it
            // is until it is rebuilt.
            if (!started) return
            ensureOptions()
            sandOptions!!.textPosPercent = quality
            refresh()
            redraw()
        }

    /**
     * An empty name selects "sand_default"; the name also becomes title, which sketchPath uses
     * for the asset folder.
     */
    override fun setTextStyle(name: String) {
        ensureOptions()
        Log.d("render", ": $name")
        if (name.isEmpty()) {
            styleName = "sand_default"
        } else {
            styleName = name
        }
    }

    override fun setup() {
        super.setup()
        // sandOptions is dereferenced here without ensureOptions, so it must already be loaded
        // when setup runs.
        RG.init(this)
        sandColor = color(
            red(
                sandOptions!!.sandColor
            ),
            green(sandOptions!!.sandColor),
            blue(sandOptions!!.sandColor)
        )

        // Four walls, each one unit thick and 20 px in from an edge; with width = 1080 the right wall
        // sits at 1060.
        StaticBox(
            getWorld()!!,
            1,
            height
        ).init(this, Vec2(0 + 20f, height / 2f))
        StaticBox(
            getWorld()!!,
            1,
            height
        ).init(this, Vec2(width - 20f, height / 2f))

        StaticBox(
            getWorld()!!,
            width,
            1
        ).init(this, Vec2(width / 2f, 0 + 20f))
        StaticBox(
            getWorld()!!,
            width,
            1
        ).init(this, Vec2(width / 2f, height - 20f))

        // Text is created before sands, and start runs only after all bodies exist.
        createText()
        createSands()
        start()
    }

    override fun getOptions(): BaseOption =
        sandOptions!!

    /**
     * Returns the first sand in list order whose contains accepts the point, or null.
     */
    override fun findSandAt(x: Float, y: Float): PhysicalItem? {
        for (sand in sands) {
            if (sand.contains(x, y)) {
                return sand
            }
        }
        return null
    }

    override fun resetSands() {
        // clear drag
        clearDrag()

        // Bodies are destroyed only after clearDrag has released the handle. The list is then
        // emptied, so findSandAt finds nothing until the rebuild.
        for (sand in sands) {
            sand.destroy()
        }
        sands.clear()

        textObject?.destroy()

        // reload config
        initialize()

        // reinit
        sandColor = color(
            red(sandOptions!!.sandColor),
            green(sandOptions!!.sandColor),
            blue(sandOptions!!.sandColor)
        )

        // initialize has replaced sandOptions with what config.json holds, so edits not yet
        // written by refresh, such as setTextColor's, are dropped before this rebuild.
        createText()
        createSands()

        scheduleStart()
    }

    override fun setSandOptions(
        sandType: Int,
        count: Int,
        min: Int,
        max: Int,
        sandPath: String
    ) {
        ensureOptions()

        //clear old data
        val oldDir = File(v, "options/$styleName")
        // Clears the style folder except entries whose path contains json or ttf in any case,
        // which keeps config.json and font files. The whole path is tested, so an entry whose path
        // contains either string anywhere also survives.
        val oldFiles = oldDir.listFiles()
        if (!oldFiles.isNullOrEmpty()) {
            for (file in oldDir.listFiles()!!) {
                if (!file.path.lowercase(Locale.getDefault()).contains("json") &&
                    !file.path.lowercase(Locale.getDefault()).contains("ttf")
                ) {
                    if (file.isDirectory) {
                        Log.d("TAG", ": delete 1" + file.path)
                        file.deleteRecursively()
                    } else {
                        Log.d("TAG", ": delete 2" + file.path)
                        file.delete()
                    }
                }
            }
        }

        sandOptions!!.sandType = sandType
        sandOptions!!.sandCount = count
        sandOptions!!.sandRange = intArrayOf(min, max)

        // The trailing ";" is removed before the path is tested as a folder.
        val sandFile = File(sandPath.removeSuffix(";"))
        Log.d("render", ": $sandPath")

        // A folder is copied into the style folder and only a file name is kept; with several
        // matching files the last one listed wins. A plain path is stored as given,
        // less the trailing ";" that SandOptionDialog ends each selected path with.
        if (sandFile.isDirectory) {
            val destDir = File(v, "options/$styleName")
            if (!destDir.exists()) destDir.mkdirs()

            copyDirectory(sandFile, destDir)
            // Only the OBJ and texture types take sandPath from the copied folder. For other types
            // sandPath keeps its earlier value.
            when (sandType) {
                SandBoxOption.SAND_OBJ -> {
                    if (sandFile.listFiles() != null) {
                        for (file in sandFile.listFiles()!!) {
                            if (file.extension.lowercase(Locale.getDefault()) == "obj") {
                                sandOptions!!.sandPath = file.name
                            }
                        }
                    }
                }

                SandBoxOption.SAND_TEXTURE -> {
                    if (sandFile.listFiles() != null) {
                        for (file in sandFile.listFiles()!!) {
                            if (file.extension.lowercase(Locale.getDefault()) == "png" || file.extension.lowercase(Locale.getDefault()) == "jpg") {
                                sandOptions!!.sandPath = file.name
                            }
                        }
                    }
                }
            }
        } else {
            sandOptions!!.sandPath = sandPath.removeSuffix(";")
        }

        Log.d("render", ": ${sandOptions!!.sandPath}")
        for (file in File(v, "options/$styleName").listFiles().orEmpty()) {
            Log.d("render", ": ${file.path}")
        }
        // The new type, count, range and path are saved to config.json, but the existing sands are
        // not rebuilt here.
        refresh()
        redraw()
    }


    override fun setParameter(name: String, font: String) {
        ensureOptions()
        sandOptions!!.name = name
        sandOptions!!.font = font
    }

    override fun setFontColor(fontColor: Int) {
        // Existing sands are recoloured at once, each with a fresh shift that is subtracted here
        // where createSand adds it, so a shift of 40 turns 255 into 215.
        for (sand in sands) {
            val shift = random(-100F, 100F)
            sand.setColor(
                floatArrayOf(
                    red(fontColor) - shift,
                    green(fontColor) - shift,
                    blue(fontColor) - shift
                )
            )
        }
        ensureOptions()
        // Stored and saved, so sands built later derive sandColor from it.
        sandOptions!!.sandColor = fontColor
        refresh()
    }

    override fun refresh() {
        ensureOptions()
        // Writes the whole option object as pretty-printed JSON, replacing config.json.
        FileUtil.writeText(GsonBuilder().setPrettyPrinting().create().toJson(sandOptions), sketchFile("config.json"))
    }

    override fun getText(): String {
            ensureOptions()
            return sandOptions!!.name
        }

    override fun getPrefix(): String =
        "sand"

    override fun setTextColor(fontColor: Int) {
        textObject?.setColor(
            floatArrayOf(
                red(fontColor),
                green(fontColor),
                blue(fontColor)
            )
        )
        // Kept in memory only, and written to config.json on the next refresh.
        ensureOptions()
        sandOptions!!.textColor = fontColor
    }

    override fun initialize() {
        val configFile: File = sketchFile("config.json")

        // A missing, empty or unparsable file each leads to a default SandBoxOption. A parse error
        // is only logged.
        if (configFile.exists()) {
            val json = FileUtil.readFileText(configFile)

            if (json != null && json.isNotEmpty()) {
                try {
                    sandOptions = GsonBuilder()
                        .setPrettyPrinting()
                        .create()
                        .fromJson(
                            json,
                            SandBoxOption::class.java
                        )
                    return
                } catch (e: Exception) {
                    Log.d("render", ": $e")
                }
            }
        }

        // fallback default
        sandOptions = SandBoxOption()
    }


    override fun onDestroy() {
        // Text and sand bodies are destroyed before the base class's onDestroy runs.
        textObject?.destroy()
        for (sand in sands) {
            sand.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Skipped when a reset is pending, because the next draw rebuilds the bodies anyway.
        if (started && !dirty) {
            for (sand in sands) {
                // random(200F, 200F) has equal bounds, so every sand respawns at 200, 200, with 0
                // as the third argument.
                sand.spawn(random(200F, 200F), random(200F, 200F), 0F)
            }
        }
    }

    override fun getFontPath(): String {
            ensureOptions()
            return sandOptions!!.font
        }
}
