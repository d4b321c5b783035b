/*
 * Shows a dialog that asks RaldeVel_2 for the current configuration, displays the parsed reply as
 * text, and closes when the exit button is tapped. The constructor inflates the layout first, then
 * looks up the views, starts the request and wires the click listener. The callbacks write into
 * mConfigInfo, so initView must run before initData. The text starts as a loading message. It is
 * then replaced either by the ConfigInfo's toString output or by a failure message.
 */
package com.example.administrator.ddbluetoothtest.view;

import RaldeVel.RaldeVel_2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.administrator.ddbluetoothtest.App;
import com.example.administrator.ddbluetoothtest.R;
import com.example.administrator.ddbluetoothtest.bean.ConfigInfo;
import com.example.administrator.ddbluetoothtest.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ConfigInfoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Gson mGson;

    public ConfigInfoDialog(Context context) {
        this(context, 0);
    }

    public ConfigInfoDialog(Context context, int themeResId) {
        super(context, R.style.DDDialog);
        this.mContext = context;
        this.mGson = new Gson();

        View view = View.inflate(context, R.layout.dialog_configinfo, null);
        // 设置 view
        setContentView(view);

        initView();
        initData();
        initListener();
    }

    private void initData() {
        // After setup, the two callbacks below are the only code that changes mConfigInfo. Each
        // posts its change through App.getHandler() rather than touching the view directly.
        RaldeVel_2.getInstance().GetConfigInfo(new RaldeVel_2.GetConfigInfoListener() {
            @Override
            public void OnRecvSucc(String result) {
                LogUtil.i("getConfigInfo success ->" + result);
                // The reply is parsed in the listener; only the view update is posted through
                // App.getHandler(). A reply that is not JSON is shown as a failure.
                final ConfigInfo configInfo;
                try {
                    configInfo = mGson.fromJson(result, ConfigInfo.class);
                } catch (JsonSyntaxException e) {
                    OnRecvFail(e.toString());
                    return;
                }
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mConfigInfo.setText(configInfo.toString());
                    }
                });
            }

            @Override
            public void OnRecvFail(final String error) {
                LogUtil.e("getConfigInfo error ->" + error);
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mConfigInfo.setText("获取失败");
                    }
                });
            }
        });
    }

    private Button mExit;
    private TextView mConfigInfo;

    private void initView() {
        mExit = (Button) findViewById(R.id.exit);
        mConfigInfo = (TextView) findViewById(R.id.config_info);
        // This placeholder stays on screen until one of the request callbacks posts its
        // replacement.
        mConfigInfo.setText("正在获取...");
    }

    private void initListener() {
        mExit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Any click reaching this method closes the dialog, since the exit button is the only view
        // registered with it.
        this.dismiss();
    }
}
