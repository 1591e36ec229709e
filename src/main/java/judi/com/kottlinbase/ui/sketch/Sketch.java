package judi.com.kottlinbase.ui.sketch;

import judi.com.kottlinbase.ui.BaseView;

/**
 * Contract between the wallpaper service and a rendered scene. The service compares getLastUpdate
 * with stored style timestamps, so markChanged must move it forward.
 */
public interface Sketch {

    String getTitle();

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

    void setFontName(String fn);

    void setFontSize(int fs);

    void setFontColor(int fc);

    void setTextAlign(int fa);

    void setTextStyle(String fs);

    int getMode();

    /**
     * Passed to OrientationSensor as the Android sensor type to register.
     */
    int getRenderMode();

    void setHost(BaseView host);

    int getQuality();


    void markChanged();

    void setSensorRotation(boolean value);

    void onSensorEvent(float event[]);

    void setViewport(int x, int y, int width, int height, String rendererType);
    void requestRecenter();

    void setBackground(String bg);

    void setParameter(String name, String value);

     void setLineCount(int lineCount);
    void setLevel(int level);
    void setShader(String rs);
    boolean isSensorRotation();

    String getPrefix();

    String getSuffix();
    void setSpeed(int shaderRenderSpeed);

    void n();

    void onDestroy();

    void onPause();

    void onResume();

    long getLastUpdate();

    void setImage(String imagePath);

    String getStyleName();

    int getFilter();
    void setOutput(String mode);

    boolean isEnabled();

    void setBackgroundColor(int color);

    void redraw();

    void saveBitmapPath(String path);
}
