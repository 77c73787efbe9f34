package jmaf.views;

/**
 * Monotonic kind of unions of decision classes.
 * 
 * @see jmaf.views.StandardUnionsView
 */
public class MonotonicUnionsView extends StandardUnionsView{
	/**
	 * Only the view identifier is declared here. All behaviour comes from StandardUnionsView.
	 */
	public static String ID = "foremka3.views.unionsMonotonic"; 
}
