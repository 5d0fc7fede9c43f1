/*
 * Stand-in for the native recognizer engine (libWritePadRecoEN), which can't be had here. It
 * implements the natives that the app reaches through WritePadAPI. The ink, the user dictionary,
 * the autocorrector word pairs and the learner are kept for real, and saved as plain text files in
 * the folder given to recognizerInit. Recognition is only a plain rule computed from the ink (one
 * letter a stroke, chosen by the stroke's shape): it reads no handwriting.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define FN(name) Java_com_alvovan_writepadsip_WritePadAPI_##name

/* WritePadAPI's values that this file uses. */
#define FLAG_SINGLEWORDONLY 0x20
#define RECMODE_NUM 1
#define RECMODE_CAPITAL 2
#define GEST_NONE 0
#define GEST_BACK 0x04
#define GEST_SPACE 0x08
#define GEST_RETURN 0x10
#define GEST_COPY 0x400
#define GEST_CUT 0x800
#define GEST_PASTE 0x1000
#define GEST_TAB 0x2000

/* A stroke whose points all lie within this many pixels is a point (a tap). */
#define POINT_SIZE 5.0f
/* A flat stroke at least this long is a back or space gesture, and a scratch at least this wide a
 * cut; the two legs of a return, tab, copy or paste gesture are at least RETURN_LEG long. */
#define GESTURE_LENGTH 100.0f
#define RETURN_LEG 40.0f
/* Words are split at gaps wider than this many pixels, or than the strokes' mean height. */
#define MIN_WORD_GAP 20.0f
#define MAX_LINE 1024

typedef struct { float x, y; } Point;
typedef struct { Point *points; int count, capacity; } Stroke;
typedef struct { char **items; int count; } List;
typedef struct { char *from, *to; int flags; } Pair;

static char folder[MAX_LINE];
static int recoFlags, recoMode;
static Stroke *strokes;
static int strokeCount, strokeCapacity;
static List userWords, learned;
static Pair *pairs;
static int pairCount;
/* The last result, two entries a column (a word): row 0 the word, row 1 its other case. */
static List result;

static char *copy(const char *s) {
    char *c = malloc(strlen(s) + 1);
    return strcpy(c, s);
}

