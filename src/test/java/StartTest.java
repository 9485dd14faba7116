/*
 * Drives one emulated run of the game through JUnit tests that share a single canvas, started once
 * before any test. Name-ordered methods make the steps run a to e and then z, so exit comes last.
 * The class also listens for emulator messages and collects their text in a shared vector, which
 * told polls to check what the device was asked to do. Every test after the first returns to the
 * main menu through Emulator before pressing keys and checking scenes, state and fields.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Start, main menu, more games, suspend and resume, touch and exit, in one run of the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest implements MessageListener {

    static GameCanvas canvas;
    /**
     * Filled by showMessage and read by told; Vector synchronizes each call.
     */
    static Vector messages = new Vector();

    @BeforeClass
    public static void startGame() throws Exception {
        // Registered before the game starts, so messages sent during startup are collected too.
        Message.addListener(new StartTest());
        canvas = Emulator.start();
    }

    public void showMessage(int level, String title, String text, Throwable throwable) {
        messages.addElement(text);
    }

    /**
     * Rescans every collected message up to 200 times with 25 ms sleeps, so it waits about five
     * seconds at most and returns true as soon as any message contains the text.
     */
    static boolean told(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (int j = 0; j < messages.size(); j++) {
                if (((String)messages.elementAt(j)).indexOf(text) != -1) {
                    return true;
                }
            }
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void a_startShowsTheLogosThenTheMainMenu() throws Exception {
        assertNotNull(canvas);
        assertTrue(canvas.currentScene instanceof SplashScene);
        assertEquals(2, SplashScene.logos.length);
        assertNotNull(SplashScene.logos[1]);
        Emulator.press(Canvas.KEY_NUM1);
        assertTrue(((SplashScene)canvas.currentScene).index >= 1);
        assertTrue(Emulator.await(MenuScene.class, 0));
        assertEquals("Program", GameCanvas.gameName);
    }

    @Test
    public void b_mainMenuLeadsToItsPages() throws Exception {
        MenuScene menu = Emulator.toMainMenu();
        assertEquals(GameCanvas.gameName, menu.title);
        // Entries must appear in exactly this order.
        assertArrayEquals(new String[] { MenuScene.START, MenuScene.SHOP, MenuScene.MORE, MenuScene.EXIT }, menu.entries);
        Emulator.press(-5);
        assertTrue(Emulator.await(MenuScene.class, 81));
        Emulator.press(-7);
        assertTrue(Emulator.await(MenuScene.class, 0));
        Emulator.press(Canvas.KEY_NUM8);
        Emulator.press(Canvas.KEY_NUM5);
        assertTrue(Emulator.await(MenuScene.class, 21));
    }

    @Test
    public void c_moreGamesAsksTheDeviceForTheUrl() throws Exception {
        Emulator.toMainMenu();
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-6);
        assertEquals("http://localhost/more", GameCanvas.url);
        assertTrue(told(GameCanvas.url));
    }

    @Test
    public void d_aKeyResumesWhatWasSuspended() throws Exception {
        MenuScene menu = Emulator.toMainMenu();
        // Cleared so the size checks below count only entries pushed by these suspends.
        GameState.stateHistory.removeAllElements();
        canvas.hideNotify();
        // A second suspend is expected to leave a single history entry.
        canvas.hideNotify();
        assertEquals(117, GameState.state);
        assertEquals(1, GameState.stateHistory.size());
        // The first key after suspend only resumes: state goes back to 0 and the menu selection
        // stays 0 until the next press.
        Emulator.press(-2);
        assertEquals(0, GameState.state);
        assertEquals(0, GameState.stateHistory.size());
        assertEquals(0, menu.selected);
        Emulator.press(-2);
        assertEquals(1, menu.selected);
    }

    @Test
    public void e_touchCornersAreSoftKeys() throws Exception {
        Emulator.toMainMenu();
        // Press and release near the bottom-left corner.
        Emulator.display().pointerPressed(20, canvas.getHeight() - 10);
        Emulator.display().pointerReleased(20, canvas.getHeight() - 10);
        Emulator.handled();
        assertTrue(Emulator.await(MenuScene.class, 81));
        // A bare press near the bottom-right corner, with no release, is expected to return to
        // state 0.
        Emulator.display().pointerPressed(canvas.getWidth() - 20, canvas.getHeight() - 10);
        assertTrue(Emulator.await(MenuScene.class, 0));
    }

    @Test
    public void z_exitEndsTheLoopAndDestroysTheMidlet() throws Exception {
        Emulator.toMainMenu();
        Emulator.press(-1);
        Emulator.press(-5);
        // Bounded wait, so a loop that does not end fails the isAlive check instead of hanging the
        // run.
        canvas.thread.join(5000);
        assertTrue(MenuScene.exitRequested);
        assertFalse(canvas.thread.isAlive());
        assertTrue(told("wap.portal.example"));
        assertTrue(MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
    }
}
