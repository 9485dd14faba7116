/*
 * Data of one player: an inventory tied to the owning PlayerState, the queue of floating texts,
 * and mode, which is 1 while the strike key is held.
 */
import java.util.Vector;

public class PlayerData {

    Inventory inventory;
    Vector queue;
    int mode;

    public PlayerData(PlayerState owner) {
        inventory = new Inventory(owner);
        queue = new Vector();
        mode = 0;
    }

    void setMode(int mode) {
        this.mode = mode;
    }
}
