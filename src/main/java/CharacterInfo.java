/*
 * Holds a character's name and its frame sheet, loaded from the PNG resource with that name;
 * dispose drops the sheet.
 */
import javax.microedition.lcdui.Image;

public class CharacterInfo {

    String name;
    Image frames;

    public CharacterInfo(String name) {
        this.name = name;
        frames = GameUtil.loadImageIfNull(null, "/" + name + ".png");
    }

    static void dispose(CharacterInfo info) {
        info.frames = null;
    }
}
