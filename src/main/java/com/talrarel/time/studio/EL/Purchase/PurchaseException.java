/*
 * Wraps a Result in a checked exception whose message is the Result's formatted message. The
 * int-and-message constructors build that Result first, and GetResult returns it.
 */
package com.talrarel.time.studio.EL.Purchase;

public class PurchaseException extends Exception {
	private static final long serialVersionUID = -6577638587546473060L;
	private Result mResult;

	public PurchaseException(Result iResult) {
		this(iResult, null);
	}

	public PurchaseException(Result iResult, Exception iException) {
		super(iResult.GetMessage(), iException);
		mResult = iResult;
	}

	public PurchaseException(int iResponse, String iMessage) {
		this(iResponse, iMessage, null);
	}

	public PurchaseException(int iResponse, String iMessage, Exception iException) {
		this(new Result(iResponse, iMessage), iException);
	}

	public Result GetResult() {
		return mResult;
	}
}
