/*
 * Stand-in for Processing for Android's PGraphics (the real library is not served by a registry).
 * A renderer that draws nothing: it keeps its size (q/r, from PImage) and hands out copies of
 * that size; every drawing call is a no-op. Members keep the names the app's files call them by.
 */
package processing.core;

public class PGraphics extends PImage {

    public PGraphics(int width, int height) {
        super(width, height);
    }

    /** get(): a copy of the canvas, of the same size */
    public PImage q() {
        PImage copy = new PImage(q, r);
        copy.parent = parent;
        return copy;
    }

    // Drawing calls: no-ops.

    /** beginDraw() */
    public void p0() {
    }

    /** endDraw() */
    public void t1() {
    }

    /** resetMatrix() */
    public void r2() {
    }

    public void V1() {
    }

    public void j0(float gray) {
    }

    public void d2() {
    }

    public void H2(int mode) {
    }

    public void R2() {
    }

    public void a2() {
    }

    public void b2() {
    }

    public void e2() {
    }

    public void n(int mode) {
    }

    /** background(image) */
    public void k0(PImage image) {
    }

    /** image(img, x, y) */
    public void E1(PImage image, float x, float y) {
    }

    /** fill(r, g, b) */
    public void w1(float r, float g, float b) {
    }

    /** fill(gray) */
    public void x1(float gray) {
    }

    public void o2(int mode) {
    }

    public void I1(int mode) {
    }

    /** translate(x, y) */
    public void v3(float x, float y) {
    }

    /** translate(x, y, z) */
    public void w3(float x, float y, float z) {
    }

    /** rotate(angle) */
    public void x2(float angle) {
    }

    public void y2(float angle) {
    }

    public void G0(float x, float y, float extent) {
    }

    public void j2(float x, float y, float w, float h) {
    }

    /** shape(shape) */
    public void G2(PShape shape) {
    }

    /** beginShape() */
    public void q0() {
    }

    /** beginShape(kind) */
    public void r0(int kind) {
    }

    /** endShape() */
    public void u1() {
    }

    /** endShape(mode) */
    public void v1(int mode) {
    }

    /** vertex(x, y) */
    public void y3(float x, float y) {
    }

    /** vertex(x, y, z) */
    public void z3(float x, float y, float z) {
    }

    /** vertex(x, y, z, u, v) */
    public void B3(float x, float y, float z, float u, float v) {
    }

    /** textureMode(mode) */
    public void s3(int mode) {
    }

    /** texture(image) */
    public void r3(PImage image) {
    }
}