static char *fromJava(JNIEnv *env, jstring s) {
    if (s == NULL) return copy("");
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    char *c = copy(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return c;
}

static void listAdd(List *list, char *item) {
    list->items = realloc(list->items, (list->count + 1) * sizeof(char *));
    list->items[list->count++] = item;
}

static void listClear(List *list) {
    for (int i = 0; i < list->count; i++) free(list->items[i]);
    free(list->items);
    list->items = NULL;
    list->count = 0;
}

static int listFind(const List *list, const char *item, int ignoreCase) {
    for (int i = 0; i < list->count; i++)
        if ((ignoreCase ? strcasecmp : strcmp)(list->items[i], item) == 0) return i;
    return -1;
}

static void clearPairs(void) {
    for (int i = 0; i < pairCount; i++) {
        free(pairs[i].from);
        free(pairs[i].to);
    }
    free(pairs);
    pairs = NULL;
    pairCount = 0;
}

static void clearInk(void) {
    for (int i = 0; i < strokeCount; i++) free(strokes[i].points);
    strokeCount = 0;
}

static FILE *openFile(const char *name, const char *how) {
    char path[2 * MAX_LINE];
    if (folder[0] == 0) return NULL;
    snprintf(path, sizeof path, "%s/%s", folder, name);
    return fopen(path, how);
}

static jboolean saveList(const char *name, const List *list) {
    FILE *f = openFile(name, "w");
    if (f == NULL) return JNI_FALSE;
    for (int i = 0; i < list->count; i++) fprintf(f, "%s\n", list->items[i]);
    return fclose(f) == 0;
}

static void loadList(const char *name, List *list) {
    char line[MAX_LINE];
    FILE *f = openFile(name, "r");
    if (f == NULL) return;
    while (fgets(line, sizeof line, f) != NULL) {
        line[strcspn(line, "\n")] = 0;
        if (line[0] != 0) listAdd(list, copy(line));
    }
    fclose(f);
}

static void learnPair(const char *from, const char *to, int flags) {
    int i = 0;
    while (i < pairCount && strcmp(pairs[i].from, from) != 0) i++;
    if (i == pairCount) {
        pairs = realloc(pairs, ++pairCount * sizeof(Pair));
        pairs[i].from = copy(from);
    } else {
        free(pairs[i].to);
    }
    pairs[i].to = copy(to);
    pairs[i].flags = flags;
}

/* Word pairs are saved a line each: from, to and flags, split by tabs. */
static void loadPairs(void) {
    char line[MAX_LINE];
    FILE *f = openFile("wordlist.txt", "r");
    if (f == NULL) return;
    while (fgets(line, sizeof line, f) != NULL) {
        char *from = strtok(line, "\t\n"), *to = strtok(NULL, "\t\n"), *flags = strtok(NULL, "\t\n");
        if (from != NULL && to != NULL) learnPair(from, to, flags != NULL ? atoi(flags) : 0);
    }
    fclose(f);
}

/* The stroke at index, or the last stroke for -1. */
static Stroke *strokeAt(int index) {
    if (index == -1) index = strokeCount - 1;
    return (index >= 0 && index < strokeCount) ? &strokes[index] : NULL;
}

static void bounds(const Stroke *s, float *left, float *top, float *right, float *bottom) {
    *left = *right = s->points[0].x;
    *top = *bottom = s->points[0].y;
    for (int i = 1; i < s->count; i++) {
        *left = fminf(*left, s->points[i].x);
        *right = fmaxf(*right, s->points[i].x);
        *top = fminf(*top, s->points[i].y);
        *bottom = fmaxf(*bottom, s->points[i].y);
    }
}

/*
 * The letter for a stroke: tall and thin 'l', flat 'n', closed (ends near its start) 'o', any
 * other 'c'; in the digit mode '1', '7', '0' and '6'; in the capital mode upper case.
 */
static char letterFor(const Stroke *s) {
    float left, top, right, bottom;
    bounds(s, &left, &top, &right, &bottom);
    float w = right - left + 1, h = bottom - top + 1;
    Point a = s->points[0], b = s->points[s->count - 1];
    int shape = h >= 2.5f * w ? 0
              : w >= 2.5f * h ? 1
              : hypotf(b.x - a.x, b.y - a.y) <= 0.25f * fmaxf(w, h) ? 2 : 3;
    if (recoMode == RECMODE_NUM) return "1706"[shape];
    return (recoMode == RECMODE_CAPITAL ? "LNOC" : "lnoc")[shape];
}

/* Modified UTF-8 to code points, so that a one-edit check counts characters, not bytes. */
static int decode(const char *s, unsigned *out) {
    int n = 0;
    for (const unsigned char *p = (const unsigned char *) s; *p; n++) {
        if (*p < 0x80) out[n] = *p++;
        else if ((*p & 0xE0) == 0xC0 && p[1]) { out[n] = ((p[0] & 0x1F) << 6) | (p[1] & 0x3F); p += 2; }
        else if (p[1] && p[2]) { out[n] = ((p[0] & 0x0F) << 12) | ((p[1] & 0x3F) << 6) | (p[2] & 0x3F); p += 3; }
        else out[n] = *p++;
        if (out[n] < 0x80 && out[n] >= 'A' && out[n] <= 'Z') out[n] += 'a' - 'A';
    }
    return n;
}

/* True when b is a one letter changed, added or dropped from a (case ignored). */
static int oneEditAway(const char *a, const char *b) {
    unsigned x[MAX_LINE], y[MAX_LINE];
    if (strlen(a) >= MAX_LINE || strlen(b) >= MAX_LINE) return 0;
    int n = decode(a, x), m = decode(b, y), i = 0;
    if (abs(n - m) > 1) return 0;
    while (i < n && i < m && x[i] == y[i]) i++;
    if (i == n && i == m) return 0;
    int j = i + (n >= m), k = i + (m >= n);
    while (j < n && k < m && x[j] == y[k]) { j++; k++; }
    return j == n && k == m;
}

JNIEXPORT jint JNICALL FN(recognizerInit)(JNIEnv *env, jclass c, jstring path) {
    const char *utf = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(folder, sizeof folder, "%s", utf);
    (*env)->ReleaseStringUTFChars(env, path, utf);
    listClear(&userWords);
    listClear(&learned);
    clearPairs();
    loadList("userdict.txt", &userWords);
    loadList("learner.txt", &learned);
    loadPairs();
    return 0;
}

JNIEXPORT void JNICALL FN(freeRecognizer)(JNIEnv *env, jclass c) {
    clearInk();
    listClear(&result);
    listClear(&userWords);
    listClear(&learned);
    clearPairs();
    folder[0] = 0;
}

JNIEXPORT jint JNICALL FN(getRecognizerFlags)(JNIEnv *env, jclass c) { return recoFlags; }
JNIEXPORT void JNICALL FN(setRecognizerFlags)(JNIEnv *env, jclass c, jint flags) { recoFlags = flags; }
JNIEXPORT jint JNICALL FN(getRecognizerMode)(JNIEnv *env, jclass c) { return recoMode; }
JNIEXPORT void JNICALL FN(setRecognizerMode)(JNIEnv *env, jclass c, jint mode) { recoMode = mode; }

JNIEXPORT jint JNICALL FN(newStroke)(JNIEnv *env, jclass c, jint width, jint color) {
    if (strokeCount == strokeCapacity) {
        strokeCapacity = strokeCapacity * 2 + 8;
        strokes = realloc(strokes, strokeCapacity * sizeof(Stroke));
    }
    strokes[strokeCount] = (Stroke) { NULL, 0, 0 };
    return strokeCount++;
}

JNIEXPORT jint JNICALL FN(addPixelToStroke)(JNIEnv *env, jclass c, jint index, jfloat x, jfloat y) {
    Stroke *s = strokeAt(index);
    if (s == NULL || index < 0) return -1;
    if (s->count == s->capacity) {
        s->capacity = s->capacity * 2 + 32;
        s->points = realloc(s->points, s->capacity * sizeof(Point));
    }
    s->points[s->count] = (Point) { x, y };
    return ++s->count;
}

JNIEXPORT jint JNICALL FN(getStrokeCount)(JNIEnv *env, jclass c) { return strokeCount; }

JNIEXPORT jboolean JNICALL FN(deleteStroke)(JNIEnv *env, jclass c, jint index) {
    Stroke *s = strokeAt(index);
    if (s == NULL) return JNI_FALSE;
    free(s->points);
    memmove(s, s + 1, (strokes + --strokeCount - s) * sizeof(Stroke));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(deleteLastStroke)(JNIEnv *env, jclass c) {
    return FN(deleteStroke)(env, c, -1);
}

JNIEXPORT void JNICALL FN(resetInkData)(JNIEnv *env, jclass c) { clearInk(); }

JNIEXPORT jboolean JNICALL FN(isPointStroke)(JNIEnv *env, jclass c, jint index) {
    float left, top, right, bottom;
    Stroke *s = strokeAt(index);
    if (s == NULL || s->count == 0) return JNI_FALSE;
    bounds(s, &left, &top, &right, &bottom);
    return right - left <= POINT_SIZE && bottom - top <= POINT_SIZE;
}

/* The stroke's leftmost x, which WritePadAPI.strokeIsNewLine compares with the insert marker. */
JNIEXPORT jint JNICALL FN(checkStrokeNewLine)(JNIEnv *env, jclass c, jint index) {
    float left, top, right, bottom;
    Stroke *s = strokeAt(index);
    if (s == NULL || s->count == 0) return -1;
    bounds(s, &left, &top, &right, &bottom);
    return (jint) left;
}

/* Whether first -> corner -> last is an L: a near vertical leg, then a near horizontal one, each
 * at least RETURN_LEG long. */
static int isCorner(Point first, Point corner, Point last) {
    float vertical = fabsf(corner.y - first.y), horizontal = fabsf(last.x - corner.x);
    return vertical >= RETURN_LEG && fabsf(corner.x - first.x) <= vertical / 2
        && horizontal >= RETURN_LEG && fabsf(last.y - corner.y) <= horizontal / 2;
}

/* How often the stroke's horizontal direction turns back by more than POINT_SIZE. */
static int horizontalTurns(Stroke *s) {
    int turns = 0, direction = 0;
    float extreme = s->points[0].x;
    for (int i = 1; i < s->count; i++) {
        float dx = s->points[i].x - extreme;
        if (dx * direction > 0) {
            extreme = s->points[i].x;
        } else if (fabsf(dx) > POINT_SIZE) {
            if (direction != 0) turns++;
            direction = dx > 0 ? 1 : -1;
            extreme = s->points[i].x;
        }
    }
    return turns;
}

/*
 * The last stroke as a gesture, answered only where mask allows it: a scratch (at least
 * GESTURE_LENGTH wide, turning back left and right at least three times) is cut; a long flat
 * stroke right to left is back, left to right space; down then left is return, down then right
 * tab (the corner is the lowest point); up then right is copy, up then left paste (the corner is
 * the highest point).
 */
JNIEXPORT jint JNICALL FN(detectGesture)(JNIEnv *env, jclass c, jint mask) {
    float left, top, right, bottom;
    Stroke *s = strokeAt(-1);
    int gesture = GEST_NONE;
    if (s == NULL || s->count < 2) return GEST_NONE;
    bounds(s, &left, &top, &right, &bottom);
    Point first = s->points[0], last = s->points[s->count - 1], low = first, high = first;
    for (int i = 1; i < s->count; i++) {
        if (s->points[i].y > low.y) low = s->points[i];
        if (s->points[i].y < high.y) high = s->points[i];
    }
    if (right - left >= GESTURE_LENGTH && horizontalTurns(s) >= 3) {
        gesture = GEST_CUT;
    } else if (right - left >= GESTURE_LENGTH && bottom - top <= (right - left) / 5) {
        gesture = last.x < first.x ? GEST_BACK : GEST_SPACE;
    } else if (isCorner(first, low, last)) {
        gesture = last.x < low.x ? GEST_RETURN : GEST_TAB;
    } else if (isCorner(first, high, last)) {
        gesture = last.x > high.x ? GEST_COPY : GEST_PASTE;
    }
    return (gesture & mask) ? gesture : GEST_NONE;
}

/* Ends the word being built: row 0 the word, row 1 its other case (a capital first letter, or
 * all small when it begins with a capital). */
static void endWord(char *word, int *wordLength, char *text) {
    if (*wordLength == 0) return;
    word[*wordLength] = 0;
    listAdd(&result, copy(word));
    int capital = word[0] >= 'A' && word[0] <= 'Z';
    for (int k = 0; k < *wordLength; k++)
        if (capital && word[k] >= 'A' && word[k] <= 'Z') word[k] += 'a' - 'A';
        else if (!capital && k == 0 && word[k] >= 'a' && word[k] <= 'z') word[k] -= 'a' - 'A';
    listAdd(&result, copy(word));
    if (result.count > 2) strcat(text, " ");
    strcat(text, result.items[result.count - 2]);
    *wordLength = 0;
}

/*
 * Splits the strokes into words at wide horizontal gaps (none with FLAG_SINGLEWORDONLY), one
 * letter a stroke, and returns the words joined by spaces; null when there is no ink.
 */
JNIEXPORT jstring JNICALL FN(recognizeInkData)(JNIEnv *env, jclass c, jint flags,
        jboolean defaultUserDict, jboolean alternateUserDict, jboolean recognize) {
    float left, top, right, bottom, height = 0, wordRight = 0;
    int wordLength = 0, strokesUsed = 0;
    listClear(&result);
    for (int i = 0; i < strokeCount; i++) {
        if (strokes[i].count == 0) continue;
        bounds(&strokes[i], &left, &top, &right, &bottom);
        height += bottom - top + 1;
        strokesUsed++;
    }
    if (strokesUsed == 0) return NULL;
    float gap = fmaxf(MIN_WORD_GAP, height / strokesUsed);
    char *word = malloc(strokesUsed + 1), *text = calloc(2 * strokesUsed + 1, 1);
    for (int i = 0; i < strokeCount; i++) {
        if (strokes[i].count == 0) continue;
        bounds(&strokes[i], &left, &top, &right, &bottom);
        if (!(flags & FLAG_SINGLEWORDONLY) && wordLength > 0 && left - wordRight > gap)
            endWord(word, &wordLength, text);
        wordRight = wordLength == 0 ? right : fmaxf(wordRight, right);
        word[wordLength++] = letterFor(&strokes[i]);
    }
    endWord(word, &wordLength, text);
    jstring answer = (*env)->NewStringUTF(env, text);
    free(word);
    free(text);
    return answer;
}

/* Rows of one column: the word, and its other case where that differs. */
JNIEXPORT jint JNICALL FN(getResultRowCount)(JNIEnv *env, jclass c, jint column) {
    if (column < 0 || column >= result.count / 2) return 0;
    return strcmp(result.items[2 * column], result.items[2 * column + 1]) != 0 ? 2 : 1;
}

JNIEXPORT jstring JNICALL FN(getRecognizedWord)(JNIEnv *env, jclass c, jint column, jint row) {
    if (row < 0 || row >= FN(getResultRowCount)(env, c, column)) return NULL;
    return (*env)->NewStringUTF(env, result.items[2 * column + row]);
}

JNIEXPORT jboolean JNICALL FN(newUserDict)(JNIEnv *env, jclass c) {
    listClear(&userWords);
    return JNI_TRUE;
}

/* Adds a word once; false for a blank word or one already there. */
JNIEXPORT jboolean JNICALL FN(addWordToUserDict)(JNIEnv *env, jclass c, jstring word) {
    char *w = fromJava(env, word);
    if (w[strspn(w, " \t")] == 0 || listFind(&userWords, w, 0) >= 0) {
        free(w);
        return JNI_FALSE;
    }
    listAdd(&userWords, w);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(saveUserDict)(JNIEnv *env, jclass c) {
    return saveList("userdict.txt", &userWords);
}

JNIEXPORT jint JNICALL FN(getEnumUserWordsList)(JNIEnv *env, jclass c) {
    jmethodID callback = (*env)->GetStaticMethodID(env, c, "onEnumUserWords", "(Ljava/lang/String;)V");
    for (int i = 0; i < userWords.count; i++) {
        jstring word = (*env)->NewStringUTF(env, userWords.items[i]);
        (*env)->CallStaticVoidMethod(env, c, callback, word);
        (*env)->DeleteLocalRef(env, word);
    }
    return userWords.count;
}

JNIEXPORT jboolean JNICALL FN(isWordInDict)(JNIEnv *env, jclass c, jstring word, jint bits) {
    char *w = fromJava(env, word);
    int found = listFind(&userWords, w, 1) >= 0;
    free(w);
    return found;
}

/* The word itself, then the user dictionary's words one edit away, split by \u0001. */
JNIEXPORT jstring JNICALL FN(spellCheckWord)(JNIEnv *env, jclass c, jstring word) {
    char *w = fromJava(env, word);
    size_t size = strlen(w) + 1;
    char *list = copy(w);
    for (int i = 0; i < userWords.count; i++) {
        if (!oneEditAway(w, userWords.items[i])) continue;
        size += strlen(userWords.items[i]) + 1;
        list = realloc(list, size);
        strcat(strcat(list, "\001"), userWords.items[i]);
    }
    jstring answer = (*env)->NewStringUTF(env, list);
    free(list);
    free(w);
    return answer;
}

/* Adds a pair, or replaces the pair with the same source word. */
JNIEXPORT jboolean JNICALL FN(autocorrectorLearnWord)(JNIEnv *env, jclass c, jstring from,
        jstring to, jint flags, jboolean disabled) {
    char *f = fromJava(env, from), *t = fromJava(env, to);
    learnPair(f, t, flags);
    free(f);
    free(t);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(saveWordList)(JNIEnv *env, jclass c) {
    FILE *f = openFile("wordlist.txt", "w");
    if (f == NULL) return JNI_FALSE;
    for (int i = 0; i < pairCount; i++) fprintf(f, "%s\t%s\t%d\n", pairs[i].from, pairs[i].to, pairs[i].flags);
    return fclose(f) == 0;
}

JNIEXPORT jint JNICALL FN(getEnumWordList)(JNIEnv *env, jclass c) {
    jmethodID callback = (*env)->GetStaticMethodID(env, c, "onEnumWord",
                                                   "(Ljava/lang/String;Ljava/lang/String;I)V");
    for (int i = 0; i < pairCount; i++) {
        jstring from = (*env)->NewStringUTF(env, pairs[i].from), to = (*env)->NewStringUTF(env, pairs[i].to);
        (*env)->CallStaticVoidMethod(env, c, callback, from, to, pairs[i].flags);
        (*env)->DeleteLocalRef(env, from);
        (*env)->DeleteLocalRef(env, to);
    }
    return pairCount;
}

/* Forgets the last result and the learned pairs; both callers learn the whole list again. */
JNIEXPORT jboolean JNICALL FN(resetResult)(JNIEnv *env, jclass c) {
    listClear(&result);
    clearPairs();
    return JNI_TRUE;
}

/* The learner keeps each replacement as "old word<TAB>new word". */
JNIEXPORT jboolean JNICALL FN(learnerReplaceWord)(JNIEnv *env, jclass c, jstring oldWord,
        jint oldFlags, jstring newWord, jint newFlags) {
    char *o = fromJava(env, oldWord), *n = fromJava(env, newWord);
    char *line = malloc(strlen(o) + strlen(n) + 2);
    sprintf(line, "%s\t%s", o, n);
    listAdd(&learned, line);
    free(o);
    free(n);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(saveLearner)(JNIEnv *env, jclass c) {
    return saveList("learner.txt", &learned);
}
