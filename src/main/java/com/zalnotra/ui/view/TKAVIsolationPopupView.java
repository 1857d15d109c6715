/*
 * Shows a popup with two on/off switches, one for video isolation and one for audio isolation,
 * anchored under a parent view. The constructor builds it in a fixed order: it stores the flags
 * and callback, inflates and scales the layout, configures the window, sets each row's visibility
 * and icon from room settings, and then wires the icon clicks. Each tap flips a local flag, swaps
 * the icon and reports the new value through OnTKAVItemClickListener. Dismissing the window
 * unchecks the CheckBox passed in.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.utils.StartGroupingDataUtil;

public class TKAVIsolationPopupView extends PopupWindow implements View.OnClickListener
{
	private Context mContext;
	private View mView;
	private CheckBox cb_speed_mode;
	/**
	 * Audio flag comes from the constructor; the video flag keeps its default false unless
	 * initData shows the video row.
	 */
	private boolean isAudioIsolation;
	private boolean isVideoIsolation;

	LinearLayout mVideoIsolationLl;
	ImageView mVideoIsolationIv;
	View mLineView;

	LinearLayout mAudioIsolationLl;
	ImageView mAudioIsolationIv;

	private boolean speedModelChecked;

	/**
	 * The listener is registered before initData runs, because initData can already report audio
	 * isolation as off when only-teacher audio is active.
	 */
	public TKAVIsolationPopupView(Context context, CheckBox cb_speed_mode, boolean speedModelChecked, boolean isAudioIsolation, OnTKAVItemClickListener mItemListener)
	{
		super(context);
		this.mContext = context;
		this.cb_speed_mode = cb_speed_mode;
		this.isAudioIsolation = isAudioIsolation;
		this.speedModelChecked = speedModelChecked;
		setTKAVItemClickListener(mItemListener);
		initView();
		initWindowView();
		initData();
		initListener();
	}

	private void initListener()
	{
		mVideoIsolationIv.setOnClickListener(this);
		mAudioIsolationIv.setOnClickListener(this);
	}

	private void initView()
	{
		mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_av_isolation, null);
		// Scaling happens right after inflation, so the rows found below already carry scaled
		// sizes.
		ScreenScale.scaleView(mView);

		mVideoIsolationLl = (LinearLayout) mView.findViewById(R.id.ll_aa_video_isolation);
		mVideoIsolationIv = (ImageView) mView.findViewById(R.id.iv_aa_video_isolation);

		mAudioIsolationLl = (LinearLayout) mView.findViewById(R.id.ll_aa_audio_isolation);
		mAudioIsolationIv = (ImageView) mView.findViewById(R.id.iv_aa_audio_isolation);

		mLineView = mView.findViewById(R.id.view_isolation_line);
	}

	private void initData()
	{
		// The video row appears only when the room does not isolate student video.
		// isVideoIsolation starts from speedModelChecked, so it matches the icon selected here.
		if (!RoomControler.isStudentVideoIsolation())
		{
			mVideoIsolationLl.setVisibility(View.VISIBLE);
			isVideoIsolation = speedModelChecked;

			int speedIcon = speedModelChecked ? R.drawable.tk_allaction_switch_open_icon : R.drawable.tk_allaction_switch_close_icon;

			mVideoIsolationIv.setImageResource(speedIcon);
		} else
		{
			mVideoIsolationLl.setVisibility(View.GONE);
			// The divider between the two rows is hidden whenever either row is hidden.
			mLineView.setVisibility(View.GONE);
		}

		if (RoomControler.isAudioIsolation())
		{
			mAudioIsolationLl.setVisibility(View.VISIBLE);
			// With the value "1", the audio switch shows the unselect icon, the listener is told
			// false and the icon is disabled; a disabled view does not fire its click listener, so
			// onClick never toggles it. The isAudioIsolation field keeps its constructor value.
			if (StartGroupingDataUtil.onlyLinsterTeacherAudio.equals("1"))
			{
				mAudioIsolationIv.setImageResource(R.drawable.tk_allaction_switch_unselect_icon);
				setAudioIsolation(false);
				mAudioIsolationIv.setEnabled(false);
			} else
			{
				int isolationIcon = isAudioIsolation ? R.drawable.tk_allaction_switch_open_icon : R.drawable.tk_allaction_switch_close_icon;
				mAudioIsolationIv.setImageResource(isolationIcon);
			}
		} else
		{
			mAudioIsolationLl.setVisibility(View.GONE);
			mLineView.setVisibility(View.GONE);
		}
		
		// 只显示老师和视频时，隐藏音频隔离选项
		if (RoomControler.isOnlyShowTeachersAndVideos()) {
			mAudioIsolationLl.setVisibility(View.GONE);
			mLineView.setVisibility(View.GONE);
		}
	}

	private void initWindowView()
	{
		setContentView(mView);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A fully transparent background lets the layout draw its own shape.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置点其他的地方，是否消失。
		setOutsideTouchable(true);

		setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				if (cb_speed_mode != null)
				{
					cb_speed_mode.setChecked(false);
				}
			}
		});
	}

	public void show(final View parent)
	{
		// Posting defers the work until the parent's queued layout has run, so parent.getWidth()
		// reflects its laid-out size.
		parent.post(new Runnable()
		{
			public void run()
			{
				// Measuring with 0, 0 (UNSPECIFIED) gives the content's natural width before the
				// window is shown.
				mView.measure(0, 0);
				// Example: content 300 px wide under a 100 px parent gives offset 100; shifting by
				// -100 puts the popup's centre under the parent's centre.
				int offset = mView.getMeasuredWidth() / 2 - parent.getWidth() / 2;
				// The check stops a second show while the popup is already open.
				if (!TKAVIsolationPopupView.this.isShowing())
				{
					// The 14-unit gap below the anchor is converted through the screen-height
					// scale.
					int yoffset = ScreenScale.getScaleValueByHeight(parent.getContext(), 14);
					showAsDropDown(parent, -offset, yoffset, Gravity.CENTER);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_aa_video_isolation)
		{
			if (isVideoIsolation)
			{
				isVideoIsolation = false;
				mVideoIsolationIv.setImageResource(R.drawable.tk_allaction_switch_close_icon);
				setVideoIsolation(false);

			} else
			{
				isVideoIsolation = true;
				mVideoIsolationIv.setImageResource(R.drawable.tk_allaction_switch_open_icon);

				setVideoIsolation(true);
			}
		} else if (v.getId() == R.id.iv_aa_audio_isolation)
		{
			// While a discussion is running, taps on the audio switch are ignored and nothing
			// changes.
			if (StartGroupingDataUtil.isDiscussioning)
			{
				return;
			}
			if (isAudioIsolation)
			{
				isAudioIsolation = false;
				mAudioIsolationIv.setImageResource(R.drawable.tk_allaction_switch_close_icon);
				setAudioIsolation(false);

			} else
			{
				isAudioIsolation = true;
				mAudioIsolationIv.setImageResource(R.drawable.tk_allaction_switch_open_icon);
				setAudioIsolation(true);
			}
		}

	}

	/**
	 * Both helpers skip the callback when no listener was given.
	 */
	private void setAudioIsolation(boolean b)
	{
		if (mItemListener != null)
		{
			mItemListener.setAudioIsolation(b);
		}
	}

	private void setVideoIsolation(boolean b)
	{
		if (mItemListener != null)
		{
			mItemListener.setVideoIsolation(b);
		}
	}

	public interface OnTKAVItemClickListener
	{
		void setAudioIsolation(boolean b);

		void setVideoIsolation(boolean b);
	}

	private OnTKAVItemClickListener mItemListener;

	public void setTKAVItemClickListener(OnTKAVItemClickListener listener)
	{
		this.mItemListener = listener;
	}
}
