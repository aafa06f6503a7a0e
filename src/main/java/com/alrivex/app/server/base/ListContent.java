/*
 * ArrayList of any objects typed as Content, so a list can serve as a request or response body;
 * the constructors only delegate.
 */
package com.alrivex.app.server.base;

import java.util.ArrayList;
import java.util.Collection;

public class ListContent extends ArrayList<Object> implements Content {

	private static final long serialVersionUID = 1L;

	public ListContent() {
		super();
	}

	public ListContent(Collection<? extends Object> c) {
		super(c);
	}

	public ListContent(int initialCapacity) {
		super(initialCapacity);
	}

}
