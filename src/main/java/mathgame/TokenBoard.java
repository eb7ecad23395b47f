/*
 * Builds a deck of tiles, each a table value, a multiplier id from 1 to 10 and a '+' or 'x'
 * symbol, stored at the same position in three parallel arrays. addOperations appends a shuffled
 * block of ten tiles for each selected table, and shuffleAll can then mix the whole deck. Two
 * independent cursors, side 0 and side 1, walk the same deck. Each advance stores that side's
 * correct answer and four shuffled choices, which the accessors then read.
 */
package mathgame;

import java.util.Random;

public class TokenBoard {
    /**
     * 200 fits all 20 blocks, ten '+' tables and ten 'x' tables.
     */
    private final int[] values = new int[200];
    private final int[] ids = new int[200];
    private final char[] symbols = new char[200];
    private int size = 0;
    /**
     * Starting at -1 makes the first advance land on tile 0. Reading a tile before that indexes -1
     * and throws.
     */
    private int cursor0 = -1;
    private int cursor1 = -1;
    private final int[] results = {0, 0};
    private final int[][] candidates = {{0, 0, 0, 0}, {0, 0, 0, 0}};
    private final Random random = new Random();

    /**
     * Appends ten tiles sharing one table value, with ids 1 to 10, and shuffles only that new
     * block.
     */
    private void appendBlock(char symbol, int count) {
        // La suite des nombres par 10
        for (int i = 0; i < 10; ++i) {
            values[size + i] = count;
            ids[size + i] = i + 1;
            symbols[size + i] = symbol;
        }
        // Mélange les 10 tuiles
        shuffleRange(size, 10);
        size += 10;
    }

    /**
     * Makes 4 to 7 random swaps; a swap may pick the same slot twice.
     */
    private void shuffleCandidates(int side) {
        int iterations = random.nextInt(4) + 4;
        for (int i = 0; i < iterations; ++i) {
            int pos1 = random.nextInt(4);
            int pos2 = random.nextInt(4);
            int swap = candidates[side][pos1];
            candidates[side][pos1] = candidates[side][pos2];
            candidates[side][pos2] = swap;
        }
    }

    /**
     * Makes range to 2 * range - 1 random swaps, moving value, id and symbol together so tiles
     * stay whole. range must be positive, or nextInt throws.
     */
    private void shuffleRange(int start, int range) {
        int iterations = random.nextInt(range) + range;
        for (int i = 0; i < iterations; ++i) {
            int pos1 = start + random.nextInt(range);
            int pos2 = start + random.nextInt(range);
            int swapValue = values[pos1];
            values[pos1] = values[pos2];
            values[pos2] = swapValue;
            int swapId = ids[pos1];
            ids[pos1] = ids[pos2];
            ids[pos2] = swapId;
            char swapSymbol = symbols[pos1];
            symbols[pos1] = symbols[pos2];
            symbols[pos2] = swapSymbol;
        }
    }

    /**
     * Raises initial until it differs from the first maxIndex candidates. Each match restarts the
     * scan, so with 7, 8, 6 and initial 6, the value goes 6, then 7, then 8, and returns 9.
     */
    private int nextUnusedCandidate(int side, int maxIndex, int initial) {
        boolean countIsAlreadyInOtherPositions = true;
        while (countIsAlreadyInOtherPositions) {
            countIsAlreadyInOtherPositions = false;
            for (int i = 0; i < maxIndex && !countIsAlreadyInOtherPositions; ++i) {
                if (candidates[side][i] == initial) {
                    ++initial;
                    countIsAlreadyInOtherPositions = true;
                }
            }
        }
        return initial;
    }

    // API Publique

    public void addOperations(int plusTables, int multiplyTables) {
        // Bit 512 selects table 1 and bit 1 selects table 10, so 513 adds tables 1 and 10.
        // Addition blocks come before multiplication blocks.
        for (int i = 0; i < 10; ++i)
            if ((plusTables & (512 >> i))  == (512 >> i))
                appendBlock('+', i + 1);
        for (int i = 0; i < 10; ++i)
            if ((multiplyTables & (512 >> i))  == (512 >> i))
                appendBlock('x', i + 1);
    }

    public char symbolAt(int side) {
        return side == 0 ? symbols[cursor0] : symbols[cursor1];
    }

    public int resultOf(int side) {
        return results[side];
    }

    /**
     * The live array is returned, so the next advance on that side changes what the caller holds.
     */
    public int[] candidatesOf(int side) {
        return candidates[side];
    }

    public int valueAt(int side) {
        return side == 0 ? values[cursor0] : values[cursor1];
    }

    public int idAt(int side) {
        return side == 0 ? ids[cursor0] : ids[cursor1];
    }

    /**
     * Returns false past the end, and the cursor stays past it. For '+' with value 3 and id 4 the
     * choices are 7, 8, 6 and 9, where 9 comes from an initial 6 pushed past the values already
     * used. For 'x' with the same tile they are 12, 15, 9 and |3 - 4 + 1| * 4 = 0.
     */
    public boolean advance(int side) {
        boolean result;
        if (side == 0) {
            ++cursor0;
            if (cursor0 >= size)
                return false;
            if (symbols[cursor0] == '+') {
                results[side] = candidates[side][0] = values[cursor0] + ids[cursor0];
                candidates[side][1] = values[cursor0] + 1 + ids[cursor0];
                candidates[side][2] = values[cursor0] - 1 + ids[cursor0];
                candidates[side][3] = nextUnusedCandidate(side, 3, values[cursor0] + (values[cursor0] - ids[cursor0]) + ids[cursor0]);
            } else {
                results[side] = candidates[side][0] = values[cursor0] * ids[cursor0];
                candidates[side][1] = values[cursor0] * (ids[cursor0] + 1);
                candidates[side][2] = values[cursor0] * (ids[cursor0] - 1);
                candidates[side][3] = nextUnusedCandidate(side, 3, Math.abs(values[cursor0] - ids[cursor0] + 1) * ids[cursor0]);
            }
            result = true;
        } else {
            ++cursor1;
            if (cursor1 >= size)
                return false;
            if (symbols[cursor1] == '+') {
                results[side] = candidates[side][0] = values[cursor1] + ids[cursor1];
                candidates[side][1] = values[cursor1] + 1 + ids[cursor1];
                candidates[side][2] = values[cursor1] - 1 + ids[cursor1];
                candidates[side][3] = nextUnusedCandidate(side, 3, values[cursor1] + (values[cursor1] - ids[cursor1]) + ids[cursor1]);
            } else {
                results[side] = candidates[side][0] = values[cursor1] * ids[cursor1];
                candidates[side][1] = values[cursor1] * (ids[cursor1] + 1);
                candidates[side][2] = values[cursor1] * (ids[cursor1] - 1);
                candidates[side][3] = nextUnusedCandidate(side, 3, Math.abs(values[cursor1] - ids[cursor1] + 1) * ids[cursor1]);
            }
            result = true;
        }
        // The choices are shuffled after the answer is stored, so results still holds the correct
        // value wherever it lands.
        shuffleCandidates(side);
        return result;
    }

    /**
     * Reorders the whole deck across tables, including tiles a cursor has already passed. It needs
     * at least one block added first.
     */
    public void shuffleAll() {
        shuffleRange(0, size);
    }
}
