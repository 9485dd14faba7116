/*
 * Plays rounds as a player would, through the emulator. It checks hits and coins, a life lost to
 * idling, the results and a second round with another character. It also checks that a held strike
 * key sets the mode, that a touch release or a suspend clears it, and that a resume clears the
 * queues and applies bought lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A round as a player plays it: character select, hits, a miss, the results. */
public class RoundTest {

    static GameCanvas canvas;
    static GameState game;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.start();
        game = GameState.game;
    }

    @Test
    public void aRoundCountsHitsAndMissesAndEndsOnTheResults() throws Exception {
        assertTrue(Emulator.startRound(1));
        assertEquals("star", game.layout.characterInfo.name);
        // The star layout uses the whole screen.
        assertEquals("randomall", game.layout.positionMode);
        assertEquals(3, game.playerState.health);
        assertSame(game.playerState.player, GameState.currentPlayer);
        assertTrue(GameState.inputActive);
        int coins = game.playerState.coins;
        // -5 and KEY_NUM5 both count as strikes; each queued press gives one hit.
        Emulator.press(-5);
        Emulator.press(javax.microedition.lcdui.Canvas.KEY_NUM5);
        for (int i = 0; i < 100 && game.playerState.count < 2; i++) {
            Thread.sleep(25);
        }
        assertEquals(2, game.playerState.count);
        assertEquals(coins + 2, game.playerState.coins);
        assertEquals("+1", ((TextSprite)GameState.currentPlayer.queue.lastElement()).text);
        // Waits up to 5 s for the idle timeout to cost a life; the hit count must not change.
        for (int i = 0; i < 200 && game.playerState.health == 3; i++) {
            Thread.sleep(25);
        }
        assertEquals(2, game.playerState.health);
        assertEquals(2, game.playerState.count);
        Emulator.press(-7);
        assertTrue(Emulator.await(MenuScene.class, 82));
        assertTrue(((MenuScene)canvas.currentScene).infoText().startsWith(MenuScene.HITS + 2));
        // unload cleared the current player when the results opened.
        assertNull(GameState.currentPlayer);
        Emulator.press(-5);
        assertTrue(Emulator.await(MenuScene.class, 0));
        CharacterInfo star = game.layout.characterInfo;
        assertTrue(Emulator.startRound(0));
        assertEquals("ball", game.layout.characterInfo.name);
        // Loading the next layout freed the previous character's frames.
        assertNull(star.frames);
        // load starts the hit count over.
        assertEquals(0, game.playerState.count);
    }

    /**
     * Polls because mode changes only on the round's next tick.
     */
    static void awaitMode(int mode) throws Exception {
        for (int i = 0; i < 100 && GameState.currentPlayer.mode != mode; i++) {
            Thread.sleep(25);
        }
        assertEquals(mode, GameState.currentPlayer.mode);
    }

    @Test
    public void theStrikeKeyHeldSetsModeUntilATouchReleaseOrASuspend() throws Exception {
        assertTrue(Emulator.startRound(0));
        // Pressed without a release, so the key stays held.
        Emulator.display().keyPressed(-5);
        Emulator.handled();
        awaitMode(1);
        // A touch release also clears the held key.
        Emulator.display().pointerReleased(0, 0);
        Emulator.handled();
        awaitMode(0);
        Emulator.display().keyPressed(-5);
        Emulator.handled();
        awaitMode(1);
        // Suspends the game; the floating texts from the presses are still queued.
        canvas.hideNotify();
        assertEquals(117, GameState.state);
        assertTrue(GameState.currentPlayer.queue.size() > 0);
        GameState.currentPlayer.inventory.lives = 1;
        int health = game.playerState.health;
        // The press resumes the game: state goes back to 0, mode, texts and queued presses are
        // cleared, and the life held joins health.
        Emulator.press(-1);
        assertEquals(0, GameState.state);
        assertEquals(0, GameState.currentPlayer.mode);
        assertEquals(0, GameState.currentPlayer.queue.size());
        assertEquals(0, GameState.inputHandler.presses.size());
        assertEquals(health + 1, game.playerState.health);
    }

    @Test
    public void theLastLifeLostEndsTheRound() throws Exception {
        assertTrue(Emulator.startRound(0));
        // No strike follows, so the next idle timeout takes health to 0 and the round ends.
        game.playerState.health = 1;
        assertTrue(Emulator.await(MenuScene.class, 82));
        assertEquals(0, game.playerState.health);
    }
}
