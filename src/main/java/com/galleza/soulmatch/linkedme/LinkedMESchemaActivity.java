/*
 * Trampoline activity for LinkedME deep links that does its work in onResume and then finishes.
 * When brought to the front, it only tells the SDK to act immediately. Otherwise it extracts an
 * open URL and processes the link. With no URL or no intent, it starts the app's launch activity
 * using the same flags.
 */
package com.galleza.soulmatch.linkedme;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.FunctionRunnable;
import com.galleza.soulmatch.LinkedMeProcessor;
import com.galleza.soulmatch.UserManager;
import com.microquation.linkedme.android.LinkedME;

public class LinkedMESchemaActivity extends AppCompatActivity {

  @Override
  public void onResume() {
    super.onResume();
    Intent intent = getIntent();
    // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks reuse of an existing task rather than a fresh launch.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      AppLog.debug("LinkedMESchemaActivity brought to front");
      LinkedME.getInstance().setImmediate(true);
    } else {
      AppLog.debug("LinkedMESchemaActivity create");
      if (intent != null) {
        LinkedMeProcessor provider = LinkedMeProcessor.INSTANCE;
        String openUrl = provider.extractOpenUrl(intent);
        AppLog.debug("LinkedMESchemaActivity uri = " + openUrl);
        if (!TextUtils.isEmpty(openUrl)) {
          AppLog.infoDefault("LinkedMESchemaActivity, " + UserManager.getInstance().isLoggedIn() +
              ", " + FunctionRunnable.ComponentCenter.INSTANCE.isReady());
          // The link is processed only when the user is logged in and the components are ready.
          // Otherwise it is dropped here.
          if (UserManager
              .getInstance()
              .isLoggedIn() && FunctionRunnable.ComponentCenter.INSTANCE.isReady()) {
            provider.processLinkProperties();
          }
        } else {
          AppLog.debug("LinkedMESchemaActivity no uri data");
          // With no link to handle, the launcher activity starts with the incoming flags copied,
          // so the user still lands in the app.
          Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
          launchIntent.setFlags(getIntent().getFlags());
          startActivity(launchIntent);
        }
      } else {
        AppLog.debug("LinkedMESchemaActivity no intent data");
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.setFlags(getIntent().getFlags());
        startActivity(launchIntent);
      }
    }
    // Every branch ends here, so this activity never stays on screen.
    finish();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    AppLog.debug("LinkedMESchemaActivity set");
    // Replacing the stored intent makes the next onResume read the new link instead of the one
    // that first created the activity.
    setIntent(intent);
  }
}
