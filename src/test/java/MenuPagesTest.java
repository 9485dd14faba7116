/*
 * Drives the menu pages through the emulator with real key codes. Character select lists the
 * layouts and starts the chosen one, the shop sells a life from the menu and from the round, and
 * the results show the round. All tests share one running game and GameState.game, so each goes to
 * a known page first and sets coins and lives directly before it checks them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Character select, the shop from the menu and from the round, and the results. */
public class MenuPagesTest {

    static GameCanvas canvas;
    /**
     * The same player state throughout the game, so coins carry over between tests.
     */
    static PlayerState player;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.start();
        player = GameState.game.playerState;
    }

    static MenuScene page() {
        return (MenuScene)canvas.currentScene;
    }

    @Test
    public void characterSelectListsEachLayoutAndStartsTheChosenOne() throws Exception {
        Emulator.toMainMenu();
        // Picks the first entry, START, which opens character select.
        Emulator.press(-5);
        assertTrue(Emulator.await(MenuScene.class, 81));
        // Layouts /init0 and /init1 exist and /init2 does not, so there are two names.
        assertArrayEquals(new String[] { "ball", "star" }, page().entries);
        Emulator.press(-7);
        assertTrue(Emulator.await(MenuScene.class, 0));
        assertTrue(Emulator.startRound(1));
        assertEquals("/init1", GameState.layoutPath);
        assertEquals("star", GameState.game.layout.characterInfo.name);
    }

    @Test
    public void shopFromTheMenuSellsALifeForFiveCoinsAndGoesBackToTheMenu() throws Exception {
        Emulator.toMainMenu();
        // Moves the selection down one, to SHOP.
        Emulator.press(-2);
        Emulator.press(-6);
        assertTrue(Emulator.await(MenuScene.class, 21));
        assertFalse(page().fromRound);
        // One coin short of the price of 5, so the purchase must fail and change nothing.
        player.coins = 4;
        player.player.inventory.lives = 0;
        Emulator.press(-6);
        assertEquals(MenuScene.NOT_ENOUGH, page().message);
        assertEquals(4, player.coins);
        assertEquals(0, player.player.inventory.lives);
        // 6 - 5 leaves 1 coin and one life in the inventory.
        player.coins = 6;
        Emulator.press(-5);
        assertNull(page().message);
        assertEquals(1, player.coins);
        assertEquals(1, player.player.inventory.lives);
        assertTrue(page().infoText().startsWith(MenuScene.COINS + 1 + "&" + MenuScene.LIVES + 1));
        Emulator.press(-7);
        assertTrue(Emulator.await(MenuScene.class, 0));
    }

    @Test
    public void shopFromTheRoundGoesBackIntoTheSameRound() throws Exception {
        assertTrue(Emulator.startRound(0));
        GameState game = (GameState)canvas.currentScene;
        // One hit shows the round is running before the shop opens.
        Emulator.press(-5);
        for (int i = 0; i < 100 && player.count == 0; i++) {
            Thread.sleep(25);
        }
        // Kept so that the checks below can tell the round was resumed and not loaded again.
        Sprite character = game.character;
        player.coins = 5;
        Emulator.press(-6);
        assertTrue(Emulator.await(MenuScene.class, 21));
        assertTrue(page().fromRound);
        // The life bought goes to the inventory and joins health only on a later tick of the
        // round, so health is read here.
        int health = player.health;
        Emulator.press(-5);
        Emulator.press(-7);
        assertTrue(Emulator.await(GameState.class, -1));
        assertSame(game, canvas.currentScene);
        assertSame(character, game.character);
        assertSame(player.player, GameState.currentPlayer);
        assertEquals(1, player.count);
        // Waits for the round to consume the inventory.
        for (int i = 0; i < 100 && player.player.inventory.lives > 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(health + 1, player.health);
    }

    @Test
    public void resultsShowTheRoundAndAnyKeyGoesToTheMenu() throws Exception {
        assertTrue(Emulator.startRound(0));
        Emulator.press(-7);
        assertTrue(Emulator.await(MenuScene.class, 82));
        // No hits were made; coins carry over from earlier tests, so they are read from the
        // player.
        assertEquals(MenuScene.HITS + 0 + "&" + MenuScene.COINS + player.coins, page().infoText());
        Emulator.press(javax.microedition.lcdui.Canvas.KEY_NUM1);
        assertTrue(Emulator.await(MenuScene.class, 0));
    }
}
