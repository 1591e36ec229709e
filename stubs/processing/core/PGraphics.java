/*
 * Stand-in for Processing for Android's PGraphics (the real library is not served by a registry).
 * A renderer that draws nothing: it keeps its size (width/height, from PImage) and hands out copies
 * of that size; every drawing call is a no-op. Members whose library name the app's use does not
 * show keep the short names the app's files call them by.
 */
package processing.core;

public class PGraphics extends PImage {

    public PGraphics(int width, int height) {
        super(width, height);
    }

    /** A copy of the canvas, of the same size. */
    public PImage get() {
        // Only the size and parent are carried over and no pixels are, unlike Processing, where
        // get() returns a copy of the canvas's pixels.
        PImage copy = new PImage(width, height);
        copy.parent = parent;
        return copy;
    }

    // Drawing calls: no-ops.

    public void beginDraw() {
    }

    public void endDraw() {
    }

    public void resetMatrix() {
    }

    public void noStroke() {
    }

    public void background(float gray) {
    }

    public void pushMatrix() {
    }

    public void H2(int mode) {
    }

    public void R2() {
    }

    public void popMatrix() {
    }

    public void popStyle() {
    }

    public void pushStyle() {
    }

    public void n(int mode) {
    }

    public void background(PImage image) {
    }

    public void image(PImage image, float x, float y) {
    }

    public void fill(float r, float g, float b) {
    }

    public void fill(float gray) {
    }

    public void ellipseMode(int mode) {
    }

    public void imageMode(int mode) {
    }

    public void translate(float x, float y) {
    }

    public void translate(float x, float y, float z) {
    }

    public void rotate(float angle) {
    }

    public void y2(float angle) {
    }

    public void circle(float x, float y, float extent) {
    }

    public void ellipse(float x, float y, float w, float h) {
    }

    public void shape(PShape shape) {
    }

    public void beginShape() {
    }

    public void beginShape(int kind) {
    }

    public void endShape() {
    }

    public void endShape(int mode) {
    }

    public void vertex(float x, float y) {
    }

    public void vertex(float x, float y, float z) {
    }

    public void vertex(float x, float y, float z, float u, float v) {
    }

    public void textureMode(int mode) {
    }

    public void texture(PImage image) {
    }
}
