/*
 * A drawing layer that records local touches as Annotations, renders them and annotations received
 * from elsewhere onto an offscreen bitmap, and shows that bitmap plus live previews. Touches pass
 * from onTouchEvent to onTouchDown, onTouchMove and onTouchUp. These grow the live Path and two
 * Annotations per stroke: one stored in mAnnotations, one exposed as tempMyOneRoundAnnotations.
 * They also notify OnTouchCallback, asking for sendTempData at most once per 50 ms of moves.
 * Received data enters through receiveData (committed, with undo and redo grouped by id) and
 * receiveTempData (in progress, with name labels). All drawing shares one mPaint whose mode,
 * colour, width and style are switched per annotation, so each change must be undone or bracketed
 * by storePaintConfig and restorePaintConfig.
 */
package com.lorlavio.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.bean.AnnotationData;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawView extends ConstraintLayout {

    // 画笔颜色
    private String penColor = "#000000"; // 默认颜色为黑色
    // 画笔宽度
    private int penWidth = 3; // 默认宽度为3

    /**
     * Offscreen image holding every committed stroke. It is created only in onSizeChanged when
     * both sizes are positive, replaced by reset and clearView, and copied to the screen at the
     * start of each onDraw.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * The in-progress local stroke. It is reset on each touch-down, drawn live by onDraw,
     * committed to mCanvas in onTouchUp and then reset again.
     */
    private Path mPath;
    private Paint mBitmapPaint;// 画布的画笔
    /**
     * One Paint shared by local and received drawing. Its xfermode, colour, width and style are
     * changed per annotation, so every drawing helper must leave it as the local pen expects.
     */
    private Paint mPaint;// 真实的画笔


    /**
     * Holds the xfermode captured by storePaintConfig, so restorePaintConfig can put the local
     * pen's mode back after a received annotation changed it: null for pen, CLEAR for eraser.
     */
    private Xfermode savePenMode;// 画笔状态

    /**
     * Last accepted touch point. It advances only when a move reaches TOUCH_TOLERANCE, and it
     * serves as the quadratic control point, the eraser cursor centre and the final rectangle
     * corner in onTouchUp.
     */
    private float mX, mY;//临时点坐标

    /**
     * The touch-down point. It stays fixed as the first corner of rectangle data while the finger
     * moves.
     */
    private float firstX;//点坐标
    private float firstY;//点坐标

    /**
     * Set from outside through setLastX and setLastY. It is read only when onTouchMove rebuilds a
     * missing tempMyOneRoundAnnotations for a line or eraser, and it becomes that rebuilt
     * annotation's first point.
     */
    private float lastX;//移动完成的点坐标
    private float lastY;//移动完成的点坐标
    /**
     * Zero until the first move of the view's life. After that it changes only when temp data is
     * sent, so it is not cleared between strokes.
     */
    private long lastTime;//上次发送临时数据的时间

    /**
     * A move is recorded only when it reaches 4 px on either axis. From (10,10), a move to (12,13)
     * is ignored and a move to (14,10) is accepted.
     */
    private static final float TOUCH_TOLERANCE = 4;

    // 画笔状态
    private static final int DRAW_TYPE_PATH = 0; // 画笔
    /**
     * Values assigned to type through setType. Only PATH, ERASER, RECT and TEXT get a branch in
     * onTouchDown. REDO and DISABLE_DRAW stop touch drawing in onTouchEvent.
     */
    private static final int DRAW_TYPE_ERASER = 1; // 橡皮
    private static final int DRAW_TYPE_RECT = 2; // 画矩形
    private static final int DRAW_TYPE_REDO = 3; // 前进
    private static final int DRAW_TYPE_UNDO = 4; // 后退
    private static final int DRAW_TYPE_DISABLE_DRAW = 6; // 禁止画画

    private static final int DRAW_TYPE_TEXT = 7; // 文本

    /**
     * Drives which touch events are handled and which branch each touch step takes. setType also
     * switches mPaint to match.
     */
    private int type = DRAW_TYPE_PATH;  //控制绘图或移动的类型

    /**
     * Committed annotations, local and received, in drawing order. Copy-on-write, so the loops
     * over it in onSizeChanged and receiveData walk a snapshot even if items are added meanwhile.
     */
    private List<Annotations> mAnnotations = new CopyOnWriteArrayList<>();//画笔数据集合
    /**
     * Annotations removed by undo. Redo moves the group sharing the last entry's id back to
     * mAnnotations.
     */
    private List<Annotations> mRedoList = new CopyOnWriteArrayList<>();//回撤数据集合
    /**
     * The copy of the current stroke handed to the callback side. For line and eraser it
     * accumulates points. For rect it holds start and current point. If it is null during a move,
     * onTouchMove rebuilds it with the same id.
     */
    private Annotations tempMyOneRoundAnnotations = null;//临时给下一笔用的数据
    /**
     * The annotation added to mAnnotations at the latest touch-down, exposed through
     * getFormMyAnnotaions.
     */
    private Annotations formMyAnnotaions = null;//临时给某一笔用的数据
    /**
     * Lower-case id shared by both annotations of one stroke and by any rebuilt temp annotation.
     * Undo and redo group by this id.
     */
    private String myOneRoundAnnotationId = null;
    /**
     * Rectangle preview for onDraw. It holds [start] after touch-down and [start, current] after
     * accepted moves, and it is cleared at touch-up.
     */
    private Annotations tempMyDrawRectAnnotations = null;//临时用来画矩形的
    /**
     * True from onTouchDown until onTouchUp. MOVE, UP and CANCEL events arriving while it is false
     * are consumed and ignored.
     */
    private boolean moveFlag = false;//是否正在绘制

    private Context mContext;

    private OnTouchCallback onTouchCallback;
    /**
     * Id of the pointer that started the stroke, or -1 when none is tracked.
     */
    private int pointerId = -1;

    /**
     * Every constructor runs init after the superclass constructor, so the paints and the text
     * editor child exist before first layout.
     */
    public DrawView(Context context) {
        super(context);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Draws through a software layer, so the view renders without hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A layout skips onDraw unless told otherwise or given a background.
        setWillNotDraw(false);
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.parseColor(penColor));//设置默认颜色为黑色
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // penWidth is in pt. getActualPenWidth turns it into pixels for the stroke.
        mPaint.setStrokeWidth(getActualPenWidth());


        // Separate paint for text annotations. Its size follows setPenWidth, and drawAll sets its
        // colour and size per annotation.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setXfermode(null);

        // drawEditTextView has no initializer, so it is null here, and exactly one editor child is
        // added per view.
        if (drawEditTextView == null) {
            drawEditTextView = new DrawEditTextView(context);
            addView(drawEditTextView.getRootView());
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);
        // mBitmap comes only from onSizeChanged, so drawing relies on the view having been laid
        // out with a positive size first.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        // 绘制当前笔迹.
        LogUtils.e("drawview  drawPathcolor  ondraw " + mPaint.getColor());
        // Received annotations may have left another colour or width on mPaint, so the local pen's
        // values are applied before the live path. The xfermode is left as it is, so an eraser
        // path still clears.
        setLocalDrawColorAndWidth();
        canvas.drawPath(mPath, mPaint);

        // Eraser cursor: for this one circle the paint is switched to a filled, normal-mode pen
        // colour, then put back to the transparent CLEAR stroke so erasing continues. penWidth / 2
        // is integer division; a width of 5 gives a radius of 2 pt.
        if (getType() == DRAW_TYPE_ERASER && moveFlag) {
            mPaint.setXfermode(null);
            mPaint.setColor(Color.parseColor(penColor));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mX, mY, AdaptScreenUtils.pt2Px(penWidth / 2), mPaint);
            mPaint.setColor(Color.TRANSPARENT);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setStyle(Paint.Style.STROKE);
        }

        // Received in-progress shapes are drawn onto the screen canvas, not the bitmap. Once one
        // is flagged isDrawed, later passes skip it until a new object replaces its map entry.
        if (receiveTempAnnotaion != null && receiveTempAnnotaion.size() > 0) {
            for (Annotations annotations : receiveTempAnnotaion.values()) {
                if (annotations != null && !annotations.isDrawed) {
                    ondrawTempData(canvas, annotations);
                    annotations.isDrawed = true;
                }
            }
        }

        // With two points the preview spans start and current corner. With only the down point it
        // is a zero-size rect at that point.
        if (tempMyDrawRectAnnotations != null && tempMyDrawRectAnnotations.getData() != null && tempMyDrawRectAnnotations.getData().size() != 0) {
            if (tempMyDrawRectAnnotations.getData().size() >= 2) {
                List<AnnotationData> tempList = tempMyDrawRectAnnotations.getData();
                setLocalDrawColorAndWidth();
                canvas.drawRect(tempList.get(0).getX2(), tempList.get(0).getY2(), tempList.get(1).getX2(), tempList.get(1).getY2(), mPaint);
            } else if (tempMyDrawRectAnnotations.getData().size() == 1) {
                setLocalDrawColorAndWidth();
                canvas.drawRect(tempMyDrawRectAnnotations.getData().get(0).getX2(), tempMyDrawRectAnnotations.getData().get(0).getY2(), tempMyDrawRectAnnotations.getData().get(0).getX2(), tempMyDrawRectAnnotations.getData().get(0).getY2(), mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 绘画指令直接忽略touch事件
        if ((type == DRAW_TYPE_REDO || type == DRAW_TYPE_DISABLE_DRAW) && moveFlag) {
            pointerId = -1;
            onTouchUp(false);
            invalidate();
            return true;
        } else {
            // 绘画状态时，进入绘画接口
            if (type == DRAW_TYPE_REDO) {
                // REDO returns false so touches fall through to views beneath. DISABLE_DRAW
                // consumes them without drawing.
                return false;
            } else  if (type == DRAW_TYPE_DISABLE_DRAW) {
                return true;
            } else {
                // Coordinates are those of pointer index 0.
                float x = event.getX();
                float y = event.getY();

                // getAction is not masked. Secondary pointer down or up events carry index bits,
                // match no case and fall through to return true.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.e("drawview  ACTION_DOWN");
                        pointerId = event.getPointerId(event.getActionIndex());
                        onTouchDown(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!moveFlag) return true;
                        LogUtils.e("drawview  ACTION_MOVE ");
                        // For MOVE the action index is 0, so this compares the stroke's pointer
                        // with the first pointer in the event. Once pointerId is -1 it matches no
                        // real id, so each later move of that stroke only redraws and nothing more
                        // is recorded until UP.
                        if (pointerId != event.getPointerId(event.getActionIndex())) {
                            pointerId = -1;
                            invalidate();
                        } else {
                            onTouchMove(x, y);
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!moveFlag) return true;
                        LogUtils.e("drawview  ACTION_UP  ");
                        pointerId = -1;
                        onTouchUp(false);
                        invalidate();
                        break;
                }
                // Every action that reaches the switch is consumed, including ones no case
                // handles.
                return true;
            }
        }
    }

    /**
     * Builds two annotations with the same new id, width, type and colour, each seeded with the
     * down point. The first is marked local, appended to mAnnotations and remembered in
     * formMyAnnotaions. The second becomes tempMyOneRoundAnnotations. Separate lists keep them
     * independent, since later moves treat them differently.
     */
    private void onTouchDown(float x, float y) {
        moveFlag = true;

        firstX = x;
        firstY = y;
        mX = x;
        mY = y;
        mPath.reset();
        Annotations annotations = new Annotations();
        Annotations annotations2 = new Annotations();
        myOneRoundAnnotationId = LiveRoomUtils.genUUID().toLowerCase();
        annotations.setId(myOneRoundAnnotationId);
        annotations2.setId(myOneRoundAnnotationId);
        // setWidth2 keeps the raw pt value. setWidth stores LocationUtils.getAnnotaionWidth for
        // the current view width. An exception is printed and leaves the remaining widths unset.
        try {
            LogUtils.eTag("EditDrawTextDialog", "onTouchDown width2=" + penWidth + "  getWidth()=" + getWidth() + "   AdaptScreenUtils.pt2Px(width2)=" + AdaptScreenUtils.pt2Px(penWidth) + "   width=" + LocationUtils.getAnnotaionWidth(penWidth, getWidth()));
            annotations.setWidth2((float) penWidth);
            annotations.setWidth(LocationUtils.getAnnotaionWidth(penWidth, getWidth()));

            annotations2.setWidth2((float) penWidth);
            annotations2.setWidth(LocationUtils.getAnnotaionWidth(penWidth, getWidth()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For any type without a branch here, such as UNDO, both annotations keep no type or
        // colour but are still stored and handed on.
        if (type == DRAW_TYPE_PATH) {
            annotations.setType("line");
            annotations2.setType("line");

            annotations.setColor(penColor);
            annotations2.setColor(penColor);
            // Line and eraser start the live path here. Rect uses its own preview object instead.
            // Text only passes the pixel pen size and colour to the editor.
            mPath.moveTo(x, y);
            LogUtils.e("drawview " + x + "  y=" + y);
        } else if (type == DRAW_TYPE_ERASER) {
            annotations.setType("eraser");
            annotations2.setType("eraser");

            annotations.setColor(penColor);
            annotations2.setColor(penColor);
            mPath.moveTo(x, y);
        } else if (type == DRAW_TYPE_RECT) {
            annotations.setType("rect");
            annotations2.setType("rect");

            annotations.setColor(penColor);
            annotations2.setColor(penColor);

            // Preview starts with the down point only. onDraw shows it as a zero-size rect until
            // the first accepted move.
            List<AnnotationData> tempList = new ArrayList<>();
            tempMyDrawRectAnnotations = new Annotations();
            tempMyDrawRectAnnotations.setType("rect");
            tempMyDrawRectAnnotations.setColor(penColor);
            tempList.add(new AnnotationData(x, y));
            tempMyDrawRectAnnotations.setData(tempList);
        } else if (type == DRAW_TYPE_TEXT) {
            annotations.setType("text");
            annotations2.setType("text");

            annotations.setColor(penColor);
            annotations2.setColor(penColor);
            if (drawEditTextView != null) {
                drawEditTextView.setTextConfig(getActualPenWidth(), penColor);
            }
        }

        List<AnnotationData> list = new ArrayList<>();
        List<AnnotationData> list2 = new ArrayList<>();


        list.add(new AnnotationData(x, y));
        list2.add(new AnnotationData(x, y));

        annotations.setData(list);
        annotations.isLocal = true;
        mAnnotations.add(annotations);

        annotations2.setData(list2);
        tempMyOneRoundAnnotations = annotations2;

        // The stored, local copy; the callback side reads it through getFormMyAnnotaions.
        formMyAnnotaions = annotations;
        if (onTouchCallback != null) {
            onTouchCallback.onTouchDown(x, y);
        }
    }

    private void onTouchMove(float x, float y) {

        // Distance is measured from the last accepted point, so small jitters add up until one
        // crosses the tolerance.
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            // Midpoint used as the curve's end. From (10,10) to (20,30), quadTo uses control
            // (10,10) and ends at (15,20), so consecutive curves meet smoothly.
            float tempFloax = (mX + x) / 2;
            float tempFloay = (mY + y) / 2;
            if (mAnnotations.size() > 0) {
                Annotations annotations = null;
                // Scans backward for the newest local annotation, since received annotations may
                // have been appended after it.
                for (int i = mAnnotations.size() - 1; i >= 0; i--) {
                    if (mAnnotations.get(i).isLocal) {
                        annotations = mAnnotations.get(i);
                        break;
                    }
                }
                if (annotations == null) {
                    return;
                }
                //将当前点信息加入到pathData中
                AnnotationData pathData = new AnnotationData(x, y);
                if (type == DRAW_TYPE_PATH) {
                    //使用贝塞尔曲线实现平滑过渡
                    mPath.quadTo(mX, mY, tempFloax, tempFloay);
                    if (annotations.getData() != null) {
                        annotations.getData().add(pathData);
                    }
                } else if (type == DRAW_TYPE_ERASER) {
                    mPath.quadTo(mX, mY, tempFloax, tempFloay);
                    if (annotations.getData() != null) {
                        annotations.getData().add(pathData);
                    }
                } else if (type == DRAW_TYPE_RECT) {
                    if (tempMyDrawRectAnnotations != null && tempMyDrawRectAnnotations.getData() != null) {
                        tempMyDrawRectAnnotations.getData().clear();
                        tempMyDrawRectAnnotations.getData().add(new AnnotationData(firstX, firstY));
                        tempMyDrawRectAnnotations.getData().add(new AnnotationData(x, y));
                    }
                }
                // 记录本轮的临时数据
                if (tempMyOneRoundAnnotations != null) {
                    if (type == DRAW_TYPE_PATH || type == DRAW_TYPE_ERASER) {
                        tempMyOneRoundAnnotations.getData().add(new AnnotationData(x, y));

                    } else if (type == DRAW_TYPE_RECT || type == DRAW_TYPE_UNDO) {
                        //记录临时图形的起止点
                        tempMyOneRoundAnnotations.getData().clear();
                        tempMyOneRoundAnnotations.getData().add(new AnnotationData(firstX, firstY));
                        tempMyOneRoundAnnotations.getData().add(new AnnotationData(x, y));
                    }
                } else {
                    // Rebuilds the temp annotation after it was set to null through
                    // setTempMyOneRoundAnnotations. A line resumes from (lastX,lastY); with
                    // lastX,lastY at (5,5) and a move to (9,9) it holds [(5,5),(9,9)]. Rect
                    // restarts from the down point. The eraser branch sets no colour.
                    Annotations annotations2 = new Annotations();
                    annotations2.setId(myOneRoundAnnotationId);
                    try {
                        annotations2.setWidth2((float) penWidth);
                        annotations2.setWidth(LocationUtils.getAnnotaionWidth(penWidth, getWidth()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (type == DRAW_TYPE_PATH) {
                        annotations2.setType("line");
                        annotations2.setColor(penColor);
                    } else if (type == DRAW_TYPE_ERASER) {
                        annotations2.setType("eraser");
                    } else if (type == DRAW_TYPE_RECT) {
                        annotations2.setType("rect");
                        annotations2.setColor(penColor);
                    }
                    List<AnnotationData> list = new ArrayList<>();
                    if (type == DRAW_TYPE_PATH || type == DRAW_TYPE_ERASER) {
                        list.add(new AnnotationData(lastX, lastY));
                    } else if (type == DRAW_TYPE_RECT || type == DRAW_TYPE_UNDO) {
                        list.add(new AnnotationData(firstX, firstY));
                    }
                    list.add(new AnnotationData(x, y));
                    annotations2.setData(list);
                    tempMyOneRoundAnnotations = annotations2;
                }
            }

            mX = x;
            mY = y;
        }
        // Throttle for sendTempData. With a send at t=1000 ms, a move at 1030 sends nothing and a
        // move at 1055 sends and sets lastTime to 1055. It runs even for moves under the
        // tolerance, and text never sends.
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - lastTime >= 50 && type != DRAW_TYPE_TEXT) {
            if (onTouchCallback != null) {
                onTouchCallback.sendTempData();
            }
            lastTime = System.currentTimeMillis();
        }

        // Called for every move, whether or not the point passed the tolerance.
        if (onTouchCallback != null) {
            onTouchCallback.onTouchMove(x, y);
        }
    }


    /**
     * Commits the newest local stroke into the bitmap, tells the callback unless drawing text, and
     * clears the live path and both temp annotations. switchDrawFlag is only passed on;
     * switchDrawViewData passes true.
     */
    public void onTouchUp(boolean switchDrawFlag) {
        moveFlag = false;
        LogUtils.e("drawview " + mX + "  y=" + mY);
        // With nothing stored, or no local entry, the temp state is cleared and the callback is
        // not told.
        if (mAnnotations.size() == 0) {
            tempMyDrawRectAnnotations = null;
            tempMyOneRoundAnnotations = null;
            return;
        }
        Annotations annotations = null;
        for (int i = mAnnotations.size() - 1; i >= 0; i--) {
            if (mAnnotations.get(i).isLocal) {
                annotations = mAnnotations.get(i);
                break;
            }
        }
        if (annotations == null) {
            tempMyDrawRectAnnotations = null;
            tempMyOneRoundAnnotations = null;
            return;
        }

        //补齐最后一个点
        if (annotations.getType() == "rect") {
            if (annotations.getData() != null) {
                annotations.getData().add(new AnnotationData(mX, mY));
                setLocalDrawColorAndWidth();
                if (annotations.getData().size() >= 2) {
                    mCanvas.drawRect(annotations.getData().get(annotations.getData().size() - 2).getX2(), annotations.getData().get(annotations.getData().size() - 2).getY2(), mX, mY, mPaint);
                } else if (annotations.getData().size() == 1) {
                    mCanvas.drawRect(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mX, mY, mPaint);
                }
            }
        } else {
            // Text draws nothing here; drawMyText commits it. For a tap on line or eraser with one
            // point, lineTo to that point lets the round cap leave a dot.
            if (annotations.getType() != "text") {
                setLocalDrawColorAndWidth();
                if (annotations.getData().size() == 1) {
                    mPath.lineTo(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2());
                }
                // In eraser mode mPaint still has CLEAR, so this erases the bitmap along the path
                // instead of painting.
                mCanvas.drawPath(mPath, mPaint);
            }
        }
        if (onTouchCallback != null && type != DRAW_TYPE_TEXT) {
            onTouchCallback.onTouchUp(switchDrawFlag);
        }

        // Without clearing the path, onDraw would keep drawing the finished stroke live on top of
        // the bitmap.
        mPath.reset();
        tempMyDrawRectAnnotations = null;
        tempMyOneRoundAnnotations = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.e("drawview onSizeChanged()", "onSizeChanged()  w=" + w + " h=" + h + " oldw=" + oldw + " oldh=" + oldh + "   getwidth=" + getWidth() + "  getheight=" + getHeight());
        // Zero sizes keep the old bitmap. Otherwise a blank one at the new size is filled by
        // converting each stored annotation to local coordinates for w by h and redrawing it.
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            for (Annotations annotations : mAnnotations) {
                // 换算为本地坐标
                LocationUtils.convertToLocal(annotations, w, h);
                drawAll(annotations, false, null);
            }
        }
    }

    // 画笔状态切换
    public void setType(int type) {
        // Eraser switches to transparent CLEAR. Pen, rect and text restore normal mode and pen
        // colour. REDO, UNDO and DISABLE_DRAW leave the paint as it was.
        this.type = type;
        if (type == DRAW_TYPE_ERASER) {
            // 橡皮擦模式
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setColor(Color.TRANSPARENT);
        } else if (type == DRAW_TYPE_RECT || type == DRAW_TYPE_PATH || type == DRAW_TYPE_TEXT) {
            mPaint.setXfermode(null);
            mPaint.setColor(Color.parseColor(penColor));
        }
    }

    /**
     * Applies a received annotation's colour and width. A blank or unparsable colour keeps the
     * current one. The width goes through LocationUtils.convertPercentLocation with the view width
     * before it is set.
     */
    private void setColorAndWidth(Annotations annotations) {
        if (mPaint != null && annotations != null) {
            if (!StringUtils.isTrimEmpty(annotations.getColor())) {
                try {
                    int color = Color.parseColor(annotations.getColor());
                    if (mPaint.getColor() != color) {
                        mPaint.setColor(color);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Float width = annotations.getWidth();
            if (width != null) {
                width = LocationUtils.convertPercentLocation(width, getWidth());
                if (mPaint.getStrokeWidth() != width) {
                    mPaint.setStrokeWidth(width);
                }
            }
        }
    }

    /**
     * Only a non-null check is made on the annotation; its contents do not affect the eraser
     * paint.
     */
    private void setEraserMode(Annotations annotations) {
        if (mPaint != null && annotations != null) {
            // 橡皮擦模式
            mPaint.setColor(Color.TRANSPARENT);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

    }


    // 实际笔宽数值需要由pt换算为px
    private int getActualPenWidth() {
        // AdaptScreenUtils converts the pt value to pixels.
        return AdaptScreenUtils.pt2Px(penWidth);
    }

    // 清除重置画布.
    public void reset() {
        // Recycles the old bitmap, creates a blank one at the current size, replaces both lists
        // with new instances and removes name labels. createBitmap throws for a zero width or
        // height; the exception is printed and the rest of the try block is skipped.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        try {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mRedoList = new CopyOnWriteArrayList<>();
            mAnnotations = new CopyOnWriteArrayList<>();
            clearNameIndicatorView();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank bitmap only. The annotation lists are untouched, so undo and redo can clear and then
     * redraw what remains.
     */
    public void clearView() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        try {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置画笔颜色
    public void setPenColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        this.penColor = color;
        mPaint.setColor(Color.parseColor(penColor));
    }

    /**
     * Sets only colour and width. The xfermode and style stay as they are.
     */
    private void setLocalDrawColorAndWidth() {
        mPaint.setColor(Color.parseColor(penColor));
        mPaint.setStrokeWidth(getActualPenWidth());
    }

    /**
     * Text size follows the same pixel value as the stroke width.
     */
    public void setPenWidth(int width) {
        this.penWidth = width;
        if (mPaint != null) {
            mPaint.setStrokeWidth(getActualPenWidth());
        }
        if (textPaint != null) {
            textPaint.setTextSize(getActualPenWidth());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void storePaintConfig() {
        // Saves only the xfermode. restorePaintConfig resets colour and width from the local pen
        // rather than restoring saved values.
        savePenMode = mPaint.getXfermode();
    }

    private void restorePaintConfig() {
        // Style is not part of the restore; the fill helpers set STROKE again themselves.
        mPaint.setXfermode(savePenMode);
        mPaint.setColor(Color.parseColor(penColor));
        mPaint.setStrokeWidth(getActualPenWidth());
    }

    /**
     * 设置onTouchCallback
     * 用于绘画view和外部之间联系
     *
     * @param onTouchCallback onTouchCallback
     */
    public void setOnTouchCallback(OnTouchCallback onTouchCallback) {
        this.onTouchCallback = onTouchCallback;
    }

    /**
     * Bridge to the outside. Down and move are reported on every event. onTouchUp is skipped for
     * text. sendTempData is requested at most once per 50 ms of moves, and the data to send can be
     * read through getTempMyOneRoundAnnotations and getFormMyAnnotaions.
     */
    public interface OnTouchCallback {
        /**
         * 按下
         *
         * @param x 触摸点坐标
         * @param y 触摸点坐标
         */
        void onTouchDown(float x, float y);

        /**
         * 移动
         *
         * @param x 触摸点坐标
         * @param y 触摸点坐标
         */
        void onTouchMove(float x, float y);

        /**
         * 抬起
         */
        void onTouchUp(boolean switchDrawFlag);

        void sendTempData();
    }

    public int getType() {
        return type;
    }

    public boolean isMoveFlag() {
        return moveFlag;
    }

    /**
     * Used only when onTouchMove rebuilds a missing temp line or eraser annotation.
     */
    public void setLastX(float lastX) {
        this.lastX = lastX;
    }

    public void setLastY(float lastY) {
        this.lastY = lastY;
    }


    //=====================================================================
    private TextPaint textPaint;

    /**
     * Draws one annotation into the bitmap by type. With replay true, only line, eraser and text
     * are drawn; the shapes wait for onDraw previews. The paint is restored afterwards, and when
     * replay is false the given label view is removed.
     */
    private void drawAll(Annotations annotations, boolean replay, NameIndicatorView tempNameIndicatorView) {
        storePaintConfig();
        if (annotations != null && !StringUtils.isTrimEmpty(annotations.getType())) {
            if (annotations.getType().equals("reset")) {
                // Clears the bitmap, both lists and all name labels.
                reset();
            } else if (annotations.getType().equals("line")) {
                mPaint.setXfermode(null);
                drawPath(annotations, replay, tempNameIndicatorView);
            } else if (annotations.getType().equals("redo") || annotations.getType().equals("undo")) {
                // 撤销与重做在receiveData中处理
            } else if (annotations.getType().equals("eraser")) {
                // The eraser path is drawn with CLEAR, then normal mode is set; restorePaintConfig
                // below still reinstalls the mode saved on entry.
                setEraserMode(annotations);
                drawPath(annotations, replay, tempNameIndicatorView);
                mPaint.setColor(Color.parseColor(penColor));
                mPaint.setXfermode(null);
            } else if (annotations.getType().equals("rect")) {
                if (!replay) {
                    drawRect(annotations, false, null);
                }
            } else if (annotations.getType().equals("fillRect")) {
                if (!replay) {
                    drawRect(annotations, true, null);
                }
            } else if (annotations.getType().equals("circle")) {
                if (!replay) {
                    drawCircle(annotations, false, null);
                }
            } else if (annotations.getType().equals("fillCircle")) {
                if (!replay) {
                    drawCircle(annotations, true, null);
                }
            } else if (annotations.getType().equals("ellipse")) {
                if (!replay) {
                    drawOval(annotations, false, null);
                }
            } else if (annotations.getType().equals("fillEllipse")) {
                if (!replay) {
                    drawOval(annotations, true, null);
                }
            } else if (annotations.getType().equals("straightLine")) {
                if (!replay) {
                    drawStraightLine(annotations, null);
                }
            } else if (annotations.getType().equals("text")) {
                // Text size is view width times the annotation width; 0.02 on a 1000 px wide view
                // gives 20 px. The 20000 px layout width means lines break only at explicit
                // newlines or past that width. The first point is the top-left corner.
                if (annotations.getWidth() != null) {
                    textPaint.setColor(Color.parseColor(annotations.getColor()));
                    textPaint.setTextSize(getWidth() * annotations.getWidth());
                    if (annotations.getData() != null && annotations.getData().size() > 0) {
                        if (!StringUtils.isTrimEmpty(annotations.getText())) {
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            StaticLayout staticLayout = new StaticLayout(annotations.getText(), textPaint, 20000, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                            // save and restore keep the translation from affecting later drawing
                            // on mCanvas.
                            mCanvas.save();
                            mCanvas.translate(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2());
                            staticLayout.draw(mCanvas);
                            mCanvas.restore();
                        }
                    }
                }
            }
        }
        restorePaintConfig();
        invalidate();
        if (!replay && tempNameIndicatorView != null) {
            removeView(tempNameIndicatorView);
        }
    }

    /**
     * Draws a received in-progress shape onto the screen canvas given by onDraw, after moving its
     * name label to the shape's second point. Line and eraser types fall through every branch and
     * draw nothing here.
     */
    private void ondrawTempData(Canvas canvas, Annotations annotations) {
        if (annotations == null || annotations.getData() == null) {
            return;
        }
        onDrawRectNameIndicatorView(annotations);
        // The shapes clear the xfermode; the local pen's (an eraser's CLEAR) is put back after.
        storePaintConfig();
        if (annotations.getType().equals("rect")) {
            drawRect(annotations, false, canvas);
        } else if (annotations.getType().equals("fillRect")) {
            drawRect(annotations, true, canvas);
        } else if (annotations.getType().equals("circle")) {
            drawCircle(annotations, false, canvas);
        } else if (annotations.getType().equals("fillCircle")) {
            drawCircle(annotations, true, canvas);
        } else if (annotations.getType().equals("ellipse")) {
            drawOval(annotations, false, canvas);
        } else if (annotations.getType().equals("fillEllipse")) {
            drawOval(annotations, true, canvas);
        } else if (annotations.getType().equals("straightLine")) {
            drawStraightLine(annotations, canvas);
        }
        restorePaintConfig();
    }

    /**
     * Commits a text annotation into the bitmap without adding it to mAnnotations.
     */
    public void drawMyText(Annotations annotations) {
        drawAll(annotations, false, null);
    }


    private void drawPath(Annotations annotations, boolean replay, NameIndicatorView tempNameIndicatorView) {

        // During replay the label is placed at the second point and then moved along the interior
        // points while attached. Otherwise it is removed.
        if (replay) {
            onDrawRectNameIndicatorView(annotations);
        } else {
            removeView(tempNameIndicatorView);
        }
        Path path = new Path();
        if (annotations.getData() != null) {
            float tempFloax = 0;
            float tempFloay = 0;
            // Rebuilds the curve from raw points. For A, B, C, D this gives moveTo A, quadTo(A,B),
            // quadTo(B,C), lineTo D. A single point becomes a move and a line to itself, which the
            // round cap draws as a dot.
            for (int i = 0; i < annotations.getData().size(); i++) {
                AnnotationData pathData = annotations.getData().get(i);
                if (i == 0) {
                    tempFloax = pathData.getX2();
                    tempFloay = pathData.getY2();
                    path.moveTo(tempFloax, tempFloay);// 路径起点
                    if (annotations.getData().size() == 1) {
                        path.lineTo(pathData.getX2(), pathData.getY2());
                    }
                } else if (i == annotations.getData().size() - 1) {
                    path.lineTo(pathData.getX2(), pathData.getY2());
                } else {
                    path.quadTo(tempFloax, tempFloay, pathData.getX2(), pathData.getY2());
                    tempFloax = pathData.getX2();
                    tempFloay = pathData.getY2();
                    if (replay && tempNameIndicatorView != null && tempNameIndicatorView.getParent() != null) {
                        tempNameIndicatorView.setPositionxy(tempFloax, tempFloay);
                    }
                }
            }
        }
        // Paint settings come from the annotation. Before the first onSizeChanged, mCanvas is null
        // and nothing is drawn.
        setColorAndWidth(annotations);
        if (mCanvas != null) {
            mCanvas.drawPath(path, mPaint);
        }
    }

    /**
     * Draws onto the given canvas, or into the bitmap when it is null. Only the first two points
     * count. Fill style is switched back to STROKE afterwards.
     */
    private void drawRect(Annotations annotations, boolean isFillRect, Canvas canvas) {
        if (annotations == null) {
            return;
        }

        // Clearing the xfermode lets shapes paint even while the local pen is an eraser; callers
        // reinstall the saved mode.
        mPaint.setXfermode(null);
        if (isFillRect) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }

        if (annotations.getData() != null) {
            setColorAndWidth(annotations);
            if (annotations.getData().size() >= 2) {
                List<AnnotationData> tempList = annotations.getData();
                if (canvas != null) {
                    canvas.drawRect(tempList.get(0).getX2(), tempList.get(0).getY2(), tempList.get(1).getX2(), tempList.get(1).getY2(), mPaint);
                } else {
                    mCanvas.drawRect(tempList.get(0).getX2(), tempList.get(0).getY2(), tempList.get(1).getX2(), tempList.get(1).getY2(), mPaint);
                }
            } else if (annotations.getData().size() == 1) {
                if (canvas != null) {
                    canvas.drawRect(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                } else {
                    mCanvas.drawRect(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                }
            }
        }
        if (isFillRect) {
            mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Two identical first points draw a point, otherwise a line between the first two. Further
     * points are ignored.
     */
    private void drawStraightLine(Annotations annotations, Canvas canvas) {
        if (annotations == null) {
            return;
        }
        mPaint.setXfermode(null);
        if (annotations.getData() != null) {
            setColorAndWidth(annotations);
            if (annotations.getData().size() >= 2) {
                List<AnnotationData> tempList = annotations.getData();
                if (isOneSamePoint(tempList.get(0), tempList.get(1))) {
                    if (canvas != null) {
                        canvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                    } else {
                        mCanvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                    }
                } else {
                    if (canvas != null) {
                        canvas.drawLine(tempList.get(0).getX2(), tempList.get(0).getY2(), tempList.get(1).getX2(), tempList.get(1).getY2(), mPaint);

                    } else {
                        mCanvas.drawLine(tempList.get(0).getX2(), tempList.get(0).getY2(), tempList.get(1).getX2(), tempList.get(1).getY2(), mPaint);
                    }
                }

            } else if (annotations.getData().size() == 1) {
                if (canvas != null) {
                    canvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                } else {
                    mCanvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                }
            }
        }

    }

    /**
     * The circle's diameter is the segment between the two points. For (0,0) and (6,8), the centre
     * is (3,4) and the radius is 5. Identical points or a single point draw a point.
     */
    private void drawCircle(Annotations annotations, boolean isFillCircle, Canvas canvas) {
        if (annotations == null) {
            return;
        }
        mPaint.setXfermode(null);
        if (isFillCircle) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        if (annotations.getData() != null) {
            if (annotations.getData().size() >= 2) {
                List<AnnotationData> tempList = annotations.getData();
                float x = (tempList.get(1).getX2() - tempList.get(0).getX2()) / 2.0f + tempList.get(0).getX2();
                float y = (tempList.get(1).getY2() - tempList.get(0).getY2()) / 2.0f + tempList.get(0).getY2();
                float radius = (float) (Math.sqrt((tempList.get(1).getX2() - tempList.get(0).getX2()) * (tempList.get(1).getX2() - tempList.get(0).getX2()) +
                        (tempList.get(1).getY2() - tempList.get(0).getY2()) * (tempList.get(1).getY2() - tempList.get(0).getY2())) / 2.0f);
                setColorAndWidth(annotations);
                if (isOneSamePoint(tempList.get(0), tempList.get(1))) {
                    if (canvas != null) {
                        canvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                    } else {
                        mCanvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                    }
                } else {
                    if (canvas != null) {
                        canvas.drawCircle(x, y, radius, mPaint);
                    } else {
                        mCanvas.drawCircle(x, y, radius, mPaint);
                    }
                }
            } else if (annotations.getData().size() == 1) {
                setColorAndWidth(annotations);
                if (canvas != null) {
                    canvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                } else {
                    mCanvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                }
            }
        }
        if (isFillCircle) {
            mPaint.setStyle(Paint.Style.STROKE);
        }

    }

    /**
     * The ellipse fills the box whose opposite corners are the first two points. Identical points
     * or a single point draw a point.
     */
    private void drawOval(Annotations annotations, boolean isFillOval, Canvas canvas) {
        if (annotations == null) {
            return;
        }
        mPaint.setXfermode(null);
        if (isFillOval) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        if (annotations.getData() != null) {
            setColorAndWidth(annotations);
            if (annotations.getData().size() >= 2) {
                List<AnnotationData> tempList = annotations.getData();
                if (isOneSamePoint(tempList.get(0), tempList.get(1))) {
                    if (canvas != null) {
                        canvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                    } else {
                        mCanvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                    }
                } else {
                    if (canvas != null) {
                        canvas.drawOval(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), annotations.getData().get(1).getX2(), annotations.getData().get(1).getY2(), mPaint);
                    } else {
                        mCanvas.drawOval(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), annotations.getData().get(1).getX2(), annotations.getData().get(1).getY2(), mPaint);
                    }
                }

            } else if (annotations.getData().size() == 1) {
                if (canvas != null) {
                    canvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                } else {
                    mCanvas.drawPoint(annotations.getData().get(0).getX2(), annotations.getData().get(0).getY2(), mPaint);
                }
            }
        }
        if (isFillOval) {
            mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Returns the live list. reset replaces the instance, so a reference taken earlier stops
     * reflecting later changes.
     */
    public List<Annotations> getAnnotations() {
        return mAnnotations;
    }

    public Annotations getTempMyOneRoundAnnotations() {
        return tempMyOneRoundAnnotations;
    }

    public Annotations getFormMyAnnotaions() {
        return formMyAnnotaions;
    }


    //==============================================================

    //临时数据与名字的map关系
    Map<String, NameIndicatorView> nameIndicatorViewMap = new HashMap<>();
    /**
     * Maps an annotation id to the label shown for it. nameIndicatorViewMap reuses one label per
     * name, and receiveTempAnnotaion holds received shapes waiting for onDraw to preview them.
     */
    Map<String, NameIndicatorView> annotationIdNameIndicatorViewMap = new HashMap<>();
    //等待被处理的临时数据
    Map<String, Annotations> receiveTempAnnotaion = new HashMap<>();


    /**
     * Editor child added once in init. onTouchDown passes it the pen size and colour in text mode.
     */
    private DrawEditTextView drawEditTextView;

    public DrawEditTextView getDrawEditTextView() {
        return drawEditTextView;
    }

    /**
     * Handles committed received data after converting it to local coordinates. Undo and redo move
     * groups between the lists and redraw. Other types are stored unless replaying and then drawn.
     * Afterwards the preview and label for this id are dropped, along with every other pending
     * non-local preview.
     */
    public void receiveData(Annotations annotations, boolean replay, String teacherName) {
        LocationUtils.convertToLocal(annotations, getWidth(), getHeight());
        if (annotations != null && !StringUtils.isEmpty(annotations.getType())) {
            if (annotations.getType().equals("undo")) {

                // With nothing to undo, the undo annotation goes to drawAll, which draws nothing
                // for it but restores the paint and removes the label.
                if (mAnnotations.size() <= 0) {
                    drawAll(annotations, replay, nameIndicatorViewMap.get(teacherName));
                } else {
                    // Every annotation sharing the last entry's id moves to the redo list. For ids
                    // [a,b,c,c], both c entries move, leaving [a,b], and the bitmap is cleared and
                    // redrawn from those.
                    String id = mAnnotations.get(mAnnotations.size() - 1).getId();
                    List<Annotations> list = new ArrayList<>();
                    for (int i = 0; i < mAnnotations.size(); i++) {
                        if (mAnnotations.get(i).getId().equals(id)) {
                            list.add(mAnnotations.get(i));
                        }
                    }
                    mRedoList.addAll(list);
                    mAnnotations.removeAll(list);
                    clearView();
                    for (Annotations annotations1 : mAnnotations) {
                        drawAll(annotations1, replay, nameIndicatorViewMap.get(teacherName));
                    }
                }
            } else if (annotations.getType().equals("redo")) {
                if (mRedoList.size() <= 0) {
                    drawAll(annotations, replay, nameIndicatorViewMap.get(teacherName));
                } else {
                    // Takes the group sharing the redo list's last id and appends it to the end of
                    // mAnnotations before redrawing everything.
                    String id = mRedoList.get(mRedoList.size() - 1).getId();
                    List<Annotations> list = new ArrayList<>();
                    for (int i = 0; i < mRedoList.size(); i++) {
                        if (mRedoList.get(i).getId().equals(id)) {
                            list.add(mRedoList.get(i));
                        }
                    }
                    mRedoList.removeAll(list);
                    mAnnotations.addAll(list);
                    clearView();
                    for (Annotations annotations1 : mAnnotations) {
                        drawAll(annotations1, replay, nameIndicatorViewMap.get(teacherName));
                    }
                }
            } else {
                if (!replay) {
                    mAnnotations.add(annotations);
                }
                drawAll(annotations, replay, nameIndicatorViewMap.get(teacherName));
            }
        } else {
            drawAll(annotations, replay, nameIndicatorViewMap.get(teacherName));
        }
        receiveTempAnnotaion.put(annotations.getId(), null);
        removeView(annotationIdNameIndicatorViewMap.get(annotations.getId()));
        receiveTempAnnotaion.remove(annotations.getId());
        annotationIdNameIndicatorViewMap.remove(annotations.getId());
        // Replacing the value of an existing key is not a structural change to the HashMap, so
        // removing through the iterator stays valid. An exception here is printed and ends the
        // sweep.
        Iterator<Annotations> it = receiveTempAnnotaion.values().iterator();
        try {
            while (it.hasNext()) {
                Annotations annotations1 = it.next();
                if (!annotations1.isLocal) {
                    receiveTempAnnotaion.put(annotations1.getId(), null);
                    removeView(annotationIdNameIndicatorViewMap.get(annotations1.getId()));
                    it.remove();
                    annotationIdNameIndicatorViewMap.remove(annotations1.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void receiveTempData(Annotations annotations, boolean replay, String teacherName) {
        NameIndicatorView tempNameIndicatorView = null;
        // A non-blank name gets its own label, created once and reused. The label is linked to
        // this annotation's id so the preview and the later commit can move or remove it.
        if (!StringUtils.isTrimEmpty(teacherName)) {
            tempNameIndicatorView = nameIndicatorViewMap.get(teacherName);
            if (tempNameIndicatorView == null) {
                tempNameIndicatorView = new NameIndicatorView(mContext);
                nameIndicatorViewMap.put(teacherName, tempNameIndicatorView);
            }
            tempNameIndicatorView.setName(teacherName);
            annotationIdNameIndicatorViewMap.put(annotations.getId(), tempNameIndicatorView);
        }

        LocationUtils.convertToLocal(annotations, getWidth(), getHeight());
        if (annotations != null && !StringUtils.isEmpty(annotations.getType())) {
            // Only shape types wait in receiveTempAnnotaion for onDraw to preview them. drawAll
            // still gets every typed annotation, and with replay false it draws shapes into the
            // bitmap as well.
            if (annotations.getType().equals("rect") || annotations.getType().equals("fillRect") || annotations.getType().equals("straightLine") || annotations.getType().equals("circle") || annotations.getType().equals("fillCircle") || annotations.getType().equals("ellipse") || annotations.getType().equals("fillEllipse")) {
                receiveTempAnnotaion.put(annotations.getId(), annotations);
            }
            drawAll(annotations, replay, tempNameIndicatorView);
        }
    }

    /**
     * Clears everything, then feeds each annotation through receiveData as committed data with an
     * empty name.
     */
    public void setAnnotations(List<Annotations> annotations) {
        reset();
        for (Annotations annotations1 : annotations) {
            receiveData(annotations1, false, "");
        }
    }

    /**
     * Setting null makes the next accepted move start a fresh temp annotation from lastX,lastY or
     * the down point.
     */
    public void setTempMyOneRoundAnnotations(Annotations annotations) {
        this.tempMyOneRoundAnnotations = annotations;
    }

    private void onDrawRectNameIndicatorView(Annotations annotations) {
        NameIndicatorView tempNameIndicatorView = annotationIdNameIndicatorViewMap.get(annotations.getId());
        // With at least two points, the label is attached if detached and placed at the second
        // point. Otherwise it is removed. The data list must not be null.
        if (annotations.getData().size() >= 2) {
            if (tempNameIndicatorView != null) {
                if (annotations.getData().get(1) != null) {
                    if (tempNameIndicatorView.getParent() == null) {
                        removeView(tempNameIndicatorView);
                        addView(tempNameIndicatorView);
                    }
                    tempNameIndicatorView.setPositionxy(annotations.getData().get(1).getX2(), annotations.getData().get(1).getY2());
                }
            }
        } else {
            removeView(tempNameIndicatorView);
        }
    }


    private void clearNameIndicatorView() {
        if (getChildCount() > 0) {
            // Scans backward so removing a child does not shift the indexes still to be visited.
            // Labels in nameIndicatorViewMap stay there for reuse.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) instanceof NameIndicatorView) {
                    removeView(getChildAt(i));
                }
            }
        }
        receiveTempAnnotaion.clear();
        annotationIdNameIndicatorViewMap.clear();
    }

    /**
     * Drops all name labels and pending previews. An active local stroke is committed, and true is
     * passed to the callback's onTouchUp.
     */
    public void switchDrawViewData() {
        clearNameIndicatorView();
        if (moveFlag) {
            onTouchUp(true);
        }
    }

    /**
     * Compares the getX and getY values with equals, not the getX2 and getY2 values used for
     * drawing. Any missing point or coordinate counts as different.
     */
    private boolean isOneSamePoint(AnnotationData one, AnnotationData two) {
        if (one == null || one.getX() == null || one.getY() == null) {
            return false;
        }
        if (two == null || two.getY() == null || two.getX() == null) {
            return false;
        }
        return one.getX().equals(two.getX()) && one.getY().equals(two.getY());
    }

}
