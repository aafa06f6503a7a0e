/*
 * LinkedHashMap from String keys to any values typed as Content; iteration follows insertion
 * order, or access order when built with accessOrder true. The constructors pass straight to
 * LinkedHashMap.
 */
package com.alrivex.app.server.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapContent extends LinkedHashMap<String, Object> implements Content {

	private static final long serialVersionUID = 1L;

	public MapContent() {
		super();
	}
	
	public MapContent(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);

	}
	
	public MapContent(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);

	}
	
	public MapContent(int initialCapacity) {
		super(initialCapacity);
	}
	
	public MapContent(Map<? extends String, ? extends Object> m) {
		super(m);
	}

}
