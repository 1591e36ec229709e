/*
 * Renders a textured, rotating cube whose face image is built from text, and keeps its settings as
 * JSON in options/<folder>/config.json under the sketch data folder. Setters change the loaded
 * CubeOption, and some of them also persist it. setup turns those options into sizes, a face
 * texture cached as face.jpg, the cube mesh and an optional shader. Each frame, draw lights and
 * rotates the cube, first rebuilding everything when the sketch is flagged dirty. Touch input
 * either drags the rotation directly or, after a press, eases it towards a target for a time set
 * by where the press landed.
 */
package judi.com.kottlinbase.ui.cube;

import android.graphics.Color;
import android.util.Log;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.event.MouseEvent;
import processing.opengl.PShader;

import java.io.File;

import judi.com.kottlinbase.ui.render.cfg.BaseOption;
import judi.com.kottlinbase.ui.render.cfg.CubeOption;
import judi.com.kottlinbase.ui.sketch.BaseSketch;
import judi.com.kottlinbase.ui.sketch.SketchCallback;
import judi.com.kottlinbase.ui.body.CubeMesh;
import judi.com.kottlinbase.ui.body.FittedTextShape;
import judi.com.kottlinbase.util.FileUtil;

public class CubeRender extends BaseSketch {
    private final String logTag = "CubeRender";
    private CubeOption options;
    private String folderName="cube";
    private PShader shader;
    /**
     * Face texture resolution in pixels, and the reference for the slider mappings; setup resets
     * it to cubeScale capped at 500.
     */
    private int cubeSize=500;
    private PImage faceTexture;
    private SketchCallback cubeMesh;
    /**
     * Current cube angles in radians, changed by idle drift, by easing and by dragging.
     */
    private float rotationY;
    private float rotationX;
    private float targetRotationY;
    private float targetRotationX;
    /**
     * Clock time in millis until which released touches ease towards the target angles; 0 means no
     * momentum has been set yet.
     */
    private int momentumEndMillis = 0;

    public CubeRender(String folder) {
        super();
        if(folder.isEmpty()){
            this.folderName="cube";
        }else{
            this.folderName = folder;
        }
    }

    @Override
    public String getFontPath() {
        ensureOptions();

        return options.font;
    }

    /**
     * Stores the image used as the text material, writes the options to config.json and asks for a
     * frame. The cached face.jpg is deleted only in draw's dirty branch, so the new image appears
     * once the texture is rebuilt there.
     */
    @Override
    public void setBackground(String stylePath) {
        ensureOptions();

        options.textTexture = stylePath;
        refresh();
        redraw();
    }

