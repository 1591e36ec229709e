/*
 * Wraps a JBox2D World for a Processing sketch, converting between screen pixels and world units
 * through an origin at the screen center, a pixels-per-unit scale and a flipped y axis. The world
 * field starts null, so createWorld, createWorldWithGravity or reset must run before any method
 * that uses it. Body positions read from the world come back in screen coordinates. step advances
 * a fixed 1/60 s with 10 velocity and 8 position iterations and then clears forces.
 */
package physics;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;
import processing.core.PApplet;

/**
 * This class is to be used like a base world
 * controller.
 */
public class WorldController {

    //Reference to the sketch
    PApplet view;
    //The world instance
    public World world;
    //Reference to a body created with the world
    Body bodyRef;
    //scaling
    public float offsetX, offsetY, scale;
    public float yFlip;
    /**
     * Constructor for the physicsWorld
     *
     * @param view the sketch
     */
    public WorldController(PApplet view) {
        // A scale of 10 pixels per world unit is used by default.
        this(view, 10f);
    }

    public WorldController(PApplet view, float scale) {
        this.view = view;
        // The width and height are int values, so an odd size is rounded down, e.g. a width of
        // 1081 gives 540. The offsets are fixed at the view size when the controller is built.
        offsetX = view.width / 2;
        offsetY = view.height / 2;
        this.scale = scale;
        yFlip = -1f;
    }

    public Vec2 screenToWorld(float x, float y) {
        // Example with 1080x1920 and scale 10: x 640 gives (640 - 540) / 10 = 10. y 860 flips to
        // 1060, then gives (1060 - 960) / 10 = 10, so points above the center get positive y.
        x = PApplet.map(x, offsetX, scale + offsetX, 0, 1);
        if (yFlip == -1f) {
            y = PApplet.map(y, view.height, 0, 0, view.height);
        }
        y = PApplet.map(y, offsetY, scale + offsetY, 0, 1);
        return new Vec2(x, y);
    }

    public Vec2 screenToWorld(Vec2 p) {
        return screenToWorld(p.x, p.y);
    }

    public Vec2 worldToScreen(float x, float y) {
        // This reverses screenToWorld: (10, 10) gives x 640, then y 1060, which flips to 860.
        x = PApplet.map(x, 0, 1, offsetX, scale + offsetX);
        y = PApplet.map(y, 0, 1, offsetY, scale + offsetY);
        if (yFlip == -1f) {
            y = PApplet.map(y, 0, view.height, view.height, 0);
        }
        return new Vec2(x, y);
    }

    public Vec2 worldToScreen(Vec2 p) {
        return worldToScreen(p.x, p.y);
    }

    public Body createBody(BodyDef def) {
        return world.createBody(def);
    }

    /**
     * Method to completely reset the world
     */
    public void reset() {
        // Gravity -10 pulls toward negative world y, which is down on screen because of the flip.
        createWorldWithGravity(new Vec2(0, -10));
        setWarmStarting(true);
        setSleepAllowed(true);
    }

    public void createWorldWithGravity(Vec2 gravity) {
        createWorld(gravity, true, true);
    }

    /**
     * Creates a new world with the given gravity and settings
     */
    public void createWorld(Vec2 gravity, boolean warmStarting, boolean sleep) {
        world = new World(gravity);
        setWarmStarting(warmStarting);
        setSleepAllowed(sleep);
        BodyDef def = new BodyDef();
        // A body from a default BodyDef, which JBox2D makes static, is kept and returned by
        // getBody.
        bodyRef = world.createBody(def);
    }

    public void removeBody(Body body) {
        world.destroyBody(body);
    }

    public Vec2 getBodyPosition(Body body) {
        Vec2 bPos = body.getTransform().p;
        return worldToScreen(bPos);
    }

    public Body getBody() {
        return bodyRef;
    }

    public float toWorldScale(float input) {
        // Only the scale applies, since this converts a length, not a position; 50 pixels at scale
        // 10 are 5 units.
        return input / scale;
    }

    public void setSleepAllowed(boolean sleep) {
        world.setAllowSleep(sleep);
    }

    public void setGravity(float x, float y) {
        Vec2 gravity = new Vec2(x, y);
        world.setGravity(gravity);
    }

    public void setWarmStarting(boolean warmStarting) {
        world.setWarmStarting(warmStarting);
    }

    public void step() {
        // The step is fixed whatever the real frame time is, so the simulation's speed follows the
        // frame rate.
        setTimeStep(1f / 60f, 10, 8);
        world.clearForces();
    }

    public void setTimeStep(float timeStep, int velocityIterations, int positionIterations) {
        world.step(timeStep, velocityIterations, positionIterations);
    }
}
