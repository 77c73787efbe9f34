// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import java.io.IOException;
import java.io.PrintWriter;

import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Field;

/**
 * The results of classifying every test example, compared with its own decision. The classes
 * are the known decisions of the learning and test examples, worst first.
 */
public class ClassificationResultsValidationContainer extends ClassificationResultsContainer {
	private final MemoryContainer test;
	private final int decision;
	private final pl.poznan.put.cs.idss.jrs.types.SimpleField[] classes;

	public ClassificationResultsValidationContainer(Classifier classifier, MemoryContainer learning, MemoryContainer test) {
		this.test = test;
		this.decision = classifier.decisionAttribute;
		this.classes = UnionContainer.basicClasses(decision, test, learning);
		results = new ClassificationResult[test.size()];
		for (int i = 0; i < results.length; i++) {
			results[i] = classifier.classify(test.getExample(i));
			if (results[i] instanceof DRSAClassificationResult) {
				((DRSAClassificationResult) results[i]).close(classes);
			}
		}
	}

	public ClassificationResult classify(int i) {
		return results[i];
	}

	/**
	 * @return [actual][suggested] counts in the order of the classes; an example without a single
	 *         suggested class is not counted.
	 */
	public int[][] getMisclassificationMatrix() {
		int[][] matrix = new int[classes.length][classes.length];
		for (int i = 0; i < results.length; i++) {
			Field actual = test.getExample(i).getField(decision);
			int a = UnionContainer.indexOf(classes, actual);
			int s = results[i].getSuggestion() == null ? -1 : UnionContainer.indexOf(classes, results[i].getSuggestion());
			if (a >= 0 && s >= 0) {
				matrix[a][s]++;
			}
		}
		return matrix;
	}

	public int getNumberCorrectlyClassified(int[][] matrix) {
		int sum = 0;
		for (int i = 0; i < matrix.length; i++) {
			sum += matrix[i][i];
		}
		return sum;
	}

	public int getNumberIncorrectlyClassified(int[][] matrix) {
		int sum = 0;
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix[i].length; j++) {
				sum += i != j ? matrix[i][j] : 0;
			}
		}
		return sum;
	}

	/**
	 * Writes one line per test example (number, own class, suggestion, certainty) and the matrix.
	 */
	public void writeClassificationResults(String fileName) throws IOException {
		PrintWriter out = new PrintWriter(fileName);
		for (int i = 0; i < results.length; i++) {
			out.println((i + 1) + ": " + test.getExample(i).getField(decision) + " -> " + results[i] + " (certainty " + results[i].getCertainty() + ")");
		}
		out.println();
		out.print(this);
		out.close();
		if (out.checkError()) {
			throw new IOException("Cannot write " + fileName);
		}
	}

	@Override
	public String toString() {
		int[][] matrix = getMisclassificationMatrix();
		int correct = getNumberCorrectlyClassified(matrix), incorrect = getNumberIncorrectlyClassified(matrix);
		String n = System.lineSeparator();
		StringBuilder text = new StringBuilder("Tested: " + results.length + ", correct: " + correct + ", incorrect: " + incorrect + ", unclassified: " + (results.length - correct - incorrect) + n);
		text.append("Misclassification matrix (rows: actual, columns: suggested):").append(n);
		for (int i = 0; i < classes.length; i++) {
			text.append(classes[i]);
			for (int j = 0; j < classes.length; j++) {
				text.append(" ").append(matrix[i][j]);
			}
			text.append(n);
		}
		return text.toString();
	}
}
