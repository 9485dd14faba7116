/*
 * One menu scene class serves four pages, told apart by canvas.sceneId: 0 is the main menu, 81
 * character select, 21 the shop and 82 the results. The show methods fill title and entries for a
 * page. Key presses move the selection, act on the chosen entry or ask for another page by writing
 * sceneId and pendingAction on the canvas. The shop and the results read and change the player
 * state of the shared GameState.game.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MenuScene extends Scene {

    /**
     * Price of one life in coins; it also appears in the BUY label.
     */
    static final int LIFE_PRICE = 5;
    /**
     * choose compares the picked entry with these labels, so an entry's text must stay equal to
     * its constant.
     */
    static final String START = "\u5F00\u59CB\u6E38\u620F";
    static final String SHOP = "\u5546\u5E97";
    static final String MORE = "\u66F4\u591A\u6E38\u620F";
    static final String EXIT = "\u9000\u51FA";
    static final String BUY = "\u8D2D\u4E70\u751F\u547D (" + LIFE_PRICE + ")";
    static final String NOT_ENOUGH = "\u91D1\u5E01\u4E0D\u8DB3";
    static final String LIVES = "\u751F\u547D:";
    static final String HITS = "\u51FB\u4E2D:";
    static final String COINS = "\u91D1\u5E01:";
    static final String OK = "\u786E\u5B9A";
    static final String BACK = "\u8FD4\u56DE";
    static final String END = "\u7ED3\u675F";
    /**
     * Set by EXIT just before the loop is stopped.
     */
    static boolean exitRequested = false;

    GameCanvas canvas;
    boolean fromRound;
    String title;
    String entries[];
    /**
     * Index into entries; up and down wrap around the ends.
     */
    int selected;
    /**
     * Set to NOT_ENOUGH after a purchase fails, and cleared by a successful one or by load.
     */
    String message;

    // opened with pendingAction 5 the page was called from the round, and -7 goes back into it
    static MenuScene create(GameCanvas canvas) {
        MenuScene scene = new MenuScene();
        scene.canvas = canvas;
        scene.fromRound = canvas.pendingAction == 5;
        scene.title = "";
        // An empty list lets render and keyPressed run before any show method; keyPressed then
        // skips selection.
        scene.entries = new String[0];
        return scene;
    }

    void showMainMenu() {
        title = GameCanvas.gameName;
        Vector list = new Vector();
        list.addElement(START);
        list.addElement(SHOP);
        // MORE is listed only when the configuration turned needMore on.
        if (GameCanvas.needMore) {
            list.addElement(MORE);
        }
        list.addElement(EXIT);
        entries = new String[list.size()];
        list.copyInto(entries);
    }

    // one entry a layout resource /init0, /init1, ... up to the first one that is missing
    void showCharacterSelect() {
        title = "\u9009\u62E9\u89D2\u8272";
        Vector list = new Vector();
        while (true) {
            // A layout without a scene is parsed only for its name, and its frames are freed at
            // once; with /init0 and /init1 present and /init2 missing the list is two names.
            LayoutConfig layout = new LayoutConfig(null);
            layout.parseInit("/init" + list.size());
            if (layout.characterInfo == null) {
                break;
            }
            list.addElement(layout.characterInfo.name);
            layout.disposeCharacter();
        }
        entries = new String[list.size()];
        list.copyInto(entries);
    }

    void showShop() {
        title = SHOP;
        // The shop has a single entry, so any choose on page 21 is a purchase.
        entries = new String[] { BUY };
    }

    void showResults() {
        // Entries stay as they are; on page 82 keyPressed goes to the main menu on any key before
        // looking at them.
        title = END;
    }

    public void load() {
        selected = 0;
        message = null;
    }

    public void unload() {
    }

    public void update() {
    }

    void open(int sceneId, int action) {
        canvas.sceneId = sceneId;
        // The canvas makes the switch later; action is cut to a byte.
        canvas.pendingAction = (byte)action;
    }

    void choose() {
        PlayerState player = GameState.game.playerState;
        String entry = entries[selected];
        if (canvas.sceneId == 81) {
            // The index is the layout's suffix because showCharacterSelect listed /init0, /init1,
            // ... in that order.
            GameState.layoutPath = "/init" + selected;
            canvas.pendingAction = 0;
        } else if (canvas.sceneId == 21) {
            // With 6 coins a purchase leaves 1 and one more life in the inventory; with 4 nothing
            // changes and the message shows. Health grows only when the round consumes the
            // inventory.
            if (player.coins >= LIFE_PRICE) {
                player.coins -= LIFE_PRICE;
                player.player.inventory.lives++;
                message = null;
            } else {
                message = NOT_ENOUGH;
            }
        } else if (entry.equals(START)) {
            open(81, 1);
        } else if (entry.equals(SHOP)) {
            open(21, 1);
        } else if (entry.equals(MORE)) {
            try {
                // Opens the configured address through the platform; a failure is ignored.
                canvas.midlet.platformRequest(GameCanvas.url);
            } catch (ConnectionNotFoundException e) {
            }
        } else if (entry.equals(EXIT)) {
            exitRequested = true;
            canvas.stopLoop();
        }
    }

    public void keyPressed(int keyCode) {
        // On the results page every key goes to the main menu.
        if (canvas.sceneId == 82) {
            open(0, 1);
        } else if (keyCode == -7) {
            // Opened from the round: action 10 with sceneId left as it is takes the player back
            // into that round.
            if (fromRound) {
                canvas.pendingAction = 10;
            } else if (canvas.sceneId != 0) {
                open(0, 1);
            }
        } else if (entries.length > 0) {
            // The left soft key -6 counts as fire. With four entries and selected 0, UP gives (0 +
            // 3) % 4 = 3.
            int action = keyCode == -6 ? Canvas.FIRE : canvas.getGameAction(keyCode);
            if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                choose();
            } else if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                selected = (selected + entries.length - 1) % entries.length;
            } else if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                selected = (selected + 1) % entries.length;
            }
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void pause() {
    }

    String infoText() {
        PlayerState player = GameState.game.playerState;
        if (canvas.sceneId == 21) {
            // '&' starts a new line for wrapText, and a '#' prefix is the same mark that render
            // puts before the selected entry.
            return COINS + player.coins + "&" + LIVES + player.player.inventory.lives + (message == null ? "" : "&#" + message);
        }
        if (canvas.sceneId == 82) {
            return HITS + player.count + "&" + COINS + player.coins;
        }
        return "";
    }

    public void render(Graphics graphics) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int lineHeight = GameCanvas.font.getHeight() + 4;
        graphics.setColor(0x102040);
        graphics.fillRect(0, 0, width, height);
        GameUtil.drawOutlinedString(graphics, title, width / 2, 8, 0xffff00, 0x804000, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(0xffffff);
        // Entries begin two lines below the title, and the info lines follow them.
        int y = 8 + lineHeight * 2;
        for (int i = 0; i < entries.length; i++) {
            GameUtil.drawColoredString(canvas, graphics, i == selected ? "#" + entries[i] : entries[i], 20, y, 0);
            y += lineHeight;
        }
        String lines[] = GameUtil.wrapText(infoText(), width - 20, canvas);
        // wrapText returns null for empty text, as on the main menu, so the loop checks for it.
        for (int i = 0; lines != null && i < lines.length; i++) {
            GameUtil.drawColoredString(canvas, graphics, lines[i], 10, y, 0);
            y += lineHeight;
        }
        // OK shows only when there is something to choose.
        if (entries.length > 0) {
            graphics.drawString(OK, 2, height - 2, Graphics.LEFT | Graphics.BOTTOM);
        }
        graphics.drawString(BACK, width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }
}
