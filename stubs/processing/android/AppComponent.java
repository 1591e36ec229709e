/*
 * Stand-in for Processing for Android's AppComponent (the real library is not served by a
 * registry): the host a sketch runs in, here the wallpaper service (PApplet.i1 reads it).
 * Members keep the names the app's files implement: v = initDimensions, t/I = display width and
 * height, o = display density, N = the engine, z = kind (1: wallpaper), S = isService,
 * U = canDraw, Q = requestDraw, c = dispose.
 */
package processing.android;

public interface AppComponent {
    void v();

    int t();

    int I();

    float o();

    ServiceEngine N();

    int z();

    boolean S();

    boolean U();

    void Q();

    void c();
}
