package com.example.ptg_gqjk_flutter_app;

import com.umeng.commonsdk.UMConfigure;

import io.flutter.app.FlutterApplication;

public class MainApplication extends FlutterApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity or service is created.
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","fancy",UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(true);
    }
}
