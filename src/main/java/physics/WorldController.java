package physics;

import h.b.c.k_2;
import h.b.d.b_2;
import h.b.d.m;
import j.c.a_2;

/**
 * This class is to be used like a base world
 * controller.
 */
public class WorldController {

    //Reference to the sketch
    a_2 view;
    //The world instance
    public m world;
    //Reference to a body created with the world
    h.b.d.a_2 bodyRef;
    //scaling
    public float offsetX, offsetY, scale;
    /**
     * -1 means screen y is flipped when converting. Any other value leaves y unflipped.
     */
    public float yFlip;
    /**
     * Constructor for the physicsWorld
     *
     * @param view the sketch
     */
    public WorldController(a_2 view) {
        this(view, 10f);
    }

    public WorldController(a_2 view, float scale) {
        this.view = view;
        // The world origin starts at the screen center.
        offsetX = view.x / 2;
        offsetY = view.y / 2;
        this.scale = scale;
        yFlip = -1f;
    }

    public k_2 screenToWorld(float x, float y) {
        // Uses the same offsets and scale as worldToScreen. The flip comes first here and last
        // there, so each conversion undoes the other.
        x = a_2.E1(x, offsetX, scale + offsetX, 0, 1);
        if (yFlip == -1f) {
            y = a_2.E1(y, view.y, 0, 0, view.y);
        }
        y = a_2.E1(y, offsetY, scale + offsetY, 0, 1);
        return new k_2(x, y);
    }

    public k_2 screenToWorld(k_2 p) {
        return screenToWorld(p.n, p.o);
    }

    public k_2 worldToScreen(float x, float y) {
        x = a_2.E1(x, 0, 1, offsetX, scale + offsetX);
        y = a_2.E1(y, 0, 1, offsetY, scale + offsetY);
        if (yFlip == -1f) {
            y = a_2.E1(y, 0, view.y, view.y, 0);
        }
        return new k_2(x, y);
    }

    public k_2 worldToScreen(k_2 p) {
        return worldToScreen(p.n, p.o);
    }

    public h.b.d.a_2 createBody(b_2 def) {
        return world.c(def);
    }

    /**
     * Method to completely reset the world
     */
    public void reset() {
        // Replaces the world with gravity (0, -10), with warm starting and sleeping on.
        createWorldWithGravity(new k_2(0, -10));
        setWarmStarting(true);
        setSleepAllowed(true);
    }

    public void createWorldWithGravity(k_2 gravity) {
        createWorld(gravity, true, true);
    }

    /**
     * Creates a new world with the given gravity and settings
     */
    public void createWorld(k_2 gravity, boolean warmStarting, boolean sleep) {
        // A new world instance is made, so bodies from the previous world are not part of it.
        world = new m(gravity);
        setWarmStarting(warmStarting);
        setSleepAllowed(sleep);
        b_2 def = new b_2();
        // Every new world also gets one body from a default definition, which getBody returns.
        bodyRef = world.c(def);
    }

    public void removeBody(h.b.d.a_2 body) {
        world.e(body);
    }

    public k_2 getBodyPosition(h.b.d.a_2 body) {
        // The result is in screen coordinates because it passes through worldToScreen.
        k_2 bPos = body.o().o;
        return worldToScreen(bPos);
    }

    public h.b.d.a_2 getBody() {
        return bodyRef;
    }

    public float toWorldScale(float input) {
        // Only divides by scale, with no offset or flip. Use it for lengths, not positions.
        return input / scale;
    }

    public void setSleepAllowed(boolean sleep) {
        world.o(sleep);
    }

    public void setGravity(float x, float y) {
        k_2 gravity = new k_2(x, y);
        world.p(gravity);
    }

    public void setWarmStarting(boolean warmStarting) {
        world.q(warmStarting);
    }

    public void step() {
        // Every step resets the time step to 1/60 s with 10 velocity and 8 position iterations,
        // overriding any earlier setTimeStep.
        setTimeStep(1f / 60f, 10, 8);
        world.b();
    }

    public void setTimeStep(float timeStep, int velocityIterations, int positionIterations) {
        world.t(timeStep, velocityIterations, positionIterations);
    }
}
