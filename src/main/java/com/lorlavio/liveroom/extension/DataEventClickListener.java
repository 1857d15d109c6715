/*
 * Click listener that first logs a tracking event named by the view's tag, with its module tag,
 * flag 2 and category "room_event", then passes the click to the repeat-click filter of its base
 * class.
 */
package com.lorlavio.liveroom.extension;

import android.text.TextUtils;
import android.view.View;

import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.R;

import java.util.HashMap;
import java.util.Map;

public class DataEventClickListener extends DeduplicateClickListener{

    public DataEventClickListener(){
        super();
    }

    public DataEventClickListener(long interval){
        super(interval);
    }
    @Override
    public void onValidClick(View v) {}

    @Override
    public void onClick(View v) {
        String event = (String) v.getTag(R.integer.data_event_click);
        if (!TextUtils.isEmpty(event)) {
            String module = (String) v.getTag(R.integer.data_event_module);
            Map<String, Object> primeProps = new HashMap<>();
            primeProps.put("eventFlag", 2);
            primeProps.put("category", "room_event"); //是否为房间内事件
            primeProps.put("module", module);
            DataTracker.log(event, primeProps);
        }
        // Logging runs before this call, so taps that the base class drops as repeats are still
        // logged.
        super.onClick(v);
    }
}
