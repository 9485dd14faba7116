/**
 * Plain holder of a player's counters, all starting at zero.
 */
public class PlayerState {

    int health;
    int count;
    int energy;
    int coins;
    PlayerData player;

    public PlayerState() {
        health = 0;
        coins = 0;
        energy = 0;
        count = 0;
    }
}
