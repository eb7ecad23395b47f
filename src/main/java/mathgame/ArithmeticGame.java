package mathgame;

import java.util.Random;

/**
 * There are two question slots, 0 and 1. In each slot, entry 0 is the current problem and entries
 * 1..counts are problems queued by the other player, so both players get the same sequence.
 */
public class ArithmeticGame {

    private int problemCount = 0;
    //problem settings to choose from
    private final GameConfig[] problems = new GameConfig[4];

    //number of possible leftValues, rightValues, symbols, and answers for each question
    private final int[] counts = new int[]{0, 0};
    //the number is the question. the first value is the left value. the second value is the right value. the third value is the symbol.
    private final int[][] leftValues = new int[2][100], rightValues = new int[2][100];
    private final char[][] symbols = new char[2][100];
    //known answers
    private final int[] answers = new int[]{0, 0};
    //known multiple choices
    private final int[][] choices = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}};
    private final Random random = new Random();

    public ArithmeticGame() {
        leftValues[1][0] = leftValues[0][0] = 0;
        rightValues[1][0] = rightValues[0][0] = 0;
        symbols[1][0] = symbols[0][0] = '+';
    }

    private void addProblem(char symbol, int minLeftDigits, int maxLeftDigits, int minRightDigits, int maxRightDigits, boolean allowZero, boolean allowNegative) {
        //symbol is the arithmetic operation.
        //minLeftDigits and maxLeftDigits are the minimum and maximum numbers of digits of the left value
        //minRightDigits and maxRightDigits are the minimum and maximum numbers of digits of the right value
        problems[problemCount] = new GameConfig();
        problems[problemCount].operator = symbol;
        problems[problemCount].lowA = minLeftDigits;
        problems[problemCount].highA = maxLeftDigits;
        problems[problemCount].lowB = minRightDigits;
        problems[problemCount].highB = maxRightDigits;
        problems[problemCount].allowZero = allowZero;
        problems[problemCount].allowNegative = allowNegative;
        problemCount++;
    }

    private void generateChoices(int questionIndex, int leftValue, int rightValue, char symbol) {
        int answer = 0;
        int[] choiceList = new int[]{0, 0, 0, 0};
        switch (symbol) {
            case '/':
                // rightValue must be non-zero. For positive values, (l + r) / r is always answer +
                // 1. Example: 12 / 3 gives choices 4, 5, 3, 7.
                answer = leftValue / rightValue;
                choiceList[0] = answer;
                choiceList[1] = (leftValue + rightValue) / rightValue;
                choiceList[2] = uniqueValue(choiceList, 2, (leftValue - 1) / rightValue);
                choiceList[3] = uniqueValue(choiceList, 3, (leftValue + (leftValue - rightValue)) / rightValue);
                break;
            case '-':
                answer = leftValue - rightValue;
                choiceList[0] = answer;
                choiceList[1] = leftValue + 1 - rightValue;
                // This equals choice 1 when the answer is 0, and uniqueValue then moves it up.
                choiceList[2] = uniqueValue(choiceList, 2, Math.abs(leftValue - 1 - rightValue));
                choiceList[3] = uniqueValue(choiceList, 3, leftValue + answer - rightValue);
                break;
            case 'x':
                answer = leftValue * rightValue;
                choiceList[0] = answer;
                // Choices 1 and 2 differ from the answer by leftValue, which randomNumber never
                // makes 0, so only choice 3 is checked.
                choiceList[1] = (rightValue + 1) * leftValue;
                choiceList[2] = (rightValue - 1) * leftValue;
                choiceList[3] = uniqueValue(choiceList, 3, Math.abs(leftValue - rightValue + 1) * rightValue);
                break;
            case '+':
                answer = leftValue + rightValue;
                choiceList[0] = answer;
                choiceList[1] = leftValue + 1 + rightValue;
                choiceList[2] = leftValue - 1 + rightValue;
                // Example: 5 + 3 gives choices 8, 9, 7 and 10.
                choiceList[3] = uniqueValue(choiceList, 3, leftValue + (leftValue - rightValue) + rightValue);
                break;
        }
        answers[questionIndex] = answer;
        choices[questionIndex] = choiceList;
        // The choices are shuffled, so the answer's position varies; compare against getAnswer
        // rather than an index.
        shuffleChoices(questionIndex);
    }

    private int randomNumber(int minDigits, int maxDigits) {
        //this randomly chooses the number of digits
        int digits = minDigits + random.nextInt(maxDigits - minDigits + 1);
        // The leading digit is 1 to 8 and later digits are 0 to 8, so the result is never 0; two
        // digits give 10 to 88.
        int number = random.nextInt(8) + 1;
        for (int i = 1; i < digits; i++) {
            number = number * 10 + random.nextInt(9);
        }
        return number;
    }

    private void removeProblem(int index) {
        //removes the problem from the list. (for 1v1)
        for (int i = 0; i < counts[index]; i++) {
            leftValues[index][i] = leftValues[index][i + 1];
            rightValues[index][i] = rightValues[index][i + 1];
            symbols[index][i] = symbols[index][i + 1];
        }
        // Starting from 0, this leaves -1, which tells prepareProblem to generate a new problem.
        if (counts[index] >= 0) {
            leftValues[index][counts[index]] = 0;
            rightValues[index][counts[index]] = 0;
            symbols[index][counts[index]] = ' ';
            counts[index]--;
        }
    }

    private void shuffleChoices(int questionIndex) {
        int numShuffles = random.nextInt(4) + 4;
        int first;
        int second;
        int temp;
        for (int j = 0; j < numShuffles; j++) {
            //finds random values to swap
            first = random.nextInt(4);
            second = random.nextInt(4);
            //swaps values
            temp = choices[questionIndex][first];
            choices[questionIndex][first] = choices[questionIndex][second];
            choices[questionIndex][second] = temp;
        }
    }

    /**
     * Returns newValue, or the next larger integer absent from the first length entries. For
     * example, list 8, 9, 7 with newValue 8 gives 10.
     */
    private int uniqueValue(int[] list, int length , int newValue) {
        //returns a value that is not in the given list and is near the given value
        boolean unique = false;
        int returnValue = newValue;
        while (!unique) {
            //assume the value is unique
            unique = true;
            //if the value exists, add one to return value and reassume unique.
            for (int i = 0; i < length && unique; i++) {
                if (list[i] == returnValue) {
                    unique = false;
                    returnValue += 1;
                }
            }
        }
        return returnValue;
    }

    /**
     * Writes only entry 0 of slot 0 and ignores the queue. An add call must come first, or
     * nextInt(0) throws IllegalArgumentException.
     */
    public void generateProblem(){
        // the first question slot
        int index = 0;
        int referenceIndex = random.nextInt(problemCount);
        leftValues[index][0] = randomNumber(problems[referenceIndex].lowA, problems[referenceIndex].highA); //generates the left value
        rightValues[index][0] = randomNumber(problems[referenceIndex].lowB, problems[referenceIndex].highB); //generates the right value
        symbols[index][0] = problems[referenceIndex].operator; //generates the symbol

        // check to make sure there are no negative answers if we are avoiding negative answers
        if (symbols[0][0] == '-' && !problems[referenceIndex].allowNegative && rightValues[0][0] > leftValues[0][0]) {
            int t = leftValues[0][0];
            leftValues[0][0] = rightValues[0][0];
            rightValues[0][0] = t;
        }
        // The smaller value becomes the divisor. With allowZero, the divisor is raised by one and
        // the dividend rounded down to a multiple of it: 7 and 23 give 16 / 8 = 2, and 5 and 5
        // give 0 / 6. Otherwise integer division truncates the answer.
        if (symbols[0][0] == '/') {
            int t;
            //puts the smaller value on the left
            if (rightValues[0][0] <= leftValues[0][0]) {
                //swaps
                t = leftValues[0][0];
                leftValues[0][0] = rightValues[0][0];
                rightValues[0][0] = t;
            }
            //makes the larger value a multiple of the divisor so it divides with no remainder
            if (problems[referenceIndex].allowZero) {
                leftValues[0][0] = leftValues[0][0] + 1;
                rightValues[0][0] = rightValues[0][0] / leftValues[0][0];
                rightValues[0][0] = rightValues[0][0] * leftValues[0][0];
            }
            //puts the dividend on the left and the divisor on the right
            t = leftValues[0][0];
            leftValues[0][0] = rightValues[0][0];
            rightValues[0][0] = t;
        }

        generateChoices(0, leftValues[0][0], rightValues[0][0], symbols[0][0]);
    }

    public void prepareProblem(int questionIndex) {
        int leftValue;
        int rightValue;
        char symbol;

        //generates random values for 1v1
        removeProblem(questionIndex);
        // When the queue is empty, a new problem is made and also appended to the opponent's
        // queue. Otherwise the problem the opponent already generated, now at entry 0, is reused.
        if (counts[questionIndex] == -1) {
            counts[questionIndex] = 0;

            int referenceIndex = random.nextInt(problemCount);
            leftValue = randomNumber(problems[referenceIndex].lowA, problems[referenceIndex].highA); //generates the left value
            rightValue = randomNumber(problems[referenceIndex].lowB, problems[referenceIndex].highB); //generates the right value
            symbols[questionIndex][0] = problems[referenceIndex].operator; //generates the symbol

            // check to make sure there are no negative answers if we are avoiding negative answers
            symbol = symbols[questionIndex][0];
            if (symbol == '-' && !problems[referenceIndex].allowNegative && rightValue > leftValue) {
                int t = leftValue;
                leftValue = rightValue;
                rightValue = t;
            }
            if (symbol == '/') {
                int t;
                //puts the smaller value on the left
                if (rightValue <= leftValue) {
                    //swaps
                    t = leftValue;
                    leftValue = rightValue;
                    rightValue = t;
                }
                //makes the larger value a multiple of the divisor so it divides with no remainder
                if (problems[referenceIndex].allowZero) {
                    leftValue = leftValue + 1;
                    rightValue = rightValue / leftValue;
                    rightValue = rightValue * leftValue;
                }
                //puts the dividend on the left and the divisor on the right
                t = leftValue;
                leftValue = rightValue;
                rightValue = t;
            }

            //sets the question values
            leftValues[questionIndex][0] = leftValue;
            rightValues[questionIndex][0] = rightValue;

            //sets opponent's question values
            int opponent = (questionIndex == 0) ? 1 : 0;
            // Once the opponent holds 99 queued entries, it does not get this problem.
            if (counts[opponent] < leftValues[opponent].length - 1) {
                counts[opponent] = counts[opponent] + 1;
                leftValues[opponent][counts[opponent]] = leftValue;
                rightValues[opponent][counts[opponent]] = rightValue;
                symbols[opponent][counts[opponent]] = problems[referenceIndex].operator;
            }
        } else {
            //sets the values
            leftValue = leftValues[questionIndex][0];
            rightValue = rightValues[questionIndex][0];
            symbol = symbols[questionIndex][0];
        }

        generateChoices(questionIndex, leftValue, rightValue, symbol);
    }

    public char getSymbol(int i) {
        return symbols[i][0];
    }
    public int getAnswer(int i) {
        return answers[i];
    }
    public int[] getChoices(int i) {
        // Returns the internal array, so changes made by the caller alter the stored choices.
        return choices[i];
    }
    public int getLeft(int i) {
        return leftValues[i][0];
    }
    public int getRight(int i) {
        return rightValues[i][0];
    }

    public void addDivision(int minLeftDigits, int maxLeftDigits, int minRightDigits, int maxRightDigits, boolean allowZero, boolean allowNegative) {
        addProblem('/', minLeftDigits, maxLeftDigits, minRightDigits, maxRightDigits, allowZero, allowNegative);
    }

    public void addSubtraction(int minLeftDigits, int maxLeftDigits, int minRightDigits, int maxRightDigits, boolean allowZero, boolean allowNegative) {
        addProblem('-', minLeftDigits, maxLeftDigits, minRightDigits, maxRightDigits, allowZero, allowNegative);
    }

    public void addMultiplication(int minLeftDigits, int maxLeftDigits, int minRightDigits, int maxRightDigits, boolean allowZero, boolean allowNegative) {
        addProblem('x', minLeftDigits, maxLeftDigits, minRightDigits, maxRightDigits, allowZero, allowNegative);
    }

    public void addAddition(int minLeftDigits, int maxLeftDigits, int minRightDigits, int maxRightDigits, boolean allowZero, boolean allowNegative) {
        addProblem('+', minLeftDigits, maxLeftDigits, minRightDigits, maxRightDigits, allowZero, allowNegative);
    }
}
