package com.evsanor.pressreader.android.core;

/**
 * Used for delegating exception thrown in background thread back to the UI
 * thread.
 * 
 * @param <T>
 *            class of data that is to be set as result of a asynctask
 */
public class NDAsyncTaskResult<T> {

	private Exception mException;
	private T mResult;

	/**
	 * @return the result; the stored exception is thrown instead if one was
	 *         set.
	 */
	public T getResult() throws Exception {
		if (mException != null)
			throw mException;

		return mResult;
	}

	public NDAsyncTaskResult(T result) {
		mResult = result;
	}

	public NDAsyncTaskResult(Exception exception) {
		mException = exception;
	}
}
