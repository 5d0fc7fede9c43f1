/*
 * Copies the user's settings into the recognizer's flag bitmask. It reads the current flags once,
 * sets or clears one bit per setting through setRecoFlag, and writes the result back with a single
 * recoSetFlags call. Bits not named here keep their current value.
 */
package com.alvovan.writepadsip.preference;

import android.content.Context;

import com.alvovan.writepadsip.MainSettings;
import com.alvovan.writepadsip.WritePadAPI;

public class WritePadFlagManager {

  public static void initialize(Context context) {

    // set recognition flags
    int current = WritePadAPI.recoGetFlags();
    boolean autoCorrectorEnabled = MainSettings.isAutoCorrectorEnabled(context);
    current = setRecoFlag(current, autoCorrectorEnabled, WritePadAPI.FLAG_CORRECTOR);
    boolean separateLetters = MainSettings.isSeparateLetterModeEnabled(context);
    current = setRecoFlag(current, separateLetters, WritePadAPI.FLAG_SEPLET);
    boolean useOnlyDictionary = MainSettings.isOnlyWordEnabled(context);
    current = setRecoFlag(current, useOnlyDictionary, WritePadAPI.FLAG_ONLYDICT);
    boolean singleWordOnly = MainSettings.isSingleWordEnabled(context);
    current = setRecoFlag(current, singleWordOnly, WritePadAPI.FLAG_SINGLEWORDONLY);
    boolean useAutoLearner = MainSettings.isAutoLearnerEnabled(context);
    current = setRecoFlag(current, useAutoLearner, WritePadAPI.FLAG_ANALYZER);
    boolean useUserDictionary = MainSettings.isUserDictionaryEnabled(context);
    current = setRecoFlag(current, useUserDictionary, WritePadAPI.FLAG_USERDICT);
    boolean addSpace = MainSettings.isAddSpaceEnabled(context);
    // Inverted: enabling "add space" clears FLAG_NOSPACE, and disabling it sets that bit.
    current = setRecoFlag(current, !addSpace, WritePadAPI.FLAG_NOSPACE);
    WritePadAPI.recoSetFlags(current);
  }

  /**
   * Returns current with flag set when b is true and cleared when b is false. For example, current
   * 0b0101, flag 0b0010 and b true give 0b0111; flag 0b0100 and b false give 0b0001. If the bit
   * already matches b, current comes back unchanged.
   */
  public static int setRecoFlag(final int current, final boolean b, final int flag) {

    boolean isFlagEnabled = (current & flag) != 0;
    if (b && !isFlagEnabled) {

      return current | flag;
    } else if (!b && isFlagEnabled) {

      return current & ~flag;
    } else {

      return current;
    }
  }
}
