/*
 * Settings for the style creator, saved and loaded by Gson. mapDimens converts positions and
 * depths stored for the reference screen to the current screen height, and the text scale to the
 * current width, then sets hasMapDimens. relativeConfig strips paths to file names and returns the
 * JSON.
 */
package judi.com.kottlinbase.ui.render.cfg;

import com.google.gson.Gson;

import processing.core.PApplet;

import java.io.File;

public class Options extends BaseOption {
    public String name = "Hello";
    public String font = "";
    public String background = "background.jpg";
    public int[] textColor = new int[]{0, 0, 0};
    public int[] highLightColor = new int[]{255, 255, 255};
    public int[] backgroundColor = new int[]{60, 60, 60};
    public float scaleText = 1;
    public float textPosY;
    public int depthBin;
    public int deptText;
    public String binModelPath = "";

    @Override
    public void mapDimens(int w, int h) {
        float s;
        if (originW <= 0) {
            originW = 1080;
        }
        if (originH <= 0) {
            originH = 2198;
        }
        // Zero counts as unset and is not scaled. The int fields use integer math: depthBin 300
        // with h 1800 and originH 2198 gives 540000 / 2198 = 245.
        if (textPosY != 0) {
            textPosY = textPosY * h / originH;
        }
        if (depthBin != 0) {
            depthBin = depthBin * h / originH;
        }
        if (deptText != 0) {
            deptText = deptText * h / originH;
        }
        // The scale goes through the 0..100 slider range before it is resized: scale 1 is 35, and
        // on a 540-wide screen that becomes 17.5, which maps back to 0.65.
        s = PApplet.map(scaleText, 0.3f, 2.3f, 0, 100);// convert to percent
        s = s * w / originW;// mapDimens to width screen
        s = PApplet.map(s, 0, 100, 0.3f, 2.3f);// convert to scale
        scaleText = s;
        hasMapDimens = true;
    }

    @Override
    public String relativeConfig() {
        // These assignments overwrite the stored paths, not a copy of them.
        background = new File(background).getName();
        binModelPath = new File(binModelPath).getName();
        font = new File(font).getName();
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
