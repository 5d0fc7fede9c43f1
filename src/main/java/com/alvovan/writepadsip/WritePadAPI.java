/*
 * Exposes a native handwriting recognition library to Java through static members. The library
 * loads once when the class is initialized, so the first use of any member fails with
 * UnsatisfiedLinkError if the library is absent. Most public methods are thin wrappers that pass
 * their arguments unchanged to private native methods and return the native result unchecked. A
 * few natives are public directly. The Java side keeps no recognizer state except two static
 * listener slots, which receive words through onEnumWord and onEnumUserWords.
 */
package com.alvovan.writepadsip;

public class WritePadAPI {
	static {
		// On Android the platform maps this bare name to a lib-prefixed shared object in the app's
		// native library directory.
		System.loadLibrary("WritePadRecoEN");
	}

	/**
	 * FLAG_ERROR is -1 and has every bit set, so it must be tested with == rather than a bitwise
	 * AND, which would match any flag.
	 */
	public static final int FLAG_ERROR = -1;
	/**
	 * Flag values overlap across groups. SEPLET and IGNORECASE are both 0x01, USERDICT and
	 * ALWAYS_REPLACE are both 0x02, and MAINDICT and DISABLED are both 0x04. A flags int therefore
	 * has meaning only for the call it was built for.
	 */
	public static final int FLAG_SEPLET = 0x01;
	public static final int FLAG_SPELLIGNORENUM = 0x0400;
	public static final int FLAG_NOSPACE = 0x4000;
	/**
	 * AutocorrectorWordEntity reads and writes IGNORECASE, ALWAYS_REPLACE and DISABLED in its own
	 * flags field.
	 */
	public static final int FLAG_IGNORECASE = 0x01;
	public static final int FLAG_ALWAYS_REPLACE = 0x02;
	public static final int FLAG_INTERNATIONAL = 0x0040;
	public static final int FLAG_USERDICT = 0x0002;
	public static final int FLAG_MAINDICT = 0x0004;
	public static final int FLAG_NOSINGLELETSPACE = 0x1000;
	public static final int FLAG_ANALYZER = 0x100;
	public static final int FLAG_CORRECTOR = 0x200;
	public static final int FLAG_STATICSEGMENT = 0x00000010;
	public static final int FLAG_SINGLEWORDONLY = 0x00000020;
	public static final int FLAG_SUGGESTONLYDICT = 0x00000080;
	public static final int FLAG_ONLYDICT = 0x00000008;
	public static final int FLAG_DISABLED = 0x00000004;
	public static final int FLAG_ENABLECALC = 0x2000;
	public static final int FLAG_SPELLIGNOREUPPER = 0x0800;

	/**
	 * The modes are plain values from 0 to 3 rather than bits, so recoSetMode takes one of them
	 * and they are not combined.
	 */
	public static final int RECMODE_GENERAL = 0;
	public static final int RECMODE_NUM = 1;
	public static final int RECMODE_CAPITAL = 2;
	public static final int RECMODE_INTERNET = 3;
	/**
	 * Recognition weights are bounded from 51 to 100 inclusive. Nothing in this class clamps the
	 * values that recoResultWeight returns.
	 */
	public static final int MIN_RECOGNITION_WEIGHT = 51;
	public static final int MAX_RECOGNITION_WEIGHT = 100;
	public static final int HW_MAXWORDLEN = 50;
	/**
	 * HW_SPELL_CHECK is 0, so it adds no bit and stands for none of the other spell options being
	 * set.
	 */
	public static final int HW_SPELL_CHECK = 0x0000;
	public static final int HW_SPELL_LIST = 0x0001;
	public static final int HW_SPELL_USERDICT = 0x0002;
	public static final int HW_SPELL_USEALTDICT = 0x0004;
	public static final int HW_SPELL_IGNORENUM = 0x0008;
	public static final int HW_SPELL_IGNOREUPPER = 0x0010;

