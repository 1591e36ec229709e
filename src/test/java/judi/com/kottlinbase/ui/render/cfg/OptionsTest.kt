/*
 * Unit tests for the option classes. mapDimens rescales saved positions to a screen once and sets
 * hasMapDimens. relativeConfig serialises the options with every file path reduced to its file
 * name.
 */
package judi.com.kottlinbase.ui.render.cfg

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionsTest {
    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Test
    fun mapDimensScalesSavedPositionsToTheScreenOnce() {
        val options = Options().apply { originW = 0; originH = 0; textPosY = 1000f; deptText = 300; scaleText = 1.3f }
        options.mapDimens(540, 1099)
        // Values are rounded to hundredths, and hasMapDimens is encoded as 1. Position 1000 and
        // depth 300 both halve on a 1099-high screen.
        assertEquals(listOf(500f, 150f, 0f, 0.8f, 1f), listOf(options.textPosY, options.deptText.toFloat(), options.depthBin.toFloat(), options.scaleText, if (options.hasMapDimens) 1f else 0f).map { Math.round(it * 100) / 100f })
        val cube = CubeOption().apply { cubePosY = 2198f; cubeScale = 5f }
        cube.mapDimens(700, 1099)
        // cubePosY halves from 2198 to 1099, and cubeScale comes out as 200.
        assertEquals(listOf(1099f, 200f), listOf(cube.cubePosY, cube.cubeScale))
        assertEquals(true, cube.hasMapDimens)
        // A zero cubePosY stays zero after mapping.
        assertEquals(0f, CubeOption().apply { mapDimens(700, 1099) }.cubePosY)
    }

    @Test
    fun relativeConfigKeepsOnlyFileNames() {
        // relativeConfig returns JSON text, which is parsed back here to read single fields.
        val options = json(Options().apply { font = "/d/f.ttf"; background = "/d/img/bg.jpg"; binModelPath = "" }.relativeConfig())
        // Directories are dropped at any depth, and an empty path stays empty.
        assertEquals(listOf("f.ttf", "bg.jpg", ""), listOf("font", "background", "binModelPath").map { options[it].asString })
        val cube = json(CubeOption().apply { font = "/d/f.ttf"; cubeTexture = "/t/c.jpg"; textTexture = "/t/m.jpg" }.relativeConfig())
        // An unset shaderPath is written as an empty string.
        assertEquals(listOf("f.ttf", "c.jpg", "m.jpg", ""), listOf("font", "cubeTexture", "textTexture", "shaderPath").map { cube[it].asString })
        val sand = json(SandBoxOption(font = "/d/f.ttf", sandPath = "/d/s/p.png").relativeConfig())
        assertEquals(listOf("f.ttf", "p.png"), listOf("font", "sandPath").map { sand[it].asString })
        val gravity = json(GravityBoxOption(binModelPath = "/d/m.obj").relativeConfig())
        // An unset backgroundPath is written as an empty string.
        assertEquals(listOf("m.obj", ""), listOf("binModelPath", "backgroundPath").map { gravity[it].asString })
    }
}
