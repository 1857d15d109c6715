/*
 * Feeds a RecyclerView with VideoViewContext items and draws each one as either a list row or a
 * grid cell, depending on the adapter-wide mode. Rows are skinned with built-in colors or with a
 * theme loaded from disk. getItemViewType turns the current mode into a view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes the item to that
 * holder's bind. The inner holders read the shared fields videoHeight, mode, resourceId and
 * themeColorRes only at bind time, so changeTheme sets them and then rebinds every row. List rows
 * can also host the item's own view inside their container.
 */
package com.lorlavio.liveroom.adapter

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.R
import com.lorlavio.liveroom.activity.main.ThemeColorRes
import com.lorlavio.liveroom.consts.Constant
import com.lorlavio.liveroom.databinding.ItemVideoGridBinding
import com.lorlavio.liveroom.databinding.ItemVideoListBinding
import com.lorlavio.liveroom.utils.LViewUtils
import com.lorlavio.liveroom.view.VideoViewContext
import java.util.Locale
import java.util.Objects

class VideoListAdapter :
    ListAdapter<VideoViewContext, VideoListAdapter.VideoViewHolder>(ItemDiff) {

    /**
     * Height given to list cards on tablets or when the role isn't 1; it stays 0 until a caller
     * sets it.
     */
    var videoHeight = 0
    /**
     * Read through getItemViewType, which returns the same type for every position, so all holders
     * follow one mode.
     */
    var mode = Mode.LIST
    /**
     * The default "-1" makes holders use built-in drawables and fixed colors; any other value
     * names a folder under Constant.THEME_FILE_DEST.
     */
    var resourceId: String = "-1"
    /**
     * Supplies the k_29, k_30 and k_31 color strings for themed backgrounds; if it is null while a
     * theme is set, bind stops before coloring.
     */
    var themeColorRes: ThemeColorRes? = null

    enum class Mode {
        LIST, GRID
    }

    /**
     * Finds the item by equality and rebinds its position with the item as payload;
     * onBindViewHolder ignores payloads, so a full bind runs.
     */
    fun updateItem(item: VideoViewContext) {
        val index = currentList.indexOf(item)
        notifyItemChanged(index, item)
    }

    /**
     * Stores both theme values and then rebinds every row, because holders read these values only
     * inside bind.
     */
    fun changeTheme(resourceId: String, themeColorRes: ThemeColorRes?) {
        LogUtils.i("主题皮肤set list : $resourceId : $themeColorRes")
        this.resourceId = resourceId
        this.themeColorRes = themeColorRes
        notifyDataSetChanged()
    }

    /**
     * The id comes from the userId hash, so a null userId gives 0 and equal userIds give equal
     * ids.
     */
    override fun getItemId(position: Int): Long = Objects.hashCode(getItem(position).userId).toLong()

    override fun getItemViewType(position: Int) = mode.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {

        // viewType is a Mode ordinal from getItemViewType, so indexing values() recovers the mode;
        // for example, 1 maps back to GRID.
        return when (Mode.values()[viewType]) {

            Mode.LIST -> {
                ListVideoViewHolder(
                    ItemVideoListBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }

            Mode.GRID -> {
                GridVideoViewHolder(
                    ItemVideoGridBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )

            }

        }

    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Common base that lets onBindViewHolder call bind without knowing which layout the holder
     * inflated.
     */
    abstract class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        abstract fun bind(videoViewContext: VideoViewContext)

    }

    /**
     * Declared inner so bind can read the adapter's resourceId and themeColorRes.
     */
    inner class GridVideoViewHolder(private val binding: ItemVideoGridBinding) :
        VideoViewHolder(binding.root) {

        override fun bind(videoViewContext: VideoViewContext) {

            binding.name.text = videoViewContext.username
            videoViewContext.updateWidgetsVisible()
            // A platform state of 0 shows icon_student_reserve; any other state shows the built-in
            // or themed avatar.
            if (videoViewContext.getPlatformState() != 0) {
                if ("-1" == resourceId) {
                    binding.avatar.setImageResource(R.mipmap.icon_onwhite)
                } else {
                    // A theme folder has two avatar files: k_27.png for a Chinese default locale
                    // and k_27_1.png for any other; for example, resourceId "5" with an English
                    // locale loads THEME_FILE_DEST/5/k_27_1.png.
                    if ("zh" == Locale.getDefault().language) {
                        val url = Constant.THEME_FILE_DEST + "/" + resourceId + "/k_27.png"
                        val drawable = BitmapDrawable(binding.avatar.resources, url)
                        binding.avatar.setImageDrawable(drawable)
                    } else {
                        val url = Constant.THEME_FILE_DEST + "/" + resourceId + "/k_27_1.png"
                        val drawable = BitmapDrawable(binding.avatar.resources, url)
                        binding.avatar.setImageDrawable(drawable)
                    }
                }
            } else {
                binding.avatar.setImageResource(R.mipmap.icon_student_reserve)
            }
            binding.tvStar.text = videoViewContext.starCount.toString()
            binding.tvPraise.text = videoViewContext.medalNum.toString()
            if ("-1" == resourceId) {
                // These casts need the layout backgrounds to be GradientDrawable shapes, and
                // setColor changes that drawable in place.
                val bgShape = binding.container.background as GradientDrawable
                bgShape.setColor(Color.parseColor("#2D2861"))
                val starGradientDrawable = binding.layoutStar.background as GradientDrawable
                starGradientDrawable.setColor(Color.parseColor("#413B7A"))
                val praiseGradientDrawable = binding.layoutPraise.background as GradientDrawable
                praiseGradientDrawable.setColor(Color.parseColor("#413B7A"))
            } else {
                // Returning here leaves the backgrounds with whatever colors they already had.
                if (themeColorRes == null) return
                val bgShape = binding.container.background as GradientDrawable
                bgShape.setColor(Color.parseColor(themeColorRes?.k_29))
                val starGradientDrawable = binding.layoutStar.background as GradientDrawable
                starGradientDrawable.setColor(Color.parseColor(themeColorRes?.k_30))
                val praiseGradientDrawable = binding.layoutPraise.background as GradientDrawable
                praiseGradientDrawable.setColor(Color.parseColor(themeColorRes?.k_31))
            }

        }

    }

    inner class ListVideoViewHolder(private val binding: ItemVideoListBinding) :
        VideoViewHolder(binding.root) {

        override fun bind(videoViewContext: VideoViewContext) {

            // The card takes videoHeight and full width on tablets or when the role isn't 1;
            // otherwise it keeps the size from its layout.
            val cardLayoutParams = binding.cardView.layoutParams

            val isTablet = itemView.context.resources.getBoolean(R.bool.isTablet)

            if (isTablet || LiveRoom.getInstance().role != 1) {
                cardLayoutParams.height = videoHeight
                cardLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Assigning layoutParams again makes the card request a layout with the changed size.
            binding.cardView.layoutParams = cardLayoutParams
            binding.name.text = videoViewContext.username

            // show and hide
            videoViewContext.updateWidgetsVisible()

            if ("-1" == resourceId) {
                val shape = binding.container.background as GradientDrawable
                shape.setColor(Color.parseColor("#2D2861"))
            } else {
                // Returning here also skips the avatar and video-view steps below.
                if (themeColorRes == null) return
                val shape = binding.container.background as GradientDrawable
                shape.setColor(Color.parseColor(themeColorRes?.k_29))
            }
            if (videoViewContext.getPlatformState() != 0) {
                if ("-1" == resourceId) {
                    binding.avatar.setImageResource(R.mipmap.icon_onwhite)
                } else {
                    if ("zh" == Locale.getDefault().language) {
                        val url = Constant.THEME_FILE_DEST + "/" + resourceId + "/k_27.png"
                        val drawable = BitmapDrawable(binding.avatar.resources, url)
                        binding.avatar.setImageDrawable(drawable)
                    } else {
                        val url = Constant.THEME_FILE_DEST + "/" + resourceId + "/k_27_1.png"
                        val drawable = BitmapDrawable(binding.avatar.resources, url)
                        binding.avatar.setImageDrawable(drawable)
                    }
                }

            } else {
                // video module
                if (videoViewContext.view?.parent != binding.container) {
                    // Detaches the video view from its previous parent first, because a View can
                    // have only one parent; addView with -1, -1 then adds it with MATCH_PARENT
                    // width and height.
                    LViewUtils.removeViewParentViewGroup(videoViewContext.view)
                    binding.container.addView(videoViewContext.view, -1, -1)
                }

                // On phones with role 1, the item is moved off stage after its view has been
                // attached.
                if (!isTablet && LiveRoom.getInstance().role == 1) {
                    videoViewContext.onDownStage()
                }

            }

        }
    }

    /**
     * Both checks use equals, so an item counts as the same and unchanged only under
     * VideoViewContext's equality; changes made in place must be pushed through updateItem.
     */
    object ItemDiff : DiffUtil.ItemCallback<VideoViewContext>() {

        override fun areItemsTheSame(oldItem: VideoViewContext, newItem: VideoViewContext): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: VideoViewContext,
            newItem: VideoViewContext
        ): Boolean {
            return oldItem == newItem
        }

    }

}
