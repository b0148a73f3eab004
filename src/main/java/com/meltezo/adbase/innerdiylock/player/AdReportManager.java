/*
 * Shows a feedback dialog inflated from dialog_report. Every preset option shares one click
 * handler that shows a toast, calls the optional listener and dismisses; the submit button runs
 * the same handler only when the text field is not empty. The window background is made
 * transparent so only the inflated layout is drawn.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.adbase.R;

public class AdReportManager {

    private AdReportManager() {
    }

    public static void showReportDialog(@NonNull Context context, @Nullable ReportListener listener) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report, null, false);
        dialog.setContentView(view);
        // Back press and outside touches do not close it; it closes only through the shared click
        // handler.
        dialog.setCancelable(false);

        // Shared by all options: which one was tapped is not recorded, and every tap counts as a
        // successful report.
        View.OnClickListener clickListener = view1 -> {
            Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onReportSuccess();
            }
            dialog.dismiss();
        };
        view.findViewById(R.id.tv0).setOnClickListener(clickListener);
        view.findViewById(R.id.tv1).setOnClickListener(clickListener);
        view.findViewById(R.id.tv2).setOnClickListener(clickListener);
        view.findViewById(R.id.tvReason0).setOnClickListener(clickListener);
        view.findViewById(R.id.tvReason1).setOnClickListener(clickListener);
        view.findViewById(R.id.tvReason2).setOnClickListener(clickListener);
        view.findViewById(R.id.tvReason3).setOnClickListener(clickListener);
        view.findViewById(R.id.tvReason4).setOnClickListener(clickListener);
        EditText editText = view.findViewById(R.id.etContent);
        view.findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            // Only the length is tested, so text made of spaces passes.
            if (editText.getText() == null || editText.getText().length() == 0) {
                Toast.makeText(context, "请输入建议内容", Toast.LENGTH_SHORT).show();
                return;
            }
            clickListener.onClick(v);
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        dialog.show();
    }

    public interface ReportListener {
        void onReportSuccess();
    }
}
