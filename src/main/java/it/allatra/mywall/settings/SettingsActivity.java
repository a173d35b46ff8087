package it.allatra.mywall.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;
import com.afollestad.materialdialogs.internal.list.DialogRecyclerView;
import com.afollestad.materialdialogs.internal.message.DialogContentLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import com.afollestad.materialdialogs.LayoutMode;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.bottomsheets.BottomSheet;
import com.afollestad.materialdialogs.internal.list.SingleChoiceDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.afollestad.materialdialogs.utils.DialogsKt;
import com.afollestad.materialdialogs.utils.ViewsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;

import java.util.List;
import java.util.Objects;

import unnamed.ThemeChangeTask;

/**
 * Settings screen: four preference switches, cache clearing, a theme picker and system bar colours
 * that follow night mode and app bar collapse. Changes to accent_color and blackThemePref make it
 * recreate itself.
 */
public final class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Called when an activity is launched. This is where most initialization should go: calling
     * setContentView(int) to inflate the activity's UI, using findViewById(int) to programmatically
     * interact with widgets in the UI, calling managedQuery(android.net.Uri, String[], String,
     * String[], String) to retrieve cursors for data being displayed, etc. You can call
     * finish() from within this function, in which case onDestroy() will be immediately called
     * after onCreate() without any of the rest of the activity lifecycle (onStart(),
     * onResume(), onPause(), etc) executing.
     *
     * <p><em>Derived classes must call through to the super class's implementation of this
     * method. If they do not, an exception will be thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being
     * shut down then this Bundle contains the data it most recently supplied in
     * onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Get the default shared preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Check if the api level is compatible with dynamic theming
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TextView appearanceText = findViewById(R.id.text_appearance);
            TextView wallpaperText = findViewById(R.id.wallpaper_text);
            TextView interfaceText = findViewById(R.id.interface_text);
            TextView moreText = findViewById(R.id.more_text);
            @SuppressLint("ResourceType") int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            // Only YES and NO are handled. An undefined night mode leaves the header colours
            // unchanged.
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    appearanceText.setTextColor(getResources().getColor(android.R.color.system_accent1_100));
                    wallpaperText.setTextColor(getResources().getColor(android.R.color.system_accent1_100));
                    interfaceText.setTextColor(getResources().getColor(android.R.color.system_accent1_100));
                    moreText.setTextColor(getResources().getColor(android.R.color.system_accent1_100));

                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    appearanceText.setTextColor(getResources().getColor(android.R.color.system_accent1_600));
                    wallpaperText.setTextColor(getResources().getColor(android.R.color.system_accent1_600));
                    interfaceText.setTextColor(getResources().getColor(android.R.color.system_accent1_600));
                    moreText.setTextColor(getResources().getColor(android.R.color.system_accent1_600));
                    break;
            }
        }


        // Get switches
        Switch itemActionHandleSnow = findViewById(R.id.item_action_handle_snow);
        // The index passed to PreferenceSwitchListener picks the key it writes: 0 snow, 1
        // estimation, 2 preview, 3 data saver. It must match the key read for the same switch
        // below.
        itemActionHandleSnow.setOnCheckedChangeListener(new PreferenceSwitchListener(0,preferences));

        Switch itemActionHandleWallpaperEstimation = findViewById(R.id.item_action_handle_wallpaper_estimation);
        itemActionHandleWallpaperEstimation.setOnCheckedChangeListener(new PreferenceSwitchListener(1,preferences));

        Switch itemActionHandlePreview = findViewById(R.id.item_action_handle_preview);
        itemActionHandlePreview.setOnCheckedChangeListener(new PreferenceSwitchListener(2,preferences));

        Switch itemActionHandleDataSaver = findViewById(R.id.item_action_handle_data_saver);
        itemActionHandleDataSaver.setOnCheckedChangeListener(new PreferenceSwitchListener(3,preferences));

        // The listeners are attached first, so if a restored value differs from the switch's
        // layout state, setChecked fires the listener and writes the same value back. A missing
        // key counts as true for all four switches.
        itemActionHandleSnow.setChecked(preferences.getBoolean("snowPref",true));
        itemActionHandleWallpaperEstimation.setChecked(preferences.getBoolean("estimationPref",true));
        itemActionHandlePreview.setChecked(preferences.getBoolean("previewPref",true));
        itemActionHandleDataSaver.setChecked(preferences.getBoolean("dataSavingPref",true));


        // Get clear cache button to set on OnClickListener
        MaterialCardView cacheButton = findViewById(R.id.cardClearCache);
        cacheButton.setOnClickListener(view -> {

            // Delete cache
            kotlin.io.FilesKt.deleteRecursively(getCacheDir());

            // Notify the user
            Toast.makeText(getApplicationContext(), getString(R.string.clear_cache_success),
                    Toast.LENGTH_SHORT).show();

        });


        // Get toolbar to set
        Toolbar toolbar = findViewById(R.id.toolbar);
        // This must come before the getSupportActionBar() calls below, which throw through
        // requireNonNull when no action bar is set.
        setSupportActionBar(toolbar);

        // Get toolbar title text view to set font style
        toolbar.setTitleTextAppearance(this, R.style.FontStyle);

        // Set toolbar settings
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.drawable.ic_back);

        // Set toolbar title
        toolbar.setTitle(getString(R.string.settings));

        // Change the toolbar color if the ui is collapsed
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is measured on the first callback and then cached, so later changes to
                // the app bar height are not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when fully expanded and falls to minus the total scroll
                // range when fully collapsed, so the sum is 0 only at full collapse. With a range
                // of 300 px, an offset of -300 selects the surface colours and -299 keeps
                // colorPrimary.
                if ((scrollRange + verticalOffset == 0)) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(
                            SettingsActivity.this,
                            R.color.colorPrimarySurface));
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(SettingsActivity.this.getColor(R.color.colorPrimarySurface));
                    // Below API 31 the status bar keeps the colour set just above. The
                    // system_neutral1 palette used next exists only from API 31.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
                    @SuppressLint("ResourceType") int nightModeFlags =
                            getResources().getConfiguration().uiMode &
                                    Configuration.UI_MODE_NIGHT_MASK;
                    switch (nightModeFlags) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            window.setStatusBarColor(getColor(android.R.color.system_neutral1_700));
                            break;
                        case Configuration.UI_MODE_NIGHT_NO:
                            window.setStatusBarColor(getColor(android.R.color.system_neutral1_100));
                            break;
                    }

                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(
                            SettingsActivity.this,
                            R.color.colorPrimary));
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(SettingsActivity.this.getColor(R.color.colorPrimary));
                    // Same rule as the collapsed branch: before API 31 colorPrimary stays on the
                    // status bar.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
                    @SuppressLint("ResourceType") int nightModeFlags =
                            getResources().getConfiguration().uiMode &
                                    Configuration.UI_MODE_NIGHT_MASK;
                    switch (nightModeFlags) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            window.setStatusBarColor(getColor(android.R.color.system_neutral1_900));
                            break;
                        case Configuration.UI_MODE_NIGHT_NO:
                            window.setStatusBarColor(getColor(android.R.color.system_neutral1_50));
                            break;
                    }
                }
            }
        });

        // Set onClickListener on choose theme button
        MaterialCardView cardChooseTheme = findViewById(R.id.cardChooseTheme);
        // A new dialog is built on every click, so the title, radius, list and button are set up
        // afresh each time.
        cardChooseTheme.setOnClickListener(view -> {

            WhichButton positiveButton = WhichButton.POSITIVE;
            MaterialDialog dialog = new MaterialDialog(this, new BottomSheet(LayoutMode.WRAP_CONTENT));

            // Set the dialog title
            Integer titleRes = R.string.choose_theme;
            if (titleRes == null) {
                throw new IllegalArgumentException(d.b.a.a.UiHelpers.concat("title",
                        ": You must specify a resource ID or literal value"));
            }
            dialog.title(titleRes, null);

            // Set the corner radius in dp
            Float cornerRadius = 16.0F;
            if (cornerRadius == null) {
                throw new IllegalArgumentException(d.b.a.a.UiHelpers.concat("cornerRadius",
                        ": You must specify a resource ID or literal value"));
            }
            // cornerRadius takes dp, so the 16 dp radius is converted to pixels
            // for the dialog's display: 32 px at density 2.0, 48 px at 3.0.
            dialog.cornerRadius(cornerRadius, null);

            Integer themeListRes = R.array.themeListArray;

            final class ThemeSelectionCallback extends Lambda<Unit> implements Function3<MaterialDialog, Integer, CharSequence, Unit> {

                public ThemeSelectionCallback() {
                    super(3);
                }

                @Override
                public Unit invoke(MaterialDialog dialog, Integer index, CharSequence text) {
                    // The index is compared as text, so a null index becomes "null" and matches no
                    // branch. Each branch saves the theme name before posting ThemeChangeTask with
                    // the same ordinal, so the pairs must stay aligned: 0 light, 1 dark, 2
                    // default. The order of themeListArray has to follow the same mapping.
                    if (Objects.equals(String.valueOf(index), "0")) { //Light is selected

                        // Save the preference
                        preferences.edit().putString("themePref","light").apply();

                        // Apply the selected theme after a short delay
                        new Handler().postDelayed(new ThemeChangeTask(0, this), 400);
                    }
                    if (Objects.equals(String.valueOf(index), "1")) { //Dark is selected

                        // Save the preference
                        preferences.edit().putString("themePref","dark").apply();

                        // Apply the selected theme after a short delay
                        new Handler().postDelayed(new ThemeChangeTask(1, this), 400);
                    }
                    if (Objects.equals(String.valueOf(index), "2")) { //Default is selected

                        // Save the preference
                        preferences.edit().putString("themePref","default").apply();

                        // Apply the selected theme after a short delay
                        new Handler().postDelayed(new ThemeChangeTask(2, this), 400);
                    }
                    return Unit.INSTANCE;
                }
            }

            ThemeSelectionCallback callback = new ThemeSelectionCallback();
            if (themeListRes == null) {
                throw new IllegalArgumentException(d.b.a.a.UiHelpers.concat("listItemsSingleChoice",
                        ": You must specify a resource ID or literal value"));
            }
            Context windowContext = dialog.getWindowContext();
            String[] themeNames;
            if (themeListRes != null) {
                themeNames = windowContext.getResources().getStringArray(themeListRes);
            } else {
                themeNames = new String[0];
            }
            List items = kotlin.collections.ArraysKt.toList(themeNames);

            // Update the existing single choice list or create a new one
            if (DialogListExtKt.getListAdapter(dialog) != null) {
                Log.w("MaterialDialogs",
                        "Prefer calling updateListItemsSingleChoice(...) over listItemsSingleChoice(...) again.");
                if (themeListRes == null) {
                    throw new IllegalArgumentException(d.b.a.a.UiHelpers.concat("updateListItemsSingleChoice",
                            ": You must specify a resource ID or literal value"));
                }
                Context updateContext = dialog.getWindowContext();
                String[] updatedNames;
                if (themeListRes != null) {
                    updatedNames = updateContext.getResources().getStringArray(themeListRes);
                } else {
                    updatedNames = new String[0];
                }
                List updatedItems = kotlin.collections.ArraysKt.toList(updatedNames);
                RecyclerView.Adapter adapter = DialogListExtKt.getListAdapter(dialog);
                if (!(adapter instanceof SingleChoiceDialogAdapter)) {
                    throw new IllegalStateException("updateListItemsSingleChoice(...) can't be used before you've created a single choice list dialog.");
                }
                SingleChoiceDialogAdapter singleChoiceAdapter = (SingleChoiceDialogAdapter) adapter;
                singleChoiceAdapter.setItems$core(updatedItems);
                // A null callback leaves the adapter's previous selection handler in place.
                if (callback != null) {
                    singleChoiceAdapter.setSelection$core(callback);
                }
                singleChoiceAdapter.notifyDataSetChanged();
            } else {
                DialogActionExtKt.setActionButtonEnabled(dialog, positiveButton, true);
                SingleChoiceDialogAdapter singleChoiceAdapter =
                        new SingleChoiceDialogAdapter(dialog, items, null, 2, true, callback, -1, -1);
                DialogContentLayout contentLayout = dialog.getView().getContentLayout();
                // The recycler view is inflated and attached only the first time. Later calls
                // reuse the one getRecyclerView() returns, so each content layout holds at most one
                // list view.
                if (contentLayout.getRecyclerView() == null) {
                    int recyclerViewLayout = com.afollestad.materialdialogs.R.layout.md_dialog_stub_recyclerview;
                    DialogRecyclerView recyclerView = (DialogRecyclerView) LayoutInflater.from(contentLayout.getContext())
                            .inflate(recyclerViewLayout, contentLayout, false);
                    recyclerView.attach(dialog);
                    recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getWindowContext()));
                    contentLayout.setRecyclerView(recyclerView);
                    contentLayout.addView(recyclerView);
                }
                RecyclerView listView = contentLayout.getRecyclerView();
                if (listView != null) {
                    listView.setAdapter(singleChoiceAdapter);
                }
            }

            Integer buttonTextRes = R.string.accent_color_set;

            DialogActionButton button = DialogActionExtKt.getActionButton(dialog, positiveButton);

            if (buttonTextRes != null || !ViewsKt.isVisible(button)) {
                DialogsKt.populateText(dialog, button, buttonTextRes, null, android.R.string.ok, dialog.getButtonFont(), null);
            }
            dialog.show();

        });

        // Set system bar appearance based on api level and night mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                @SuppressLint("ResourceType") int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                // LIGHT_STATUS_BAR asks for dark status icons on the light day background, so it
                // is left out at night. Both cases lay content out behind the navigation bar.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        break;
                }

            } else {
                @SuppressLint("ResourceType") int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                // LIGHT_NAVIGATION_BAR is added only in day mode, together with the light status
                // bar.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        break;

                    // An undefined night mode returns here, so the navigation bar colour below is
                    // set only for YES or NO.
                    default:
                        return;
                }
                getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * This hook is called whenever an item in your options menu is selected. The default
     * implementation simply returns false to have the normal processing happen (calling the
     * item's Runnable or sending a message to its Handler as appropriate). You can use this
     * method for any items for which you would like to do processing without those other
     * facilities.
     * <p>
     * <p>Derived classes should call through to the base class for it to perform the default menu
     * handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it
     * here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Check the id of the menu item where it was selected
        if (item.getItemId() == android.R.id.home) {
            // As in onBackPressed, CLEAR_TOP brings back the MainActivity below and finish()
            // drops this screen. The item is still passed to super afterwards.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when a shared preference is changed, added, or removed. This
     * may be called even if a preference is set to its existing value.
     *
     * <p>This callback will be run on your main thread.
     *
     * @param sharedPreferences The {@link SharedPreferences} that received
     *                          the change.
     * @param key               The key of the preference that was changed, added, or
     *                          removed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // An accent change recreates the activity after 400 ms, while blackThemePref recreates it
        // at once. Either way the whole screen is rebuilt through onCreate.
        if(Objects.equals(key, "accent_color")){
            new Handler().postDelayed(new ActivityRecreator(this), 400);
        }

        if (Objects.equals(key, "blackThemePref")) {
            recreate();
        }
    }

    /**
     * Called when the activity has detected the user's press of the back
     * key.  The {@link #getOnBackPressedDispatcher() OnBackPressedDispatcher} will be given a
     * chance to handle the back button before the default behavior of
     * {@link Activity#onBackPressed()} is invoked.
     *
     * @see #getOnBackPressedDispatcher()
     */
    @Override
    public void onBackPressed() {

        // Return last activity
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP makes an existing MainActivity in the task come forward with the activities
        // above it removed. finish() then drops this screen, and the transition is applied after
        // startActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
