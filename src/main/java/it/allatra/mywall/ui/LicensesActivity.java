package it.allatra.mywall.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import it.allatra.mywall.R;

import java.util.Objects;

/**
 * Licenses screen. Each libraryN handler opens one credited library's link in a Custom Tab.
 * onCreate themes the screen from the stored accent and black-theme preferences.
 */
public class LicensesActivity extends AppCompatActivity {

  /**
   * Opens R.string.about_library1_link. Keep the public void (View) signature, because it is the
   * form android:onClick handlers need; v is never read. library2 to library19 repeat this body
   * and differ only in the link string and in whether a toolbar color is set.
   */
  public void library1(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    // OR-ing with 0xff000000 forces the alpha byte to fully opaque, so a translucent resource
    // color never reaches the toolbar. For example, 0x80123456 becomes 0xFF123456, and an already
    // opaque color is unchanged.
    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    // setFlags replaces every flag the built intent already carried, so it must come before
    // addFlags; swapping the two would drop CLEAR_TOP. NO_HISTORY keeps the launched activity out
    // of the back stack once the user leaves it.
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library1_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library2_link with the same opaque toolbar color as library1.
   */
  public void library2(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library2_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library3_link. No toolbar color is set here, so the tab keeps the
   * browser's default toolbar color.
   */
  public void library3(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library3_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library4_link with the opaque alternative toolbar color.
   */
  public void library4(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library4_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library5_link. Like library3, it sets no toolbar color.
   */
  public void library5(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library5_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library6_link with the opaque alternative toolbar color.
   */
  public void library6(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library6_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library7_link with the opaque alternative toolbar color.
   */
  public void library7(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library7_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library8_link with the opaque alternative toolbar color.
   */
  public void library8(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library8_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library9_link with the opaque alternative toolbar color.
   */
  public void library9(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library9_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library10_link with the opaque alternative toolbar color.
   */
  public void library10(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library10_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library11_link. It sets no toolbar color, so the browser default applies.
   */
  public void library11(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library11_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library12_link with the opaque alternative toolbar color.
   */
  public void library12(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library12_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library13_link. It sets no toolbar color, so the browser default applies.
   */
  public void library13(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library13_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library14_link with the opaque alternative toolbar color.
   */
  public void library14(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library14_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library15_link with the opaque alternative toolbar color.
   */
  public void library15(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library15_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library16_link with the opaque alternative toolbar color.
   */
  public void library16(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library16_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library17_link with the opaque alternative toolbar color.
   */
  public void library17(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library17_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library18_link with the opaque alternative toolbar color.
   */
  public void library18(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library18_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Opens R.string.about_library19_link with the opaque alternative toolbar color.
   */
  public void library19(View v) {
    // Build CustomTabsIntent
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

    // Begin customizing
    // set toolbar color and/or setting custom actions before invoking build()
    // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
    int colorInt = ContextCompat.getColor(LicensesActivity.this, R.color.colorCustomTabs_Alternative);

    builder.setToolbarColor(colorInt | 0xff000000);
    builder.setShowTitle(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setInstantAppsEnabled(true);
    } else {
      builder.setInstantAppsEnabled(true);
    }

    CustomTabsIntent customTabsIntent = builder.build();
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // and launch the desired Url with CustomTabsIntent.launchUrl()
    customTabsIntent.launchUrl(this, Uri.parse(getString(R.string.about_library19_link)));

    // to apply transition animation
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
  }

  /**
   * Every setTheme call runs before super.onCreate and setContentView. Views inflated before a
   * theme change keep the old theme, so this order must stay.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A missing key reads as the "blue" accent. "blue" has no entry in the day-mode chain below,
    // so it keeps whatever theme the activity starts with, and so does any accent string not
    // listed.
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    String accent = sharedPref.getString("accent_color", "blue");

    // Each test compares against a different string, so at most one of these separate ifs can
    // match and no later one overrides an earlier one.
    if (accent.equals("green")) {
      setTheme(R.style.SwiftTheme_green);
    }
    if (accent.equals("orange")) {
      setTheme(R.style.SwiftTheme_orange);
    }
    if (accent.equals("yellow")) {
      setTheme(R.style.SwiftTheme_yellow);
    }
    if (accent.equals("teal")) {
      setTheme(R.style.SwiftTheme_teal);
    }
    if (accent.equals("pink")) {
      setTheme(R.style.SwiftTheme_pink);
    }
    if (accent.equals("purple")) {
      setTheme(R.style.SwiftTheme_purple);
    }
    if (accent.equals("red")) {
      setTheme(R.style.SwiftTheme_red);
    }
    if (accent.equals("lime")) {
      setTheme(R.style.SwiftTheme_lime);
    }
    if (accent.equals("blue_alt")) {
      setTheme(R.style.SwiftTheme_blue_alt);
    }
    if (accent.equals("red_alt")) {
      setTheme(R.style.SwiftTheme_red_alt);
    }
    if (accent.equals("orange_alt")) {
      setTheme(R.style.SwiftTheme_orange_alt);
    }
    // A missing preference counts as true. The black variants replace the accent theme only in
    // night mode; in day mode, or when night mode is undefined, the accent theme chosen above
    // stays. This chain also covers "blue", which the chain above does not.
    if (sharedPref.getBoolean("blackThemePref", true)) {
      int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      switch (nightModeFlags) {
        case Configuration.UI_MODE_NIGHT_YES:
          if (accent.equals("blue")) {
            setTheme(R.style.SwiftTheme_default_black);
          }
          if (accent.equals("green")) {
            setTheme(R.style.SwiftTheme_green_black);
          }
          if (accent.equals("orange")) {
            setTheme(R.style.SwiftTheme_orange_black);
          }
          if (accent.equals("yellow")) {
            setTheme(R.style.SwiftTheme_yellow_black);
          }
          if (accent.equals("teal")) {
            setTheme(R.style.SwiftTheme_teal_black);
          }
          if (accent.equals("pink")) {
            setTheme(R.style.SwiftTheme_pink_black);
          }
          if (accent.equals("purple")) {
            setTheme(R.style.SwiftTheme_purple_black);
          }
          if (accent.equals("red")) {
            setTheme(R.style.SwiftTheme_red_black);
          }
          if (accent.equals("lime")) {
            setTheme(R.style.SwiftTheme_lime_black);
          }
          if (accent.equals("blue_alt")) {
            setTheme(R.style.SwiftTheme_blue_alt_black);
          }
          if (accent.equals("red_alt")) {
            setTheme(R.style.SwiftTheme_red_alt_black);
          }
          if (accent.equals("orange_alt")) {
            setTheme(R.style.SwiftTheme_orange_alt_black);
          }
      }
    }
    // Must stay after every setTheme call above.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_licenses);

    FirebaseAnalytics.getInstance(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    //Custom Application Font
    toolbar.setTitleTextAppearance(this, R.style.FontStyle);

    // requireNonNull throws if no action bar is attached. setSupportActionBar just above installs
    // one, so that call has to come first.
    Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    // Set after the action bar display options so this icon is the one left in place of the
    // default up arrow. Changing those options afterwards can swap the icon back.
    toolbar.setNavigationIcon(R.drawable.ic_back);

    toolbar.setTitle(getString(R.string.about_licenses_title));

    //**** AppBarLayout ******
    AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      // A value of -1 means the range has not been read yet. The range is read on the first
      // callback and never refreshed, so a later change in the app bar's height is not picked up.
      public int totalScrollRange = -1;

      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (totalScrollRange == -1) {
          totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        // verticalOffset runs from 0 (fully expanded) down to -totalScrollRange, so the sum is 0
        // only when fully collapsed. For example, a range of 300 and an offset of -300 give 0,
        // while an offset of -299 still counts as expanded.
        if (totalScrollRange + verticalOffset == 0) {
          toolbar.setBackgroundColor(ContextCompat.getColor(
              LicensesActivity.this, R.color.colorPrimarySurface));
          //Status Bar Collapsed
          Window window = getWindow();
          // setStatusBarColor takes effect only while this flag is set on the window.
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.setStatusBarColor(getColor(R.color.colorPrimarySurface));
          // On Android 12 and up, the color just set is replaced by a system neutral palette
          // shade: 700 at night, 100 by day. If night mode is undefined, neither case matches and
          // colorPrimarySurface stays.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
              case Configuration.UI_MODE_NIGHT_YES:
                window.setStatusBarColor(getColor(android.R.color.system_neutral1_700));
                break;
              case Configuration.UI_MODE_NIGHT_NO:
                window.setStatusBarColor(getColor(android.R.color.system_neutral1_100));
                break;
            }
          }
        } else {
          // Any offset short of fully collapsed, including a partly scrolled bar, uses these
          // expanded colors.
          toolbar.setBackgroundColor(ContextCompat.getColor(
              LicensesActivity.this, R.color.colorPrimary));
          //Status Bar Expanded
          Window window = getWindow();
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.setStatusBarColor(getColor(R.color.colorPrimary));
          // Same rule as the collapsed branch, with neutral 900 at night and 50 by day.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
              case Configuration.UI_MODE_NIGHT_YES:
                window.setStatusBarColor(getColor(android.R.color.system_neutral1_900));
                break;
              case Configuration.UI_MODE_NIGHT_NO:
                window.setStatusBarColor(getColor(android.R.color.system_neutral1_50));
                break;
            }
          }
        }
      }
    });

    CoordinatorLayout coordinatorLayout = findViewById(R.id.licenses);
    MaterialCardView card0 = findViewById(R.id.card0);

    // Same condition as the black theme chain. All twelve listed accents get identical black
    // backgrounds, so an accent outside the list keeps the layout's own colors.
    if (sharedPref.getBoolean("blackThemePref", true)) {
      int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      switch (nightModeFlags) {
        case Configuration.UI_MODE_NIGHT_YES:
          if (accent.equals("purple")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            // The offset listener sets the toolbar color on every callback, so this black is
            // replaced once that listener fires.
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("green")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("orange")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("yellow")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("teal")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("pink")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("blue")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("red")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("lime")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("blue_alt")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("red_alt")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          if (accent.equals("orange_alt")) {
            coordinatorLayout.setBackgroundColor(getColor(R.color.black));
            card0.setCardBackgroundColor(getColor(R.color.black));
            toolbar.setBackgroundColor(getColor(R.color.black));
          }
          break;
      }
    }

    // Runs only on Android 10 and up. The result of ContentResolverUtils.isSettingEnabled decides between laying content under the
    // navigation bar and coloring the bar itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if (d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver())) {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
          case Configuration.UI_MODE_NIGHT_YES:
            // setSystemUiVisibility replaces the whole flag set rather than adding to it, so each
            // call must list every wanted flag. LAYOUT_HIDE_NAVIGATION lets content extend under
            // the navigation bar while the bar stays visible.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            break;
          case Configuration.UI_MODE_NIGHT_NO:
            // LIGHT_STATUS_BAR gives dark status bar icons for the light day background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            break;
        }
      } else {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
          case Configuration.UI_MODE_NIGHT_YES:
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // colorPrimary is the fallback. When the black-theme preference is true, which is also
            // its default, the next line replaces it with black.
            getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
            if (sharedPref.getBoolean("blackThemePref", true)) {
              getWindow().setNavigationBarColor(getColor(R.color.black));
            }
            break;
          case Configuration.UI_MODE_NIGHT_NO:
            // LIGHT_NAVIGATION_BAR needs API 26, which the Q check above already ensures.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

            getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
            break;
        }
      }
    }

    //Animation
    if (sharedPref.getBoolean("animationPref", true)) {
      AlphaAnimation fadeIn;
      fadeIn = new AlphaAnimation(0.1f, 1.0f);
      fadeIn.setFillAfter(true);
      fadeIn.setDuration(1200);

      coordinatorLayout.startAnimation(fadeIn);
    }
  }

  @Override
  public void onBackPressed() {
    // CLEAR_TOP reuses an AboutActivity already in the task and finishes the activities above it,
    // instead of stacking another copy. finish() then closes this screen. The transition call must
    // follow startActivity to apply to that launch.
    Intent launchNextActivity;
    launchNextActivity = new Intent(this, AboutActivity.class);
    launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(launchNextActivity);
    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Handles the toolbar up button. Unlike onBackPressed, this intent carries no CLEAR_TOP flag.
    if (menuItem.getItemId() == android.R.id.home) {
      Intent launchNextActivity;
      launchNextActivity = new Intent(this, AboutActivity.class);
      startActivity(launchNextActivity);
      overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
      finish();
    }
    return super.onOptionsItemSelected(menuItem);
  }
}
