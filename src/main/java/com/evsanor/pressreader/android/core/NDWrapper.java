package com.evsanor.pressreader.android.core;

/**
 * A mutable holder, so that anonymous classes and callbacks can set a value that the enclosing
 * code reads afterwards.
 */
public class NDWrapper<T> {

	public T value;

	public NDWrapper() {
	}

	public NDWrapper(T value) {
		this.value = value;
	}
}
