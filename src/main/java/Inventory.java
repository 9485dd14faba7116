public class Inventory {

    PlayerState owner;
    int lives;

    public Inventory(PlayerState owner) {
        this.owner = owner;
        lives = 0;
    }

    // the lives held join the owner's health
    static void consume(Inventory inv) {
        inv.owner.health += inv.lives;
        inv.lives = 0;
    }
}
