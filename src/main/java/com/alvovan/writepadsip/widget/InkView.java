/*
 * Draws handwritten ink over a KeyboardView and hands each stroke to the WritePadAPI recognizer,
 * or defers to plain KeyboardView drawing and touch handling when the keyboard type is not SIP
 * input. In SIP mode, onTouchEvent clamps points and drives touchStart, touchMove and touchUp,
 * which build a smoothed Path and add each point to the recognizer's open stroke. touchUp stores
 * the finished path, then checks for a gesture and turns it into OnTextChangeListener calls, or
 * commits the text when auto-insert fires. A draggable triangle marker on the baseline sets the
 * auto-insert threshold. The path list, last point, height and orientation fields are static, so
 * all instances share them, and setKeyboardType must be called before the first draw or touch.
 */
package com.alvovan.writepadsip.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alvovan.writepadsip.KeyboardType;
import com.alvovan.writepadsip.MainSettings;
import com.alvovan.writepadsip.WritePadAPI;
import com.alvovan.writepadsip.entity.PathEntity;
import com.alvovan.writepadsip.preference.WritePadFlagManager;

import java.util.LinkedList;

/**
 * This class implements ink view on top of the standard {@link KeyboardView}. <br/>
 * <br/>
 */
public class InkView extends KeyboardView {
    /**
     * Milliseconds between touching the marker and mAutoInsertTask switching the marker into drag
     * mode.
     */
    private static final long               AUTO_REPEATER_INIT_DELAY = 1000;

    /**
     * Minimum movement on either axis before touchMove extends the path and sends a point; smaller
     * jitter is dropped.
     */
    private static final float              TOUCH_TOLERANCE = 2.0f;
    protected static final char             TAB = '\t';
    protected static final char             SPACE = ' ';
    protected static final char             NEW_LINE = '\n';
    protected static final String           EMPTY_TEXT = "";
    /**
     * Key code sent to the keyboard action listener when the cancel key is long-pressed; the same
     * code as LatinKeyboardView.KEYCODE_OPTIONS, which InputPanel answers by opening the settings.
     */
    private static final int                KEY_CODE_OPTIONS = -100;
    /**
     * Distance from the baseline up to the dashed midway line, and the length of the line drawn
     * above the marker while it is dragged.
     */
    private static final int                gLineHeight = 60;
    /**
     * Used as the background inset and corner radius, the height of the letter-box ticks and the
     * dash length.
     */
    private static final int                gBarHeight = 5;
    /**
     * Horizontal margin of the guide lines; also the width of the marker triangle.
     */
    private static final int                gHorizontalOffset = 20;

    /**
     * Down is true while the marker is being dragged; Delay is true from touching the marker until
     * the delay elapses, the finger moves away or lifts. While either is set, the open path is not
     * drawn.
     */
    private boolean                         autoInsertMarkerDown = false;
    private boolean                         autoInsertMarkerDelay = false;
    private Vibrator                        vibrator;
    private KeyboardType                    keyboardType;
    private OnStrokeChangeListener          onChangeListener;
    private OnInkViewListener               onInkViewListener;
    private OnTextChangeListener            onTextChangeListener;

    /** Flag indicates if the list of recognition candidates is shown */
    private boolean candidatesViewShown;

    private Paint                           mPaint;
    /**
     * Shared by every instance; always reach it through getPathList, which creates it on first
     * use.
     */
    private static LinkedList<PathEntity>   mPathList;
    private Path                            mPath;
    /**
     * Last accepted point of the open stroke; touchUp also clamps it and uses it as the stroke's
     * end.
     */
    private static float                    mX;
    private static float                    mY;
    private boolean                         mMoved;
    /**
     * Recognizer index of the open stroke, or -1 when none is open; touchMove sends points only
     * while it is 0 or more.
     */
    private int                             mCurrStroke;

