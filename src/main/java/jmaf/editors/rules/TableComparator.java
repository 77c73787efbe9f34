package jmaf.editors.rules;

import java.util.Comparator;
import java.util.StringTokenizer;

import jmaf.core.Tools;

import pl.poznan.put.cs.idss.jrs.types.Attribute;

/**
 * Sorting class for the table: RulesTable class. Allows for sorting: <ul>
 * <li> by declared numerical data of unspecified type<li> <li> by arithmetic
 * sequences of any length<li> <li> by alphabetical string and whatever string
 * data, recognizing prefix strings such as "left_string" before
 * "left_string_bigger_alphabetically"<li> and, finally, <li> by attribute
 * names<li> </ul>
 */
class TableComparator implements Comparator<Object>
{

	public static final int	NUMBER		= 0;	//<! numerical table content
	public static final int	STRING		= 1;	//<! alphabetical/ sequence table
	//! content
	public static final int	ATTRIBUTE	= 2;	//<! attribute table content

	public static final int	DESCENDING	= 0;	//<! sorting direction
	public static final int	ASCENDING	= 1;	//<! sorting direction
	public static final int	NONE		= 2;	//<! sorting direction

	private int				type		= NUMBER;
	private int				direction	= NONE;
	private int				column		= 0;

	//! the actual sorting method
	public int compare(Object obj1, Object obj2)
	{
		int rc = 0;

		// Each row is a String[] of cells indexed by column.
		String[] s1 = (String[]) obj1;
		String[] s2 = (String[]) obj2;

		// With no sort direction, rows are ordered by their column 0 as an integer, which restores
		// the initial order. If that value is not an integer, the comparison falls through to the
		// typed one below.
		if (direction == NONE)
		{
			try
			{
				int i1 = Integer.valueOf(s1[0]);
				int i2 = Integer.valueOf(s2[0]);
				return i1 - i2;
			}
			catch (Throwable t)
			{
				Tools.log(t);
			}
		}

		switch (type)
		{
			case NUMBER:
			{
				rc = Double.compare(Double.parseDouble(s1[this.column]), Double.parseDouble(s2[this.column]));
			}
			break;

			case STRING:
			{
				// Cells are split on braces, brackets, commas, parentheses and whitespace. Fewer
				// tokens sorts first, so "{1,2}" comes before "{1,2,3}". With equal counts, the
				// first differing token decides.
				StringTokenizer tokenizer1 = new StringTokenizer(
						s1[column],
						"{}[],() \t");
				StringTokenizer tokenizer2 = new StringTokenizer(
						s2[column],
						"{}[],() \t");
				if (tokenizer1.countTokens() < tokenizer2.countTokens())
				{
					rc = -1;
					break;
				}
				else if (tokenizer1.countTokens() > tokenizer2.countTokens())
				{
					rc = 1;
					break;
				}

				while (tokenizer1.hasMoreTokens() && rc == 0)
				{
					String tok1 = tokenizer1.nextToken();
					String tok2 = tokenizer2.nextToken();

					Double d1 = 0D;
					Double d2 = 0D;
					try
					{
						// Tokens compare numerically only when both parse, so "2" comes before
						// "10". Otherwise the strings are compared, so "a" comes before "b".
						d1 = Double.parseDouble(tok1);
						d2 = Double.parseDouble(tok2);
						if (d1 < d2)
							rc = -1;
						else if (d1 > d2)
							rc = 1;
						else
							rc = 0;
					}
					catch (Exception e)
					{
						rc = tok1.compareTo(tok2);
					}
				}
			}
			break;

			case ATTRIBUTE:
			{
				Attribute a1 = (Attribute) obj1;
				Attribute a2 = (Attribute) obj2;

				rc = a1.getName().compareTo(a2.getName());
			}
			break;
			default:

		}

		// Descending order negates the ascending result.
		if (direction == DESCENDING)
			rc = -rc;

		return rc;
	}

	public void setColumn(int index)
	{
		this.column = index;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public void toggleDirection()
	{
		// Cycles DESCENDING(0), then ASCENDING(1), then NONE(2), then back to DESCENDING.
		direction = (1 + direction) % 3;
	}

	/**
	 * Integer representation of the sorting direction.
	 * @return the sorting direction
	 */
	public int getDirection()
	{
		return this.direction;
	}
}
