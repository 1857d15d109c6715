/*
 * Full-screen activity that loads a URL from its intent into an AgentWeb-hosted web view, with an
 * optional title from a second extra. When the page asks for audio capture, it requests the
 * runtime RECORD_AUDIO permission through RxPermissions and, if that is granted, grants the
 * pending web request. The back icon finishes the activity, and onDestroy releases AgentWeb.
 */
package com.example.connectapp;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.example.connectapp.plugin.web.CoolIndicatorLayout;
import com.example.connectapp.plugin.web.CustomWebViewClient;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.tbruyelle.rxpermissions3.RxPermissions;

public class WebActivity extends FragmentActivity {
    public static final String ARG_URL = "arg_url";
    public static final String ARG_TITLE = "arg_title";

    private LinearLayout root;
    private WebView webView;
    private AgentWeb mAgentWeb;
    /**
     * Holds the latest web permission request; askForPermission's callback grants whatever is
     * stored here, so a newer request replaces an older one before the user answers.
     */
    private PermissionRequest mPermissionRequest;

    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is inflated into a full-screen
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        initView();
    }

    private void initView() {
        root = (LinearLayout) findViewById(R.id.root);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);

        // The title is applied only when the extra is present; otherwise the layout's own text
        // stays.
        String url = getIntent().getStringExtra(ARG_URL);
        String title =getIntent().getStringExtra(ARG_TITLE);
        if(title!=null){
            tvTitle.setText(title);
        }

        // The web view is inserted into root with -1 for both sizes, which is MATCH_PARENT, and
        // CoolIndicatorLayout serves as the loading indicator.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(root, new FrameLayout.LayoutParams(-1, -1))
                .setCustomIndicator(new CoolIndicatorLayout(this))
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onPermissionRequest(PermissionRequest request) {
                        mPermissionRequest = request;
                        String[] requestedResources = request.getResources();
                        // Only audio capture is acted on; any other requested resource gets no
                        // grant or deny from this handler.
                        for (String r : requestedResources) {
                            switch (r) {
                                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                                    askForPermission(android.Manifest.permission.RECORD_AUDIO);
                                    break;
                            }
                        }
                    }
                })
                .setWebViewClient(new CustomWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }
    }

    public void askForPermission(String permission) {
        String[] permissions = new String[1];
        permissions[0] = permission;
        new RxPermissions(this)
            .request(permissions)
            .subscribe(granted -> {
                // Grants every resource the stored request listed, not only audio.
                if (granted) {
                    // All requested permissions are granted
                    mPermissionRequest.grant(mPermissionRequest.getResources());
                } else {
                    // On refusal the web request is left unanswered; the user only sees a toast.
                    Toast.makeText(this, "No sound recording permission", Toast.LENGTH_LONG).show();
                }
        });
    }
}
