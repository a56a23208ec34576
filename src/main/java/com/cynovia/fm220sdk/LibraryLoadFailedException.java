package com.cynovia.fm220sdk;

/**
 * Exception for indicating the related library can’t be loaded.
 */
public class LibraryLoadFailedException extends Exception {
	protected LibraryLoadFailedException(String str) {
		super(str);
	}

	protected LibraryLoadFailedException(Throwable ex) {
		super(ex);
	}

	protected LibraryLoadFailedException(String str, Throwable ex) {
	}
}
