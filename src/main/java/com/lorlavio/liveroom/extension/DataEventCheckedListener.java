/*
 * Logs a tracking event through DataTracker each time a compound button's checked state changes.
 * The event name and module come from String tags on the button, and a button without an event tag
 * is skipped.
 */
package com.lorlavio.liveroom.extension;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.R;

import java.util.HashMap;
import java.util.Map;

public class DataEventCheckedListener implements CompoundButton.OnCheckedChangeListener{
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String event = (String) buttonView.getTag(R.integer.data_event_click);
        if (TextUtils.isEmpty(event)) return;
        String module = (String) buttonView.getTag(R.integer.data_event_module);

        Map<String, Object> primeProps = new HashMap<>();
        primeProps.put("eventFlag", 2);
        primeProps.put("module", module);
        primeProps.put("category", "room_event"); //是否为房间内事件
        Map<String, Object> props = new HashMap<>();
        // The new state goes in the second map as 1 for checked and 0 for unchecked.
        props.put("state", isChecked ? 1 : 0);
        DataTracker.log(event, primeProps, props);
    }
}
