/*
 * Stand-in for Processing for Android's AppComponent (the real library is not served by a
 * registry): the host a sketch runs in, here the wallpaper service (PApplet.initSurface reads it).
 * getKind: 1 is a wallpaper.
 */
package processing.android;

public interface AppComponent {
    void initDimensions();

    int getDisplayWidth();

    int getDisplayHeight();

    float getDisplayDensity();

    ServiceEngine getEngine();

    int getKind();

    boolean isService();

    boolean canDraw();

    void requestDraw();

    void dispose();
}
