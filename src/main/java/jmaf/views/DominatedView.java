package jmaf.views;

/**
 * View that shows P dominated set.
 * @see DominationViewAbstract
 */
public class DominatedView extends DominationViewAbstract {
	public static final String ID = "foremka3.views.PDominated";

	@Override
	protected String getPartOryginalName() {
		// Base title. The example name is appended when one is given.
		return "P-Dominated Set";
	}

}
