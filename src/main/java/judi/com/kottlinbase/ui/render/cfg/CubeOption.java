/*
 * Cube-sketch settings, saved as JSON by Gson. mapDimens rescales cubePosY from the reference
 * height to the current one and derives cubeScale from the width. relativeConfig cuts the file
 * fields down to bare names and returns the JSON.
 */
package judi.com.kottlinbase.ui.render.cfg;

import com.google.gson.Gson;

import java.io.File;

public class CubeOption extends BaseOption {
    public String name = "Hello";
    public String font = "";
    public String cubeTexture = "cube_texture.jpg";
    public String textTexture = "material.jpg";
    public int[] brightnessColor = new int[]{255, 255, 255};
    public int[] backgroundColor = new int[]{0, 0, 0};
    public String shaderPath = "";
    public float cubePosY, cubeScale;

    @Override
    public void mapDimens(int w, int h) {
        if (originW <= 0) {
            originW = 1080;
        }
        if (originH <= 0) {
            originH = 2198;
        }
        // Zero means unset and stays zero; otherwise 1099 with originH 2198 on an 1800-high screen
        // becomes 900.
        if (cubePosY != 0) {
            cubePosY = cubePosY * h / originH;
        }
        // A 1080-wide screen gives about 308.6.
        cubeScale = w / 3.5f;
        hasMapDimens = true;
    }

    @Override
    public String relativeConfig() {
        // The fields themselves are overwritten, so the object keeps the bare names after the
        // call.
        font = new File(font).getName();
        cubeTexture = new File(cubeTexture).getName();
        textTexture = new File(textTexture).getName();
        shaderPath = new File(shaderPath).getName();
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
