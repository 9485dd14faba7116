import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game as the emulator's headless runner does and sends it keys as the emulator does. */
public class Emulator {

    static GameMidlet midlet;
    static GameCanvas canvas;

    static GameCanvas start() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "GameMidlet" });
        for (int i = 0; i < 200 && canvas == null; i++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof GameMidlet) {
                midlet = (GameMidlet)MIDletBridge.getCurrentMIDlet();
                if (Display.getDisplay(midlet).getCurrent() instanceof GameCanvas) {
                    canvas = (GameCanvas)Display.getDisplay(midlet).getCurrent();
                }
            }
        }
        return canvas;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        handled();
    }

    /** Waits until the emulator has handed on the events sent so far. */
    static void handled() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Done(done));
        done.await(5, TimeUnit.SECONDS);
    }

    static class Done implements Runnable {

        CountDownLatch latch;

        Done(CountDownLatch latch) {
            this.latch = latch;
        }

        public void run() {
            latch.countDown();
        }
    }

    /** Waits until the canvas shows a scene of this type with no request pending; sceneId -1 takes any page. */
    static boolean await(Class type, int sceneId) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (type.isInstance(canvas.currentScene) && canvas.pendingAction == -1 && (sceneId == -1 || canvas.sceneId == sceneId)) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Asks for the main menu as the splash does at its end, and waits for it. */
    static MenuScene toMainMenu() throws Exception {
        if (canvas == null) {
            start();
        }
        canvas.sceneId = 0;
        canvas.pendingAction = 1;
        await(MenuScene.class, 0);
        return (MenuScene)canvas.currentScene;
    }

    /** Goes from the main menu through character select into a round with the character at this place in the list. */
    static boolean startRound(int character) throws Exception {
        toMainMenu();
        press(-6);
        await(MenuScene.class, 81);
        for (int i = 0; i < character; i++) {
            press(-2);
        }
        press(-6);
        return await(GameState.class, -1);
    }
}
