/*
 * Hosts a whiteboard drawing surface with a tool menu (mouse, pen, rectangle, eraser, text), a
 * color picker, a width seek bar, and a timer and title for a small board. Tool clicks and grant
 * changes all end up setting the drawing view's integer type. Button icons, picker visibility and
 * pen width are then recomputed from that type, so the type must be set before they are refreshed.
 * Touch callbacks from the drawing view pull the latest local or temporary annotations back out of
 * it and pass them to the registered DrawViewLayoutInterface. Every constructor runs inflate,
 * initData, then initLisener, and onDestroy removes the draw listeners and the dialog.
 */
package com.lorlavio.liveroom.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.adapter.ColorAdapter;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.databinding.LayoutDrawviewLayoutBinding;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.utils.LViewUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @desc 画板 布局
 */
public class DrawViewLayout extends ConstraintLayout {

    /**
     * Kept from construction to build the color adapter and, on the first text-mode touch, cast to
     * Activity for the edit dialog, so text input needs the layout to be created with an Activity
     * context.
     */
    private Context context;
    private LayoutDrawviewLayoutBinding binding;

    /**
     * Its selected index is kept aligned with positions in colors; index 0 is reselected wherever
     * the pen is forced to "#000000".
     */
    private ColorAdapter colorAdapter;
    /**
     * Palette shown in the grid; a clicked grid position is used directly as an index into this
     * list, so its order must match the adapter's.
     */
    private final List<String> colors = Arrays.asList(
            "#000000",
            "#FFFFFF",
            "#FF0000",
            "#F09A37",
            "#FFF700",
            "#34C759",
            "#5AC8FA",
            "#E740FD");

    /**
     * Raw seek bar value, not a width; it is kept so a tool switch can reapply it with the new
     * tool's formula, e.g. the default 3 gives 4 for mouse or pen but 12 for eraser or text.
     */
    private int penSeekValue = 3;//画笔宽度值

    /**
     * Created lazily on the first text-mode touch and reused afterwards; onDestroy dismisses it
     * and drops it.
     */
    private EditDrawTextDialogController editDrawTextDialogController;
    /**
     * Optional; every call through it is null-checked, so events are dropped until
     * setDrawViewLayoutLisener is called.
     */
    private DrawViewLayoutInterface drawViewLayoutInterface;

    /**
     * Kept so onDestroy can remove the exact instances registered in initLisener.
     */
    private ViewTreeObserver.OnDrawListener toolsDrawListener;
    private ViewTreeObserver.OnDrawListener mouseDrawListener;

