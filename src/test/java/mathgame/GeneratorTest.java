/*
 * Plain JUnit checks of the question generators. only() builds an ArithmeticGame with a single
 * operator, and assertChoices() checks the four answer choices. These back three checks: the
 * result for each operator, that two players drawing at different paces get the same questions in
 * the same order, and that a TokenBoard asks a fixed set of twenty questions on one slot and then
 * stops.
 */
package mathgame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GeneratorTest {
    /** The settings that the games pass: operands of 1 to 2 digits, zero handled, no negative answers. */
    private static ArithmeticGame only(char symbol) {
        ArithmeticGame game = new ArithmeticGame();
        if (symbol == '+') game.addAddition(1, 2, 1, 2, true, true);
        if (symbol == '-') game.addSubtraction(1, 2, 1, 2, true, false);
        if (symbol == 'x') game.addMultiplication(1, 2, 1, 2, true, true);
        if (symbol == '/') game.addDivision(1, 2, 1, 2, true, true);
        return game;
    }

    /**
     * A set of size four means the choices hold exactly four different values, and the answer must
     * be one of them.
     */
    private static void assertChoices(int[] choices, int answer) {
        Set<Integer> distinct = new HashSet<>();
        for (int choice : choices) {
            distinct.add(choice);
        }
        assertEquals(4, distinct.size());
        assertTrue(distinct.contains(answer));
    }

    @Test
    public void everyOperatorGivesFourDistinctChoicesHoldingTheRightAnswer() {
        for (char symbol : new char[]{'+', '-', 'x', '/'}) {
            ArithmeticGame game = only(symbol);
            // Many draws per operator, so the checks meet many generated operand pairs rather than
            // one.
            for (int i = 0; i < 300; i++) {
                game.generateProblem();
                int left = game.getLeft(0);
                int right = game.getRight(0);
                assertEquals(symbol, game.getSymbol(0));
                assertChoices(game.getChoices(0), game.getAnswer(0));
                if (symbol == '+') assertEquals(left + right, game.getAnswer(0));
                if (symbol == 'x') assertEquals(left * right, game.getAnswer(0));
                // Subtraction must not go below zero. Division must come out exact, so the answer
                // times the right operand gives back the left.
                if (symbol == '-') assertTrue(left + " - " + right, game.getAnswer(0) == left - right && left >= right);
                if (symbol == '/') assertTrue(left + " / " + right, left % right == 0 && game.getAnswer(0) * right == left);
            }
        }
    }

    @Test
    public void duoPlayersGetTheSameQuestionSequenceWhateverTheirPace() {
        ArithmeticGame game = only('x');
        game.addSubtraction(1, 2, 1, 2, true, false);
        List<List<String>> asked = List.of(new ArrayList<>(), new ArrayList<>());
        // The pattern has seven turns for each player, so 20 passes give each player 140
        // questions. Equal lists then mean both players saw the same sequence in the same order.
        int[] turns = {0, 1, 0, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 0};
        for (int turn = 0; turn < 20 * turns.length; turn++) {
            int player = turns[turn % turns.length];
            game.prepareProblem(player);
            assertChoices(game.getChoices(player), game.getAnswer(player));
            assertTrue(game.getAnswer(player) >= 0);
            asked.get(player).add(game.getLeft(player) + " " + game.getSymbol(player) + " " + game.getRight(player));
        }
        assertEquals(asked.get(0), asked.get(1));
    }

    @Test
    public void tokenBoardAsksEachChosenTableOnceThenEnds() {
        TokenBoard board = new TokenBoard();
        // With these arguments the expected questions are the "1 + id" and "10 x id" pairs built
        // below, twenty in all.
        board.addOperations(512, 1);
        Set<String> asked = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            assertTrue(board.advance(0));
            int value = board.valueAt(0);
            int id = board.idAt(0);
            asked.add(value + " " + board.symbolAt(0) + " " + id);
            // The result must be value plus id for '+' and value times id for the other symbol.
            assertEquals(board.symbolAt(0) == '+' ? value + id : value * id, board.resultOf(0));
            assertTrue(new HashSet<>(List.of(board.candidatesOf(0)[0], board.candidatesOf(0)[1], board.candidatesOf(0)[2],
                    board.candidatesOf(0)[3])).contains(board.resultOf(0)));
        }
        assertFalse(board.advance(0));
        Set<String> tables = new HashSet<>();
        for (int id = 1; id <= 10; id++) {
            tables.add("1 + " + id);
            tables.add("10 x " + id);
        }
        assertEquals(tables, asked);
        // Slot 0 having ended does not stop slot 1, which can still advance.
        assertTrue(board.advance(1));
    }
}
