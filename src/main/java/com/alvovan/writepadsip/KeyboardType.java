package com.alvovan.writepadsip;

/**
 * The Enum KeyboardType.
 */
public enum KeyboardType {

	/** The SIP input. */
	SIP_INPUT,

	/** The keyboard input. */
	KEYBOARD_INPUT
}
