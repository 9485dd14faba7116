/*
 * Checks the rules the other tests rest on: reading resources and the configuration on GameCanvas,
 * layout blocks in LayoutConfig, the region of each position mode in GameState.place,
 * Inventory.consume and the helpers in GameUtil. A TextCanvas feeds configuration text without a
 * resource file, and a GameState built directly is used to try place many times.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on: resources and settings, layouts, spots, lives and GameUtil. */
public class RulesTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.start();
    }

    /** A canvas whose "tt" resource is the text that a test gives it; its loop is stopped at once. */
    static class TextCanvas extends GameCanvas {

        static String text = "@gamename=x\r\n@s=\r\n@c=\r\n@pp=\r\n@onePrice=\r\n@logo=\r\n@needmore=0\r\n";

        TextCanvas() {
            // Built without a midlet, only to parse configuration.
            super(null);
            // Stops its loop at once, so only the running game's canvas drives scenes.
            stopLoop();
        }

        public String readTextResource(String s) {
            return text;
        }
    }

    @Test
    public void resourcesAndSettings() throws Exception {
        // A missing resource reads as an empty string.
        assertEquals("", canvas.readTextResource("/missing"));
        assertTrue(canvas.readTextResource("/init0").startsWith("<init>\r\n@name:ball\r\n"));
        TextCanvas config = new TextCanvas();
        // Points GameState.canvas back at the running game's canvas so later code uses that one,
        // not this test canvas.
        GameState.canvas = canvas;
        // An empty logo value gives no names, and needmore=0 gives false.
        assertEquals(0, config.logoNames.length);
        assertFalse(GameCanvas.needMore);
        TextCanvas.text = "@gamename=y\r\n@s=a&&b\r\n@c=1\r\n@pp=\r\n@onePrice=\r\n@logo=a&&b&&c\r\n@needmore=1\r\n@url=http://localhost/x\r\n";
        // The parsed values are static, so the whole running game sees them.
        config.parseConfig();
        assertEquals("y", GameCanvas.gameName);
        assertArrayEquals(new String[] { "a", "b", "c" }, config.logoNames);
        assertTrue(GameCanvas.needMore);
        assertEquals("http://localhost/x", GameCanvas.url);
    }

    @Test
    public void layoutsReadTheirBlock() {
        // Pairs of the line written in a block and the position mode it must give.
        String keys[][] = { { "@middle", "middle" }, { "@randomtop!", "randomTop" }, { "@randombottom!", "randomBottom" },
            { "@randommiddle!", "randomMiddle" }, { "@randomtopleft!", "randomTopLeft" }, { "@randomall", "randomall" } };
        for (int i = 0; i < keys.length; i++) {
            LayoutConfig layout = new LayoutConfig(null);
            layout.parseSettings("init>\r\n@name:ball\r\n" + keys[i][0] + "\r\n@count:3\r\n@frame:16\r\n");
            assertEquals(keys[i][1], layout.positionMode);
            assertFalse(layout.useOwn);
        }
        LayoutConfig layout = new LayoutConfig(null);
        layout.parseInit("/init0");
        assertEquals("ball", layout.characterInfo.name);
        // /init0 has 4 frames of 32 pixels, so its sheet is 4 * 32 = 128 wide.
        assertEquals(4, layout.frameCount);
        assertEquals(32, layout.frameSize);
        assertEquals(128, layout.characterInfo.frames.getWidth());
        // "@myOwn" in a block sets useOwn.
        layout.parseSettings("init>\r\n@name:star\r\n@myOwn\r\n@count:3\r\n@frame:16\r\n");
        assertTrue(layout.useOwn);
        layout.disposeCharacter();
        assertNull(layout.characterInfo.frames);
        LayoutConfig missing = new LayoutConfig(null);
        // A missing layout leaves no character, mode "middle" and 0 frames.
        missing.parseInit("/init9");
        assertNull(missing.characterInfo);
        assertEquals("middle", missing.positionMode);
        assertEquals(0, missing.frameCount);
    }

    @Test
    public void eachPositionModeKeepsTheSpotInItsRegion() {
        // place needs only the layout's frame size and mode and a character, so no load is made.
        GameState game = new GameState();
        game.layout = new LayoutConfig(game);
        game.layout.frameSize = 32;
        game.character = new Sprite(game, 0, 0, 32, 32, null, 0);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // mode, then the region: left, top, right, bottom
        Object modes[][] = { { "middle", new int[] { (w - 32) / 2, (h - 32) / 2, (w + 32) / 2, (h + 32) / 2 } },
            { "randomTop", new int[] { 0, 0, w, h / 3 } }, { "randomMiddle", new int[] { 0, h / 3, w, h / 3 * 2 } },
            { "randomBottom", new int[] { 0, h - h / 3, w, h } }, { "randomTopLeft", new int[] { 0, 0, w / 2, h / 2 } },
            { "randomall", new int[] { 0, 0, w, h } } };
        for (int i = 0; i < modes.length; i++) {
            game.layout.positionMode = (String)modes[i][0];
            int region[] = (int[])modes[i][1];
            // 200 tries a mode give the random spots a chance to reach the edges of their region.
            for (int n = 0; n < 200; n++) {
                game.place();
                assertTrue(modes[i][0] + " x", game.character.posX >= region[0] && game.character.posX + 32 <= region[2]);
                assertTrue(modes[i][0] + " y", game.character.posY >= region[1] && game.character.posY + 32 <= region[3]);
            }
        }
    }

    @Test
    public void livesHeldJoinTheHealth() {
        PlayerState state = new PlayerState();
        state.health = 2;
        PlayerData player = new PlayerData(state);
        player.inventory.lives = 3;
        // 2 + 3 gives 5, and the inventory is emptied.
        Inventory.consume(player.inventory);
        assertEquals(5, state.health);
        assertEquals(0, player.inventory.lives);
    }

    @Test
    public void gameUtilDoesWhatItsCommentsSay() {
        assertEquals("a/b", GameUtil.parentPath("a/b/c"));
        assertEquals("", GameUtil.parentPath("abc"));
        assertEquals("", GameUtil.parentPath("/abc"));
        assertEquals("aYYbYY", GameUtil.replaceAll("aXbX", "X", "YY"));
        // (1,0) gives 2, (0,1) gives 1, (1,1) gives 3, and a first argument of 2 gives 0.
        assertEquals(2, GameUtil.encodeBits(1, 0));
        assertEquals(1, GameUtil.encodeBits(0, 1));
        assertEquals(3, GameUtil.encodeBits(1, 1));
        assertEquals(0, GameUtil.encodeBits(2, 0));
        // Without a Random the result is the no-value marker.
        assertTrue(GameUtil.isNoValue(GameUtil.nextBoundedInt(null, 5)));
        Random random = new Random(7);
        for (int i = 0; i < 100; i++) {
            int n = GameUtil.nextBoundedInt(random, 5);
            assertTrue(n >= 0 && n < 5 && !GameUtil.isNoValue(n));
        }
        assertArrayEquals(new String[] { "ab", "cd" }, GameUtil.wrapText("ab&cd", 100, canvas));
        // The width fits "x#abc", so the rest goes to a new line and the '#' mark is carried to
        // it.
        assertArrayEquals(new String[] { "x#abc", "#def" }, GameUtil.wrapText("x#abcdef", GameCanvas.font.stringWidth("x#abc"), canvas));
        assertNull(GameUtil.wrapText("", 100, canvas));

        Image source = Image.createImage(100, 10);
        Graphics graphics = source.getGraphics();
        graphics.setColor(0xff0000);
        graphics.fillRect(0, 0, 100, 10);
        Image target = Image.createImage(100, 10);
        // The source region starts at x 80 and is 50 wide, but the source is only 100 wide, so
        // only 20 columns are drawn: red in 0..19 and the white of a new mutable image from 20 on.
        GameUtil.drawClippedRegion(target.getGraphics(), source, 80, 0, 50, 10, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        int pixels[] = new int[100];
        target.getRGB(pixels, 0, 100, 0, 5, 100, 1);
        assertEquals(0xff0000, pixels[19] & 0xffffff);
        assertEquals(0xffffff, pixels[20] & 0xffffff);
    }
}
