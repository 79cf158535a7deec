/*
 * Builds an iOS-style dialog in a fluent chain. builder inflates the layout, hides every part and
 * wraps the view in a Dialog; the setters then reveal only the parts they fill in, and show
 * displays the dialog. builder must run before any setter or show, because they use the views and
 * the dialog it creates.
 */
package com.bridanor.android.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.garneto.activity.R;

/**
 * 仿 iOS 样式的提示对话框（layout_alertdialog）
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	/**
	 * Divider image; builder hides it and no setter here shows it again.
	 */
	private ImageView img_line;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	/**
	 * Each setter returns this so calls can chain, e.g. new
	 * AlertDialog(ctx).builder().setMsg(m).setNegativeButton(t, l).show().
	 */
	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 按钮：先执行监听（可为 null），再关闭对话框
	 */
	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		// Each call replaces the click handler, so only the last listener given ever runs.
		btn_neg.setText(text);
		btn_neg.setVisibility(View.VISIBLE);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
