/**
 * Sprite built with position x1, y1, a size and a state, also keeping its own x, w and text.
 */
public class TextSprite extends Sprite {

    int x;
    int w;
    String text;

    public TextSprite(GameState gamestate, int x1, int y1, int x, int w, int width, int height, int s_state, String mytext) {
        super(gamestate, x1, y1, width, height, null, s_state);
        text = "";
        this.x = x;
        this.w = w;
        text = mytext;
    }
}
