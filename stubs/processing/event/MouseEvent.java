/*
 * Stand-in for Processing for Android's MouseEvent (the real library is not served by a
 * registry): the touch a sketch's mouse hooks receive.
 */
package processing.event;

public class MouseEvent {
    public static final int PRESS = 1;
    public static final int RELEASE = 2;
    public static final int DRAG = 4;

    private final int action;
    private final int x;
    private final int y;

    /**
     * Only the action and position are kept, with no button, modifiers or time.
     */
    public MouseEvent(int action, int x, int y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public int getAction() {
        return action;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
