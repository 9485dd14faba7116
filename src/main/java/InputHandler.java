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

    // keyCode is the key that is down, -1 for none; each key that goes down waits in presses for the round
    void setState(int keyCode) {
        key = keyCode;
        if (keyCode != -1) {
            presses.addElement(new Integer(keyCode));
        }
    }

    void release() {
        key = -1;
    }

    void clear() {
        presses.removeAllElements();
    }

    boolean isStrike(int keyCode) {
        return keyCode == Canvas.KEY_NUM5 || (keyCode != -1 && canvas.getGameAction(keyCode) == Canvas.FIRE);
    }

    // takes the oldest press that waits; true when it was a strike
    boolean takeStrike() {
        if (presses.isEmpty()) {
            return false;
        }
        int keyCode = ((Integer)presses.elementAt(0)).intValue();
        presses.removeElementAt(0);
        return isStrike(keyCode);
    }
}
