package com.ralnevio.documentreader.api.errors;

import com.ralnevio.common.exception.RegulaException;

/**
 * Adds no state of its own; every constructor passes its arguments unchanged to RegulaException,
 * which holds the error code and message.
 */
public class DocumentReaderException extends RegulaException {

	/**
	 * DocumentReaderException() - create an empty exception
	 */
	public DocumentReaderException() {
		super();
	}

	/**
	 * DocumentReaderException(int errorCode) - create exception with error code
	 *
	 * @param errorCode code of the error
	 */
	public DocumentReaderException(int errorCode) {
		super(errorCode);
	}

	/**
	 * DocumentReaderException(int errorCode, String additional) - create exception
	 * with error code and some additional text to it
	 *
	 * @param errorCode  code of the error
	 * @param additional additional message like "file not found" or something like
	 *                   that
	 */
	public DocumentReaderException(int errorCode, String additional) {
		super(errorCode, additional);
	}

	/**
	 * DocumentReaderException(String additional) - create exception with a message
	 *
	 * @param additional additional message like "file not found" or something like
	 *                   that
	 */
	public DocumentReaderException(String additional) {
		super(additional);
	}

	/**
	 * DocumentReaderException(Throwable ex) - create exception from some system
	 * exception
	 *
	 * @param ex some system exception
	 */
	public DocumentReaderException(Throwable ex) {
		super(ex);
	}

	@Override
	public String getMessage() {
		// Code 701 always gets this fixed text, so any message passed along with that code is not
		// returned here.
		if (this.errorCode == 701)
			return "Device doesn't have BLE support";

		return super.getMessage();
	}
}
