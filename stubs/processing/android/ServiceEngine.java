/*
 * Stand-in for Processing for Android's ServiceEngine (the real library is not served by a
 * registry): the wallpaper engine that hosts a sketch.
 */
package processing.android;

public interface ServiceEngine {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
