/*
 * Concrete Component that adds nothing to the inherited logger and monitor.
 */
package com.pelritix.baselib.component;

/**
 * ClassName: Composite
 *
 */
public class Composite extends Component{

	public Composite(){
		
	}
	
}
