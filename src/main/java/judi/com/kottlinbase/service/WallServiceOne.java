package judi.com.kottlinbase.service;

/**
 * One of the two live wallpaper services, so that the chooser can be offered the one not running.
 */
public class WallServiceOne extends RayWallpaperService {

    /**
     * True while this service exists.
     */
    public static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
