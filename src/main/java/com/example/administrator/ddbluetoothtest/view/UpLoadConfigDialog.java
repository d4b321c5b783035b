/*
 * Lets the user enter a cloud address, port, shop id and shop key and send them to RaldeVel_2 as
 * JSON. On creation it fetches the current configuration and prefills only the URL and port
 * fields, so shop id and key start blank. Tapping commit checks that all four fields are non-blank
 * and that the port parses as an int. It then serializes an UploadConfig with Gson, disables the
 * button and calls putConfigInfo. A reply with ret_code 1 closes the dialog, while any other reply
 * or a failure re-enables the button for another attempt.
 */
package com.example.administrator.ddbluetoothtest.view;

import RaldeVel.RaldeVel_2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.ddbluetoothtest.App;
import com.example.administrator.ddbluetoothtest.R;
import com.example.administrator.ddbluetoothtest.bean.ConfigInfo;
import com.example.administrator.ddbluetoothtest.bean.UploadConfig;
import com.example.administrator.ddbluetoothtest.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class UpLoadConfigDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Gson mGson;
    /**
     * These are assigned in initView and read back in onClick when the form is submitted.
     */
    EditText cloudurl,
            cloudport,
            shopid,
            shopkey;
    Button configcommit;

    public UpLoadConfigDialog(Context context) {
        this(context, 0);
    }

    public UpLoadConfigDialog(Context context, int themeResId) {
        super(context, R.style.DDDialog);
        this.mContext = context;
        this.mGson = new Gson();

        View view = View.inflate(context, R.layout.dialog_upload_config, null);
        // 设置 view
        setContentView(view);

        initView();
        initData();
        initListener();
    }

    private void initData() {
        RaldeVel_2.getInstance().GetConfigInfo(new RaldeVel_2.GetConfigInfoListener() {
            @Override
            public void OnRecvSucc(String result) {
                LogUtil.i("getConfigInfo success ->" + result);
                final ConfigInfo configInfo;
                try {
                    configInfo = mGson.fromJson(result, ConfigInfo.class);
                } catch (JsonSyntaxException e) {
                    // A malformed reply goes through OnRecvFail, so the user sees the same toast
                    // as for a transport failure.
                    OnRecvFail(e.toString());
                    return;
                }
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cloudurl.setText(configInfo.CloudUrl);
                        // Appending an empty string turns the port into a String before it is put
                        // in the field.
                        cloudport.setText(configInfo.CloudPort + "");
                    }
                });
            }

            @Override
            public void OnRecvFail(final String error) {
                LogUtil.e("getConfigInfo error ->" + error);
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void initListener() {
        configcommit.setOnClickListener(this);
    }

    private void initView() {
        cloudurl = (EditText) findViewById(R.id.cloud_url);
        cloudport = (EditText) findViewById(R.id.cloud_port);
        shopid = (EditText) findViewById(R.id.shop_id);
        shopkey = (EditText) findViewById(R.id.shop_key);
        configcommit = (Button) findViewById(R.id.config_commit);
    }


    @Override
    public void onClick(View v) {

        String cloudUrl = cloudurl.getText().toString();
        final String cloudPort = cloudport.getText().toString();
        final String shopId = shopid.getText().toString();
        final String shopKey = shopkey.getText().toString();
        // isEmpty trims first, so a field holding only spaces, such as "  ", counts as missing and
        // nothing is sent.
        if (isEmpty(cloudUrl) || isEmpty(cloudPort) || isEmpty(shopId) || isEmpty(shopKey)) {
            Toast.makeText(mContext, "请把信息填写完整！", Toast.LENGTH_SHORT).show();
        } else {
            UploadConfig config = new UploadConfig();
            config.CloudUrl = cloudUrl;
            // A port that is not a whole number fitting in an int is refused, and nothing is sent.
            try {
                // For example "8080" gives 8080, but "80a" or "99999999999" throws. The method
                // then returns before the button is disabled.
                config.CloudPort = Integer.parseInt(cloudPort);
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "端口必须是数字！", Toast.LENGTH_SHORT).show();
                return;
            }
            config.shop_id = shopId;
            config.shop_key = shopKey;

            // putConfigInfo
            final String msg = mGson.toJson(config);
            final Toast toast =
                    Toast.makeText(mContext, "正在提交...", Toast.LENGTH_SHORT);
            toast.show();
            // Disabling commit stops a second tap from sending another request while this one is
            // pending. Every failure path below re-enables it, and success dismisses the dialog
            // instead.
            updateUI(false);
            RaldeVel_2.getInstance().putConfigInfo(new RaldeVel_2.PutConfigInfoListener() {
                @Override
                public void OnRecvSucc(String result) {
                    LogUtil.i("putConfigInfo success ->" + result);
                    // The reply is parsed as ConfigInfo only to read ret_code. A reply that is not
                    // JSON counts as a failure.
                    final ConfigInfo result_config;
                    try {
                        result_config = mGson.fromJson(result, ConfigInfo.class);
                    } catch (JsonSyntaxException e) {
                        OnRecvFail(e.toString());
                        return;
                    }
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only ret_code 1 counts as success. A reply with 0 or any other value
                            // shows the failure toast and leaves the form open for a retry.
                            if (result_config.ret_code == 1) {
                                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                                // Cancelling the earlier "submitting" toast keeps it from staying
                                // on screen after the dialog is dismissed.
                                toast.cancel();
                                dismiss();
                            } else {
                                Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
                                updateUI(true);
                            }
                        }
                    }
                    );
                }

                @Override
                public void OnRecvFail(String error) {
                    // The error text is only logged; the user sees a generic failure toast.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(true);
                            Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    );
                    LogUtil.i("putConfigInfo success ->" + error);

                }
            }, msg);

        }


    }

    public void updateUI(boolean flag) {
        // Passing false disables the commit button while a request is in flight, and passing true
        // makes it tappable again after a failed attempt.
        configcommit.setEnabled(flag);
    }

    public boolean isEmpty(String text) {
        // Null and whitespace-only strings count as empty, while text with content, such as " a ",
        // does not.
        return text == null || text.trim().length() == 0;
    }
}
