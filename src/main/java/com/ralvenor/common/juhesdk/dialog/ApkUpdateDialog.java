/*
 * Shows an update message and a button that opens the given URL in whichever app handles
 * ACTION_VIEW for it. The layout and view ids are looked up by name through LayoutUtil, so those
 * resource names must exist in the app.
 */
package com.ralvenor.common.juhesdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvenor.common.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class ApkUpdateDialog extends BaseDialog {
	private final String msg;
	private final String url;
	public ApkUpdateDialog(Activity context,String msg,String url) {
		super(context);
		this.msg = msg;
		this.url = url;
		// Runs after msg and url are assigned, because it reads msg to fill the text view.
		initView();
	}

	private void initView() {
		int rootViewId = LayoutUtil.getIdByName("tzsdk_apk_update_layout", "layout", getContext());
		View view = LayoutInflater.from(getContext()).inflate(rootViewId, null);
		setContentView(view);
		int updateMsgTvId = LayoutUtil.getIdByName("update_msg_tv", "id", getContext());
		TextView updateMsgTv = view.findViewById(updateMsgTvId);
		updateMsgTv.setText(msg);
		int downloadBtnId = LayoutUtil.getIdByName("downloadBtn", "id", getContext());
		Button downloadBtn = view.findViewById(downloadBtnId);
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// If no installed app can open the URL, the click does nothing instead of
				// startActivity throwing.
				if (intent.resolveActivity(getOwnerActivity().getPackageManager()) != null) {
					getOwnerActivity().startActivity(intent);
				}
			}
		});
	}
}
