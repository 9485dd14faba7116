public class LayoutConfig {

    GameState game;
    CharacterInfo characterInfo;
    String positionMode;
    int frameCount;
    int frameSize;
    boolean useOwn;

    public LayoutConfig(GameState game) {
        characterInfo = null;
        positionMode = "middle";
        frameCount = 0;
        frameSize = 0;
        useOwn = false;
        this.game = game;
    }

    public void parseInit(String path) {
        int mainStart = 0;
        int mainEnd = 0;
        String text = GameState.canvas.readTextResource(path);
        // A missing or empty resource leaves every default in place.
        if (text == null || text.equals("")) {
            return;
        }
        mainStart = text.indexOf("<init>", 0);
        mainEnd = text.indexOf("</init>", mainStart);
        parseSettings(text.substring(mainStart + 1, mainEnd));
    }

    void parseSettings(String block) {
        int temp = 0;
        int cr = 0;
        temp = block.indexOf(":", block.indexOf("@name:", 0));
        // Values must end in '\n'; with CRLF endings, trim removes the leftover '\r'.
        cr = block.indexOf("\n", temp);
        String name = block.substring(temp + 1, cr).trim();
        characterInfo = new CharacterInfo(name);
        // The markers are checked in a fixed order, and each match overwrites the mode, so when
        // several are present "@randomall" wins over all of them.
        if (block.indexOf("@middle", 0) != -1) {
            positionMode = "middle";
        }
        if (block.indexOf("@randomtop!", 0) != -1) {
            positionMode = "randomTop";
        }
        if (block.indexOf("@randombottom!", 0) != -1) {
            positionMode = "randomBottom";
        }
        if (block.indexOf("@randommiddle!", 0) != -1) {
            positionMode = "randomMiddle";
        }
        if (block.indexOf("@randomtopleft!", 0) != -1) {
            positionMode = "randomTopLeft";
        }
        if (block.indexOf("@randomall", 0) != -1) {
            positionMode = "randomall";
        }
        if (block.indexOf("@myOwn", 0) != -1) {
            useOwn = true;
        }
        temp = block.indexOf(":", block.indexOf("@count", 0));
        cr = block.indexOf("\n", temp);
        String countStr = block.substring(temp + 1, cr).trim();
        // A non-numeric count throws NumberFormatException.
        frameCount = Integer.parseInt(countStr);
        temp = block.indexOf(":", block.indexOf("@frame", 0));
        cr = block.indexOf("\n", temp);
        String frameStr = block.substring(temp + 1, cr).trim();
        frameSize = Integer.parseInt(frameStr);
    }

    void disposeCharacter() {
        if (characterInfo != null) {
            CharacterInfo.dispose(characterInfo);
        }
    }
}
