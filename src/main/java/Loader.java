import javax.microedition.lcdui.Image;

public class Loader {

    GameCanvas canvas;

    public Loader(GameState game, GameCanvas canvas) {
        this.canvas = canvas;
    }

    // a logo that fails to load stays null and is shown as a blank screen
    public void load() {
        SplashScene.logos = new Image[canvas.logoNames.length];
        for (int i = 0; i < canvas.logoNames.length; i++) {
            SplashScene.logos[i] = GameUtil.loadImageIfNull(null, "/" + canvas.logoNames[i] + ".png");
        }
    }
}
