/*
 * Enters as a student on a media line with a one-page PPT courseware whose page 1 has the remark
 * "scene-1". The room config gives the right and wrong answer texts. The teacher's page command
 * with that remark must switch the courseware to Unity. A completeQuestion message sent through
 * the Unity web view's AndroidFunction bridge with qStatus 2 must then show the wrong answer's
 * text.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.TextView;

import com.example.connectapp.WebViews;
import com.lorlavio.android.courseware.CoursewareView;
import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.liveroom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A Unity question on a slide (its remark, in the courseware and the teacher's page): the answer's result shows the room's config texts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomUnityAnswerTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void aWrongAnswerShowsTheWrongAnswerText() throws Exception {
        // The answer block gives "Well done" for right answers and "Try again" for wrong ones. The
        // courseware's remark maps page 1 to "scene-1", which the teacher's command repeats.
        visit = new RoomVisit(", \"lineType\": 1, \"currentSDK\": \"agora\", \"cdnList\": [{\"key\": \"agora\", \"value\": \"https://cdn.example/ppt/\"}],"
                + " \"initCheck\": {\"signal\": true, \"courseware\": true},"
                + " \"answer\": {\"right\": {\"starCount\": 3, \"en\": [\"Well done\"]}, \"wrong\": {\"starCount\": 0, \"en\": [\"Try again\"]}},"
                + " \"courseware\": [{\"coursewareId\": 701, \"type\": \"ppt\", \"agoraId\": \"ag-701\", \"currentPage\": 1, \"totalPage\": 1,"
                + " \"pptAnimation\": [], \"remark\": {\"1\": \"scene-1\"}}]", 0);
        CoursewareView courseware = visit.room.get().findViewById(R.id.courseware);
        TextView result = visit.room.get().findViewById(R.id.tv_unityAnserResult);
        // Page 1 of courseware 701 with remark "scene-1"; the wait below passes once
        // CoursewareView reports its type as Unity.
        visit.teacherSends("{\"cmd\": 9, \"content\": \"{\\\"type\\\":\\\"0\\\",\\\"courseIndex\\\":701,\\\"pageIndex\\\":1,"
                + "\\\"totalPage\\\":1,\\\"remark\\\":\\\"scene-1\\\",\\\"userId\\\":9001,\\\"userName\\\":\\\"Ms Lin\\\"}\"}");
        RoomVisit.waitFor(() -> courseware.getType() == CoursewareType.Unity);

        WebView unity = courseware.findViewById(R.id.unity);
        // The bridge takes a JSON array of strings. Each string is a JSON object with method and
        // handleData, and handleData is itself a JSON string.
        JSONObject answer = new JSONObject().put("method", "unity_completeQuestion")
                .put("handleData", "{\"TemplateData\":{\"qId\":1,\"qName\":\"q1\",\"qStatus\":2}}");
        WebViews.call(unity, "AndroidFunction", "onCoursewareToApplication", new JSONArray().put(answer.toString()).toString());
        // "Try again" is wrong.en[0], so the result field showing it means qStatus 2 was handled
        // as a wrong answer.
        RoomVisit.waitFor(() -> "Try again".contentEquals(result.getText()));

        assertEquals("Try again", result.getText().toString());
    }
}
