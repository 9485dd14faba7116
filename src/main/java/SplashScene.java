/*
 * Shows each logo in turn, centred on white, moving on after about 1.5 s or on any key. After the
 * last one it asks the canvas for the main menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScene extends Scene {

    /**
     * Filled by Loader and cleared in unload so the images can go; a null entry shows only the
     * white screen.
     */
    static Image logos[];
    GameCanvas canvas;
    int index;
    int ticks;

    static SplashScene create(GameCanvas canvas) {
        SplashScene scene = new SplashScene();
        scene.canvas = canvas;
        return scene;
    }

    public void load() {
        index = 0;
        ticks = 0;
    }

    public void unload() {
        logos = null;
    }

    // each logo stays for about 1.5 s, then the main menu follows the last one
    public void update() {
        // Past the last logo the request is written again on every tick until the canvas switches
        // scenes.
        if (index >= logos.length) {
            canvas.sceneId = 0;
            canvas.pendingAction = 1;
            return;
        }
        ticks++;
        // With a frameInterval of 50 ms, the 30th tick reaches 1500 ms.
        if (ticks * canvas.frameInterval >= 1500) {
            index++;
            ticks = 0;
        }
    }

    public void render(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // index can pass the end by a key press before update asks for the menu, hence the bound
        // check.
        if (index < logos.length && logos[index] != null) {
            graphics.drawImage(logos[index], canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void keyPressed(int keyCode) {
        // A key press skips the current logo and restarts the timer.
        index++;
        ticks = 0;
    }

    public void keyReleased(int keyCode) {
    }

    public void pause() {
    }
}
