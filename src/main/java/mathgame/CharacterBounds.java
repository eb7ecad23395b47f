package mathgame;

import android.graphics.Rect;

// CharacterBounds class has functions for getting information related to images of characters.
public class CharacterBounds {

    /**
     * symbols, lefts, tops, rights and bottoms are parallel arrays: entry i of each describes
     * symbols[i], so all five must keep the same order and length. For '+' at index 10 that is 475
     * to 544 across and 0 to 100 down.
     */
    private final char[] symbols = new char[]{'1', '2', '3', '4', '5', '6',
            '7', '8', '9', '0', '+', '-', '/', 'x'};

    private final int[] lefts = new int[]{0, 25, 75, 125, 175, 225, 285, 325,
            375, 425, 475, 545, 605, 660};

    private final int[] tops = new int[]{0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0};

    private final int[] rights = new int[]{24, 74, 124, 174, 224, 284, 324,
            374, 424, 474, 544, 604, 659, 704};

    private final int[] bottoms = new int[]{100, 100, 100, 100, 100, 100, 100,
            100, 100, 100, 100, 100, 100, 100};

    // indexOfSymbol finds the index of a symbol.
    // It returns -1 if the symbol is not found.
    private int indexOfSymbol(char symbol) {
        boolean found = false;
        int index = 0;
        while (!found && index < symbols.length) {
            if (symbols[index] == symbol) {
                found = true;
            } else {
                index++;
            }
        }
        return (!found) ? -1 : index;
    }

    // getBounds returns the rectangle corresponding to a symbol.
    public Rect getBounds(char symbol) {
        // An unknown symbol yields an empty 0,0,0,0 rectangle rather than null.
        Rect bounds = new Rect(0, 0, 0, 0);
        int index = indexOfSymbol(symbol);
        if (index >= 0) {
            bounds.left = lefts[index];
            bounds.top = tops[index];
            bounds.right = rights[index];
            bounds.bottom = bottoms[index];
        }
        return bounds;
    }

    // measureWidth returns the combined width of the symbols representing the decimal number
    public int measureWidth(int num) {
        int width = 0;
        // count the number of digits in num
        int numDigits = 1;
        if (num != 0) {
            // num must be non-negative. For 345, floor(log10) is 2, giving three digits.
            numDigits += (int)Math.floor(Math.log10(num));
        }
        int leftover = num;
        int digit;
        for (int i = 0; i < numDigits; i++) {
            digit = leftover % 10;
            leftover /= 10;
            int index = indexOfSymbol(Character.forDigit(digit, 10));
            if (index >= 0) {
                // Each symbol's width is right minus left, so 12 gives (74-25) + (24-0) = 73.
                width += rights[index] - lefts[index];
            }
        }
        return width;
    }
}
