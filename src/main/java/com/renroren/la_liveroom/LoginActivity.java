/*
 * Native login screen that joins a live room straight from a class number, user name, password and
 * chosen role. The login button is debounced with a 2000 ms window; it validates the fields, looks
 * up or creates a stored user id per role and name, and calls LiveRoom.joinRoom, with a wait
 * dialog shown until the callback. Tapping the logo picks an environment, which rewrites the
 * static AppConfig hosts and re-runs ApiServiceHelper.setup; tapping the role card sets roleIndex.
 */
package com.renroren.la_liveroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.service.ApiServiceHelper;
import com.lorlavio.liveroom.utils.RandomUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
    EditText etClassNo, etUserName, etPassword;
    Button btnLogin;
    TextView tvRole;

    String role = "学生";
    String[] roles = {"学生", "助教", "监课"};
    String[] environments = {"测试环境", "正式环境"};

    /**
     * The dialog's position indexes all three arrays at once, so index 0 must match
     * environments[0] and index 1 environments[1].
     */
    String[] apiHosts = {"https://test-classroom.school.example", "https://classroom.school.example"};
    String[] dataHosts = {"https://test-datatransfer.school.example", "https://datatransfer.school.example"};
    String[] gatewayHosts = {"https://test-classroom-gateway.school.example", "https://classroom-gateway.school.example"};

    ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // the HTTP layer and event tracking with the current hosts; the environment dialog redoes it
        ApiServiceHelper.setup(this);

        initView();
    }

    /**
     * Starts at 1 to match the first role; showRoleDialog stores position + 1, so the three roles
     * map to 1, 2 and 3.
     */
    int roleIndex = 1;

    private void initView() {
        ImageView bg = findViewById(R.id.bg);
        Glide.with(this).load(R.mipmap.bg).into(bg);

        etClassNo = findViewById(R.id.etClassNo);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvRole = findViewById(R.id.tvRole);
        logo = findViewById(R.id.logo);

        ClickUtils.applyGlobalDebouncing(btnLogin, 2000, v -> {
            login();
        });

        findViewById(R.id.cdRole).setOnClickListener(v -> showRoleDialog());

        // The fields are prefilled, so login can be pressed without typing.
        etClassNo.setText("11103");
        etUserName.setText("android");
        etPassword.setText("1");

        logo.setOnClickListener(v -> showHostDialog());
    }

    private void login() {
        // The wait dialog appears before validation, so each early return below has to dismiss it.
        WaitDialog.show("");
        String classNo = etClassNo.getText().toString();
        String userName = etUserName.getText().toString();
        String password = etPassword.getText().toString();

        if (classNo == null || classNo.equals("")) {
            WaitDialog.dismiss();
            Toast.makeText(this, "请输入教室号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (userName == null || userName.equals("")) {
            WaitDialog.dismiss();
            Toast.makeText(this, "请输入用户名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password == null || password.equals("")) {
            WaitDialog.dismiss();
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // the user id is kept per role and user name
        String key = roleIndex + "-" + userName;
        String userUuid;
        // For example, role 2 and user "android" use key "2-android"; the first login stores a
        // random id under it, and later logins with the same pair reuse that id.
        if (SPUtils.getInstance().contains(key)) {
            userUuid = SPUtils.getInstance().getString(key);
        } else {
            userUuid = String.valueOf(RandomUtils.getRandomLong(14));
            SPUtils.getInstance().put(roleIndex + "-" + userName, userUuid);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("roomUuid", classNo);
        // The role goes to the room as the string form of roleIndex.
        map.put("role", String.valueOf(roleIndex));
        map.put("userUuid", userUuid);
        map.put("userName", userName);
        map.put("password", password);
        LiveRoom.getInstance().joinRoom(LoginActivity.this, map, new LiveRoom.CallBack() {
            @Override
            public void success(Map map) {
                // Success only closes the dialog; whatever follows the join is handled inside
                // LiveRoom.
                WaitDialog.dismiss();
            }

            @Override
            public void fail(Map map) {
                WaitDialog.dismiss();
                ToastUtils.showShort(String.valueOf(map.get("message")));
            }
        });
    }

    private void showRoleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(roles, (dialog, which) -> {
            tvRole.setText(roles[which]);
            roleIndex = which + 1;
        });
        builder.show();
    }

    private void showHostDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(environments, (dialog, which) -> {
            AppConfig.API_HOST = apiHosts[which];
            AppConfig.DATA_HOST = dataHosts[which];
            AppConfig.GATEWAY_HOST = gatewayHosts[which];
            // setup runs after the three hosts are assigned, so it picks up the chosen
            // environment.
            ApiServiceHelper.setup(this);
        });
        builder.show();
    }
}
