/*
 * Shows a modal "loading" dialog with a message and closes it again.
 */
package com.zalvitor.zhongleyi.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvitor.zhongleyi.R;

/**
 * 加载中对话框
 */
public class WeiboDialogUtils {

    /**
     * The dialog is shown before it is returned. The caller has to keep the returned Dialog and
     * pass it to closeDialog, because nothing else holds it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.LoadingDialog);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog mDialogUtils) {
        // A null dialog, or one already dismissed, is ignored, so calling this twice does nothing
        // the second time.
        if (mDialogUtils != null && mDialogUtils.isShowing()) {
            mDialogUtils.dismiss();
        }
    }
}
