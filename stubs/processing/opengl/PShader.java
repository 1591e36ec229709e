/*
 * Stand-in for Processing for Android's PShader (the real library is not served by a registry).
 * Keeps the fragment shader's source and the uniform values set on it; nothing is compiled or
 * drawn.
 */
package processing.opengl;

import java.util.HashMap;
import java.util.Map;

public class PShader {
    private final String source;
    private final Map<String, Object> uniforms = new HashMap<>();

    public PShader(String source) {
        this.source = source;
    }

    public void set(String name, float x) {
        // Uniform values are only stored in the map and never reach a compiled shader, unlike
        // Processing's.
        uniforms.put(name, new float[]{x});
    }

    public void set(String name, float x, float y, float z) {
        uniforms.put(name, new float[]{x, y, z});
    }

    public void set(String name, float x, float y, float z, float w) {
        uniforms.put(name, new float[]{x, y, z, w});
    }

    public void set(String name, int x) {
        uniforms.put(name, new int[]{x});
    }
}
