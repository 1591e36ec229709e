/*
 * Shared view settings for sketches: eye position, rotation flags, and the reference size
 * 1080x2198 that each subclass's mapDimens rescales saved positions from.
 */
package judi.com.kottlinbase.ui.render.cfg;

public abstract class BaseOption {
    public int originW = 1080, originH = 2198;
    public float centerOffsetX;
    public float centerOffsetY;
    public float eyeX;
    public float eyeY;
    public boolean touchRot = true;
    public boolean sensorRot = false;// sensor rotation
    public boolean hasMapDimens = false;
    public int minVersionCode = 0;

    public abstract void mapDimens(int w, int h);

    public String relativeConfig() {
        return "";
    }

}
