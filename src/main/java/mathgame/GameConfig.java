/*
 * Holds one operator, two inclusive-looking operand ranges (lowA to highA, lowB to highB) and zero
 * and negative flags, all public and mutable.
 */
package mathgame;

public class GameConfig {
    public char operator = '+';
    public int lowA = 1;
    public int highA = 3;
    public int lowB = 1;
    public int highB = 3;
    public boolean allowZero = true;
    public boolean allowNegative = true;
};
