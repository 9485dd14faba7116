import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class InputHandler {

    GameCanvas canvas;
    int key;
    Vector presses;

    public InputHandler(GameCanvas canvas) {
        this.canvas = canvas;
        key = -1;
        presses = new Vector();
    }

    // k is the key that is down, -1 for none; each key that goes down waits in presses for the round
    void setState(int k) {
        key = k;
        if (k != -1) {
            presses.addElement(new Integer(k));
        }
    }

    void release() {
        key = -1;
    }

    void clear() {
        presses.removeAllElements();
    }

    boolean isStrike(int k) {
        return k == Canvas.KEY_NUM5 || (k != -1 && canvas.getGameAction(k) == Canvas.FIRE);
    }

    // takes the oldest press that waits; true when it was a strike
    boolean takeStrike() {
        if (presses.isEmpty()) {
            return false;
        }
        int k = ((Integer)presses.elementAt(0)).intValue();
        presses.removeElementAt(0);
        return isStrike(k);
    }
}
