/*
 * Debug lab screen that wires switches and buttons to developer tools: a DoraemonKit switch, a
 * WebP player dialog, a beauty-setting switch, an ID-card page for the logged-in user, and a
 * user-info page for a typed uid. Every launch button first checks ImageUtil.isDoubleClick, so
 * rapid repeat taps are ignored.
 */
package com.galleza.soulmatch.lab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Switch;

import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.UserInfoActivity;
import com.galleza.soulmatch.UserSettingBar;
import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.DokitSettings;
import com.galleza.soulmatch.DokitHelper;
import com.galleza.soulmatch.BeautySettings;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.ScreenWindowUtils;
import com.galleza.soulmatch.user.idcard.UserIdCardActivity;

import kotlin.Unit;

public class LabActivity extends BaseActivity {

  @SuppressLint("UseSwitchCompatOrMaterialCode")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lab);
    UserSettingBar settingBar = findViewById(R.id.lab_bar);
    Space statusSpace = findViewById(R.id.status_bar_view);
    // The spacer takes the status bar height, so the content below it is not drawn under the
    // status bar.
    statusSpace.setLayoutParams(new LinearLayout.LayoutParams(
        0, ScreenWindowUtils.getStatusBarHeight(this)));
    settingBar.setLeftClick((v) -> onNavigateBack(v));
    Switch sw = findViewById(R.id.sw_test_dokit);
    // If the tool was never initialized, the stored setting is cleared first, so the switch cannot
    // show enabled for a tool that is not running.
    if (!DokitHelper.isInitialized()) {
      DokitSettings.setDokitEnabled(false);
    }
    sw.setChecked(DokitSettings.isDokitEnabled());
    // Switching on initializes the tool lazily. The stored setting changes only when the tool is
    // initialized, so a failed init leaves it untouched and shows a toast. Switching off an
    // uninitialized tool also shows that toast.
    sw.setOnCheckedChangeListener((sw1, isChecked) -> {
      if (isChecked) {
        if (!DokitHelper.isInitialized()) {
          DokitHelper.init();
        }
      }
      if (DokitHelper.isInitialized()) {
        DokitSettings.setDokitEnabled(isChecked);
        // The setting is saved before forceState runs, so a false result still leaves the new
        // value stored.
        boolean result = DokitHelper.forceState(isChecked);
        if (!result) {
          ToastHelper.showDelayed("初始化DoraemonKit工具失败");
        }
      } else {
        ToastHelper.showDelayed("初始化DoraemonKit工具失败");
      }
    });
    View view = findViewById(R.id.goto_webp_btn);
    view.setOnClickListener(v -> {
      openWebpPlayer(v);
    });

    Switch beautySettingSwitch = findViewById(R.id.sw_beauty_setting);
    beautySettingSwitch.setChecked(BeautySettings.isEnabled());
    beautySettingSwitch.setOnCheckedChangeListener(LabActivity::onBeautySettingChanged);

    findViewById(R.id.goto_idcard_btn).setOnClickListener(LabActivity::openIdCard);

    EditText uidInput = findViewById(R.id.uid_input);
    findViewById(R.id.goto_userinfo_btn).setOnClickListener(v -> {
      if (ImageUtil.isDoubleClick(v)) {
        return;
      }
      String uidStr = uidInput.getText().toString();
      // The digits check rejects empty or signed input, but parseInt can still overflow:
      // "3000000000" passes isDigitsOnly, throws, and the click is then ignored with no message.
      if (!TextUtils.isEmpty(uidStr) && TextUtils.isDigitsOnly(uidStr)) {
        int uid;
        try {
          uid = Integer.parseInt(uidStr);
        } catch (NumberFormatException e) {
          return;
        }
        new UserInfoActivity.Builder(v.getContext(), uid).start(null);
      }
    });
  }

  /**
   * Returns Unit because setLeftClick takes a Kotlin function type.
   */
  private Unit onNavigateBack(View view) {
    finish();
    return Unit.INSTANCE;
  }

  private void openWebpPlayer(View v) {
    if (ImageUtil.isDoubleClick(v)) {
      return;
    }
    new WebpPlayerDialog(LabActivity.this).showPlayer();
  }

  public static void onBeautySettingChanged(CompoundButton btn, boolean isChecked) {
    BeautySettings.setEnabled(isChecked);
  }

  public static void openIdCard(View v) {
    if (ImageUtil.isDoubleClick(v)) {
      return;
    }
    // Opens the ID card of the logged-in uid, with 0 as the third launcher argument.
    new UserIdCardActivity.Launcher(
        v.getContext(),
        UserManager.getInstance().getLoginUid(),
        0
    ).launch(null);
  }
}