	/**
	 * These are sequential ids from 0 to 13, against which the int from getLanguageID can be
	 * compared.
	 */
	public static final int LANGUAGE_NONE = 0;
	public static final int LANGUAGE_ENGLISH = 1;
	public static final int LANGUAGE_FRENCH = 2;
	public static final int LANGUAGE_GERMAN = 3;
	public static final int LANGUAGE_SPANISH = 4;
	public static final int LANGUAGE_ITALIAN = 5;
	public static final int LANGUAGE_SWEDISH = 6;
	public static final int LANGUAGE_NORWEGIAN = 7;
	public static final int LANGUAGE_DUTCH = 8;
	public static final int LANGUAGE_DANISH = 9;
	public static final int LANGUAGE_PORTUGUESE = 10;
	public static final int LANGUAGE_PORTUGUESEB = 11;
	public static final int LANGUAGE_MEDICAL = 12;
	public static final int LANGUAGE_FINNISH = 13;

	/**
	 * Each gesture is a single bit except NONE, ALL and ARCS. ALL is 0x0FFFFFFF and covers bits 0
	 * to 27, so it excludes the arc bits 28 and 29. SPACE (0x08) sits between BACK and RETURN in
	 * value although it is listed after them.
	 */
	public final static int GEST_NONE = 0x00000000;
	public final static int GEST_ALL = 0x0FFFFFFF;
	public final static int GEST_DELETE = 0x00000001;
	public final static int GEST_SCROLLUP = 0x00000002;
	public final static int GEST_BACK = 0x00000004;
	public final static int GEST_RETURN = 0x00000010;
	public final static int GEST_SPACE = 0x00000008;
	public final static int GEST_CORRECT = 0x00000020;
	public final static int GEST_SPELL = 0x00000040;
	public final static int GEST_SELECTALL = 0x00000080;
	public final static int GEST_SMALLPT = 0x00000200;
	public final static int GEST_UNDO = 0x00000100;
	public final static int GEST_COPY = 0x00000400;
	public final static int GEST_CUT = 0x00000800;
	public final static int GEST_PASTE = 0x00001000;
	public final static int GEST_TAB = 0x00002000;
	public final static int GEST_MENU = 0x00004000;
	public final static int GEST_LOOP = 0x00008000;
	public final static int GEST_REDO = 0x00010000;
	public final static int GEST_SCROLLDN = 0x00020000;
	public final static int GEST_SAVE = 0x00040000;
	public final static int GEST_SENDMAIL = 0x00080000;
	public final static int GEST_OPTIONS = 0x00100000;
	public final static int GEST_SENDTODEVICE = 0x00200000;
	public final static int GEST_BACK_LONG = 0x00400000;
	/**
	 * ARCS is LEFTARC 0x10000000 ORed with RIGHTARC 0x20000000, so (g & GEST_ARCS) != 0 matches
	 * either arc.
	 */
	public final static int GEST_ARCS = 0x30000000;
	public final static int GEST_LEFTARC = 0x10000000;
	public final static int GEST_RIGHTARC = 0x20000000;

	public static final int getLanguageID() {
		return languageID();
	}

	public static final String getLanguageName() {
		return languageName();
	}

	private static native String languageName();

	private static native int languageID();

	/**
	 * This native is public and is also wrapped by recoResetAutocorrector, so both paths reach the
	 * same call.
	 */
	public static native boolean resetAutocorrector();

	private static native String getAutocorrectorWord(String wordFrom);

	private static native boolean autocorrectorLearnWord(String wordFrom, String wordTo, int flags,
			boolean disabled);

	public static final boolean learnNewWord(String newWord, int flags) {
		return learnerAddNewWord(newWord, flags);
	}

	public static final boolean learnReplaceWord(String oldWord, int oldWordFlags, String newWord,
			int newWordFlags) {
		return learnerReplaceWord(oldWord, oldWordFlags, newWord, newWordFlags);
	}

	private static native boolean resetResult();

	private static native boolean resetLearner();

	private static native boolean saveLearner();

	private static native boolean learnerAddNewWord(String newWord, int flags);

