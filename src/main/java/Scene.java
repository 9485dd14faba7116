/*
 * Abstract contract shared by the splash, menu and round scenes: setup and teardown, an update and
 * a render each tick, and key and pause events.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Scene {

    public abstract void load();

    public abstract void unload();

    public abstract void update();

    public abstract void render(Graphics graphics);

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void pause();
}
