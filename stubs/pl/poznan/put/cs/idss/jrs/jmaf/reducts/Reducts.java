// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.jmaf.reducts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import jmaf.core.CommonTools;
import jmaf.core.ProgressNotifierMonitorImpl;
import pl.poznan.put.cs.idss.jrs.approximations.ApproximatedEntity;
import pl.poznan.put.cs.idss.jrs.approximations.StandardJmafUnionContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Reducts: minimal sets of the active condition attributes that keep the quality of
 * approximation of the classification (the number of examples in no boundary of an upward
 * union) at the consistency level. The core is what every reduct holds. Sets are masks of one
 * byte per attribute, 1 for a member.
 */
public class Reducts {

	/** The reducts found, and the file they were written to (null when none was written). */
	public static class ReductsCalculationResult {
		private final List<byte[]> reducts;
		private final File file;

		ReductsCalculationResult(List<byte[]> reducts, File file) {
			this.reducts = reducts;
			this.file = file;
		}

		public List<byte[]> getReducts() {
			return reducts;
		}

		public File getFile() {
			return file;
		}
	}

	private static byte[] candidates(MemoryContainer container) {
		byte[] mask = new byte[container.getAttrCount()];
		for (int i = 0; i < mask.length; i++) {
			mask[i] = (byte) (container.getAttribute(i).getKind() == 0 && container.getAttribute(i).getActive() ? 1 : 0);
		}
		return mask;
	}

	/**
	 * @return The number of examples in no boundary of an upward union, on the attributes of the mask.
	 */
	static int quality(MemoryContainer container, byte[] mask, double level) {
		StandardJmafUnionContainer unions = new StandardJmafUnionContainer(container);
		boolean[] inBoundary = new boolean[container.size()];
		int count = container.size();
		for (ApproximatedEntity union : unions.getUpwardUnions()) {
			for (int x : union.getBoundary((float) level, mask)) {
				count -= inBoundary[x] ? 0 : 1;
				inBoundary[x] = true;
			}
		}
		return count;
	}

	private static void step(ProgressNotifierMonitorImpl notifier) throws InterruptedException {
		if (notifier.isCanceled()) {
			throw new InterruptedException("Cancelled");
		}
		notifier.worked(1);
	}

	/**
	 * The attributes without which the quality falls. Reports one unit per attribute and one more.
	 */
	public static byte[] calculateCore(MemoryContainer container, ProgressNotifierMonitorImpl notifier, double consistencyLevel) throws InterruptedException {
		byte[] all = candidates(container);
		int quality = quality(container, all, consistencyLevel);
		step(notifier);
		byte[] core = new byte[all.length];
		for (int q = 0; q < all.length; q++) {
			step(notifier);
			if (all[q] != 0) {
				all[q] = 0;
				core[q] = (byte) (quality(container, all, consistencyLevel) < quality ? 1 : 0);
				all[q] = 1;
			}
		}
		return core;
	}

	/**
	 * Leaves out each attribute outside the core in turn while the quality stays.
	 */
	public static byte[] calculateOneReduct(byte[] core, MemoryContainer container, ProgressNotifierMonitorImpl notifier, double consistencyLevel) throws InterruptedException {
		byte[] reduct = candidates(container);
		int quality = quality(container, reduct, consistencyLevel);
		for (int q = 0; q < reduct.length; q++) {
			step(notifier);
			if (reduct[q] != 0 && core[q] == 0) {
				reduct[q] = 0;
				if (quality(container, reduct, consistencyLevel) < quality) {
					reduct[q] = 1;
				}
			}
		}
		return reduct;
	}

	public static ReductsCalculationResult calculateAllReducts(MemoryContainer container, ProgressNotifierMonitorImpl notifier, File isfFile) throws InterruptedException {
		return calculateAllReductsWithConsistencyLevel(container, notifier, 1.0, isfFile);
	}

	/**
	 * Tries the subsets of the candidates by growing size, and writes the reducts found to
	 * "name_reducts.txt" beside the data file.
	 */
	public static ReductsCalculationResult calculateAllReductsWithConsistencyLevel(MemoryContainer container, ProgressNotifierMonitorImpl notifier, double consistencyLevel, File isfFile) throws InterruptedException {
		byte[] all = candidates(container);
		int quality = quality(container, all, consistencyLevel);
		List<Integer> members = new ArrayList<Integer>();
		for (int q = 0; q < all.length; q++) {
			if (all[q] != 0) {
				members.add(q);
			}
		}
		List<byte[]> reducts = new ArrayList<byte[]>();
		for (int size = 0; size <= members.size(); size++) {
			for (long set = 0; set < 1L << members.size(); set++) {
				if (Long.bitCount(set) != size) {
					continue;
				}
				step(notifier);
				byte[] mask = new byte[all.length];
				for (int i = 0; i < members.size(); i++) {
					mask[members.get(i)] = (byte) ((set >> i) & 1);
				}
				if (!containsReduct(reducts, mask) && quality(container, mask, consistencyLevel) == quality) {
					reducts.add(mask);
				}
			}
		}
		File file = null;
		if (isfFile != null) {
			file = new File(isfFile.getAbsoluteFile().getParentFile(), CommonTools.removeExtension(isfFile.getName()) + "_reducts.txt");
			try {
				PrintWriter out = new PrintWriter(file);
				for (int i = 0; i < reducts.size(); i++) {
					StringBuilder line = new StringBuilder("Reduct " + (i + 1) + ":");
					for (int q = 0; q < all.length; q++) {
						if (reducts.get(i)[q] != 0) {
							line.append(" ").append(container.getAttribute(q).getName());
						}
					}
					out.println(line);
				}
				out.close();
			} catch (FileNotFoundException e) {
				file = null;
			}
		}
		return new ReductsCalculationResult(reducts, file);
	}

	private static boolean containsReduct(List<byte[]> reducts, byte[] mask) {
		for (byte[] reduct : reducts) {
			boolean subset = true;
			for (int q = 0; q < mask.length && subset; q++) {
				subset = reduct[q] == 0 || mask[q] != 0;
			}
			if (subset) {
				return true;
			}
		}
		return false;
	}

	public static int countNonzeroElemens(byte[] mask) {
		int count = 0;
		for (byte b : mask) {
			count += b != 0 ? 1 : 0;
		}
		return count;
	}
}
