/*
 * Holds two int values set once by the constructor.
 */
package PriraTor;

class IntPair {

	private int number1 = 0;
	private int number2 = 0;

	IntPair(int firstNumber, int secondNumber) {
		number1 = firstNumber;
		number2 = secondNumber;
	}

}