	private static native boolean learnerReplaceWord(String oldWord, int oldWordFlags,
			String newWord, int newWordFlags);

	public static native boolean saveWordList();

	public static native int getEnumUserWordsList();

	public static native int getEnumWordList();

	public static native String spellCheckWord(String word);

	private static native void freeRecognizer();

	/**
	 * This is a single process-wide slot. Each set call replaces the previous listener, and
	 * passing null makes onEnumWord drop pairs.
	 */
	static OnAutocorrectorListener onAutocorrectorWordListener;

	public interface OnAutocorrectorListener {
		public void onWordPairAdded(String wordFrom, String wordTo, int flags);
	}

	public static void setOnAutocorrectorWordListener(
			OnAutocorrectorListener onAutocorrectorWordListener) {
		WritePadAPI.onAutocorrectorWordListener = onAutocorrectorWordListener;
	}

	/**
	 * This slot works the same way for onEnumUserWords: it holds one listener at a time, and null
	 * disables delivery.
	 */
	static OnUserDictionaryListener onUserDictionaryListener;

	public interface OnUserDictionaryListener {
		public void onWordAdded(String word);
	}

	public static void setOnUserDictionaryListener(
			OnUserDictionaryListener onUserDictionaryListener) {
		WritePadAPI.onUserDictionaryListener = onUserDictionaryListener;
	}

	private static native String recognizeInkData(int flags, boolean defaultUserDict,
			boolean alternateUserDict, boolean recognize);

	private static native int recognizerInit(String inDictPath);

	private static native int newStroke(int id, int type);

	private static native int addPixelToStroke(int id, float x, float y);

	private static native void resetInkData();

	private static native int getRecognizedWeight(int recognizedWordIndex, int eventIndex);

	private static native String getRecognizedWord(int recognizedWordIndex,
			int recognizedWordIndex2);

	/**
	 * The native int is returned as is, and no success or failure check happens on the Java side.
	 */
	public static final int recoInit(String inDictPath) {
		return recognizerInit(inDictPath);
	}

	/**
	 * All four arguments go to the native recognizer untouched, and its string result is returned
	 * without null handling.
	 */
	public static final String recoInkData(int flags, boolean defaultUserDict,
			boolean alternateUserDict, boolean recognize) {
		return recognizeInkData(flags, defaultUserDict, alternateUserDict, recognize);
	}

	public static final int recoResultWeight(int recognizedWordIndex, int eventIndex) {
		return getRecognizedWeight(recognizedWordIndex, eventIndex);
	}

	public static final String recoResultWord(int recognizedWordIndex, int eventIndex) {
		return getRecognizedWord(recognizedWordIndex, eventIndex);
	}

	public static final int recoNewStroke(int id, int strokeOrient) {
		return newStroke(id, strokeOrient);
	}

	public static final int recoAddPixel(int id, float x, float y) {
		return addPixelToStroke(id, x, y);
	}

	private static native int getResultRowCount(int eventIndex);

	private static native int getResultColumnCount();

	/**
	 * The row count depends on an event index, while the column count takes no argument.
	 */
	public static final int recoResultRowCount(int eventIndex) {
		return getResultRowCount(eventIndex);
	}

	public static final int recoResultColumnCount() {
		return getResultColumnCount();
	}

	public static final void recoResetInk() {
		resetInkData();
	}

	private static native void setRecognizerFlags(int flags);

	private static native void setRecognizerMode(int mode);

	private static native int getRecognizerFlags();

	private static native int getRecognizerMode();

	public static final void recoSetFlags(int flags) {
		setRecognizerFlags(flags);
	}

	public static final void recoSetMode(int mode) {
		setRecognizerMode(mode);
	}

	public static final int recoGetMode() {
		return getRecognizerMode();
	}

	public static final int recoGetFlags() {
		return getRecognizerFlags();
	}

	public static final boolean recoAddWord(String word) {
		return addWordToUserDict(word);
	}

	/**
	 * Each of these wrappers forwards to a private native method of a matching name and returns
	 * its boolean unchanged.
	 */
	public static final boolean recoReset() {
		return resetRecognizer();
	}

