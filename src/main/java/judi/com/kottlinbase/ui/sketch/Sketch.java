/*
 * Defines the contract through which the wallpaper service and hosting views drive a scene:
 * lifecycle calls, touch and sensor rotation switches, recentring, and setters for text, font,
 * background, sand, shader and other style options. Change tracking pairs markChanged with
 * getLastUpdate, so callers can tell whether a saved style is newer than the scene.
 */
package judi.com.kottlinbase.ui.sketch;

import judi.com.kottlinbase.ui.BaseView;

public interface Sketch {

    String getTitle();

    /**
     * Loads the scene's options; BaseSketch runs it from settings, before setup reads them.
     */
    void initialize();

    /**
     * Saves the current options as the style's config.json.
     */
    void refresh();

    void reset();
    void easeToCenter(float amt);
    void setTouchRotation(boolean value);
    boolean isTouchRotation();

    void setPendingText(String text);

    void setBinModel(String modelPath);

    void setTextDepth(int depth);

    void setFontColor(int fc);

    void setTextAlign(int fa);

    void setTextStyle(String fs);

    int getMode();

    int getSensorType();

    void setHost(BaseView host);

    int getQuality();


    void markChanged();

    void setSensorRotation(boolean value);

    void onSensorEvent(float event[]);

    void setSandOptions(int sandType, int count, int minSize, int maxSize, String paths);
    void requestRecenter();

    void setBackground(String bg);

    void setParameter(String name, String value);

     void setLineCount(int lineCount);
    void setLevel(int level);
    void setShader(String rs);
    boolean isSensorRotation();

    String getPrefix();

    String getText();
    void setTextColor(int color);

    void n();

    void onDestroy();

    void onPause();

    void onResume();

    long getLastUpdate();

    void setImage(String imagePath);

    String getFontPath();

    int getTextDepth();
    void setOutput(String mode);

    boolean isEnabled();

    void setBackgroundColor(int color);

    void redraw();

    void saveBitmapPath(String path);
}
