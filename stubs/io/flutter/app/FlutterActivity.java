package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Stand-in for the v1 embedding's host activity. onCreate makes the (empty) Flutter view and the
 * messenger behind it; registrarFor hands each plug-in this activity and that messenger.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
    private DartExecutor dartExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        dartExecutor = new DartExecutor();
    }

    /** The messenger Dart's calls come through (the start sends them); null before onCreate. */
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterActivity.this;
            }

            @Override
            public Context context() {
                return getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return dartExecutor;
            }
        };
    }
}
