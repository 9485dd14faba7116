/*
 * Runs one round of a tapping game. The character sits at a spot picked from its layout's position
 * mode; each strike press adds a hit and a coin and moves it, and too long without a hit costs a
 * life and moves it. One static instance is kept and handed out by createScene, so the player's
 * coins, inventory and round survive a trip to the shop. The static canvas and inputHandler must
 * be set, and load must run, before update or render, since they use the layout and the character.
 * Scene changes are not made here: the code writes sceneId and pendingAction on the canvas and
 * leaves the switch to it.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameState extends Scene {

    static GameCanvas canvas;
    static InputHandler inputHandler;
    static int state = 0;
    static int nextState = 0;
    /**
     * Saved states as text; refreshInput pops the last entry and parses the digits before "@", so
     * the stack must not be empty when it runs.
     */
    static Vector stateHistory = new Vector();
    /**
     * True from createScene until unload, while the round is the current scene.
     */
    static boolean inputActive = false;
    static PlayerData currentPlayer;
    /**
     * Written by character select as "/init" plus the chosen index; load reads it each time a
     * round starts.
     */
    static String layoutPath = "/init0";
    static GameState game = new GameState();

    PlayerState playerState;
    LayoutConfig layout;
    Sprite character;
    Random random;
    /**
     * Tick counter that wraps at frameCount * 4; render divides it by 4 to pick the sheet frame.
     */
    int frame;
    /**
     * Ticks since the character was last placed; place resets it.
     */
    int idleTicks;

    GameState() {
        playerState = new PlayerState();
        // The player data gets playerState as owner, so Inventory.consume adds bought lives to
        // this same health.
        playerState.player = new PlayerData(playerState);
        random = new Random();
    }

    // the round is kept for the whole run, so coming back from the shop finds it as it was
    static GameState createScene(GameCanvas canvas) {
        currentPlayer = game.playerState.player;
        inputActive = true;
        return game;
    }

    // takes back the state that suspendGame pushed as "state@0"
    static void refreshInput() {
        String s = (String)stateHistory.lastElement();
        stateHistory.removeElementAt(stateHistory.size() - 1);
        state = Integer.parseInt(s.substring(0, s.indexOf("@")));
    }

    public void load() {
        if (layout != null) {
            // Frees the old character's frames before the new layout loads its own, so only one
            // sheet is held.
            layout.disposeCharacter();
        }
        layout = new LayoutConfig(this);
        layout.parseInit(layoutPath);
        // Health and hits start over each round, but coins and inventory carry on.
        playerState.health = 3;
        playerState.count = 0;
        playerState.player.queue.removeAllElements();
        character = new Sprite(this, 0, 0, layout.frameSize, layout.frameSize, layout.characterInfo.frames, 0);
        frame = 0;
        place();
    }

    public void unload() {
        currentPlayer = null;
        inputActive = false;
    }

    // puts the character at a new spot in the region of its position mode
    void place() {
        // Example for randomBottom on a 240x300 screen with frameSize 32: top = 300 - 100 = 200
        // and height = 100, so posY falls in 200..268 and the sprite ends at 300 at most.
        int size = layout.frameSize;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        String mode = layout.positionMode;
        int top = 0;
        if (mode.equals("middle")) {
            character.posX = (width - size) / 2;
            character.posY = (height - size) / 2;
        } else {
            if (mode.equals("randomTop")) {
                height = height / 3;
            } else if (mode.equals("randomMiddle")) {
                top = height / 3;
                height = height / 3;
            } else if (mode.equals("randomBottom")) {
                top = height - height / 3;
                height = height / 3;
            } else if (mode.equals("randomTopLeft")) {
                width = width / 2;
                height = height / 2;
            }
            // The +1 lets the spot touch the right or bottom edge, since nextBoundedInt returns 0
            // up to bound - 1; "randomall" and any mode not named above use the whole screen.
            character.posX = GameUtil.nextBoundedInt(random, width - size + 1);
            character.posY = top + GameUtil.nextBoundedInt(random, height - size + 1);
        }
        idleTicks = 0;
    }

    public void update() {
        PlayerData player = playerState.player;
        // Lives bought in the shop join health at the start of the next tick.
        Inventory.consume(player.inventory);
        // Mode follows the key held right now, while hits come from the queued presses below.
        player.setMode(inputHandler.isStrike(inputHandler.key) ? 1 : 0);
        // each frame of the sheet stays for four ticks
        frame = (frame + 1) % (layout.frameCount * 4);
        // At most one queued press is taken a tick; a press that is not a strike is dropped and
        // counts as idle.
        if (inputHandler.takeStrike()) {
            playerState.count++;
            playerState.coins++;
            player.queue.addElement(new TextSprite(this, character.posX, character.posY, 0, 0, layout.frameSize, layout.frameSize, 20, "+1"));
            place();
        } else if (++idleTicks * canvas.frameInterval >= 2000) {
            playerState.health--;
            place();
        }
        // Walks backwards so that removing an entry does not skip the next one; each text rises 2
        // pixels a tick and goes when its state counter reaches zero.
        for (int i = player.queue.size() - 1; i >= 0; i--) {
            Sprite text = (Sprite)player.queue.elementAt(i);
            text.posY -= 2;
            if (--text.state <= 0) {
                player.queue.removeElementAt(i);
            }
        }
        // Checked after the loss in the same tick, so a miss at health 1 ends the round at once.
        if (playerState.health <= 0) {
            endRound();
        }
    }

    /**
     * Asks the canvas for the results page, scene 82; the switch happens in the canvas.
     */
    void endRound() {
        canvas.sceneId = 82;
        canvas.pendingAction = 1;
    }

    public void render(Graphics graphics) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        graphics.setColor(0x204020);
        graphics.fillRect(0, 0, width, height);
        int size = layout.frameSize;
        GameUtil.drawSpriteFrame(canvas, graphics, character.image, character.posX, character.posY, size, size, frame / 4);
        graphics.setColor(0xffffff);
        // The outline shows while the strike key is held.
        if (playerState.player.mode == 1) {
            graphics.drawRect(character.posX - 2, character.posY - 2, character.width + 3, character.height + 3);
        }
        Vector queue = playerState.player.queue;
        for (int i = 0; i < queue.size(); i++) {
            TextSprite text = (TextSprite)queue.elementAt(i);
            graphics.drawString(text.text, text.posX, text.posY, 0);
        }
        graphics.drawString(MenuScene.LIVES + playerState.health + " " + MenuScene.HITS + playerState.count + " " + MenuScene.COINS + playerState.coins, 2, 2, 0);
        graphics.drawString(MenuScene.SHOP, 2, height - 2, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString(MenuScene.END, width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }

    // -6 opens the shop and -7 ends the round; other keys go to the input handler
    public void keyPressed(int keyCode) {
        if (keyCode == -6) {
            // Scene 21 is the shop; action 5 makes the shop set fromRound, so its back key returns
            // into this round.
            canvas.sceneId = 21;
            canvas.pendingAction = 5;
        } else if (keyCode == -7) {
            endRound();
        } else {
            inputHandler.setState(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        // Any release clears the held key, so mode drops to 0 on the next tick.
        inputHandler.release();
    }

    public void pause() {
    }
}