	public static final int recoStop() {
		return stopRecognizer();
	}

	public static final boolean recoResetAutocorrector() {
		return resetAutocorrector();
	}

	public static final boolean recoResetLearner() {
		return resetLearner();
	}

	public static final boolean recoSaveLearner() {
		return saveLearner();
	}

	public static final boolean recoResetUserDict() {
		return resetUserDict();
	}

	public static final boolean recoNewDict() {
		return newUserDict();
	}

	public static final void recoFree() {
		freeRecognizer();
	}

	/**
	 * recoDeleteLastStroke takes no id, whereas strokeDelete removes a stroke by the id given to
	 * recoNewStroke.
	 */
	public static final boolean recoDeleteLastStroke() {
		return deleteLastStroke();
	}

	public static final boolean recoResetResult() {
		return resetResult();
	}

	public static final boolean strokeDelete(int id) {
		return deleteStroke(id);
	}

	public static final boolean strokeIsPoint(int id) {
		return isPointStroke(id);
	}

	private static native boolean deleteStroke(int id);

	private static native boolean deleteLastStroke();

	private static native boolean resetRecognizer();

	private static native boolean newUserDict();

	private static native boolean addWordToUserDict(String word);

	public static native boolean saveUserDict();

	private static native boolean resetUserDict();

	private static native boolean setDictionaryData(byte[] fileData, int fileSize, boolean isMain);

	private static native int detectGesture(int id);

	public static final int recoStrokeCount() {
		return getStrokeCount();
	}

	private static native int getStrokeCount();

	private static native int stopRecognizer();

	private static native boolean preRecognizeInkData(int recognizeBits);

	private static native boolean isPointStroke(int id);

	/**
	 * The returned int can be tested against the GEST_ bit constants above.
	 */
	public static final int recoGesture(int id) {
		return detectGesture(id);
	}

	/**
	 * Returns the native autocorrector lookup for the given word unchanged.
	 */
	public static final String autorecognizerWord(String word) {
		return getAutocorrectorWord(word);
	}

	public static final boolean isDictionaryWord(String word, int flags) {
		return isWordInDict(word, flags);
	}

	public static final boolean learnAutocorrectorWord(String wordFrom, String wordTo, int flags,
			boolean disabled) {
		return autocorrectorLearnWord(wordFrom, wordTo, flags, disabled);
	}

	public static final boolean preRecoInkData(int recognizeBits) {
		return preRecognizeInkData(recognizeBits);
	}

	private static native int checkStrokeNewLine(int strokeID);

	private static native boolean isWordInDict(String word, int recognizeBits);

	/**
	 * The size is passed separately from the array and is not compared with fileData.length here.
	 */
	public final static boolean recoSetDict(byte[] fileData, int fileSize, boolean isMain) {
		return setDictionaryData(fileData, fileSize, isMain);
	}

	// A stroke starts a new line when the native check returns a value in [0, lineLength)
	public final static boolean strokeIsNewLine(int strokeID, int lineLength) {
		// With lineLength 3, s of -1 gives false, s of 2 gives true and s of 3 gives false. If
		// lineLength is 0 or less, the result is always false.
		int s = checkStrokeNewLine(strokeID);
		if (!(s < 0 || s >= lineLength))
			return true;
		return false;
	}

	/**
	 * Delivers each word pair synchronously on the calling thread to the registered listener. With
	 * no listener set, the pair is discarded silently.
	 */
	public static void onEnumWord(String wordFrom, String wordTo, int flags) {
		if (onAutocorrectorWordListener != null) {
			onAutocorrectorWordListener.onWordPairAdded(wordFrom, wordTo, flags);
		}
	}

	/**
	 * Delivers each user dictionary word on the calling thread, or drops it when no listener is
	 * registered.
	 */
	public static void onEnumUserWords(String word) {
		if (onUserDictionaryListener != null) {
			onUserDictionaryListener.onWordAdded(word);
		}
	}
}
