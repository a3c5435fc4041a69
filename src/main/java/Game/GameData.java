/*
 * Holds constant tables shared by the game: colours, weights, names, passwords, bonus pairs,
 * animation frames, prices and sound labels.
 */
package Game;

public interface GameData {

    static final int[] PALETTE = {
        0x00FFFF00, 0x0000FF00, 0x000000FF, 0x00FF0000,
        0xFFFF00FF, 0xFF00FFFF, 0xFF990099, 0xFF009900,
        0xFF440099, 0x55002233, 0xFF886600, 0xFF777711
    };
    /**
     * The first row sums to 1003 and the second to 1000.
     */
    public static final short[][] dropWeights = {
        {250, 250, 180, 120, 90, 60, 48, 5},
        {320, 320, 320, 40}
    };
    static final String[] itemNames = {
        "A", "C", "E", "G", "H", "K", "L", "M", "N", "P", "R"
    };
    static final String[] passwords = {
        "AREA", "KEEN", "RACE", "CAKE", "ECML", "ERKN", "GRKN", "GALP", "REPH"
    };
    static final int[][] bonusTable = {
        {25000, 1}, {50000, 1}, {25000, 2}, {50000, 2}, {75000, 2},
        {25000, 3}, {50000, 3}, {75000, 3}, {60000, 4}
    };
    static final byte[][] ANIM_FRAMES = {
        {4, 5, 11, 7}, {4, 5, 6, 7}, {9, 8, 11, 7}, {11, 11, 11, 11}
    };
    public static final short[][] labPrices = {
        {1000, 1000, 1000, -1, 250, 400},
        {1500, 1500, 1500, -1, 250, 400},
        {3000, 3000, 3000, -1, 250, 400},
        {-1, -1, -1, -1, 250, 400}
    };
    static final String[] soundLabels = {
        "SES KAPALI", "SES A\u00c7IK"
    };
}
