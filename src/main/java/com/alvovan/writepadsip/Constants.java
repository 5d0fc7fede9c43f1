package com.alvovan.writepadsip;

/**
 * The Class Constants.
 */
public final class Constants {

	// * The text html. */
	public static final String TEXT_HTML = "text/html";

	// * The utf8. */
	public static final String UTF_8 = "utf-8";

	// * The Constant INPUT_ERROR. */
	public static final String INPUT_ERROR = " Input Error!";

	// * The Constant ERROR_TEXT. */
	public static final String ERROR_TEXT = "<--->";

	/**
	 * Shown instead of recognized text when InputPanel.allowed is false; addText matches it
	 * exactly and clears it instead of committing.
	 */
	public static final String LICENSE_ERROR = " Invalid License!";

	/** The Constant PACKAGE_NAME. */
	public static final String PACKAGE_NAME = "com.alvovan.writepadsip";

	// * The Constant WRITE_PAD_INPUT_METHOD. */
	public static final String WRITE_PAD_INPUT_METHOD = "com.alvovan.writepadsip/.InputPanel";
}