    /**
     * -1 means not yet recorded; onSizeChanged keeps the height from before the latest change here
     * so diff can be worked out.
     */
    private static float                    prevHeight = -1;
    private static float                    height = -1;
    private static boolean                  isOrientationChanged = false;
    /**
     * -1 until the first onSizeChanged; diff is the vertical shift applied to strokes drawn in the
     * other orientation.
     */
    private static int                      orientation = -1;
    private static float                    diff = 0;
    /**
     * Left edge of the marker triangle; 0 means unset and is replaced by a fifth of the usable
     * width on the next draw.
     */
    private int                             autoInsertMarkerX = 0;
    /**
     * Set by touchUp once a stroke ends far enough right of the marker; cleared by an auto-insert
     * commit or cleanView.
     */
    private boolean                         isAutoInsertMarkerExceeded = false;

    public interface OnInkViewListener {
        public void onMove();
    }

    public interface OnTextChangeListener {
        public void onUndo();
        public void onRedo();
        public void onCut();
        public void onCopy();
        public void onPaste();
        public void onBackSpace();
        public void onChange(CharSequence text);
        public void onSendKey(char character);
        public void onUpdateInput();
    } // OnTextChangeListener

    public interface OnStrokeChangeListener {
        public void onChange(int count);
    } //OnStrokeChangeListener

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public InkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();        
    }

    /**
     * Posts mAutoInsertTask on the looper of the thread that built the view; the override only
     * delegates.
     */
    private Handler mHandler = new Handler(){
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };

    /**
     * 0 means use the lines color; mAutoInsertTask sets a highlight. point1..point3 hold the
     * marker vertices from the last draw and are read by the hit test.
     */
    int triangleColor = 0;
    Point point1, point2, point3;

    /**
     * Clamps the marker X into [20, width - 40] and writes it back, then draws the triangle with
     * its apex on the baseline and its base 17 below. Example: view width 500 gives width 480; X 0
     * becomes 96, so apex (106, baseline) and base corners (96, +17), (116, +17); X 470 would
     * clamp to 440.
     */
    private void drawAutoInsertMarker(Canvas canvas, Paint paint, int triangleColor, int baseLine) {
        int height = baseLine;
        int width = getWidth() - gHorizontalOffset;

        autoInsertMarkerX = (autoInsertMarkerX == 0)
                ? (width / 5)
                : autoInsertMarkerX;

        if (autoInsertMarkerX < gHorizontalOffset) {
            autoInsertMarkerX = gHorizontalOffset;
        }

        if (autoInsertMarkerX + gHorizontalOffset > width - gHorizontalOffset) {
            autoInsertMarkerX = width - gHorizontalOffset - gHorizontalOffset;
        }

        point1 = new Point(autoInsertMarkerX + gHorizontalOffset / 2, height);
        point2 = new Point(autoInsertMarkerX, height + 17);
        point3 = new Point(autoInsertMarkerX + gHorizontalOffset, height + 17);

        int pointsColor[] = new int[] {
                triangleColor, triangleColor, triangleColor,
                triangleColor, triangleColor, triangleColor,
        };

        float points[] = new float[] {
                point1.x, point1.y,
                point2.x, point2.y,
                point3.x, point3.y,
        };

        // Six floats are three vertices, one triangle, each given the same color.
        canvas.drawVertices(Canvas.VertexMode.TRIANGLES, points.length,
                points, 0, null, 0, pointsColor, 0, null, 0, 0, paint);

        // While dragging, a vertical guide rises gLineHeight from the apex; the paint is then
        // reset to the lines color because drawGridLines keeps using it for the midway line.
        if (autoInsertMarkerDown) {
            paint.setColor(this.triangleColor);
            canvas.drawLine(point1.x, point1.y, point1.x, point1.y - gLineHeight, paint);
            paint.setColor(MainSettings.getLinesColor(getContext()));
        }
    }

    /**
     * Frames the whole view with a 7 px dark stroke, restoring mPaint's width and color afterwards
     * since the same paint draws the ink.
     */
    private void drawBorders(Canvas canvas) {
        float oldWidth = mPaint.getStrokeWidth();
        mPaint.setStrokeWidth(7.0f);
        int oldColor = mPaint.getColor();
        mPaint.setColor(Color.rgb(39, 39, 39));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), mPaint);
        mPaint.setColor(oldColor);
        mPaint.setStrokeWidth(oldWidth);
    }

    /**
     * Shared by both constructors; a stored marker position of 0 leaves the first draw to pick the
     * default.
     */
    private void init() {
        // create empty path
        mPath = new Path();
        mCurrStroke = -1;
        isAutoInsertMarkerExceeded = false;
        
        // Used only for the short buzz when the marker enters drag mode.
        vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // create canvas paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(MainSettings.getStrokeWidth(getContext()));

        // initialize IME status
        WritePadFlagManager.initialize(getContext());
        // initialize marker position
        autoInsertMarkerX = MainSettings.getMarkerPosition(getContext());
    }

    /**
     * Each notify helper forwards only when a text listener is set; otherwise the event is
     * dropped.
     */
    private void notifyBackSpace() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onBackSpace();
        }
    }

    private void notifyCopy() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onCopy();
        }
    }

    private void notifyCut() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onCut();
        }
    }

    private void notifyPaste() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onPaste();
        }
    }

    private void notifyRedo() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onRedo();
        }
    }

    private void notifySendKey(char ch) {
        if (onTextChangeListener != null) {
            onTextChangeListener.onSendKey(ch);
        }
    }

    private void notifyTextChanged(CharSequence text) {
        if (onTextChangeListener != null) {
            onTextChangeListener.onChange(text);
        }
    }

    private void notifyUndo() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onUndo();
        }
    }

    private void notifyUpdateInput() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onUpdateInput();
        }
    }

    /**
     * -1 on both axes means no pending start point.
     */
    private void releaseStartMovePoint() {
        startMoveWhenPressTriangleX = -1;
        startMoveWhenPressTriangleY = -1;
    }

    /**
     * Points within 5 px of an edge are pulled to 7 px in, or to (10, 10) when both axes are off.
     * Example: (3, 100) becomes (7, 100).
     */
    private void touchMove(float x, float y) {
        // prevent drawing outside the drawing area, use 5 pixel margin
        if (x <= 5.0f && y <= 5.0f) { // we completely off the screen
            x = 10.0f;
            y = 10.0f;
        }
        if (x <= 5.0f) x = 7.0f;
        if (y <= 5.0f) y = 7.0f;
        if (x >= getMeasuredWidth() - 5.0f) x = getMeasuredWidth() - 7.0f;
        if (y >= getMeasuredHeight() - 5.0f) y = getMeasuredHeight() - 7.0f;

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control and the midpoint the end, so the curve lags the
            // finger by half a segment until touchUp's lineTo closes it.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mMoved = true;
            mX = x;
            mY = y;
            // The recognizer receives the clamped finger point, not the smoothed midpoint.
            if (mCurrStroke >= 0) {
                WritePadAPI.recoAddPixel(mCurrStroke, x, y);
            }
        }
    }

    /**
     * Starts a new path and opens a recognizer stroke; if recoNewStroke returns a negative index,
     * no points of this stroke reach the recognizer.
     */
    private void touchStart(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        mMoved = false;
        mCurrStroke = WritePadAPI.recoNewStroke(3, Color.RED);
        if (mCurrStroke >= 0) {
            WritePadAPI.recoAddPixel(mCurrStroke, x, y);
        }
    }

    /**
     * Closes the stroke, stores its path, then either erases a tap, applies a gesture, or commits
     * via auto-insert; every branch but the tap erase ends by reporting the stroke count.
     */
    private void touchUp() {
        // Cleared first so no later point is added to the finished stroke.
        mCurrStroke = -1;
        // prevent drawing outside the drawing area, use 5 pixel margin
        if (mX <= 5.0f && mY <= 5.0f) { // we completely off the screen
            mX = 10.0f;
            mY = 10.0f;
        }
        if (mX <= 5.0f) mX = 7.0f;
        if (mY <= 5.0f) mY = 7.0f;
        if (mX >= getMeasuredWidth() - 5.0f) mX = getMeasuredWidth() - 7.0f;
        if (mY >= getMeasuredHeight() - 5.0f) mY = getMeasuredHeight() - 7.0f;

        // A stroke with no accepted movement gets its end nudged 1 px so it differs from its
        // start.
        if (!mMoved) mX += 1.0f; // so it is not considered as a point stroke
        // Threshold is the apex X plus a third of the space right of the marker. Example: width
        // 500, marker 96: padding (500-20-96)/3 = 128, threshold 96+10+128 = 234, so a stroke
        // ending at x 240 sets the flag.
        if (!isAutoInsertMarkerExceeded) {
            int paddingLength = (getWidth() - gHorizontalOffset - autoInsertMarkerX) / 3;
            if (mX > autoInsertMarkerX + gHorizontalOffset / 2 + paddingLength) {
                isAutoInsertMarkerExceeded = true;
            }
        }
        
        mMoved = false;
        mPath.lineTo(mX, mY);
        PathEntity pathEntity = new PathEntity();
        pathEntity.setOrientation(orientation);
        pathEntity.setPath(mPath);
        // Tagged with the current orientation so onDraw can shift it if the orientation later
        // changes.
        getPathList().add(pathEntity);
        // A fresh Path, since the stored entity keeps the old object.
        mPath = new Path(); // restart path
        invalidate();
        int count = WritePadAPI.recoStrokeCount();
        // Also covers zero strokes, in which case the point check runs on stroke 0 anyway.
        if (count <= 1) {
            // single stroke, might be either character or a gesture
            if (WritePadAPI.strokeIsPoint(0)) {
                // erase point stroke
                WritePadAPI.recoDeleteLastStroke();
                // The tap is removed from both the recognizer and the list, and returning skips
                // the count notification.
                getPathList().removeLast();
                return;
            } else {
                // check for a gesture
                int  result = WritePadAPI.recoGesture(15389);
                // Any non-zero gesture stroke is deleted after the switch, even a code with no
                // case, and the count is re-read before notifying.
                if (result != 0) {
                    // gesture recognized - check what makes sense
                    switch(result) {
                        case WritePadAPI.GEST_BACK:
                        case WritePadAPI.GEST_BACK_LONG:
                            notifyBackSpace();
                            break;
                        case WritePadAPI.GEST_RETURN:
                            notifySendKey(NEW_LINE);
                            break;
                        case WritePadAPI.GEST_TAB:
                            notifySendKey(TAB);
                            break;
                        case WritePadAPI.GEST_SPACE:
                            notifySendKey(SPACE);
                            break;
                        case WritePadAPI.GEST_UNDO:
                            notifyUndo();
                            break;
                        case WritePadAPI.GEST_REDO:
                            notifyRedo();
                            break;
                        case WritePadAPI.GEST_CUT:
                            notifyCut();
                            break;
                        case WritePadAPI.GEST_COPY:
                            notifyCopy();
                            break;
                        case WritePadAPI.GEST_PASTE:
                            notifyPaste();
                            break;
                    } // switch (result)
                    // remove last character
                    WritePadAPI.recoDeleteLastStroke();
                    getPathList().removeLast();
                    count = WritePadAPI.recoStrokeCount();
                } // if (result != 0)
            } // if (WritePadAPI.strokeIsPoint(0))
        } else if (count > 1) {
            // With earlier ink present, the gesture stroke is deleted first, so a back gesture
            // then removes the stroke before it.
            int result = WritePadAPI.recoGesture(2068);
            if (result != 0) {
                // delete gesture
                WritePadAPI.recoDeleteLastStroke();
                getPathList().removeLast();
                switch(result) {
                    case WritePadAPI.GEST_BACK:
                    case WritePadAPI.GEST_BACK_LONG:
                        // delete last character
                        WritePadAPI.recoDeleteLastStroke();
                        if (getPathList().size() > 0)
                            getPathList().removeLast();
                        // Reports empty text once no strokes remain; the count is reported here
                        // and again at the end.
                        if (WritePadAPI.recoStrokeCount() < 1) {
                            notifyTextChanged(EMPTY_TEXT);
                        }
                        notifyDataChanged(WritePadAPI.recoStrokeCount());
                        break;
                    case WritePadAPI.GEST_RETURN:
                        // The listener is told to commit before the ink is cleared.
                        notifyUpdateInput();
                        cleanView();
                        break;
                    case WritePadAPI.GEST_SPACE:
                        notifySendKey(SPACE);
                        break;
                    case WritePadAPI.GEST_CUT:
                        cleanView();
                        onTextChangeListener.onChange(EMPTY_TEXT);
                        break;
                } // switch (result)
                count = WritePadAPI.recoStrokeCount();
            } // if (result != 0)
            // Commits when auto-insert is on, an earlier stroke passed the threshold, and the
            // recognizer judges the last stroke (-1) as starting a new line against the marker X;
            // the commit runs while all strokes are still present, then only the newest stroke is
            // kept.
            if (MainSettings.isAutoInsertResultsEnabled(getContext()) && isAutoInsertMarkerExceeded && WritePadAPI.strokeIsNewLine(-1, autoInsertMarkerX)) {
                notifyUpdateInput();
                while(getPathList().size() > 1) {
                    getPathList().removeFirst();
                }
                // Deletes the oldest recognizer stroke until one is left, matching the trimmed
                // path list.
                while(WritePadAPI.recoStrokeCount() > 1) {
                    WritePadAPI.strokeDelete(0);
                }
                count = 1;
                
                isAutoInsertMarkerExceeded = false;
            }
        } // if (count <= 1)
        
        notifyDataChanged(count);
    }

    /**
     * Resets the recognizer, stored strokes and open path without calling any listener; callers
     * notify as needed.
     */
    public void cleanView() {
        WritePadAPI.recoResetInk(); // reset recognizer
        mCurrStroke = -1;
        isAutoInsertMarkerExceeded = false;
        getPathList().clear();
        mPath.reset(); // and current path
        invalidate(); // repaint view
    }

    /**
     * Fills the rounded panel, then, only when lines are on, draws the baseline or letter boxes,
     * the marker and the dashed midway line. Example: height 300 gives baseline y 180 and midway y
     * 120.
     */
    void drawGridLines(Canvas canvas, int color) {
        /* Draw background rectangle inside the inkview */
        RectF rect = new RectF();
        rect.set(gBarHeight, gBarHeight, (getWidth() - gBarHeight), (getHeight() - gBarHeight));
        Paint paint = new Paint();
        // 5 on, 3 off, phase 4; set on the paint only before the midway line, so earlier lines
        // stay solid.
        DashPathEffect dashPathEffect = new DashPathEffect (new float[] {gBarHeight, 3}, 4);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        canvas.drawRoundRect(rect, gBarHeight, gBarHeight, paint);
        int strokeColor = MainSettings.getLinesColor(getContext());
        paint.setColor(strokeColor);
        if (MainSettings.isLinesEnabled(getContext())) {
            paint.setStrokeWidth(2.0f);
            final int midwayY = (getHeight() - gLineHeight) / 2;
            int y = (getHeight() + gLineHeight) / 2;
            if (MainSettings.isSeparateLetterModeEnabled(getContext())) {
                // Box count is the usable width over 40 and leftover space is spread between
                // boxes. Example: width 500: usable 460, 11 boxes using 440, gap 20/10 = 2.
                int squareAmount = (getWidth() - 2*gHorizontalOffset) / 40;
                int SQUARE_SIZE = 40;
                int x = gHorizontalOffset;
                // Add a horizontal offset and fit rectangles into available width
                double squareGap = getWidth() - 2*gHorizontalOffset - (squareAmount * SQUARE_SIZE);
                squareGap /= (squareAmount - 1);
                for (int index = 1; index <= squareAmount; index++) {
                    //draw Left side of box
                    canvas.drawLine(x, y - gBarHeight, x, y, paint);
                    //draw bottom
                    canvas.drawLine(x, y, x + SQUARE_SIZE, y, paint);
                    //draw right side
                    canvas.drawLine(x + SQUARE_SIZE,y, x + SQUARE_SIZE, (y - gBarHeight), paint);

                    x += SQUARE_SIZE + squareGap; // advance to the next rectangle
                }
            }
            else {
                canvas.drawLine(gHorizontalOffset, y, getWidth() - gHorizontalOffset, y, paint);
            }

            // The marker is drawn only when lines are on too, matching the checks in
            // isPointInTriangle.
            if(MainSettings.isAutoInsertResultsEnabled(getContext())){
                triangleColor = (triangleColor == 0)
                        ? strokeColor
                        : triangleColor;
                drawAutoInsertMarker(canvas, paint, triangleColor, y);
            }
            // Draw midway line
            paint.setStrokeWidth(1.0f);
            paint.setPathEffect(dashPathEffect);
            canvas.drawLine(gHorizontalOffset, midwayY, getWidth() - gHorizontalOffset, midwayY, paint);
        } // if (MainSettings.isLinesEnabled(getContext()))
    }

    public KeyboardType getKeyboardType() {
        return keyboardType;
    }

    LinkedList<PathEntity> getPathList() {
        if (mPathList == null) {
            mPathList = new LinkedList<PathEntity>();
        }
        return mPathList;
    }

    public boolean isPathListEmpty() {
        return getPathList().isEmpty();
    }

    /**
     * Edge-sign test on the triangle widened by eps: apex raised, base lowered, base X values
     * moved by eps. Example with eps 50 on (106,180), (96,197), (116,197): corners become
     * (106,130), (146,247), (66,247), and point (106,190) yields 2400, 4560 and 2400, all
     * non-negative, so it counts as inside.
     */
    boolean isPointInTriangle(int ax, int ay, int bx, int by, int cx, int cy, int px, int py, int eps) {
        // correcting triangle 
        ay -= eps;
        by += eps;
        bx += eps;
        cx -= eps;
        cy += eps;

        return (px - ax) * (ay - by) - (py - ay) * (ax - bx) >= 0
            && (px - bx) * (by - cy) - (py - by) * (bx - cx) >= 0
            && (px - cx) * (cy - ay) - (py - cy) * (cx - ax) >= 0;
    }

    boolean isPointInTriangle(Point p) {
        return isPointInTriangle(p, 0);
    }

    /**
     * Always false when auto-insert or the guide lines are off, as the marker is drawn only with
     * both. Otherwise it reads point1..point3, so the marker must have been drawn first.
     */
    boolean isPointInTriangle(Point p, int eps) {

        return (MainSettings.isAutoInsertResultsEnabled(getContext())
                && MainSettings.isLinesEnabled(getContext()))
            ? isPointInTriangle(
                point1.x, point1.y, point2.x, point2.y, point3.x, point3.y, //triangle
                p.x, p.y, eps) //point
            : (false);
    }

    /**
     * Public so code outside touchUp can report a new stroke count.
     */
    public void notifyDataChanged(int count) {
        if (onChangeListener != null) onChangeListener.onChange(count);
    }

    /**
     * Width and color are re-read on every draw, so settings changes show on the next invalidate.
     * With an orientation other than portrait or landscape, no saved strokes are drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // keyboardType is dereferenced here, so it must be set before the first draw.
        if (keyboardType.equals(KeyboardType.KEYBOARD_INPUT)) {
            super.onDraw(canvas);
        } else {
            mPaint.setStrokeWidth(MainSettings.getStrokeWidth(getContext()));
            int currentColor = MainSettings.getStrokeColor(getContext());
            mPaint.setColor(currentColor);

            drawGridLines(canvas, MainSettings.getPanelColor(getContext()));
            // The open path is hidden while the marker is touched.
            if (!autoInsertMarkerDown && !autoInsertMarkerDelay) {
                canvas.drawPath(mPath, mPaint);
            }
            LinkedList<PathEntity> myPathList = this.getPathList();

            // Strokes from the current orientation draw in place; the canvas then moves up by diff
            // for strokes from the other one. Example: height 400 to 300 gives diff 50, so those
            // strokes draw 50 px higher.
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                for (PathEntity pathEntity : myPathList) {
                    if (pathEntity.isLandscape()) {
                        canvas.drawPath(pathEntity.getPath(), mPaint);
                    }
                }

                canvas.translate(0, -diff);

                for (PathEntity pathEntity : myPathList) {
                    if (pathEntity.isPortrait()) {
                        canvas.drawPath(pathEntity.getPath(), mPaint);
                    }
                }
            } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                for (PathEntity pathEntity : myPathList) {
                    if (pathEntity.isPortrait()) {
                        canvas.drawPath(pathEntity.getPath(), mPaint);
                    }
                }

                canvas.translate(0, -diff);

                for (PathEntity pathEntity : myPathList) {
                    if (pathEntity.isLandscape()) {
                        canvas.drawPath(pathEntity.getPath(), mPaint);
                    }
                }
            }

            // Undoes the shift so the borders are drawn unshifted.
            canvas.translate(0, diff);
            // Draw view borders last, so they are always on the top
            drawBorders(canvas);
        }
    }

    /**
     * A long press on the cancel key sends the options code to the action listener and consumes
     * the press; other keys keep default handling.
     */
    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        boolean result = false;

        // open options menu
        if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(KEY_CODE_OPTIONS, null);
            result = true;
        } else {
            result = super.onLongPress(popupKey);
        }

        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int old_w, int old_h) {

        // First call stores prevHeight, second stores height, and later calls with a new height
        // move height into prevHeight. Example: 400 then 300 leaves prevHeight 400, height 300.
        if (prevHeight > 0 && height > 0) {
            if (height != h) {
                prevHeight = height;
                height = h;
            }
        }

        if (prevHeight > 0 && height == -1) {
            height = h;
        }

        if (prevHeight == -1) {
            prevHeight = h;
        }

        // Set on the first call so that call never counts as an orientation change.
        if (orientation < 0) {
            orientation = getContext().getResources().getConfiguration().orientation;
        }

        int newOrientation = getContext().getResources().getConfiguration().orientation;

        isOrientationChanged = (orientation != newOrientation);
        // Reset on every call, so a size change without an orientation change drops the shift.
        diff = 0;

        if (isOrientationChanged) {
            orientation = newOrientation;
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                // Both orientations use the same half-difference; other orientations keep diff at
                // 0.
                diff = (prevHeight - h) / 2;
            } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                diff = (prevHeight - h) / 2;
            }
        }
        super.onSizeChanged(w, h, old_w, old_h);
    }

    // track touch movements
    float startMoveWhenPressTriangleX = -1;
    float startMoveWhenPressTriangleY = -1;

    /**
     * Runs only if the delay elapses uncancelled: buzzes, highlights the marker and enters drag
     * mode.
     */
    private Runnable mAutoInsertTask = new Runnable() {
        @Override
        public void run() {
            vibrator.vibrate(20);
            triangleColor = Color.rgb(114, 117, 193);
            autoInsertMarkerDown = true;
            mHandler.removeCallbacks(mAutoInsertTask);
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventHandled = false;

        if (!keyboardType.equals(KeyboardType.SIP_INPUT)) {
            // handle normal keyboard events
            eventHandled = super.onTouchEvent(event);
        } else { // sip type
            // While candidates are shown and a listener is set, every touch is consumed and only
            // the lift reaches onMove.
            if (candidatesViewShown && onInkViewListener != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onInkViewListener.onMove();
                }
                eventHandled = true;
            } else {
                float x = event.getX();
                float y = event.getY();

                // prevent tracking points outside the drawing area, use 5 pixel margin
                if (x <= 5.0f && y <= 5.0f) { // we completely off the screen
                    x = 10.0f;
                    y = 10.0f;
                }
                if (x <= 5.0f) x = 7.0f;
                if (y <= 5.0f) y = 7.0f;
                if (x >= getMeasuredWidth() - 5.0f) x = getMeasuredWidth() - 7.0f;
                if (y >= getMeasuredHeight() - 5.0f) y = getMeasuredHeight() - 7.0f;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        releaseStartMovePoint();
                        // A touch within 50 px of the marker starts the drag delay instead of a
                        // stroke.
                        if (isPointInTriangle(
                                new Point((int) x, (int) y), //point
                                50)) {
                            autoInsertMarkerDelay = true;
                            mHandler.postAtTime(mAutoInsertTask, SystemClock.uptimeMillis() + AUTO_REPEATER_INIT_DELAY);
                        } else {
                            touchStart(x, y);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        releaseStartMovePoint();
                        mHandler.removeCallbacks(mAutoInsertTask);
                        // Ending a drag restores the color and saves the marker X so init restores
                        // it next time.
                        if (autoInsertMarkerDown) {
                            autoInsertMarkerDown = false;
                            autoInsertMarkerDelay = false;
                            triangleColor = MainSettings.getLinesColor(getContext());

                            // sending last input x and write it to settings
                            MainSettings.setMarkerPosition(getContext(), autoInsertMarkerX);

                        } else if (!autoInsertMarkerDelay) {
                            touchUp();
                        } else if (autoInsertMarkerDelay) {
                            autoInsertMarkerDelay = false;
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (autoInsertMarkerDown) {
                            // The raw finger X is stored; the next draw clamps it.
                            autoInsertMarkerX = (int) x;
                        } else {
                            // if we start to move marker then we off state we must set coord start touch point
                            if (autoInsertMarkerDelay) {
                                if (startMoveWhenPressTriangleX < 0 && startMoveWhenPressTriangleY < 0) {
                                    startMoveWhenPressTriangleX = x;
                                    startMoveWhenPressTriangleY = y;
                                }
                            }
                            float xDiffFromStartMarkerMove = Math.abs(x - startMoveWhenPressTriangleX);
                            float yDiffFromStartMarkerMove = Math.abs(y - startMoveWhenPressTriangleY);

                            // Moving more than 3 px from the recorded start during the delay
                            // cancels the drag and begins a stroke at that start; later moves
                            // extend it.
                            if (autoInsertMarkerDelay && startMoveWhenPressTriangleX > 0
                                    && (xDiffFromStartMarkerMove > 3
                                    || yDiffFromStartMarkerMove > 3)) {
                                // delete "hold and move"
                                autoInsertMarkerDelay = false;
                                mHandler.removeCallbacks(mAutoInsertTask);
                                touchStart(startMoveWhenPressTriangleX, startMoveWhenPressTriangleY);
                                releaseStartMovePoint();
                            } else if (!autoInsertMarkerDelay && !autoInsertMarkerDown) {
                                releaseStartMovePoint();
                                // A complex path might be generated in one MotionEvent; we must ensure that
                                // we process all X, Y points in history before (or at the same time)
                                // processing current (X, Y)
                                final int count = event.getHistorySize();
                                // As we expect a lot of "interim" points,
                                // we use is optimized method of retrieving history
                                for (int i = 0; i < count; i++) {
                                    touchMove(event.getHistoricalX(i), event.getHistoricalY(i));
                                }
                                touchMove(x, y);
                            }
                        }

                        invalidate();
                        break;
                }

                eventHandled = true;
            }
        }

        return eventHandled;
    }

    /**
     * Removes only the stored path, not the recognizer stroke; LinkedList.removeLast throws
     * NoSuchElementException on an empty list.
     */
    public Path removeLastPath() {
        return getPathList().removeLast().getPath();
    }

    /**
     * While true, SIP-mode touches go to onInkViewListener instead of drawing.
     */
    public void setCandidatesViewShown(boolean shown) {
        candidatesViewShown = shown;
    }

    /**
     * Must be called before the first draw or touch, which dereference this value.
     */
    public void setKeyboardType(KeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setOnInkViewListener(OnInkViewListener listener) {
        onInkViewListener = listener;
    }

    public void setOnStrokeChangeListener(OnStrokeChangeListener listener) {
        this.onChangeListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }
} // class InkView
