/*
 * Lists network service entries and highlights the one whose serviceName matches the adapter's
 * current selection with a bordered background, dark text and a visible tick. Tapping a row makes
 * it the selection, notifies the base adapter's item listener and rebinds every row so the
 * highlight moves.
 */
package com.zalnotra.ui.view.changenetline;

import android.content.Context;
import android.view.View;

import com.talmeno.thirdpartysource.httpclient.util.TextUtils;
import com.zalnotra.R;
import com.zalnotra.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class OptimalNetworkAdapter extends BaseRecyclerViewAdapter<ServiceBean> {
    private Context context;
    String serviceName;

    public OptimalNetworkAdapter(Context context, List<ServiceBean> data, String serviceName) {
        super(context, data, R.layout.tk_optimal_network_item);
        this.context = context;
        this.serviceName = serviceName;
    }

    @Override
    public void onBindData(RecyclerViewHolder holder, ServiceBean data, int position) {
        if (data == null) return;
        // The holder is marked as not recyclable, so RecyclerView does not put it back in its pool
        // for reuse.
        holder.setIsRecyclable(false);
        // An empty or null selection leaves every row unhighlighted.
        if (!TextUtils.isEmpty(serviceName) && serviceName.equals(data.serviceName)) {
            holder.getView(R.id.tk_root_view).setBackground(context.getDrawable(R.drawable.bg_f6fbff_4_strok_92c8ff_1));
            holder.getTextView(R.id.tk_tv_service_name).setTextColor(context.getColor(R.color.color_232325));
            holder.getImageView(R.id.tk_iv_selected).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tk_root_view).setBackground(context.getDrawable(R.drawable.tk_shape_0f8690ae_r4));
            holder.getTextView(R.id.tk_tv_service_name).setTextColor(context.getColor(R.color.color_848493));
            holder.getImageView(R.id.tk_iv_selected).setVisibility(View.INVISIBLE);
        }

        holder.getTextView(R.id.tk_tv_service_name).setText(data.stringRes);
        holder.RootView.setOnClickListener(v -> {
            // The position was captured at bind time; notifyDataSetChanged rebinds all rows, so
            // each click handler gets a fresh position.
            serviceName = mData.get(position).serviceName;
            mListener.onItemClick(OptimalNetworkAdapter.this, v, position);
            notifyDataSetChanged();
        });
    }
}