    @Override
    public String getPrefix() {
        return "cube";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    /**
     * Stores the image drawn behind the text on every face, then persists and redraws in the same
     * way as setBackground.
     */
    @Override
    public void setOutput(String outFile) {
        ensureOptions();
        options.cubeTexture = outFile;
        refresh();
        redraw();
    }

    @Override
    public void setTextAlign(int alignParam) {
        ensureOptions();
        // Maps 0..100 linearly and without clamping onto the cube scale; with cubeSize 500, the
        // value 0 gives about 166.7, 50 gives about 383.3 and 100 gives 600.
        options.cubeScale = PApplet.map(alignParam, 0, 100, cubeSize / 3f, cubeSize * 1.2f);
    }

    @Override
    public void setFontColor(int fontColor) {
        ensureOptions();
        // Maps 0..100 onto the cube's vertical center; with height 2000 and cubeSize 500, the
        // value 0 gives 250, 50 gives 1000 and 100 gives 1750.
        options.cubePosY = PApplet.map(fontColor, 0, 100, cubeSize / 2f, height - cubeSize / 2f);
    }

    @Override
    public void initialize() {
        // A missing, empty or unparsable file leaves fresh CubeOption defaults.
        File configFile = new File(new File(dataFile("options"),folderName),"config.json");
        if (configFile.exists()) {
            String optionTxt = FileUtil.readFileText(configFile);
            Log.d(logTag, "loadOptions: " + optionTxt);
            if (optionTxt != null && !optionTxt.isEmpty()) {
                try {
                    options = new com.google.gson.GsonBuilder().setPrettyPrinting().create().fromJson(optionTxt, CubeOption.class);
                    // Returning here keeps the parsed options from being replaced by the defaults
                    // below.
                    return;
                } catch (Exception ex) {
                    Log.d(logTag, "loadOptions: ");
                }
            }
        }
        options = new CubeOption();
    }

    private void ensureOptions(){
        if(this.options==null)initialize();
    }
    @Override
    public String getTitle() {
        return this.folderName;
    }

    @Override
    public void setTextStyle(String folder) {
        ensureOptions();
        // Only the folder changes; options already in memory stay until the next initialize reads
        // them from the new folder.
        if (folder.isEmpty()) {
            this.folderName = "cube";
        } else {
            this.folderName = folder;
        }
    }

    @Override
    public int getMode() {
        ensureOptions();
        // Inverse of setTextAlign, so a cubeScale of about 383.3 with cubeSize 500 reads back as
        // 50.
        return (int) PApplet.map(options.cubeScale, cubeSize / 3f, cubeSize * 1.2f, 0, 100);
    }

    @Override
    public int getQuality() {
        // Inverse of setFontColor. It reads options without ensureOptions, so options must already
        // be loaded.
        return (int) PApplet.map(options.cubePosY, cubeSize / 2f, height - cubeSize / 2f, 0, 100);
    }

    @Override
    public void setShader(String vertexShader) {
        ensureOptions();
        options.shaderPath = vertexShader;
        refresh();
        redraw();
    }

    @Override
    public void setParameter(String textStr, String font) {
        ensureOptions();

        options.name = textStr;
        options.font = font;
    }

    @Override
    public void setLevel(int parent) {
        ensureOptions();

        // Splits an Android color int into its RGB parts for the ambient light; for example
        // 0xFF8040C0 gives 128, 64 and 192.
        options.brightnessColor[0] = Color.red(parent);
        options.brightnessColor[1] = Color.green(parent);
        options.brightnessColor[2] = Color.blue(parent);
    }

    @Override
    public void setBackgroundColor(int color) {
        ensureOptions();

        options.backgroundColor[0] = Color.red(color);
        options.backgroundColor[1] = Color.green(color);
        options.backgroundColor[2] = Color.blue(color);
    }

    @Override
    public String getText() {
        ensureOptions();

        return options.name;
    }

    private File getOptionsDir() {
        File path = new File(dataFile("options"), this.folderName);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    @Override
    public void refresh() {
        ensureOptions();
        String optionsTxt = new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(options);
        File path = new File(dataFile("options"), this.folderName);
        if (!path.exists()) {
            path.mkdirs();
        }
        FileUtil.writeText(optionsTxt,new File(path, "config.json"));
    }

    @Override
    public void setup() {
        // Options are read directly here, so an earlier accessor or draw's dirty branch must
        // already have loaded them.
        super.setup();

        // Screen dimensions are mapped into the options once and then persisted, so later runs
        // skip this step.
        if (!options.hasMapDimens) {
            options.mapDimens(width, height);
            refresh();
            Log.d(logTag, "setup:mapDimens ");
        }
        // Zero counts as unset and gets a default derived from width and height.
        if (options.cubeScale == 0f) {
            options.cubeScale = width / 3.5f;
        }
        if (options.cubePosY == 0f) {
            options.cubePosY = height / 2f;
        }
        // For width 1080 the default scale is about 308.6, which gives a 308-pixel face; any
        // larger scale still caps the texture at 500 pixels.
        cubeSize = (int) PApplet.min(options.cubeScale, 500f);

        // reuse the cached face texture if present, otherwise render and cache it
        File winFacePng = new File(getOptionsDir(), "face.jpg");
        // A zero-length face.jpg counts as missing.
        if (winFacePng.exists() && winFacePng.length()>0) {
            faceTexture = loadImage(new File(getOptionsDir(), "face.jpg").getPath());
        }else{
            faceTexture = renderFaceTexture();
            faceTexture.save(winFacePng.getPath());
        }
        cubeMesh = new CubeMesh(faceTexture, cubeSize);
        cubeMesh.onSketchAttached(this);

        // The shader is used only when its path is non-empty and the file exists. iResolution is
        // set once here, while the time, frame and mouse uniforms are set on every frame in draw.
        if (options.shaderPath!=null && !options.shaderPath.isEmpty() && new File(options.shaderPath).exists()) {
            shader =loadShader(options.shaderPath);
            shader.set("iResolution",width,height,0.0f);
        }
        this.h2();
        e2();
        b3();
        start();
    }


    /**
     * Draws the text white on black at 80% of the face and uses it as a mask over the material
     * image. It then draws a black shadow of the text and the masked material over the wall image.
     * The returned graphics object is itself the PImage that serves as the texture for all six
     * faces.
     */
    private PImage renderFaceTexture() {
        ensureOptions();

        FittedTextShape shape = null;
        try {
            shape = new FittedTextShape(options.name, options.font);
            shape.onSketchAttached(this);
        } catch (Exception ex) {
            shape = new FittedTextShape("Error", "default_font.ttf");
            shape.onSketchAttached(this);
        }
        PGraphics FACERENDER = createGraphics(cubeSize, cubeSize,"processing.opengl.PGraphics2D");
        FACERENDER.beginDraw();
        FACERENDER.noStroke();
        FACERENDER.background(0);
        FACERENDER.pushMatrix();
        FACERENDER.H2(3);
        FACERENDER.R2();
        FACERENDER.translate(cubeSize / 2f, cubeSize / 2f);
        // For a 500-pixel face the text fits into 400 by 400, leaving a 50-pixel margin on each
        // side once it is centered.
        shape.fitTo(cubeSize * 0.8f, cubeSize * 0.8f);
        shape.onRendererReady(FACERENDER);
        FACERENDER.popMatrix();
        PImage textureFace = null;
        File winFacePng = new File(options.textTexture);
        if (winFacePng.exists() && winFacePng.length()>0) {
            textureFace = loadImage(winFacePng.getPath());
        } else {
            textureFace = loadImage("material.jpg");
        }
        textureFace.resize(FACERENDER.width, FACERENDER.height);
        // The rendered text acts as the mask, so the material stays only where text was drawn and
        // the black background becomes transparent.
        textureFace.mask(FACERENDER);
        FACERENDER.endDraw();

        PGraphics SIDERENDER = createGraphics(cubeSize, cubeSize,"processing.opengl.PGraphics2D");
        SIDERENDER.beginDraw();
        SIDERENDER.R2();
        PImage textureWall = null;
        winFacePng = new File(options.cubeTexture);
        if (winFacePng.exists() && winFacePng.length()>0) {
            textureWall = loadImage(winFacePng.getPath());
        } else {
            textureWall = loadImage("cube_texture.jpg");
        }
        textureWall.resize(SIDERENDER.width, SIDERENDER.height);
        // background with an image needs that image to match the canvas size, which the resize
        // above ensures.
        SIDERENDER.background(textureWall );

        SIDERENDER.H2(3);
        SIDERENDER.pushMatrix();
        SIDERENDER.translate(cubeSize / 2f, cubeSize / 2f);
        shape.drawShadow(SIDERENDER);
        SIDERENDER.popMatrix();
        // The masked material is drawn last so the text sits on top of its own shadow, which is
        // offset 8 units down and to the right.
        SIDERENDER.image(textureFace, 0 , 0);
        SIDERENDER.endDraw();
        return SIDERENDER;
    }

    @Override
    public void draw() {
        super.draw();
        background(0);
        // A dirty frame deletes the cached face, reloads options from disk and reruns setup, so
        // sizes and texture are rebuilt; nothing is drawn on that frame.
        if (dirty) {
            File winFacePng = new File(getOptionsDir(), "face.jpg");
            if (winFacePng.exists()) {
                winFacePng.delete();
            }
            initialize();
            setup();
            dirty = false;
            return;
        }
        directionalLight(255, 255, 255, -mouseX / width, -mouseY / height, -1f);
        ambientLight(options.brightnessColor[0],options.brightnessColor[1], options.brightnessColor[2]);
        if (!mousePressed || !options.touchRot) {
            // ease towards the touch target while momentum lasts, otherwise idle rotation
            if (momentumEndMillis > 0 && momentumEndMillis - millis() > 0) {
                rotationY = PApplet.lerp(rotationY, targetRotationY, .05f);
                rotationX = PApplet.lerp(rotationX, targetRotationX, .05f);
            } else {
                // sin and cos of frameCount/100 change sign about every 314 frames, so the idle
                // spin slowly reverses and never exceeds 0.02 radians per frame on either axis.
                rotationY += PApplet.sin(frameCount / 100f) * 0.02f;
                rotationX += PApplet.cos(frameCount / 100f) * 0.02f;
            }
        }
        pushMatrix();
        // The mesh spans -1 to 1, so the cube's edge is 2 × cubeScale before perspective, centered
        // horizontally at height cubePosY.
        translate(width / 2f, options.cubePosY,0);
        scale(options.cubeScale);
        rotateX(rotationX);
        rotateY(rotationY);
        cubeMesh.onRendererReady(g);
        popMatrix();
        if (shader != null) {
            noLights();
            shader.set("iTime",millis() / 1000f);
            shader.set("iFrame",frameCount);
            shader.set("iMouse", mouseX, mouseY, 0f,0f);
            translate(width / 2f, height / 2f, 0.0f);
            fill(155);
            shader(shader);
            // A sphere with a radius of twice the larger screen side is drawn with the shader and
            // without lights around the scene center.
            sphere(PApplet.max(width, height) * 2);
            resetShader();
        }
    }

    @Override
    public BaseOption getOptions() {
        return this.options;
    }

    @Override
    public void onDrag( MouseEvent evt) {
        if(options.touchRot) {
            // Dragging 100 pixels to the left turns the cube by 0.5 radians about Y.
            rotationY += (pmouseX - mouseX) * 0.005;
            rotationX += (pmouseY - mouseY) * 0.005;
        }
    }

    @Override
    public void onPress( MouseEvent evt) {
        if(options.touchRot) {
            // The target lies ten times further along than the drag rate gives. Momentum lasts as
            // many milliseconds as the press's distance from the top-left corner, so a press at
            // (300, 400) eases for 500 ms.
            targetRotationY = rotationY + (pmouseX - mouseX) * 0.05f;
            targetRotationX = rotationX + (pmouseY - mouseY) * 0.05f;
            double lengthS = Math.sqrt((mouseX * mouseX) + (mouseY * mouseY));
            momentumEndMillis = millis() + (int) lengthS;
        }
    }
}
