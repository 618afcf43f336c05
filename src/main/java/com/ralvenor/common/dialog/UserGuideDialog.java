/*
 * Runs the two-page privacy consent dialog from a config JSON text. The consent page shows the
 * config's title and content, and the refusal page shows its refuse_content. refusePage records
 * which page is showing, and the two buttons change meaning with it, so one set of four views
 * serves both pages. Each press is logged through TZHttpManager. The listener is called only after
 * the dialog is dismissed: gotoGameView on agreement, exitGame on the final refusal.
 */
package com.ralvenor.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvenor.common.base.config.LogAction;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy consent: the config's text with agree and disagree; disagree opens a second page
 * where the player can reconsider or refuse.
 */
public class UserGuideDialog extends BaseDialog {

    public interface onConsentListener {
        void gotoGameView();

        void exitGame();
    }

    private final onConsentListener listener;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView agreeView;
    private final TextView disagreeView;
    private JSONObject config;
    /**
     * False on the consent page and true on the refusal page; only the two show methods set it.
     */
    private boolean refusePage;

    public UserGuideDialog(Activity activity, String config, onConsentListener listener) {
        super(activity);
        this.listener = listener;
        // Text that is not a JSON object leaves an empty config, so the pages show empty text
        // instead of failing.
        try {
            this.config = new JSONObject(config);
        } catch (JSONException e) {
            this.config = new JSONObject();
        }
        View view = LayoutInflater.from(activity).inflate(LayoutUtil.getIdByName("tzsdk_user_guide_layout", "layout", activity), null);
        setContentView(view);
        setCancelable(false);
        // The four views are found by name at run time and must exist in tzsdk_user_guide_layout.
        titleView = view.findViewById(LayoutUtil.getIdByName("guide_title", "id", activity));
        contentView = view.findViewById(LayoutUtil.getIdByName("guide_content", "id", activity));
        agreeView = view.findViewById(LayoutUtil.getIdByName("guide_agree", "id", activity));
        disagreeView = view.findViewById(LayoutUtil.getIdByName("guide_disagree", "id", activity));
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the refusal page this button is the reconsider button: it goes back to the
                // consent page without closing the dialog.
                if (refusePage) {
                    log(LogAction.GUIDE_RETHINK);
                    showConsentPage();
                } else {
                    log(LogAction.GUIDE_AGREE);
                    dismiss();
                    UserGuideDialog.this.listener.gotoGameView();
                }
            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the consent page, disagree never ends the dialog; only a second refusal, made
                // on the refusal page, calls exitGame.
                if (refusePage) {
                    log(LogAction.GUIDE_REFUSE);
                    dismiss();
                    UserGuideDialog.this.listener.exitGame();
                } else {
                    log(LogAction.GUIDE_REFUSE_FIRST);
                    showRefusePage();
                }
            }
        });
        // This runs last, after all four views are assigned, because it writes into them.
        showConsentPage();
    }

    private void showConsentPage() {
        refusePage = false;
        // optString gives empty text for a missing key.
        titleView.setText(config.optString("title"));
        contentView.setText(config.optString("content"));
        agreeView.setText("同意");
        disagreeView.setText("不同意");
    }

    private void showRefusePage() {
        refusePage = true;
        titleView.setText("温馨提示");
        contentView.setText(config.optString("refuse_content"));
        agreeView.setText("再想想");
        disagreeView.setText("狠心拒绝");
    }

    /**
     * Sends the action code with an empty extra text, and the result is not read.
     */
    private void log(int action) {
        TZHttpManager.getInstance().sdkLog(getContext(), action, "");
    }
}
