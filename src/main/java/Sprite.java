/*
 * Position, size, image and a state counter; the round's character and its floating texts use it,
 * and for a text the state counts its remaining ticks.
 */
import javax.microedition.lcdui.Image;

public class Sprite {

    int posX;
    int posY;
    int width;
    int height;
    Image image;
    int state;

    public Sprite(GameState game, int x, int y, int width, int height, Image image, int state) {
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        this.image = image;
        this.state = state;
    }
}
