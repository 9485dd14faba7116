/*
 * Runs the game's MIDP canvas. The constructor reads the "tt" configuration, runs a Loader, shows
 * a splash scene and then starts a thread whose loop repaints and updates the current scene on
 * every frame. Other code asks for a scene change by setting pendingAction and sceneId, and
 * updateScene applies the change on the loop thread before the scene's update, so switches happen
 * between frames. GameState.state 117 is a suspended mode shared with GameState: hideNotify enters
 * it, paint then draws only a prompt, updateScene skips work, and a key press clears input instead
 * of reaching the scene. When stopLoop clears running, the loop ends and the midlet is destroyed.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas
    implements Runnable {

    static String gameName = "";
    static boolean debugFlag = false;
    /**
     * Target frame period in milliseconds; run reads it only once, when the loop starts.
     */
    int frameInterval;
    GameMidlet midlet;
    public long timestamp;
    public byte mode;
    private boolean running;
    Scene currentScene;
    public static Font font;
    public byte sceneType;
    public Thread thread;
    /**
     * A value of -1 means no request. 0 and 10 enter the game, 1 and 5 rebuild the menu scene, and
     * updateScene resets it to -1 after acting on it.
     */
    public byte pendingAction;
    /**
     * Chooses which page loadScene opens on a new MenuScene; ids with no case keep whatever page
     * MenuScene.create gives.
     */
    int sceneId;
    static int tickCount = 0;
    public static String spaceText = " ";
    public static int lastValue = 0;
    int retryCount;
    int innerCounter;
    int pendingIndex;
    int pendingOffset;
    String logoNames[];
    static String url = "";
    static boolean needMore = false;

    /**
     * Reads the whole resource into memory in 1024-byte chunks and decodes it as UTF-8. A missing
     * resource, or any exception while reading or decoding, gives "" rather than null, so callers
     * can test with equals("").
     */
    public String readTextResource(String s) {
        String text = "";
        byte data[] = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte chunk[] = new byte[1024];
        try {
            InputStream is = getClass().getResourceAsStream(s);
            if (is != null) {
                int len;
                // read returns -1 at end of stream, and the test also stops the loop on a read of
                // 0 bytes.
                while ((len = is.read(chunk)) > 0) {
                    dos.write(chunk, 0, len);
                }
                data = baos.toByteArray();
                text = new String(data, "UTF-8");
                is.close();
            }
            dos.close();
            baos.close();
            data = null;
            dos = null;
            baos = null;
            chunk = null;
            is = null;
        }
        catch (Exception e) {
            System.out.println("getTextByUTF Error:" + e.toString());
            data = null;
            dos = null;
            baos = null;
            chunk = null;
        }
        // Runs after both the normal and the failure path, to reclaim the buffers that were just
        // dropped.
        System.gc();
        return text;
    }

    // reads the "@key=value" lines of the "tt" resource; lists are separated by "&&"
    void parseConfig() {
        String fullText = readTextResource("tt");
        int startIdx = 0;
        int endIdx = 0;
        // Each key is found by locating its tag, then the next '=', and the value runs up to the
        // next "\r\n", so every value line must end in CRLF; if that CRLF is missing, substring
        // throws. If a tag is absent, indexOf gives -1 and the search for '=' starts at the
        // beginning of the text.
        int eqIdx = fullText.indexOf("=", fullText.indexOf("@gamename=", startIdx));
        int crIdx = fullText.indexOf("\r\n", eqIdx);
        gameName = fullText.substring(eqIdx + 1, crIdx);
        // "@s=" is searched only after the game-name line, while the later keys are searched from
        // the start of the text.
        eqIdx = fullText.indexOf("=", fullText.indexOf("@s=", crIdx));
        String sData = fullText.substring(eqIdx + 1, fullText.indexOf("\r\n", eqIdx));
        Vector parts = new Vector();
        int cursor = 0;
        endIdx = 0;
        // Splits on "&&": "a&&b" gives ["a","b"], and a value with no separator, even an empty
        // one, gives a single element.
        while ((endIdx = sData.indexOf("&&", cursor)) != -1) {
            parts.addElement(sData.substring(cursor, endIdx));
            cursor = endIdx + 2;
        }
        parts.addElement(sData.substring(cursor, sData.length()));
        int len = parts.size();
        String content[] = new String[len];
        for (int i = 0; i < len; i++) {
            content[i] = (String)parts.elementAt(i);
        }
        parts.removeAllElements();
        parts = null;
        sData = null;
        eqIdx = fullText.indexOf("=", fullText.indexOf("@c=", 0));
        sData = fullText.substring(eqIdx + 1, fullText.indexOf("\r\n", eqIdx));
        parts = new Vector();
        cursor = 0;
        endIdx = 0;
        while ((endIdx = sData.indexOf("&&", cursor)) != -1) {
            parts.addElement(sData.substring(cursor, endIdx));
            cursor = endIdx + 2;
        }
        parts.addElement(sData.substring(cursor, sData.length()));
        int count = parts.size();
        String counts[] = new String[count];
        for (int j = 0; j < count; j++) {
            counts[j] = (String)parts.elementAt(j);
        }
        parts.removeAllElements();
        parts = null;
        sData = null;
        eqIdx = fullText.indexOf("=", fullText.indexOf("@pp=", 0));
        sData = fullText.substring(eqIdx + 1, fullText.indexOf("\r\n", eqIdx));
        int onePriceIdx = fullText.indexOf("=", fullText.indexOf("@onePrice=", 0));
        int crIdx2 = fullText.indexOf("\r\n", onePriceIdx);
        int logoIdx = fullText.indexOf("=", fullText.indexOf("@logo=", 0));
        String logoData = fullText.substring(logoIdx + 1, fullText.indexOf("\r\n", logoIdx));
        int moreIdx = fullText.indexOf("=", fullText.indexOf("@needmore=", 0));
        String moreData = fullText.substring(moreIdx + 1, fullText.indexOf("\r\n", moreIdx));
        // Only the exact value "1" turns the extra link on; anything else turns it off.
        if (moreData != null && moreData.equals("1")) {
            needMore = true;
        } else {
            needMore = false;
        }
        if (needMore) {
            // url is read only when needMore is set; otherwise it keeps its earlier value.
            int urlIdx = fullText.indexOf("=", fullText.indexOf("@url=", 0));
            url = fullText.substring(urlIdx + 1, fullText.indexOf("\r\n", urlIdx));
        }
        Vector logoList = new Vector();
        // An empty "@logo=" gives logoNames a zero-length array, not null.
        if (logoData != null && !logoData.equals("")) {
            cursor = 0;
            int endIdx2 = 0;
            while ((endIdx2 = logoData.indexOf("&&", cursor)) != -1) {
                String item = logoData.substring(cursor, endIdx2);
                cursor = endIdx2 + 2;
                logoList.addElement(item);
            }
            // Adds the text after the last "&&", so "a&&b&&c" yields three names.
            logoList.addElement(logoData.substring(cursor, logoData.length()));
        }
        int vsize = logoList.size();
        logoNames = new String[vsize];
        logoList.copyInto(logoNames);
        logoList.removeAllElements();
        logoList = null;
        logoData = null;
    }

    public GameCanvas(GameMidlet midlet) {
        frameInterval = 30;
        timestamp = 0L;
        mode = 1;
        running = true;
        pendingAction = -1;
        sceneId = -1;
        retryCount = 0;
        innerCounter = 0;
        pendingIndex = 0;
        pendingOffset = 0;
        // The configuration is parsed before the Loader runs and before any scene exists.
        parseConfig();
        Loader loader = new Loader(null, this);
        loader.load();
        loader = null;
        // GameState.canvas is set before the first scene is created, because static helpers such
        // as GameUtil.resetClip and LayoutConfig.parseInit reach the canvas through it.
        GameState.canvas = this;
        setFullScreenMode(true);
        this.midlet = midlet;
        initScene();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        thread = new Thread(this);
        GameState.inputHandler = new InputHandler(this);
        // The thread starts last, so run and paint never see a null currentScene or font.
        thread.start();
    }

    protected void paint(Graphics graphics) {
        // The font is set before both branches, so the prompt and the scenes draw with the font
        // that text widths are measured with.
        graphics.setFont(font);
        // state 117: game suspended, waiting for any key
        if (GameState.state == 117) {
            drawPromptScreen(graphics);
            return;
        } else {
            currentScene.render(graphics);
            return;
        }
    }

    public void run() {
        long time_end = 0L;
        long frameMs = 0L;
        // Copied once, so changing frameInterval while the loop is running has no effect.
        int pollInterval = frameInterval;
        while (running) {
            frameMs = System.currentTimeMillis();
            repaint();
            // Blocks until the pending paint finishes, so the scene is never updated partway
            // through a paint.
            serviceRepaints();
            updateScene();
            time_end = System.currentTimeMillis() - frameMs;
            // Sleeps only for the rest of the frame. A 12 ms frame with a 30 ms interval sleeps 18
            // ms, and a frame over 30 ms goes straight to the next one.
            if (time_end < pollInterval) {
                try {
                    Thread.sleep(pollInterval - time_end);
                }
                catch (InterruptedException e) {
                }
            }
        }

        // After the loop ends, an exit chosen from the menu first asks the platform to open a
        // fixed page; if that fails the game still closes.
        if (MenuScene.exitRequested) {
            try {
                midlet.platformRequest("http://wap.portal.example");
            }
            catch (ConnectionNotFoundException e) {
            }
        }
        exitGame();
    }

    void updateScene() {
        if (GameState.state == 117) {
            return;
        }
        // A request is handled at most once. Values with no case are simply cleared.
        if (pendingAction != -1) {
            switch (pendingAction) {
                case 0:
                case 10:
                    enterGame();
                    break;

                case 1:
                    loadScene();
                    break;

                case 5:
                    loadScene();
                    break;
            }
            pendingAction = -1;
        }
        // Scene type 9 is never given update calls.
        if (sceneType != 9) {
            currentScene.update();
        }
    }

    void loadScene() {
        // The old scene is unloaded before its replacement is built.
        if (currentScene != null) {
            currentScene.unload();
        }
        sceneType = 1;
        currentScene = MenuScene.create(this);
        switch (sceneId) {
            case 0:
                ((MenuScene)currentScene).showMainMenu();
                break;

            case 21:
                ((MenuScene)currentScene).showShop();
                break;

            case 81:
                ((MenuScene)currentScene).showCharacterSelect();
                break;

            case 82:
                ((MenuScene)currentScene).showResults();
                break;
        }
        // load runs after the page has been chosen, so the scene loads that page.
        currentScene.load();
    }

    protected void keyPressed(int keyCode) {
        // While suspended, a key is not passed to the scene. Instead it releases active input,
        // consumes the player's inventory, empties the player's queue and sets the player's mode
        // to 0.
        if (GameState.state == 117) {
            GameState.refreshInput();
            if (GameState.inputActive) {
                GameState.inputHandler.setState(-1);
                GameState.inputHandler.clear();
            }
            if (GameState.currentPlayer != null) {
                if (GameState.currentPlayer.inventory != null) {
                    Inventory.consume(GameState.currentPlayer.inventory);
                }
                GameState.currentPlayer.queue.removeAllElements();
                GameState.currentPlayer.setMode(0);
            }
        } else {
            currentScene.keyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        currentScene.keyReleased(keyCode);
    }

    void enterGame() {
        if (currentScene != null) {
            currentScene.unload();
        }
        sceneType = 0;
        currentScene = GameState.createScene(this);
        // Runs while pendingAction still holds the request, because updateScene resets it only
        // afterwards. Action 0 loads the new scene; for action 10 the scene is created but not
        // loaded here.
        switch (pendingAction) {
            case 0:
                currentScene.load();
                break;
        }
    }

    private void initScene() {
        currentScene = SplashScene.create(this);
        currentScene.load();
    }

    public void startLoop() {
        running = true;
    }

    public void stopLoop() {
        running = false;
    }

    public void exitGame() {
        try {
            midlet.notifyDestroyed();
        }
        catch (Exception e) {
        }
    }

    void drawPromptScreen(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        String s = "\u4EFB\u610F\u952E\u7EE7\u7EED\u6E38\u620F";
        int j = font.stringWidth(s);
        int k = font.getHeight();
        graphics.setColor(255, 255, 255);
        // Centres the prompt. On a 240-wide screen, a 96-pixel string starts at x = 72.
        graphics.drawString(s, (getWidth() - j) / 2, (getHeight() - k) / 2, 0);
    }

    void suspendGame() {
        // Returns early when exit is under way or the game is already suspended, so the state is
        // never pushed to the history twice.
        if (MenuScene.exitRequested) {
            return;
        }
        if (GameState.state == 117) {
            return;
        }
        if (GameState.inputActive) {
            GameState.inputHandler.release();
        }
        // Records the state to come back to; for example, state 5 is saved as "5@0".
        String s = String.valueOf(GameState.state) + "@0";
        GameState.stateHistory.addElement(s);
        GameState.state = 117;
        GameState.nextState = -99;
    }

    protected void pointerPressed(int x, int y) {
        // Bottom corner zones 40 by 30 pixels wide act as key codes -6 (left) and -7 (right). On a
        // 240x320 screen the left zone covers x 1..39 and y 291..319; the strict comparisons leave
        // out x = 0.
        if (x > 0 && x < 40 && y < getHeight() && y > getHeight() - 30) {
            currentScene.keyPressed(-6);
        }
        if (x > getWidth() - 40 && x < getWidth() && y < getHeight() && y > getHeight() - 30) {
            currentScene.keyPressed(-7);
        }
    }

    protected void pointerReleased(int x, int y) {
        // Every touch release is reported as key code 0, wherever the pointer was lifted.
        currentScene.keyReleased(0);
    }

    public void hideNotify() {
        // The game is suspended before the scene is paused, so the next paint shows the prompt.
        suspendGame();
        currentScene.pause();
    }

}
