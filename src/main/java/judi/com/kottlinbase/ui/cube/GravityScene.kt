/*
 * Runs a tilt-driven physics scene: a container model plus items made from OBJ files, held in by
 * four thin static walls along the screen edges. Options are a GravityBoxOption stored as
 * config.json in the scene's data folder. initialize reads it or falls back to defaults, the
 * setters change it, and refresh writes it back. setup builds the walls, container and items, then
 * starts the simulation. Sensor readings reach the camera through options.eyeX, which draw reads
 * every frame.
 */
package judi.com.kottlinbase.ui.cube

import android.graphics.Color
import android.hardware.SensorManager
import android.util.Log
import com.google.gson.GsonBuilder
import geomerative.RG
import java.io.File
import judi.com.kottlinbase.ui.body.ModelBody
import judi.com.kottlinbase.ui.body.ModelBody2
import judi.com.kottlinbase.ui.body.SizedBody
import judi.com.kottlinbase.ui.body.StaticBox
import judi.com.kottlinbase.ui.render.cfg.BaseOption
import judi.com.kottlinbase.ui.render.cfg.GravityBoxOption
import judi.com.kottlinbase.ui.sketch.PhysicalItem
import judi.com.kottlinbase.util.FileUtil
import org.jbox2d.common.Vec2
import processing.core.PApplet

class GravityScene(private var styleName:String) : SandScene(){
    override fun getPrefix(): String =
        "gravity"
    /**
     * Null until initialize runs. Methods that begin with ensureOptions load it on demand, while
     * draw, createSandbox and getOptions dereference it directly.
     */
    private var options: GravityBoxOption? = null
    /**
     * The container model; its getSize sets the vertical offset of every item.
     */
    private var sand: SizedBody? = null
    private val sandItems = arrayListOf<PhysicalItem>()

    private fun ensureOptions() {
        if (options == null) initialize()
    }

    /**
     * Copies the tree: files from subdirectories land in same-named subdirectories of target.
     */
    private fun copyDirectory(source: File, target: File) {
        // listFiles returns null for a missing or unreadable directory, so nothing is copied then.
        source.listFiles()?.forEach { file ->
            if(file.isDirectory) {
                copyDirectory(File(source, file.name), File(target, file.name))
            }else {
                FileUtil.copyFile(file, File(target, file.name))
            }
        }
    }

    private fun createSandbox() {
        options!!.apply {
            // The configured bin model is used only when its path is non-empty and the file
            // exists; otherwise the bundled default_bin.obj is used.
            if (binModelPath!!.isNotEmpty() && dataFile(binModelPath!!).exists()) {
                sand = ModelBody(this@GravityScene, dataPath(binModelPath), dataPath(backgroundPath))
            } else {
                sand = ModelBody(this@GravityScene, "default_bin.obj", dataPath(backgroundPath))
            }
        }
    }

    private fun createSandItem(objPath: String): PhysicalItem? {
        ensureOptions()
        options!!.apply {
            // One random value between the two sandRange bounds serves as both width and height.
            val radius = random(sandRange!![0].toFloat(), sandRange!![1].toFloat())
            val obj = dataFile(objPath)
            // A missing OBJ yields null, and spawnSandItems simply moves on to the next path.
            if (!obj.exists()) return null
            // The outline is expected beside the model under the same name, so .../cup.obj gives
            // .../cup.svg. The offset is minus a third of the container size.
            return ModelBody2(
                this@GravityScene, getWorld()!!, radius, radius,
                obj.path.replace(".obj", ".svg"), obj.path,
                -sand!!.getSize() / 3
            ).apply {
                // Keeps items at least max radius + 100 px from each side: width=1080, max 60 gives
                // 160..920.
                val posX = random(
                    (sandRange!![1] + 100).toFloat(),
                    (width - (sandRange!![1] + 100)).toFloat()
                )
                // Every item starts at mid-height.
                val posY = height / 2f
                this.init(this@GravityScene, Vec2(posX, posY))
            }
        }
    }

