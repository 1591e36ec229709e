/*
 * Edits a style made of a text shape drawn in front of a background model, with all settings held
 * in one Options object stored as options/<styleName>/config.json under the sketch's data folder.
 * initialize loads that JSON or falls back to defaults. setup scales the options to the screen,
 * fills unset values, and builds the TextShape and ModelBody that draw renders each frame. The
 * setters turn 0..100 slider values into option ranges and the getters map them back; refresh
 * saves the JSON. setBinModel copies a model's folder into the style folder and saves.
 */
package judi.com.kottlinbase.ui.cube;

import android.graphics.Color;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;

import processing.core.PApplet;
import judi.com.kottlinbase.ui.render.cfg.BaseOption;
import judi.com.kottlinbase.ui.render.cfg.Options;
import judi.com.kottlinbase.ui.sketch.BaseSketch;
import judi.com.kottlinbase.ui.body.ModelBody;
import judi.com.kottlinbase.ui.body.SizedBody;
import judi.com.kottlinbase.ui.body.TextShape;
import judi.com.kottlinbase.util.FileUtil;

public class StyleCreatorScreen extends BaseSketch {
    private TextShape textModel;
    private SizedBody objModel;
    private Options options;
    private String styleName = "style_creator";

    public StyleCreatorScreen(String nameZ) {
        // An empty name falls back to the default folder name.
        if (nameZ.isEmpty()) {
            styleName = "style_creator";
        } else {
            styleName = nameZ;
        }
    }
    private void ensureOptions() {
        // Setters and getters can run before setup, so options are loaded on first use, either
        // from the saved file or as defaults.
        if (this.options == null) {
            initialize();
        }
    }

    @Override
    public String getTitle() {
        return styleName;
    }

    @Override
    public void draw() {
        background(0);
        // On the first frame after dirty is set, the options are reloaded and setup rebuilds both
        // models; that frame shows only the cleared background.
        if (dirty) {
            this.initialize();
            this.setup();
            dirty = false;
            return;
        }
        if (!options.sensorRot && !mousePressed) {
            this.easeToCenter(0.2f);
        }

        this.recenter();
        /*
         * Draw text
         * */
        pushMatrix();
        // The z offset places the text relative to the background model's middle, e.g. model size
        // 600 and deptText 300 give z = -300 + 300 = 0.
        translate(width / 2F, options.textPosY, -this.objModel.getSize() / 2F + options.deptText);
        scale(options.scaleText);
        ambientLight(options.textColor[0], options.textColor[1], options.textColor[2]);
        // The spot sits 400 in front of the text at x = eyeX - width/2 (0 when eyeX is 540 on a
        // 1080-wide screen), points along -z, and has a cone angle of pi and a concentration of 5.
        spotLight(options.highLightColor[0], options.highLightColor[1], options.highLightColor[2]
                , options.eyeX - width / 2F, 0, 400, 0, 0, -1, 3.1415927F, 5);
        this.textModel.onRendererReady(g);

        // Restoring the matrix keeps the text's translate and scale off the background model.
        popMatrix();

        /*
         * Draw background model
         * */
        noLights();
        pushMatrix();
        translate(width / 2F, height / 2F, 0);
        lightFalloff(0.01f, 0.001f, 0);
        ambientLight(options.backgroundColor[0], options.backgroundColor[1], options.backgroundColor[2]);
        directionalLight(options.backgroundColor[0], options.backgroundColor[1], options.backgroundColor[2], 0, 0, -500);
        this.objModel.onRendererReady(this.g);
        popMatrix();

    }

    /*
     * Getter and Setter
     * */
    @Override
    public String getFontPath() {
        ensureOptions();
        return this.options.font;
    }

    @Override
    public String getPrefix() {
        return "style";
    }

    @Override
    public String getText() {
        ensureOptions();
        return this.options.name;
    }

    @Override
    public int getQuality() {
        // Uses setFontColor's bounds (height/5 to height - height/5 against 0..100) in swapped order. Change both
        // together so the value read back matches the value set.
        return (int) PApplet.map(this.options.textPosY, height / 5F, height - height / 5F, 0, 100);
    }

    @Override
    public int getTextDepth() {
        // Swapped bounds of setTextDepth. Keep the two in step.
        float q = PApplet.map(this.options.deptText, height / 20F, height / 4F, 0, 100);
        return (int) q;
    }

    @Override
    public int getMode() {
        ensureOptions();
        return (int) PApplet.map(options.scaleText, 0.3f, 2.3f, 0, 100);
    }

