/*
 * Settings dialog for on-screen translation. initViews fills every control from OtherConfigStore
 * and OperateManager, and nothing is written until the confirm button runs saveSettings.
 * saveSettings checks the keys, stores them, sends the language and result layout to
 * OperateManager, stops the translator when new keys arrive while translation is enabled, and then
 * switches translation on or off. Closing, tapping outside or cancelling only dismisses the
 * dialog, leaving the stored values untouched.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norvinor.LayoutRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.CheatShareHelper;
import com.norvinor.library.OperateManager;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.OtherConfigStore;
import com.norvinor.library.util.ToastUtils;
import com.norvinor.openbor.R;
import com.norvinor.screentranslate.ScreenTranslator;

/**
 * 屏幕翻译设置：开关、APP ID和密钥、原文语言、结果显示方式。Changes apply on confirm; close
 * drops them.
 */
public class TranslateDialog extends AlertDialog implements View.OnClickListener {
    /**
     * 翻译开放平台，申请APP ID和密钥
     */
    private static final String API_APPLY_URL = "https://fanyi-api.baidu.com/";

    /**
     * These controls are found in initViews, after setContentView in onCreate, and are read only
     * by the click handlers.
     */
    private CompoundButton enableSwitch;
    private EditText appIdEdit;
    private EditText appSecretEdit;
    private RadioGroup languageGroup;
    private RadioGroup resultLayoutGroup;

    public TranslateDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_translate);
        // Back and outside taps dismiss without saving, the same as the close button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the size applies to the window that showing the dialog
        // creates.
        DialogUtils.setDialogSize(this, 0.6f, 0.9f, 0.9f, 0.7f);
    }

    private void initViews() {
        // All three buttons go to onClick, which tells them apart by view id.
        findViewById(ViewIds.btn_close).setOnClickListener(this);
        findViewById(ViewIds.btn_confirm).setOnClickListener(this);
        findViewById(ViewIds.btn_get_api).setOnClickListener(this);

        enableSwitch = findViewById(ViewIds.cb_enable);
        enableSwitch.setChecked(OtherConfigStore.getInstance().isTranslateEnabled());

        appIdEdit = findViewById(ViewIds.et_app_id);
        appSecretEdit = findViewById(ViewIds.et_app_secret);
        String appId = OtherConfigStore.getInstance().getTranslateAppId();
        String appSecret = OtherConfigStore.getInstance().getTranslateAppSecret();
        // 未填写时使用其他模拟器共享的APP ID和密钥
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            // Both values are replaced even if only one was empty. For example, a stored APP ID
            // with an empty secret shows the shared pair, and confirming then stores that pair as
            // this app's own keys.
            String[] shared = CheatShareHelper.readSharedTranslate();
            if (shared != null) {
                appId = shared[0];
                appSecret = shared[1];
            }
        }
        appIdEdit.setText(appId);
        appSecretEdit.setText(appSecret);

        languageGroup = findViewById(ViewIds.rg_language);
        // Any language other than en, jp and de, including null, selects the auto button.
        languageGroup.check(getLanguageButtonId(OperateManager.getTranslateLanguage()));

        resultLayoutGroup = findViewById(ViewIds.rg_result_layout);
        // A stored layout of 0 selects the sum button and any other value the location button; a
        // stored 5 therefore shows location and is saved back as 1.
        resultLayoutGroup.check(OtherConfigStore.getInstance().getTranslateResultLayout() == 0
                ? ViewIds.rb_result_layout_sum : ViewIds.rb_result_layout_location);
    }

    /**
     * Must stay the inverse of getCheckedLanguage, so reopening the dialog shows what was saved.
     */
    private int getLanguageButtonId(String language) {
        if ("en".equals(language)) {
            return ViewIds.rb_language_en;
        } else if ("jp".equals(language)) {
            return ViewIds.rb_language_jp;
        } else if ("de".equals(language)) {
            return ViewIds.rb_language_de;
        }
        return ViewIds.rb_language_auto;
    }

    private String getCheckedLanguage() {
        // With no button checked this returns -1, and the result falls through to auto.
        int checkedId = languageGroup.getCheckedRadioButtonId();
        if (checkedId == ViewIds.rb_language_en) {
            return "en";
        } else if (checkedId == ViewIds.rb_language_jp) {
            return "jp";
        } else if (checkedId == ViewIds.rb_language_de) {
            return "de";
        }
        return "auto";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_close) {//关闭
            dismiss();
        } else if (v.getId() == ViewIds.btn_get_api) {//申请API
            try {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the dialog's context is not
                // an activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(API_APPLY_URL))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // Reached when no app on the device can open the page.
                ToastUtils.showToast(R.string.translate_open_url_error);
            }
        } else if (v.getId() == ViewIds.btn_confirm) {//保存
            saveSettings();
        }
    }

    /**
     * Translation is switched on only with both an APP ID and a secret.
     */
    private void saveSettings() {
        // Text is trimmed before it is checked and stored, so spaces alone count as empty; " abc "
        // is saved as "abc".
        String appId = appIdEdit.getText().toString().trim();
        String appSecret = appSecretEdit.getText().toString().trim();
        boolean enable = enableSwitch.isChecked();
        // Switching off never needs keys. Switching on with either field empty shows a toast and
        // returns before anything is written.
        if (enable && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret))) {
            ToastUtils.showToast(R.string.translate_input_api_first);
            return;
        }
        OtherConfigStore store = OtherConfigStore.getInstance();
        // Compares against the values stored before this save, so it must run before the setters
        // below. A null stored value makes equals false, which counts as a change.
        boolean apiChanged = !appId.equals(store.getTranslateAppId())
                || !appSecret.equals(store.getTranslateAppSecret());
        store.setTranslateAppId(appId);
        store.setTranslateAppSecret(appSecret);
        // The language and result layout are applied on every confirm, even when translation is
        // switched off.
        OperateManager.setLanguage(getCheckedLanguage());
        // Sum maps to 0 and location to 1, the inverse of the check in initViews.
        OperateManager.setTranslateResultType(resultLayoutGroup.getCheckedRadioButtonId()
                == ViewIds.rb_result_layout_sum ? 0 : 1);
        // Skipped when switching off or when the keys are unchanged, so a running translator with
        // the same keys keeps running.
        if (enable && apiChanged) {
            // A running translator keeps the APP ID it was attached with, so it is stopped and
            // attached again below with the new one.
            ScreenTranslator.getInstance().stop();
        }
        // By this point the store already holds the new keys and any running translator has been
        // stopped.
        OperateManager.setTranslateEnabled(enable);
        // Reached only after a successful save; a failed check above leaves the dialog open.
        dismiss();
    }
}
