/*
 * Debug page for the network proxy: a checkbox turns it on or off, and two fields, loaded from
 * DebugParams, hold the host and port. Turning it on validates the fields, saves them and applies
 * the proxy through DebugPanel. Turning it off saves the disabled state and clears the proxy. The
 * fields are editable only while the proxy is off.
 */
package com.dalnezo.makefont.common.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.commview.ToastUtils;

public class SetParamsFragment extends SuperFragment {

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.qs_debug_set_params, container, false);
        CheckBox ck_proxy = view.findViewById(R.id.ck_proxy);
        TextView et_proxy_host = view.findViewById(R.id.et_set_proxy_host);
        TextView et_proxy_port = view.findViewById(R.id.et_set_proxy_port);

        DebugParams params = DebugParams.getInstance();
        ck_proxy.setChecked(params.enabled);
        // The fields lock while the proxy is on, so the applied host and port match what is shown.
        et_proxy_host.setEnabled(!ck_proxy.isChecked());
        et_proxy_port.setEnabled(!ck_proxy.isChecked());
        et_proxy_host.setText(params.host);
        et_proxy_port.setText(String.valueOf(params.port));

        ck_proxy.setOnCheckedChangeListener((compoundButton, checked) -> onProxyToggled(et_proxy_host, et_proxy_port, compoundButton, checked));
        return view;
    }

    private void onProxyToggled(TextView et_proxy_host, TextView et_proxy_port, CompoundButton compoundButton, boolean checked) {
        boolean enabled = !checked;
        et_proxy_host.setEnabled(enabled);
        et_proxy_port.setEnabled(enabled);
        DebugParams params = DebugParams.getInstance();
        if (!checked) {
            // Saves only when the stored state actually changes.
            if (params.enabled) {
                params.enabled = false;
                params.save();
            }
            DebugPanel.logProxyDisabled();
        } else {
            String host = et_proxy_host.getText().toString();
            String portStr = et_proxy_port.getText().toString();
            // An empty host, or a port that does not parse or equals 0, rejects the change. For
            // example, "80a" parses to 0 and is refused.
            if (TextUtils.isEmpty(host) || parseInt(portStr) == 0) {
                // Unchecking here fires this listener again with checked false, which also
                // disables the proxy and logs it before the lines below run.
                compoundButton.setChecked(false);
                et_proxy_host.setEnabled(true);
                et_proxy_port.setEnabled(true);

                if (params.enabled) {
                    params.enabled = false;
                    params.save();
                }
                ToastUtils.showText("请填写正确的代理主机和端口");
            } else {
                params.enabled = true;
                params.host = host;
                // The port is parsed again from the same text, so it matches the value that passed
                // the check above.
                params.port = parseInt(portStr);
                params.save();
                DebugPanel.logProxyEnabled(host, params.port);
            }
        }
    }

    /**
     * Returns 0 for empty or unparsable text, which the caller treats as invalid. Only 0 is
     * rejected there, so any other parsed number is accepted.
     */
    private int parseInt(String portStr) {
        int port = 0;
        if (!TextUtils.isEmpty(portStr)) {
            try {
                port = Integer.parseInt(portStr);
            } catch (Exception ignored) {
            }
        }
        return port;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    private void updateView(DebugParams params) {

    }
}