    private fun spawnSandItems() {
        var i = 0
        // Stays true until any item is created. A full pass that creates none ends the loop
        // instead of cycling forever.
        var zeroArray = true
        // Cycles through the paths until sandCount items exist, stopping early when memory runs
        // low.
        while (sandItems.size < options!!.sandCount && !this.isLowMemory()) {
            // An empty path list ends spawning with no items.
            if (options!!.sandItemPath.isNullOrEmpty()) break
            val item = createSandItem(options!!.sandItemPath!![i])
            if (item != null) {
                sandItems.add(item)
                zeroArray = false
            }
            i++
            if (i >= (options!!.sandItemPath?.size  ?: 0)) {
                // With paths [a, b] that both exist and sandCount 5, the items come from a, b, a,
                // b, a.
                if (zeroArray) break else i = 0
            }
        }
    }

    override fun getTitle(): String {
        return styleName
    }

    override fun draw() {
        super.draw()
        pushMatrix()
        // Only the container is drawn in this screen-centred frame; popMatrix drops it before the
        // items are drawn.
        translate(width/2f, height/2f,0f)

        options!!.apply {
            background(backgroundColor!![0].toFloat(),backgroundColor!![1].toFloat(),backgroundColor!![2].toFloat())
            camera(120f,120f,120f,-eyeX,eyeX,-60f)
            sand!!.onRendererReady(g)
        }
        popMatrix()
        // Lighting is enabled after the container is drawn, so it applies to the items only.
        lights()

        // Each item gets its own matrix scope, so one item's translate and rotate do not shift the
        // next.
        sandItems.forEach {
            pushMatrix()
            it.onRendererReady(g)
            popMatrix()
        }
    }

    override fun setTextStyle(name: String){
        ensureOptions()
        styleName = if(name.isEmpty()) "gravity_default" else name
    }
    override fun setup() {
        super.setup()

        RG.init(this)
        // The walls are 1 px thick and inset by radius. On a 1080×1920 screen the side walls sit
        // at x=2 and x=1078, and the top and bottom walls at y=2 and y=1918.
        val radius = 2f
        val minx = 0f + radius
        val s1 = StaticBox(getWorld()!!, 1, height.toInt())
        s1.init(this, Vec2((minx), height / 2f))
        val s2 = StaticBox(getWorld()!!, 1, height.toInt())
        s2.init(this, Vec2((width - radius), height / 2f))
        val b1 = StaticBox(getWorld()!!, width.toInt(), 1)
        b1.init(this, Vec2(width / 2f, minx))
        val b2 = StaticBox(getWorld()!!, width.toInt(), 1)
        b2.init(this, Vec2(width / 2f, (height - radius)))

        // The walls, container and items are all created before start runs the simulation.
        createSandbox()
        spawnSandItems()
        start()
    }

    override fun getOptions(): BaseOption {
        return options!!
    }

    /**
     * Returns the first item, in spawn order, whose hit area contains the point, or null when none
     * does.
     */
    override fun findSandAt(mouseX: Float, mouseY: Float): PhysicalItem? {
        for (item in sandItems) {
            if (item.contains(mouseX, mouseY)) {
                return item
            }
        }
        return null
    }

    override fun onSensorEvent(gravity: FloatArray?) {
        super.onSensorEvent(gravity)
        // Tilt of ±GRAVITY_EARTH maps to ±half the width: width=1080 and gravity 4.9 give 270.
        val xForce = PApplet.map(
            getGravity().x,
            -SensorManager.GRAVITY_EARTH,
            SensorManager.GRAVITY_EARTH,
            -width / 2f, width / 2f
        )
        // A tilt of ±GRAVITY_EARTH maps to ±1, so 4.9 gives about 0.5.
        val yForce = PApplet.map(
            getGravity().y,
            -SensorManager.GRAVITY_EARTH,
            SensorManager.GRAVITY_EARTH,
            -1f, 1f
        )
       // The values are only stored here; draw picks up eyeX on the next frame.
       options?.eyeX = xForce
       options?.eyeY = yForce
    }