    /**
     * One listener serves all buttons, dispatched by identity against the bound views. Tool
     * buttons do nothing unless LiveRoom reports role 1, and pen, rectangle, eraser and text are
     * also ignored while the drawing view's move flag is set; mouse does not check that flag.
     */
    private final DataEventClickListener onClickListener = new DataEventClickListener(0L) {
        @Override
        public void onValidClick(View v) {
            if (v == binding.btnMouse) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                //鼠标
                setDrawToolsState(3);

            } else if (v == binding.btnPen) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                //画笔
                if (binding.drawView.isMoveFlag()) {
                    return;
                }
                setDrawToolsState(0);

            } else if (v == binding.btnRect) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                //矩形
                if (binding.drawView.isMoveFlag()) {
                    return;
                }
                setDrawToolsState(2);

            } else if (v == binding.btnEraser) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                //橡皮擦
                if (binding.drawView.isMoveFlag()) {
                    return;
                }
                setDrawToolsState(1);

            } else if (v == binding.btnChar) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                //文字
                if (binding.drawView.isMoveFlag()) {
                    return;
                }
                setDrawToolsState(7);

            } else if (v == binding.colorPickView) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                //颜色选择
                LViewUtils.setViewVisiblity(binding.colorPickView, View.GONE);

            } else if (v == binding.indicator) {

                // Unlike the tool buttons, the indicator toggle has no role check.
                if (expandTools) {
                    collapseTools();
                } else {
                    expandTools();
                }
            }
        }
    };

    /**
     * Starts true to match the layout, where all four tool buttons are visible; only collapseTools
     * and expandTools write it.
     */
    private boolean expandTools = true;//默认展开 画板菜单

    public DrawViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public DrawViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot false and then calling addView makes the inflated root a child
     * of this layout. initData runs before initLisener, so the initial width and tool reset happen
     * before any click or seek listener is attached.
     */
    private void initView(final Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = LayoutDrawviewLayoutBinding.inflate(inflater, this, false);
        addView(binding.getRoot());
        initData();
        initLisener();
    }

    /***
     * 初始化数据
     */
    public void initData() {
        //初始化画笔颜色
        colorAdapter = new ColorAdapter(context);
        colorAdapter.setColors(colors);
        binding.colorPickView.setVisibility(View.GONE);
        binding.gvColor.setAdapter(colorAdapter);
        // Index 0 is the same "#000000" set as the pen color below.
        colorAdapter.setSelectIndex(0);//设置选中第一个颜色
        // The type must be set before updateDrawPenWidth and resetDrawToolsState below, because
        // both read it: with type 3 and seek value 3 the width becomes 8*3/5 = 4 and the mouse
        // icon is the highlighted one.
        binding.drawView.setType(3);//画板默认鼠标移动状态
        binding.drawView.setPenColor("#000000"); //设置默认画笔颜色
        binding.mouseDrag.reset();//鼠标拖动按钮 重置 默认回到 xml 布局位置
        binding.toolsDrag.reset();//画板菜单 默认回到 xml 布局位置

        //初始化画笔宽度
        updateDrawPenWidth(penSeekValue);
        //重置 画笔工具
        resetDrawToolsState();
    }

    /**
     * 更新画笔宽度
     *
     * @param seekValue
     */
    public void updateDrawPenWidth(int seekValue) {
        //画笔宽度
        int penWidth;
        // The formula depends on the current type. For seek 5: text gives 3+15 = 18, eraser 20,
        // anything else 40/5 = 8. Integer division truncates, so seek 1 gives 1 and seek 0 gives 0
        // outside text mode, while text never drops below 3.
        if (binding.drawView.getType() == 7) {
            penWidth = (3 + 3 * seekValue);
        } else if (binding.drawView.getType() == 1) {
            penWidth = 4 * seekValue;
        } else {
            penWidth = 8 * seekValue / 5;
        }
        // The raw value is stored after computing, so the next tool switch reapplies it.
        penSeekValue = seekValue;//seekbar值变化
        binding.drawView.setPenWidth(penWidth);
    }

    /**
     * 获取屏幕截图 view
     *
     * @return
     */
    public ImageView getVideoShotView() {
        return binding.videoShot;
    }

    private void initLisener() {
        //按钮 点击监听
        Set<View> viewSet = new HashSet<>(Arrays.asList(
                binding.btnMouse,
                binding.btnPen,
                binding.btnRect,
                binding.btnEraser,
                binding.btnChar,
                binding.indicator
        ));
        // All six views get the same listener, so the HashSet's iteration order does not matter.
        for (View view : viewSet) {
            view.setOnClickListener(onClickListener);
        }

        //tools 菜单拖动 监听
        binding.whiteboardToolView.getViewTreeObserver().addOnDrawListener(toolsDrawListener = new ViewTreeObserver.OnDrawListener() {
            // Runs on each draw pass of the tree and writes the toolbar's global visible bounds
            // into the rect returned by the drag helper, keeping it current after moves or
            // visibility changes.
            @Override
            public void onDraw() {
                //画板菜单 rect 获取
                binding.whiteboardToolView.getGlobalVisibleRect(binding.toolsDrag.getDragRect());
            }
        });

        //mouse 拖动 监听
        binding.btnMouse.getViewTreeObserver().addOnDrawListener(mouseDrawListener = new ViewTreeObserver.OnDrawListener() {
            // Same as above for the mouse button and its own drag helper.
            @Override
            public void onDraw() {
                //鼠标拖动 rect 获取
                binding.btnMouse.getGlobalVisibleRect(binding.mouseDrag.getDragRect());
            }
        });

        //颜色选择
        binding.gvColor.setOnItemClickListener((parent, view, position, id) -> {
            //改变画笔颜色
            binding.drawView.setPenColor(colors.get(position));
            //隐藏颜色选择
            binding.colorPickView.setVisibility(View.GONE);
            //设置选中的颜色
            colorAdapter.setSelectIndex(position);
        });

        //touch callback
        binding.drawView.setOnTouchCallback(new DrawView.OnTouchCallback() {
            @Override
            public void onTouchDown(float x, float y) {
                // Any touch down closes the color picker first; only text mode (type 7) does more.
                binding.colorPickView.setVisibility(View.GONE);
                //文字 直接创建 输入框
                if (binding.drawView.getType() == 7) {
                    // The controller and its callbacks are set up once. They read the drawing view
                    // at call time, so they stay valid across later touches.
                    if (editDrawTextDialogController == null) {
                        // Throws ClassCastException if the stored context is not an Activity.
                        editDrawTextDialogController = new EditDrawTextDialogController((Activity) context);
                        editDrawTextDialogController.setEditDrawTextDialogInterfaceLisener(new EditDrawTextDialogController.EditDrawTextDialogInterface() {
                            @Override
                            public void editTextCallBack(String content) {
                                // Mirrors typed content into the on-canvas edit view while typing;
                                // it is skipped when no edit view exists.
                                if (binding.drawView.getDrawEditTextView() != null) {
                                    binding.drawView.getDrawEditTextView().setTextContent(content);
                                }
                            }

                            @Override
                            public void editComPlete(boolean isStartEdit, String content) {
                                //编辑完成
                                String text = binding.drawView.getDrawEditTextView().getTextContent();
                                if (binding.drawView.getFormMyAnnotaions() == null || StringUtils.isTrimEmpty(text)) {
                                    return;
                                }
                                // The order is: text stored on the annotation, sent as CMD8 if a
                                // listener is set, drawn locally, then the edit view is made
                                // non-editable.
                                Annotations annotation = binding.drawView.getFormMyAnnotaions();
                                annotation.setText(text);
                                //文本发送一个 cmd8 信令 展示
                                if (drawViewLayoutInterface != null) {
                                    drawViewLayoutInterface.sendCMD8Message(annotation);
                                }
                                //画布 绘制文字
                                binding.drawView.drawMyText(annotation);
                                //设置不可编辑状态
                                if (binding.drawView.getDrawEditTextView() != null) {
                                    binding.drawView.getDrawEditTextView().showOrHindEditView(false);
                                }
                            }
                        });
                    }
                    //刚开始设置 编辑状态可编辑
                    if (binding.drawView.getDrawEditTextView() != null) {
                        // The edit view is made editable and placed at the touch point, with the
                        // drawing view's width passed as the right-margin bound.
                        binding.drawView.getDrawEditTextView().showOrHindEditView(true);
                        int rightMargin = binding.drawView.getWidth();
                        binding.drawView.getDrawEditTextView().setDrawEditTextViewXY(x, y, rightMargin);
                    }
                    //弹出输入框
                    editDrawTextDialogController.showInputTextDialog();
                }
            }

            @Override
            public void onTouchMove(float x, float y) {
                //移动中
            }

            @Override
            public void onTouchUp(boolean isSelectAreaPath) {
                //根据最后数据 isSelectAreaPath 选择区域
                if (binding.drawView.getAnnotations() == null || binding.drawView.getAnnotations().size() < 1) {
                    return;
                }
                //查找最后一个本地笔迹
                Annotations annotations = null;
                // Scans backwards so the newest local annotation wins; for [local A, remote B,
                // local C, remote D] it stops at C. If none is local, nothing is reported.
                for (int i = binding.drawView.getAnnotations().size() - 1; i >= 0; i--) {
                    Annotations temp = binding.drawView.getAnnotations().get(i);
                    if (temp.isLocal) {
                        annotations = temp;
                        break;
                    }
                }
                if (annotations == null) {
                    return;
                }
                if (drawViewLayoutInterface != null) {
                    drawViewLayoutInterface.onDrawViewTouchUp(annotations, isSelectAreaPath);
                }
            }

            @Override
            public void sendTempData() {
                //移动中 数据 临时数据 直接发送
                if (binding.drawView.getTempMyOneRoundAnnotations() == null) {
                    return;
                }
                // Sends the collected batch as CMD18, then stores the last segment's end point
                // (x2, y2) as lastX/lastY. It then clears the temporary data, so the next call
                // sends only newer points.
                if (drawViewLayoutInterface != null) {
                    drawViewLayoutInterface.sendCMD18Message(binding.drawView.getTempMyOneRoundAnnotations());
                }

                //存在 临时数据
                if (binding.drawView.getTempMyOneRoundAnnotations().getData() != null
                        && binding.drawView.getTempMyOneRoundAnnotations().getData().size() > 0
                        && binding.drawView.getTempMyOneRoundAnnotations().getData().get(binding.drawView.getTempMyOneRoundAnnotations().getData().size() - 1) != null) {

                    //记录最后一个点的坐标
                    binding.drawView.setLastX(binding.drawView.getTempMyOneRoundAnnotations().getData().get(binding.drawView.getTempMyOneRoundAnnotations().getData().size() - 1).getX2());
                    binding.drawView.setLastY(binding.drawView.getTempMyOneRoundAnnotations().getData().get(binding.drawView.getTempMyOneRoundAnnotations().getData().size() - 1).getY2());
                }

                //重置一次数据
                binding.drawView.setTempMyOneRoundAnnotations(null);
            }
        });

        //画笔
        binding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //SeekBar进度改变时触发
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // 更新画笔宽度
                updateDrawPenWidth(progress);
            }

            //SeekBar开始拖动调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //SeekBar停止拖动时调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    //切新画板数据
    public void switchDrawViewData() {
        binding.drawView.switchDrawViewData();
    }

    /**
     * 设置现有通信数据
     *
     * @param annotations
     */
    public void setAnnotations(List<Annotations> annotations) {
        binding.drawView.setAnnotations(annotations);
    }

    /**
     * 画板 接收 笔迹对象
     *
     * @param annotations
     */
    public void drawReceiveData(Annotations annotations, String id) {
        // Passes false as the temporary flag; drawReceiveTempData passes true.
        binding.drawView.receiveData(annotations, false, id);
    }

    /**
     * 画板 接收 笔迹对象 临时笔记
     *
     * @param annotations
     */
    public void drawReceiveTempData(@androidx.annotation.Nullable Annotations annotations, String id) {
        // Null temporary data is ignored.
        if (annotations == null) {
            return;
        }
        binding.drawView.receiveTempData(annotations, true, id);
    }

    /**
     * Makes the edit view non-editable, then closes the dialog only if the controller and its
     * dialog exist; before any text input this touches no dialog.
     */
    public void dismissEditDialog() {
        //非编辑状态
        if (binding.drawView.getDrawEditTextView() != null) {
            binding.drawView.getDrawEditTextView().showOrHindEditView(false);
        }
        if (editDrawTextDialogController != null) {
            //直接关闭弹框
            if (editDrawTextDialogController.getEditDialog() != null) {
                editDrawTextDialogController.disMissEditDialog();
            }
        }
    }

    /**
     * 监听键盘事件 键盘收起时 关闭编辑框
     *
     * @param keyboardVisiblityHeight
     */
    public void setKeyBoardLisener(int keyboardVisiblityHeight) {
        // A height of 20 or less counts as the keyboard being hidden and does the same as
        // dismissEditDialog; larger heights do nothing.
        if (keyboardVisiblityHeight <= 20) {
            if (binding.drawView.getDrawEditTextView() != null) {
                //非编辑状态
                binding.drawView.getDrawEditTextView().showOrHindEditView(false);
            }
            if (editDrawTextDialogController != null) {
                //直接关闭弹框
                if (editDrawTextDialogController.getEditDialog() != null) {
                    editDrawTextDialogController.disMissEditDialog();
                }
            }
        }
    }

    /**
     * Sets the type directly, without refreshing icons, width or picker as setDrawToolsState does.
     */
    public void setDrawViewType(int type) {
        binding.drawView.setType(type);
    }

    /**
     * 设置 画笔图片
     */
    private void setColorPickViewType(int type) {
        // Only types 2, 0, 1 and 7 change the picker icon; type 3 and any other value leave the
        // previous image.
        if (type == 2) {
            binding.ivType.setImageResource(R.mipmap.icon_rected);
        } else if (type == 0) {
            binding.ivType.setImageResource(R.mipmap.icon_pened);
        } else if (type == 1) {
            binding.ivType.setImageResource(R.mipmap.icon_erased);
        } else if (type == 7) {
            binding.ivType.setImageResource(R.mipmap.icon_chared);
        }
    }

    /**
     * 设置白板工具状态
     *
     * @param user
     */
    public void setWhiteboardToolState(VideoUser user) {
        // With both grants zero, the tools are expanded first, so all four buttons show if the
        // toolbar later reappears. Then the toolbar, picker and mouse button are hidden and the
        // type becomes 6.
        if (user.getGrantBoard() == 0 && user.getGrantMouse() == 0) {
            //隐藏 画笔工具
            expandTools();
            LViewUtils.setViewVisiblity(binding.whiteboardToolView, View.GONE);
            LViewUtils.setViewVisiblity(binding.colorPickView, View.GONE);
            LViewUtils.setViewVisiblity(binding.btnMouse, View.GONE);
            binding.drawView.setType(6);
        } else {
            //重置白板工具
            resetWhiteboardTool();
            // resetWhiteboardTool has already hidden everything and restored the unselected icons,
            // so the branches below only show and highlight.
            if (user.getGrantBoard() == 1) {
                //针对 board 权限 等于 1
                LViewUtils.setViewVisiblity(binding.whiteboardToolView, View.VISIBLE);
                //画笔可用
                if (binding.drawView.getType() == 6 || binding.drawView.getType() == 3 || binding.drawView.getType() == 0) {
                    // Types 6, 3 and 0 become pen; types 2, 1 and 7 keep their tool and only get a
                    // highlighted icon. For example, a board grant arriving after the no-grant
                    // type 6 switches to pen.
                    binding.drawView.setType(0);
                    binding.btnPen.setImageResource(R.mipmap.icon_pened);
                }
                //画笔其他
                if (binding.drawView.getType() == 2) {
                    binding.btnRect.setImageResource(R.mipmap.icon_rected);
                } else if (binding.drawView.getType() == 1) {
                    binding.btnEraser.setImageResource(R.mipmap.icon_erased);
                } else if (binding.drawView.getType() == 7) {
                    binding.btnChar.setImageResource(R.mipmap.icon_chared);
                }


            } else {
                //针对 board 权限 不等于1
                expandTools();
                // When board is not granted but mouse is, the toolbar is hidden after expanding,
                // the same as in the no-grant case.
                LViewUtils.setViewVisiblity(binding.whiteboardToolView, View.GONE);
                LViewUtils.setViewVisiblity(binding.colorPickView, View.GONE);
            }

            //针对 mouse 权限
            if (user.getGrantMouse() == 1) {
                // Mouse grant is applied last, so it overrides the pen choice: with both grants 1
                // starting from type 6, the type goes 6, then 0, then 3. With mouse grant 0, the
                // button stays hidden from the reset.
                LViewUtils.setViewVisiblity(binding.btnMouse, View.VISIBLE);
                binding.btnMouse.setImageResource(R.mipmap.icon_moused);
                binding.drawView.setType(3);
            }
        }

    }


    //设置画笔状态
    private void setDrawToolsState(int type) {
        //初始化画笔图片
        switch (type) {
            // Mouse hides the picker; pen, rectangle and text show it with the color grid; eraser
            // shows it with the grid hidden. After the switch, the type is set before the width
            // and icons are refreshed, since both read it, and the final reset re-expands the tool
            // menu on each pick.
            case 3:
                LViewUtils.setViewVisiblity(binding.colorPickView, View.GONE);
                break;
            case 0:
                LViewUtils.setViewVisiblity(binding.gvColor, View.VISIBLE);
                LViewUtils.setViewVisiblity(binding.colorPickView, View.VISIBLE);
                break;
            case 2:
                LViewUtils.setViewVisiblity(binding.gvColor, View.VISIBLE);
                LViewUtils.setViewVisiblity(binding.colorPickView, View.VISIBLE);
                break;
            case 1:
                LViewUtils.setViewVisiblity(binding.gvColor, View.GONE);
                LViewUtils.setViewVisiblity(binding.colorPickView, View.VISIBLE);
                break;
            case 7:
                LViewUtils.setViewVisiblity(binding.colorPickView, View.VISIBLE);
                LViewUtils.setViewVisiblity(binding.gvColor, View.VISIBLE);
                break;
        }
        //设置type
        binding.drawView.setType(type);
        //更新画笔宽度
        updateDrawPenWidth(penSeekValue);
        //设置 画笔图片
        setColorPickViewType(type);
        //重置画笔工具
        resetDrawToolsState();
    }

    //重置白板tool
    private void resetWhiteboardTool() {
        // Hides the toolbar, picker and mouse button and restores the unselected icons; it changes
        // neither the type nor expandTools.
        LViewUtils.setViewVisiblity(binding.whiteboardToolView, View.GONE);
        LViewUtils.setViewVisiblity(binding.colorPickView, View.GONE);
        LViewUtils.setViewVisiblity(binding.btnMouse, View.GONE);
        //初始化画笔图片
        binding.btnPen.setImageResource(R.mipmap.icon_pen);
        binding.btnMouse.setImageResource(R.mipmap.icon_mouse);
        binding.btnRect.setImageResource(R.mipmap.icon_rect);
        binding.btnEraser.setImageResource(R.mipmap.icon_erase);
        binding.btnChar.setImageResource(R.mipmap.icon_char);
    }


    //重置画笔工具
    private void resetDrawToolsState() {
        //默认展开
        expandTools();

        //初始化画笔图片
        binding.btnMouse.setImageResource(R.mipmap.icon_mouse);
        binding.btnPen.setImageResource(R.mipmap.icon_pen);
        binding.btnRect.setImageResource(R.mipmap.icon_rect);
        binding.btnEraser.setImageResource(R.mipmap.icon_erase);
        binding.btnChar.setImageResource(R.mipmap.icon_char);

        // All icons were just reset to unselected, so only the current type's icon is highlighted.
        // Type 6 leaves all of them unselected, and because of the expandTools call every reset
        // leaves the menu expanded.
        if (binding.drawView.getType() == 3) {
            binding.btnMouse.setImageResource(R.mipmap.icon_moused);
        } else if (binding.drawView.getType() == 1) {
            binding.btnEraser.setImageResource(R.mipmap.icon_erased);
        } else if (binding.drawView.getType() == 0) {
            binding.btnPen.setImageResource(R.mipmap.icon_pened);
        } else if (binding.drawView.getType() == 2) {
            binding.btnRect.setImageResource(R.mipmap.icon_rected);
        } else if (binding.drawView.getType() == 7) {
            binding.btnChar.setImageResource(R.mipmap.icon_chared);
        }
    }

    /**
     * 设置 view visby   viewName,int visBy
     */
    public void setViewVisible(String viewName, int visBy) {
        // Unknown names are ignored, and visBy is passed through as given.
        switch (viewName) {
            case "colorPickView":
                LViewUtils.setViewVisiblity(binding.colorPickView, visBy);
                break;
            case "drawViewBackGroundImg":
                LViewUtils.setViewVisiblity(binding.drawViewBackGroundImg, visBy);
                break;
        }
    }

    /***
     * 收起 左侧 4个画板tools 保留当前选中
     */
    private void collapseTools() {
        // Keeps only the current tool's button: type 2 leaves rectangle visible, while mouse (3)
        // or 6 hides all four. The mouse button is not touched.
        expandTools = false;//设置已收缩
        binding.indicator.setRotation(180);//翻转 箭头方向
        //未选中的画板tools 隐藏
        if (binding.drawView.getType() != 0) {
            binding.btnPen.setVisibility(View.GONE);
        }
        if (binding.drawView.getType() != 2) {
            binding.btnRect.setVisibility(View.GONE);
        }
        if (binding.drawView.getType() != 7) {
            binding.btnChar.setVisibility(View.GONE);
        }
        if (binding.drawView.getType() != 1) {
            binding.btnEraser.setVisibility(View.GONE);
        }

    }

    /***
     * 展开 左侧 4个画板tools
     */
    private void expandTools() {
        // Shows all four buttons whatever the type and turns the indicator back to 0 degrees.
        expandTools = true;//设置已展开
        binding.indicator.setRotation(0);//翻转 箭头方向

        //全部 展开
        binding.btnPen.setVisibility(View.VISIBLE);
        binding.btnRect.setVisibility(View.VISIBLE);
        binding.btnChar.setVisibility(View.VISIBLE);
        binding.btnEraser.setVisibility(View.VISIBLE);

    }

    /**
     * 设置 小白板时间
     *
     * @param utcTime
     * @param visibleFlag
     */
    public void showLittleBoardTime(int utcTime, boolean visibleFlag) {
        if (visibleFlag) {
            // The clock is stopped before its base is moved. The base is set utcTime seconds in
            // the past, so the display starts at utcTime and counts up; for example, 90 shows
            // 01:30.
            binding.tvWhiteBoardTime.stop();
            binding.tvWhiteBoardTime.setBase(SystemClock.elapsedRealtime() - 1000 * utcTime);//Chronometer设置基础时间
            binding.tvWhiteBoardTime.setFormat("%s");
            binding.tvWhiteBoardTime.start();
            LViewUtils.setViewVisiblity(binding.viewline, View.VISIBLE);
            LViewUtils.setViewVisiblity(binding.tvtiletime, View.VISIBLE);
            LViewUtils.setViewVisiblity(binding.tvWhiteBoardTime, View.VISIBLE);
        } else {
            // The hidden path stops the clock as well as hiding it.
            binding.tvWhiteBoardTime.stop();
            LViewUtils.setViewVisiblity(binding.viewline, View.GONE);
            LViewUtils.setViewVisiblity(binding.tvtiletime, View.GONE);
            LViewUtils.setViewVisiblity(binding.tvWhiteBoardTime, View.GONE);
        }
    }

    public void switchLittleWhiteBoard(LittleBoardBean littleBoardBean) {
        //有背景图 先展示 背景图
        String backgroundImg = littleBoardBean.getBackImage();
        // A null or blank URL skips loading and leaves the background view as it was.
        if (!StringUtils.isTrimEmpty(backgroundImg)) {
            GlideApp.with(this)
                    .asDrawable()
                    .load(backgroundImg).into(binding.drawViewImgBg);
            LViewUtils.setViewVisiblity(binding.drawViewImgBg, View.VISIBLE);
        }

        // Board value 2 forces the first palette color and width 2 through setPenWidth directly,
        // bypassing updateDrawPenWidth. penSeekValue is therefore unchanged, and the next tool
        // switch reapplies the seek-based width.
        if (littleBoardBean.getLittleBoard() == 2) {
            //黑色
            binding.drawView.setPenColor("#000000");
            colorAdapter.setSelectIndex(0);
            binding.drawView.setPenWidth(2);
        }

    }

    public void switchLittleWhiteBoardByCmd(long toUserId, List<LittleBoardBean.LittleBoardUsersBean> littleBoardUsers) {
        // A null or empty list leaves the title unchanged.
        if (littleBoardUsers == null || littleBoardUsers.size() <= 0) {
            return;
        }
        LittleBoardBean.LittleBoardUsersBean littleUser = null;
        try {
            // findFirst().get() throws NoSuchElementException when no id matches; the catch then
            // leaves littleUser null and the title unchanged. On duplicate ids the first match
            // wins.
            littleUser = littleBoardUsers.stream().filter(littleBoardUsersBean -> littleBoardUsersBean.getId() == toUserId).findFirst().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (littleUser != null) {
            binding.tvWhiteBoardName.setText(littleUser.getName() + StringUtils.getString(R.string.itswhiteboard));
        }
    }


    /**
     * 0 hides the top bar, bottom bar and background image; 1 shows only the two bars and leaves
     * the background hidden until switchLittleWhiteBoard loads one; other values are ignored.
     */
    public void setLittleWhiteBoardViewState(int visibleFlag) {
        switch (visibleFlag) {
            case 0:
                LViewUtils.setViewVisiblity(binding.drawViewTopLayout, View.GONE);
                LViewUtils.setViewVisiblity(binding.drawViewBottomLayout, View.GONE);
                LViewUtils.setViewVisiblity(binding.drawViewImgBg, View.GONE);
                break;
            case 1: //小白板恢复
                LViewUtils.setViewVisiblity(binding.drawViewTopLayout, View.VISIBLE);
                LViewUtils.setViewVisiblity(binding.drawViewBottomLayout, View.VISIBLE);
                break;
        }
    }

    public ImageView getDrawViewBackGroundImg() {
        return binding.drawViewBackGroundImg;
    }


    public void onDestroy() {
        // Each listener is removed from the view it was added to and then nulled, so a second call
        // skips it. The controller is dismissed and dropped, so a later text touch would create a
        // new one.
        if (toolsDrawListener != null) {
            binding.whiteboardToolView.getViewTreeObserver().removeOnDrawListener(toolsDrawListener);
            toolsDrawListener = null;
        }
        if (mouseDrawListener != null) {
            binding.btnMouse.getViewTreeObserver().removeOnDrawListener(mouseDrawListener);
            mouseDrawListener = null;
        }
        if (editDrawTextDialogController != null) {
            editDrawTextDialogController.disMissEditDialog();
            editDrawTextDialogController = null;
        }
    }

    /**
     * 设置 布局 监听
     *
     * @param lisener
     */
    public void setDrawViewLayoutLisener(DrawViewLayoutInterface lisener) {
        // Replaces any previous listener; passing null stops all outgoing calls.
        this.drawViewLayoutInterface = lisener;
    }

    /**
     * Callbacks out of the layout: a finished text annotation, batched in-progress stroke data,
     * and the newest local annotation on touch up with its selection flag.
     */
    public interface DrawViewLayoutInterface {
        //文本发送一个 cmd8 信令 展示
        void sendCMD8Message(Annotations annotations);

        //画笔中 信令
        void sendCMD18Message(Annotations annotations);

        //触屏事件移动 结束
        void onDrawViewTouchUp(Annotations annotations, boolean isSelectAreaPath);
    }
}
