/*
 * Stand-in for Processing for Android's PFragment (the real library is not served by a
 * registry): a fragment that shows a sketch. Its view gives the sketch its size and touches
 * (PApplet.initSurface); the fragment's resume, pause and destroy run the sketch's.
 */
package processing.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import processing.core.PApplet;

public class PFragment extends Fragment {
    private PApplet sketch;

    public PFragment() {
    }

    public PFragment(PApplet sketch) {
        this.sketch = sketch;
    }

    public PApplet getSketch() {
        return sketch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (sketch == null) return null;
        return sketch.initSurface(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sketch != null) sketch.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sketch != null) sketch.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sketch != null) sketch.onDestroy();
    }
}
