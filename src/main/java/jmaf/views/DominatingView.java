/*
 * Supplies the base title "P-Dominating Set" for the domination view with this ID.
 */
package jmaf.views;

public class DominatingView extends DominationViewAbstract{
	public static final String ID = "foremka3.views.PDominating";
	@Override
	protected String getPartOryginalName() {
		return "P-Dominating Set";
	}
}
