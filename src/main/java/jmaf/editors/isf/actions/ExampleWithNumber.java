package jmaf.editors.isf.actions;

import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * Obiekt bedacy kontenerem enumeratora i obiektu Example. 
 */
public class ExampleWithNumber {
	private int number = 0;
	private Example example = null;
	
	/**
	 * Both values are set only here and there are no setters, so a pair never changes after
	 * creation.
	 */
	public ExampleWithNumber(Example example,int number) {
		this.example = example;
		this.number = number;
	}
	
	/**
	 * Zwraca numer, jaki ma obiekt Example
	 */
	public int getNumber() {
		return number;
	}
	
	/**
	 * Zwraca obiekt Example
	 */
	public Example getExample() {
		return example;
	}
}
