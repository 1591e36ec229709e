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
    private int cubeSize=500;
    private PImage faceTexture;
    private SketchCallback cubeMesh;
    private float rotationY;
    private float rotationX;
    private float targetRotationY;
    private float targetRotationX;
    private int momentumEndMillis = 0;

    /**
     * An empty folder name falls back to cube; this name selects the options subfolder.
     */
    public CubeRender(String folder) {
        super();
        if(folder.isEmpty()){
            this.folderName="cube";
        }else{
            this.folderName = folder;
        }
    }

    @Override
    public String getStyleName() {
        ensureOptions();

        return options.font;
    }

    @Override
    public void setBackground(String stylePath) {
        // Saved through refresh() right away; setTextAlign, setFontColor, setParameter, setLevel
        // and setBackgroundColor change memory only until the next refresh().
        ensureOptions();

        options.textTexture = stylePath;
        refresh();
        R();
    }

    @Override
    public String getPrefix() {
        return "cube";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    @Override
    public void setOutput(String outFile) {
        ensureOptions();
        options.cubeTexture = outFile;
        refresh();
        R();
    }

    @Override
    public void setTextAlign(int alignParam) {
        ensureOptions();
        // getMode uses the same bounds swapped, so it reads this value back on the 0 to 100 range.
        // Both depend on cubeSize, which setup recalculates.
        options.cubeScale = PApplet.E1(alignParam, 0, 100, cubeSize / 3f, cubeSize * 1.2f);
    }

    @Override
    public void setFontColor(int fontColor) {
        ensureOptions();
        options.cubePosY = PApplet.E1(fontColor, 0, 100, cubeSize / 2f, y - cubeSize / 2f);
    }

    @Override
    public void initialize() {
        // A missing, empty or unreadable config falls through to default options; the return
        // inside try skips that default. This replaces options entirely, so changes not yet saved
        // by refresh() are lost.
        File configFile = new File(new File(x0("options"),folderName),"config.json");
        if (configFile.exists()) {
            String optionTxt = FileUtil.readFileText(configFile);
            Log.d(logTag, "loadOptions: " + optionTxt);
            if (optionTxt != null && !optionTxt.isEmpty()) {
                try {
                    options = new com.google.gson.GsonBuilder().setPrettyPrinting().create().fromJson(optionTxt, CubeOption.class);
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
        if (folder.isEmpty()) {
            this.folderName = "cube";
        } else {
            this.folderName = folder;
        }
    }

    @Override
    public int getMode() {
        ensureOptions();
        return (int) PApplet.E1(options.cubeScale, cubeSize / 3f, cubeSize * 1.2f, 0, 100);
    }

    @Override
    public int getQuality() {
        // Reverses setFontColor with the bounds swapped. Unlike the other getters it skips
        // ensureOptions, so options must already exist.
        return (int) PApplet.E1(options.cubePosY, cubeSize / 2f, y - cubeSize / 2f, 0, 100);
    }

    @Override
    public void setShader(String vertexShader) {
        ensureOptions();
        options.shaderPath = vertexShader;
        refresh();
        R();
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
    public String getSuffix() {
        ensureOptions();

        return options.name;
    }

    private File getOptionsDir() {
        File path = new File(x0("options"), this.folderName);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    @Override
    public void refresh() {
        ensureOptions();
        // Creates the folder on first save so config.json can be written.
        String optionsTxt = new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(options);
        File path = new File(x0("options"), this.folderName);
        if (!path.exists()) {
            path.mkdirs();
        }
        FileUtil.writeText(optionsTxt,new File(path, "config.json"));
    }

    @Override
    public void setup() {
        super.setup();

        // setup reads options directly, so initialize must have run. refresh() saves the mapped
        // result so a reload keeps it.
        if (!options.hasMapDimens) {
            options.mapDimens(x, y);
            refresh();
            Log.d(logTag, "setup:mapDimens ");
        }
        // Zero counts as unset and gets a default derived from x and y.
        if (options.cubeScale == 0f) {
            options.cubeScale = x / 3.5f;
        }
        if (options.cubePosY == 0f) {
            options.cubePosY = y / 2f;
        }
        cubeSize = (int) PApplet.L1(options.cubeScale, 500f);

        // reuse the cached face texture if present, otherwise render and cache it
        File winFacePng = new File(getOptionsDir(), "face.jpg");
        // An empty cached file counts as missing. draw deletes face.jpg when dirty, which forces a
        // rebuild here.
        if (winFacePng.exists() && winFacePng.length()>0) {
            faceTexture = v1(new File(getOptionsDir(), "face.jpg").getPath());
        }else{
            faceTexture = renderFaceTexture();
            faceTexture.H(winFacePng.getPath());
        }
        cubeMesh = new CubeMesh(faceTexture, cubeSize);
        cubeMesh.onSketchAttached(this);

        // The shader loads only for a non-empty path to an existing file; otherwise draw skips the
        // shader pass.
        if (options.shaderPath!=null && !options.shaderPath.isEmpty() && new File(options.shaderPath).exists()) {
            shader =w1(options.shaderPath);
            shader.K("iResolution",x,y,0.0f);
        }
        this.h2();
        e2();
        b3();
        start();
    }


    private PImage renderFaceTexture() {
        ensureOptions();

        // Falls back to "Error" in the default font if building the shape throws, for example on a
        // null name.
        FittedTextShape shape = null;
        try {
            shape = new FittedTextShape(options.name, options.font);
            shape.onSketchAttached(this);
        } catch (Exception ex) {
            shape = new FittedTextShape("Error", "default_font.ttf");
            shape.onSketchAttached(this);
        }
        PGraphics FACERENDER = q0(cubeSize, cubeSize,"processing.opengl.PGraphics2D");
        FACERENDER.p0();
        FACERENDER.V1();
        FACERENDER.j0(0);
        FACERENDER.d2();
        FACERENDER.H2(3);
        FACERENDER.R2();
        FACERENDER.v3(cubeSize / 2f, cubeSize / 2f);
        // 80 percent of the texture side, so a cubeSize of 500 gives a 400 by 400 box.
        shape.fitTo(cubeSize * 0.8f, cubeSize * 0.8f);
        shape.onRendererReady(FACERENDER);
        FACERENDER.a2();
        PImage textureFace = null;
        // A missing or empty text texture file falls back to material.jpg; the wall texture below
        // does the same with cube_texture.jpg.
        File winFacePng = new File(options.textTexture);
        if (winFacePng.exists() && winFacePng.length()>0) {
            textureFace = v1(winFacePng.getPath());
        } else {
            textureFace = v1("material.jpg");
        }
        textureFace.G(FACERENDER.q, FACERENDER.r);
        textureFace.E(FACERENDER);
        FACERENDER.t1();

        PGraphics SIDERENDER = q0(cubeSize, cubeSize,"processing.opengl.PGraphics2D");
        SIDERENDER.p0();
        SIDERENDER.R2();
        PImage textureWall = null;
        winFacePng = new File(options.cubeTexture);
        if (winFacePng.exists() && winFacePng.length()>0) {
            textureWall = v1(winFacePng.getPath());
        } else {
            textureWall = v1("cube_texture.jpg");
        }
        textureWall.G(SIDERENDER.q, SIDERENDER.r);
        SIDERENDER.k0(textureWall );

        SIDERENDER.H2(3);
        SIDERENDER.d2();
        SIDERENDER.v3(cubeSize / 2f, cubeSize / 2f);
        // Layer order is the wall texture, then the text shadow, then the face render on top; the
        // result becomes the cube texture.
        shape.drawShadow(SIDERENDER);
        SIDERENDER.a2();
        SIDERENDER.E1(textureFace, 0 , 0);
        SIDERENDER.t1();
        return SIDERENDER;
    }

    @Override
    public void draw() {
        super.draw();
        d0(0);
        // Rebuilds everything from the saved config and skips drawing for this frame.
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
        A0(255, 255, 255, -D / x, -E / y, -1f);
        X(options.brightnessColor[0],options.brightnessColor[1], options.brightnessColor[2]);
        if (!I || !options.touchRot) {
            // ease towards the touch target while momentum lasts, otherwise idle rotation
            if (momentumEndMillis > 0 && momentumEndMillis - K1() > 0) {
                rotationY = PApplet.q1(rotationY, targetRotationY, .05f);
                rotationX = PApplet.q1(rotationX, targetRotationX, .05f);
            } else {
                rotationY += PApplet.T2(h0 / 100f) * 0.02f;
                rotationX += PApplet.m0(h0 / 100f) * 0.02f;
            }
        }
        C2();
        H3(x / 2f, options.cubePosY,0);
        N2(options.cubeScale);
        J2(rotationX);
        K2(rotationY);
        cubeMesh.onRendererReady(s);
        x2();
        if (shader != null) {
            f2();
            shader.J("iTime",K1() / 1000f);
            shader.M("iFrame",h0);
            shader.L("iMouse", D, E, 0f,0f);
            H3(x / 2f, y / 2f, 0.0f);
            N0(155);
            S2(shader);
            e3(PApplet.I1(x, y) * 2);
            H2();
        }
    }

    @Override
    public BaseOption getOptions() {
        return this.options;
    }

    @Override
    public void onDrag( MouseEvent evt) {
        if(options.touchRot) {
            rotationY += (F - D) * 0.005;
            rotationX += (G - E) * 0.005;
        }
    }

    @Override
    public void onPress( MouseEvent evt) {
        if(options.touchRot) {
            // The target offset uses ten times the factor onDrag uses (0.05 against 0.005).
            targetRotationY = rotationY + (F - D) * 0.05f;
            targetRotationX = rotationX + (G - E) * 0.05f;
            double lengthS = Math.sqrt((D * D) + (E * E));
            momentumEndMillis = K1() + (int) lengthS;
        }
    }
}