    override fun resetSands() {
        // Items are destroyed and the options are reread from config.json while the simulation is
        // stopped, then the container and items are rebuilt.
        scheduleStop()
        sandItems.forEach {
            it.destroy()
        }
        sandItems.clear()
        initialize()
        createSandbox()
        spawnSandItems()
        scheduleStart()
    }

    override fun setSandOptions(
        boxWidth: Int,
        numberOfItem: Int,
        radiusMin: Int,
        radiusMax: Int,
        sandPaths: String
    ) {
        ensureOptions()
        // Empties the style's option folder, keeping only .json and .ttf entries
        // (case-insensitive), before the new item folders are copied in.
        File(dataDir, "options/$styleName").listFiles()?.forEach{

            if(!it.path.lowercase().endsWith(".json") && !it.path.lowercase().endsWith(".ttf")) {
                if(it.isDirectory) {
                    Log.d(tag, ": delete 1" + it.path)
                    it.deleteRecursively()
                }else{
                    Log.d(tag, ": delete 2" + it.path)
                    it.delete()
                }
            }
        }
        options!!.apply {
            sandCount = numberOfItem
            sandRange = intArrayOf(radiusMin, radiusMax)
            // The path list is replaced, not extended. Each non-empty ';'-separated directory is
            // copied whole, and only the .obj names in its top level are recorded.
            sandItemPath.clear()
            Log.d(tag, ":obj paht list >> $sandPaths")
            val dataDir = File(dataDir, "options/$styleName")
            sandPaths.split(";").forEach {
                if(it.isNotEmpty()){
                    val sourceDir = File(it)
                    copyDirectory(sourceDir, dataDir)
                    sourceDir.listFiles()?.forEach { file ->
                        val fileName = file.name
                        if(fileName.endsWith(".obj")){
                            // Stores only file names; dataFile resolves them later.
                            this@GravityScene.options!!.sandItemPath!!.add(fileName)
                        }
                    }
                }
            }
            // Saves the new options to config.json. Existing items are not rebuilt here.
            refresh()
            markChanged()
        }
    }

    override fun setLevel(color: Int) {
        ensureOptions()

        options!!.apply {
            // Each channel is mapped linearly from 0..255 into 10..150, so 0 gives 10, 255 gives
            // 150 and 128 gives 80. The change stays in memory until refresh runs.
            backgroundColor!![0] = PApplet.map(Color.red(color).toFloat(), 0f, 255f, 10f, 150f).toInt()
            backgroundColor!![1] = PApplet.map(Color.green(color).toFloat(), 0f, 255f, 10f, 150f).toInt()
            backgroundColor!![2] = PApplet.map(Color.blue(color).toFloat(), 0f, 255f, 10f, 150f).toInt()
        }
    }

    override fun refresh() {
        ensureOptions()
        FileUtil.writeText(
            GsonBuilder().setPrettyPrinting().create().toJson(options),
            dataFile("config.json")
        )
    }

    /**
     * A missing, empty or unparsable config falls back to a fresh GravityBoxOption.
     */
    override fun initialize() {
        val configPath = dataFile("config.json")
        if(configPath.exists()){
            val json = FileUtil.readFileText(configPath)
            Log.d(tag, ":option data $json")
            if (json != null && json.isNotEmpty()) {
                try {
                    val gson = GsonBuilder().setPrettyPrinting().create()
                    options = gson.fromJson(json, GravityBoxOption::class.java)
                    return
                }catch (e:Exception){
                    Log.d(tag, ": $e")
                }
            }
        }
        options = GravityBoxOption()
    }

    override fun onDestroy() {
        sandItems.forEach {
            it.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Respawns only once the scene has started and dirty is false. Because random(200f, 200f)
        // returns 200, every item is passed (200, 200) with angle 0.
        if(!started || dirty) return
        sandItems.forEach {
            it.spawn(
                random(200f, 200f),
                random(200f, 200f),
                0f
            )
        }
    }

    override fun setImage(path: String) {
        ensureOptions()
        // Only stored here; the container uses it the next time createSandbox runs.
        options!!.backgroundPath = path
    }
}