    @Override
    public void setup() {
        // This reads options without ensureOptions, so initialize must already have run.
        super.setup();
        // Scaling to the screen happens once per options object, and the scaled values and the
        // flag are saved at once so a reload does not scale them again.
        if (!this.options.hasMapDimens) {
            this.options.mapDimens(width, height);
            this.refresh();
        }

        // depthBin is reset to half the height on every setup, which replaces any value mapDimens
        // produced.
        this.options.depthBin = height / 2;
        // Zero means unset. The defaults are deptText = height/6 and textPosY = height/2, e.g. 300 and
        // 900 when height is 1800.
        if (this.options.deptText == 0) {
            this.options.deptText = height / 6;
        }
        if (this.options.textPosY == 0) {
            this.options.textPosY = height / 2F;
        }

        textModel = new TextShape(options.name, options.font, this.options.deptText);
        textModel.onSketchAttached(this);
        Log.d(tag, "setup: " + options.background);
        // A null or empty model path uses the bundled default_bin.obj.
        if (options.binModelPath == null || options.binModelPath.isEmpty()) {
            objModel = new ModelBody(this, "default_bin.obj", options.background);
        } else {
            objModel = new ModelBody(this, options.binModelPath, options.background);
        }
        objModel.onSketchAttached(this);
        this.h2();
        this.b3();
        this.start();
    }

    @Override
    public BaseOption getOptions() {
        return this.options;
    }

    @Override
    public void refresh() {
        ensureOptions();
        // Writes pretty-printed JSON to options/<styleName>/config.json and creates the folder
        // first if it is missing.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(this.options);
        File onePath = new File(dataFile("options"), styleName);
        if (!onePath.exists()) {
            onePath.mkdirs();
        }
        FileUtil.writeText(json, new File(onePath, "config.json"));
    }

    @Override
    public void setParameter(String name, String font) {
        // Only the stored values change here; the TextShape keeps its old text and font until
        // setup builds a new one.
        ensureOptions();
        this.options.name = name;
        this.options.font = font;
    }

    @Override
    public void setLevel(int color) {
        ensureOptions();
        // Each channel goes through map with bounds 0..255 and 100..220, unlike text color, which
        // is stored raw.
        this.options.backgroundColor[0] = (int) PApplet.map(Color.red(color), 0, 255, 100, 220);
        this.options.backgroundColor[1] = (int) PApplet.map(Color.green(color), 0, 255, 100, 220);
        this.options.backgroundColor[2] = (int) PApplet.map(Color.blue(color), 0, 255, 100, 220);
    }

    @Override
    public void setTextColor(int color) {
        ensureOptions();
        // Channels are kept as 0..255, with no mapping.
        this.options.textColor[0] = Color.red(color);
        this.options.textColor[1] = Color.green(color);
        this.options.textColor[2] = Color.blue(color);
    }

    @Override
    public void setImage(String background) {
        ensureOptions();
        this.options.background = background;
    }

    @Override
    public void setFontColor(int value) {
        ensureOptions();
        // value 0..100 places the text between a fifth of the height and four fifths; with height
        // 2000, value 50 gives 400 + 0.5 * 1200 = 1000.
        this.options.textPosY = PApplet.map(value, 0, 100, height / 5F, height - height / 5F);
    }

    @Override
    public void setTextDepth(int depth) {
        ensureOptions();
        // With height 2000, depth 50 gives 100 + 0.5 * 400 = 300; a shape that already exists gets
        // the new depth at once.
        this.options.deptText = (int) PApplet.map(depth, 0, 100, height / 20F, height / 4F);
        if (textModel != null) {
            textModel.setDepth(this.options.deptText);
        }
    }

    @Override
    public void setBinModel(String modelPath) {
        // Every file in the model's folder is copied, so any files kept beside the model go with
        // it; a file that fails to copy is logged and skipped.
        File src = new File(modelPath).getParentFile();
        File dst = new File(dataFile("options"), styleName);
        for (File file : src.listFiles()) {
            try {
                FileUtil.copyFile(file, new File(dst, file.getName()));
            } catch (IOException e) {
                Log.d(tag, "updateBgModel: ", e);
            }
        }
        ensureOptions();
        // The stored path points at the copy inside the style folder, not at the source.
        this.options.binModelPath = new File(dst, new File(modelPath).getName()).getPath();
        refresh();
        redraw();
    }

    @Override
    public void setTextAlign(int align) {
        ensureOptions();
        // align 0..100 maps to a scale of 0.3..2.3, e.g. 35 gives 1.0; getMode maps it back.
        this.options.scaleText = PApplet.map(align, 0, 100, 0.3f, 2.3f);
    }

    @Override
    public void setTextStyle(String font) {
        ensureOptions();
        // Only the folder name changes here, so later calls to refresh and initialize use the new
        // folder; the current options are not reloaded.
        if (font.isEmpty()) {
            styleName = "style_creator";
        } else {
            styleName = font;
        }
    }

    @Override
    public void initialize() {
        // A missing file, empty content or JSON that fails to parse all leave default Options; a
        // successful parse returns early.
        File dir = new File(dataFile("options"), styleName);
        File ofile = new File(dir, "config.json");
        if (ofile.exists()) {
            String loadedJson = FileUtil.readFileText(ofile);
            Log.d(tag, "loadOptions: " + loadedJson);
            if (loadedJson != null && !loadedJson.isEmpty()) {
                try {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    options = gson.fromJson(loadedJson, Options.class);
                    return;
                } catch (Exception e) {
                    Log.d(tag, "loadOptions: ");
                }
            }
        }
        options = new Options();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume: ");
    }
}
