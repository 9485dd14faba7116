/*
 * Static helpers used by the scenes for drawing, images, text and numbers. They reset the clip,
 * draw sprite-sheet frames and clamped regions, load images (optionally changing alpha per pixel),
 * replace substrings, wrap text by pixel width and draw strings with colour tags. Wrapping and
 * coloured drawing share one markup: '#', '$' and '*' switch colour, '/' restores it, and wrapText
 * also treats '&' as a line break. Text widths are measured with GameCanvas.font, and the clip
 * helpers read the screen size from GameState.canvas, so the canvas constructor must have run
 * before they are used.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil {

    /**
     * Records the colour last chosen by a tag in applyColorTag, and is reset at the start of
     * drawColoredString.
     */
    static int currentColor = 0;

    public static void resetClip(Graphics G) {
        G.setClip(0, 0, GameState.canvas.getWidth(), GameState.canvas.getHeight());
    }

    /**
     * Returns the text before the last '/'. "a/b/c" walks back from 'c' to the slash at index 3
     * and gives "a/b"; "a/" gives "a". A slash only at index 0, or no slash at all, gives "".
     */
    static String parentPath(String dirPath) {
        int k = dirPath.length() - 1;
        int j = dirPath.length();
        // walk back from the end until a '/' is found or the start is passed
        for (String str = dirPath.substring(k, j); !str.equals("/") && --k >= 0; str = dirPath.substring(k, j)) {
            j--;
        }
        String s_Path = "";
        if (k > 0) {
            s_Path = dirPath.substring(0, k);
        }
        return s_Path;
    }

    /**
     * Sets the alpha byte of every pixel whose colour is not 0xffffff, then rebuilds the image with
     * alpha processing. Returns null if loading fails.
     */
    public static Image loadTintedImage(String filePath, int tintType) {
        Image img = null;
        // Fully opaque by default, so any other tintType leaves the alpha at 0xff.
        int shading = 0xff000000;
        // Any other tintType leaves the pixels opaque.
        switch (tintType) {
            case 0: // '\0'
                shading = 0x3f000000;
                break;

            case 1: // '\001'
                shading = 0x65000000;
                break;

            case 2: // '\002'
                shading = 0xb0000000;
                break;
        }
        try {
            img = Image.createImage(filePath);
            int pixels[] = new int[img.getWidth() * img.getHeight()];
            img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                // Pure white pixels keep whatever alpha they were loaded with.
                if ((pixels[i] & 0xffffff) == 0xffffff) {
                    continue;
                }
                // Example: 0xff123456 with tintType 1 becomes 0x65123456.
                pixels[i] = (pixels[i] & 0xffffff) | shading;
            }

            // The true flag makes createRGBImage use the alpha bytes that were just written.
            img = Image.createRGBImage(pixels, img.getWidth(), img.getHeight(), true);
        } catch (Exception e) {
            img = null;
            System.out.println("fail");
        }
        return img;
    }

    /**
     * Returns the given image unchanged when it is not null. Otherwise it tries to load from the
     * path and returns null if loading fails.
     */
    public static Image loadImageIfNull(Image image, String s) {
        if (image != null) {
            return image;
        }
        try {
            image = Image.createImage(s);
        } catch (Exception _ex) {
        }
        return image;
    }

    /**
     * Draws frame frameIndex of a sheet cut into frameWidth by frameHeight cells, numbered left to
     * right and then top to bottom, at (x, y). Example: a 96-wide sheet with frameWidth=32 has 3
     * columns, so frameIndex=4 is column 1, row 1. The image is shifted by (-32, -frameHeight) so
     * that this cell falls inside the clip.
     */
    public static void drawSpriteFrame(GameCanvas gameCanvas, Graphics graphics, Image image, int x, int y, int frameWidth, int frameHeight, int frameIndex) {
        // Uses integer division, so partial columns at the right edge are ignored. A frameWidth
        // wider than the image gives 0 columns, and the % below then throws ArithmeticException.
        int columns = image.getWidth() / frameWidth;
        graphics.setClip(x, y, frameWidth, frameHeight);
        graphics.drawImage(image, x - (frameIndex % columns) * frameWidth, y - (frameIndex / columns) * frameHeight, 0);
        // The clip is reset to the full screen, not to whatever clip was set before the call.
        graphics.setClip(0, 0, gameCanvas.getWidth(), gameCanvas.getHeight());
    }

    /**
     * Masking the sign bit keeps the value non-negative before %, so the result lies in 0..bound-1
     * for a positive bound. Without a generator it returns -1.
     */
    public static int nextBoundedInt(Random random, int bound) {
        if (random != null) {
            return (random.nextInt() & 0x7fffffff) % bound;
        } else {
            return -1;
        }
    }

    /**
     * Packs two 0/1 flags with i as bit 1 and j as bit 0, so (1,0) gives 2 and (1,1) gives 3. Any
     * other values give 0.
     */
    public static byte encodeBits(int i, int j) {
        byte byte0 = 0;
        if (i == 0 && j == 0) {
            byte0 = 0;
        } else if (i == 1 && j == 0) {
            byte0 = 2;
        } else if (i == 0 && j == 1) {
            byte0 = 1;
        } else if (i == 1 && j == 1) {
            byte0 = 3;
        }
        return byte0;
    }

    /**
     * Searching resumes after each inserted replacement, so a replacement that contains the search
     * text is not replaced again: replacing "a" with "aa" in "aXa" gives "aaXaa".
     */
    static String replaceAll(String s, String substring, String replacement) {
        int i = 0;
        int j = 0;
        while (i != -1) {
            i = s.indexOf(substring, i);
            if (i != -1) {
                j = i + substring.length();
                s = "" + s.substring(0, i) + replacement + s.substring(j, s.length());
                i += replacement.length();
            }
        }
        return s;
    }

    /**
     * Clamps the region to the source image so that drawRegion is not handed a rectangle past the
     * image edge. A 64-wide image with sx = 50 and width 32 draws 14 columns. A zero or negative
     * size draws nothing.
     */
    public static void drawClippedRegion(Graphics G, Image source, int sx, int sy, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (width > source.getWidth()) {
            width = source.getWidth();
        }
        if (height > source.getHeight()) {
            height = source.getHeight();
        }
        if (sx + width > source.getWidth()) {
            width = source.getWidth() - sx;
        }
        if (sy + height > source.getHeight()) {
            height = source.getHeight() - sy;
        }
        G.drawRegion(source, sx, sy, width, height, transform, x_dest, y_dest, anchor);
    }

    /**
     * Same as drawClippedRegion, with the transform first and the destination before the source
     * rectangle.
     */
    public static void drawClippedRegionAt(Graphics G, int transform, Image source, int x_dest, int y_dest, int sx, int sy, int width, int height, int anchor) {
        drawClippedRegion(G, source, sx, sy, width, height, transform, x_dest, y_dest, anchor);
    }

    // '#', '$' and '*' start a coloured run, '/' ends it, '&' forces a line break
    static String[] wrapText(String str, int width, GameCanvas canvas) {
        int line_width = GameCanvas.font.stringWidth(str) / width;
        Vector vlines = new Vector();
        String mark = null;
        String linemark = null;
        String str_vlines[] = null;
        // When the text starts with a colour tag, linemark is set and later lines do not get the
        // carried tag added in front.
        if (str.length() > 0 && ((linemark = str.substring(0, 1)).equals("#") || linemark.equals("$") || linemark.equals("*"))) {
        } else {
            linemark = null;
        }
        while (true) {
            String line = "";
            String nextchar = "";
            int line_widthcount = 0;
            // A colour run that crosses a wrap has its tag repeated at the start of the next line,
            // so drawColoredString starts that line in the right colour.
            if (mark != null && linemark == null) {
                line = mark + line;
            }
            while (str.length() > 0) {
                String line_bak = line;
                String letter = str.substring(0, 1);
                // Tag characters fall through and are added to the line and to its measured width;
                // only '&' is dropped.
                if (letter.equals("#")) {
                    mark = letter;
                } else if (letter.equals("$")) {
                    mark = letter;
                } else if (letter.equals("*")) {
                    mark = letter;
                } else if (letter.equals("/")) {
                    mark = null;
                } else if (letter.equals("&")) {
                    str = str.substring(1, str.length());
                    if (!line.equals("")) {
                        vlines.addElement(line);
                        line = "";
                        nextchar = "";
                        line_widthcount = 0;
                    }
                    continue;
                }
                nextchar = str.substring(0, 1);
                line += nextchar;
                line_widthcount += GameCanvas.font.stringWidth(nextchar);
                // The character that overflows is not removed from str, so it begins the next
                // line. With 12-pixel characters and width 30, "abcd" wraps to "ab" and "cd".
                if (line_widthcount > width) {
                    line = line_bak;
                    break;
                }
                str = str.substring(1, str.length());
            }
            if (!line.equals("")) {
                vlines.addElement(line);
            }
            if (str.length() <= 0) {
                break;
            }
        }
        int len = vlines.size();
        if (len > 0) {
            str_vlines = new String[len];
            vlines.copyInto(str_vlines);
        }
        // Gives null, not an empty array, when no lines were produced, for example for empty
        // input.
        return str_vlines;
    }

    /**
     * Draws the text at the four diagonal one-pixel offsets in the border colour, then in the
     * centre, and leaves the Graphics colour set to textColor.
     */
    public static void drawOutlinedString(Graphics g, String text, int x, int y, int textColor, int borderColor, int flags) {
        g.setColor(borderColor);
        g.drawString(text, x - 1, y - 1, flags);
        g.drawString(text, x - 1, y + 1, flags);
        g.drawString(text, x + 1, y - 1, flags);
        g.drawString(text, x + 1, y + 1, flags);
        g.setColor(textColor);
        g.drawString(text, x, y, flags);
    }

    static void drawColoredString(GameCanvas canvas, Graphics graphics, String s, int i, int j, int k) {
        int l = graphics.getColor();
        currentColor = l;
        // Text with no tag characters is drawn in one call. Otherwise each character is drawn on
        // its own and x is advanced by its measured width, with tags changing the colour and
        // taking no space.
        if (s.indexOf("#") == -1 && s.indexOf("$") == -1 && s.indexOf("*") == -1 && s.indexOf("/") == -1) {
            graphics.drawString(s, i, j, 0);
        } else {
            int i1 = s.length();
            int j1 = i;
            for (int k1 = 0; k1 < i1; k1++) {
                String s1 = s.substring(k1, k1 + 1);
                if (!applyColorTag(graphics, s1, l)) {
                    graphics.drawString(s1, j1, j, 0);
                    j1 += GameCanvas.font.stringWidth(s1);
                }
            }

        }
        // Restores the colour the caller had set, even when the text ends inside a coloured run.
        graphics.setColor(l);
    }

    // returns true when s is a colour tag and has been applied
    static boolean applyColorTag(Graphics graphics, String s, int i) {
        if (s.equals("#")) {
            currentColor = 0xff0000;
            graphics.setColor(0xff0000);
        } else if (s.equals("$")) {
            currentColor = 65280;
            graphics.setColor(65280);
        } else if (s.equals("*")) {
            currentColor = 0xd4be00;
            graphics.setColor(0x2b80fc);
        } else if (s.equals("/")) {
            // '/' goes back to the colour i that the caller passed in, which drawColoredString
            // takes from the Graphics before drawing.
            currentColor = i;
            graphics.setColor(i);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Treats -1 as the "no value" marker.
     */
    public static final boolean isNoValue(int i) {
        if (i == -1) {
            return true;
        } else {
            return false;
        }
    }
}
