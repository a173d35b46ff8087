/*
 * Builds the app's home screen: a rounded preview of the current wallpaper, category cards that
 * open ShowcaseHandler with a "Category" extra, and bottom sheets for login, storage permission,
 * data saving and the pro offer. onCreate does the setup in a fixed order. It loads preference
 * defaults, configures Google sign-in and the in-app update check, and registers shortcuts. It
 * then loads the wallpaper preview, whose failure sets wallpaperError, and only after that wires
 * the card listeners that read that flag. Sign-in flows from signIn through onActivityResult
 * (request code 234) to firebaseAuthWithGoogle and onSignInComplete. The storage permission flows
 * from showPermissionSheet through requestStoragePermission to onRequestPermissionsResult (request
 * code 1). Three launch-counted prompts (pro sheet, rating card, video card) each keep their
 * counters in a separate SharedPreferences file.
 */
package it.allatra.mywall;

import android.Manifest;
import android.accounts.Account;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthCredential;
import com.squareup.picasso.Picasso;

import d.f.a.b.b.a.e.c.m;
import d.f.a.b.e.m.l.h_2;
import d.f.a.b.l.f0;
import d.f.a.b.l.g0;
import d.f.a.b.l.i_2;
import d.f.a.b.l.u;
import d.f.a.d.a.h.q;
import d.f.b.o.f0.j0;

import de.hdodenhof.circleimageview.CircleImageView;

import it.allatra.mywall.core.App;
import it.allatra.mywall.core.CustomizeWallpaperActivity;
import it.allatra.mywall.core.LikesActivity;
import it.allatra.mywall.misc.PurchaseActivity;
import it.allatra.mywall.settings.SettingsActivity;
import it.allatra.mywall.showcase.ShowcaseHandler;
import it.allatra.mywall.ui.AboutActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

/** MAIN ACTIVITY
 * Fancy main activity. Uses animations and uses Firebase to handle Google Sign In.
 */ public class MainActivity extends AppCompatActivity {

    // Objects
    public Bitmap wallpaperBitmap;
    /**
     * Rounded wrapper around wallpaperBitmap that is handed to Glide; every branch of the preview
     * load in onCreate overwrites both fields together.
     */
    public RoundedBitmapDrawable wallpaperDrawable;
    public ImageView wallpaperView;
    /**
     * Set to true only when loading the live-wallpaper preview throws NullPointerException.
     * onCreate reads it once while attaching the card listeners, so it must be set before that
     * wiring, and later changes do not alter listeners already attached.
     */
    public boolean wallpaperError = false;

    /**
     * Each field holds the most recently created dialog, because the show methods build a new
     * BottomSheetDialog on every call. Methods that dismiss a sheet (signIn, logOut,
     * uploadWallpaper, requestStoragePermission, onSignInComplete) act on that latest instance and
     * throw NullPointerException if it was never created.
     */
    public BottomSheetDialog loginSheet, permissionSheet, dataSaverSheet, proSheet;

    /**
     * Built once in onCreate from the assembled sign-in options; signIn reads its context, mode
     * and options to build the sign-in intent.
     */
    public d.f.a.b.b.a.e.a signInClient;
    public FirebaseAuth firebaseAuth;
    /**
     * Assigned in onCreate before the EXIT check, so onResume can always query it, even on the
     * launch that finishes straight away.
     */
    public d.f.a.d.a.a.b_2 appUpdateManager;

    // Components
    public CircleImageView profileIcon, loginAccountIcon;
    /**
     * These views and loginAccountIcon are looked up inside the login sheet each time
     * showLoginSheet runs, so they stay null until the sheet is first opened and afterwards point
     * at the newest sheet's views.
     */
    public TextView userName;
    public TextView userEmail;
    public LinearLayout logoutButton;
    public LinearLayout loginButton;
    public LinearLayout uploadButton;

    // items
    public MaterialCardView mainCard, natureCard, cityCard, plantsCard, vehiclesCard, aerialCard, texturesCard, lifeCard, spaceCard, geometryCard, mixCard, seaCard, amoledCard, animalsCard, sportCard, proCard;

    /**
     * prefs starts as the default preferences and is then reassigned to the pro, rating and video
     * files in turn. Any read of default preferences, such as dataSavingPref, must therefore
     * happen before the pro block. prefsEditor likewise ends onCreate as the video file's editor.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    // --- PRO SHEET CONSTANTS ---
    public String proDismissedKey = "do_not_show_again";
    /**
     * The pro, rating and video groups reuse the same key names, but each group reads and writes
     * its own preferences file, so their counters and flags never mix.
     */
    public String proPrefsName = "app_pro";
    public String proLaunchCountKey = "launch_count";
    public String proFirstLaunchKey = "date_first_launch";
    /**
     * Converted in int arithmetic as days * 24 * 60 * 60 * 1000, so 7 gives 604,800,000 ms. Values
     * up to 24 days stay within int range; 25 would not.
     */
    public int proDelayDays = 7;
    /**
     * The pro sheet can appear from the 10th counted launch, and only once the delay has also
     * passed.
     */
    public int proLaunchThreshold = 10;

    // --- RATING CONSTANTS ---
    public String ratingDismissedKey = "do_not_show_again";
    public String ratingPrefsName = "app_rating";
    public String ratingLaunchCountKey = "launch_count";
    public String ratingFirstLaunchKey = "date_first_launch";
    /**
     * 3 days gives 259,200,000 ms after the first counted launch; together with the threshold of
     * 4, both conditions must hold before the rating card shows.
     */
    public int ratingDelayDays = 3;
    public int ratingLaunchThreshold = 4;


    // --- VIDEO CONSTANTS ---
    public String videoDismissedKey = "do_not_show_again";
    public String videoPrefsName = "app_video";
    public String videoLaunchCountKey = "launch_count";
    public String videoFirstLaunchKey = "date_first_launch";
    /**
     * A delay of 0 makes the time check always pass, so the video card appears from the 4th
     * counted launch alone.
     */
    public int videoDelayDays = 0;
    public int videoLaunchThreshold = 4;

    // --- INITIALIZATION ---
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Default Values for Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With readAgain set to true, each launch applies the defaults from all four XML files to
        // keys that have no value yet; values the user already stored are not overwritten. This
        // runs before super.onCreate and before any preference is read.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
        PreferenceManager.setDefaultValues(this, R.xml.preference_animations, true);
        PreferenceManager.setDefaultValues(this, R.xml.preference_interface, true);
        PreferenceManager.setDefaultValues(this, R.xml.preference_advanced, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In, starting from the default sign in options
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        Preconditions.checkNotNull(defaultOptions);
        // The sign-in options are rebuilt field by field from DEFAULT_SIGN_IN, so everything the
        // defaults carry is kept and only the client id and the scope set change.
        ArrayList defaultScopes = defaultOptions.m;
        Set scopes = new HashSet<>(defaultScopes);
        boolean serverAuthCodeRequested = defaultOptions.p;
        boolean forceCodeForRefreshToken = defaultOptions.q;
        boolean idTokenRequested = defaultOptions.o;
        String serverClientId = defaultOptions.r;
        Account account = defaultOptions.n;
        String hostedDomain = defaultOptions.s;
        Map<Integer, d.f.a.b.b.a.e.c.a> extensions = GoogleSignInOptions.p(defaultOptions.t);
        String logSessionId = defaultOptions.u;
        String clientId = getString(R.string.default_web_client_id);
        // The web client id from resources must be non-empty. Any server client id already present
        // in the defaults must be null or equal to it; otherwise checkArgument throws with the
        // given message.
        Preconditions.checkNotEmpty(clientId);
        Preconditions.checkArgument(serverClientId == null || serverClientId.equals(clientId), "two different server client ids provided");
        // Scope w is always added, so the set is never empty afterwards. Even when y is then
        // removed, at least one other scope remains. The condition below is therefore always true,
        // and x is always added.
        scopes.add(GoogleSignInOptions.w);
        if (scopes.contains(GoogleSignInOptions.z) && scopes.contains(GoogleSignInOptions.y)) {
            scopes.remove(GoogleSignInOptions.y);
        }
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.x);
        }
        ArrayList scopeList = new ArrayList<>(scopes);
        // Assembled from the copied fields plus the adjusted scope list, with clientId taking the
        // place of the default server client id.
        GoogleSignInOptions gso = new GoogleSignInOptions(3, scopeList, account, true, serverAuthCodeRequested,
                forceCodeForRefreshToken, clientId, hostedDomain, extensions, logSessionId);
        Preconditions.checkNotNull(gso);

        // Build a GoogleSignInClient with the options specified by gso.
        signInClient = new d.f.a.b.b.a.e.a(this, gso);

        profileIcon = findViewById(R.id.user_profile);

        // Lazily create the shared update manager factory
        d.f.a.d.a.a.e_2 updateManagerFactory;
        // The class lock makes sure only one thread creates the shared factory, which is then
        // cached in a static field and reused for the rest of the process. The application context
        // is preferred when available, so the static cache does not hold on to this activity.
        synchronized (d.f.a.d.a.a.d_2.class) {
            if (d.f.a.d.a.a.d_2.a == null) {
                Context applicationContext = getApplicationContext();
                Context context = applicationContext == null ? this : applicationContext;
                d.f.a.d.a.a.j_2 module = new d.f.a.d.a.a.j_2(context);
                d.f.a.b.e.r.e_2.checkBuilderRequirement(module, d.f.a.d.a.a.j_2.class);
                d.f.a.d.a.a.d_2.a = new d.f.a.d.a.a.e_2(module);
            }
            updateManagerFactory = d.f.a.d.a.a.d_2.a;
        }
        // The update info is fetched asynchronously; the success listener runs
        // onUpdateInfoAvailable on the main thread.
        appUpdateManager = updateManagerFactory.f.zza();
        q<d.f.a.d.a.a.a> request = appUpdateManager.getAppUpdateInfo();
        request.addOnSuccessListener(d.f.a.d.a.h.d_2.MAIN_THREAD, (d.f.a.d.a.h.b_2<d.f.a.d.a.a.a>) this::onUpdateInfoAvailable);


        // Create an intent for the customization activity
        if (checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, CustomizeWallpaperActivity.class);
            intent.setAction(Intent.ACTION_VIEW);

            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            settingsIntent.setAction(Intent.ACTION_VIEW);

            // Build the shortcut.
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // The ids "customize_wallpaper" and "settings" identify the shortcuts; reusing the
            // same ids keeps them stable across launches.
            ShortcutInfo customShortcut = new ShortcutInfo.Builder(this, "customize_wallpaper")
                    .setShortLabel(getString(R.string.bottom_sheet_description))
                    .setLongLabel(getString(R.string.bottom_sheet_description))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_customize_round))
                    .setIntent(intent)
                    .build();

            ShortcutInfo settingShortcut = new ShortcutInfo.Builder(this, "settings")
                    .setShortLabel(getString(R.string.settings))
                    .setLongLabel(getString(R.string.settings))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_settings_round))
                    .setIntent(settingsIntent)
                    .build();

            // setDynamicShortcuts replaces the whole dynamic set, so running this on every launch
            // never duplicates entries. Settings is listed first.
            if (shortcutManager != null) {
                shortcutManager.setDynamicShortcuts(Arrays.asList(settingShortcut, customShortcut));
            }

        }

        // Quick exit click handler
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // By this point the sign-in client, update check and shortcuts are already set up, but
            // no views are wired, because everything below sits in the else branch.
            finish();
        } else {
            // --- TOOLBAR SETUP ---
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The toolbar must be set as the support action bar before getSupportActionBar() is
            // used below; otherwise requireNonNull would throw.
            setSupportActionBar(toolbar);
            // Title text appearance
            toolbar.setTitleTextAppearance(this, R.style.FontStyle);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);


            // --- BACKGROUND TRANSPARENCY CONFIG ---
            AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);

            // Making invisible the toolbar
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                // -1 marks that the range is not yet known; it is read from the layout on the
                // first callback and cached, so later changes to the scroll range are not picked
                // up.
                public int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }

                    // verticalOffset runs from 0 down to minus the scroll range. With a range of
                    // 300, an offset of -300 sums to 0 and applies the collapsed surface colours,
                    // while an offset of -120 applies the expanded primary colours.
                    if (scrollRange + verticalOffset == 0) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimarySurface));
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getColor(R.color.colorPrimarySurface));
                        // On Android 12 and later, the status bar colour just set is replaced by a
                        // system neutral tone chosen by night mode. An undefined night mode keeps
                        // the app colour.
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
                        // Expanded or partly scrolled state: primary colours, with lighter or
                        // darker neutral tones on Android 12 and later.
                        toolbar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getColor(R.color.colorPrimary));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // If phone is in dark mode
                            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                                case Configuration.UI_MODE_NIGHT_YES:
                                    window.setStatusBarColor(getColor(android.R.color.system_neutral1_900));
                                    break;

                                // If phone is in light mode
                                case Configuration.UI_MODE_NIGHT_NO:
                                    window.setStatusBarColor(getColor(android.R.color.system_neutral1_50));
                                    break;
                            }
                        }
                    }
                }
            });

            // Set Title
            toolbar.setTitle(getString(App.isProVersion() ? R.string.swift_wall_pro : R.string.app_name));

            // Login icon button
            profileIcon = findViewById(R.id.user_profile);
            // Each tap builds a fresh login sheet through showLoginSheet.
            profileIcon.setOnClickListener(this::showLoginSheet);

            // User Icon handler
            FirebaseUser user = firebaseAuth.getCurrentUser();
            // If a user is already signed in from an earlier session, their photo replaces the
            // default profile icon at startup.
            if (user != null) {
                Picasso.get().load(user.getPhotoUrl()).into(profileIcon, null);
            }

            // Set small preview background
            try {
                // A SecurityException anywhere in this block is taken to mean the storage
                // permission is missing and opens the permission sheet. With no WallpaperInfo the
                // wallpaper is static, and its drawable is cast straight to BitmapDrawable.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                // If it is a static wallpaper (no Wallpaper Info)
                if (wallpaperManager.getWallpaperInfo() == null) {
                    // Get the current wallpaper and convert in rounded bitmap drawable
                    wallpaperBitmap = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
                    wallpaperDrawable = RoundedBitmapDrawableFactory.create(getResources(), wallpaperBitmap);
                    // Retrieve the imageview and set the rounded wallpaper
                    wallpaperView = findViewById(R.id.wallpaper);
                    Glide.with(this).load(wallpaperDrawable).centerCrop().into(wallpaperView);
                } else {
                    // If it is a live wallpaper (Wallpaper Info)
                    try {
                        // Live wallpaper: the thumbnail is first assumed to be a BitmapDrawable. A
                        // thumbnail of another type raises ClassCastException, handled next. A
                        // null thumbnail or wallpaper info surfaces as NullPointerException,
                        // handled last.
                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        // Get current wallpaper preview as bitmap and convert in rounded bitmap drawable
                        wallpaperBitmap = ((BitmapDrawable) WallpaperManager.getInstance(this).getWallpaperInfo().loadThumbnail(packageManager)).getBitmap();
                        wallpaperDrawable = RoundedBitmapDrawableFactory.create(getResources(), wallpaperBitmap);
                        // Retrieve the imageview and set the rounded wallpaper
                        wallpaperView = findViewById(R.id.wallpaper);
                        Glide.with(this).load(wallpaperDrawable).centerCrop().into(wallpaperView);
                    } catch (ClassCastException cce) {
                        // The thumbnail is a layer drawable: render it into a bitmap
                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        // The thumbnail is loaded again because the first result is not kept. Any
                        // other drawable is drawn as the single layer of a LayerDrawable.
                        Drawable thumbnail = WallpaperManager.getInstance(this).getWallpaperInfo().loadThumbnail(packageManager);
                        // A drawable that is not already a LayerDrawable is wrapped as a single
                        // layer, so layerToBitmapDrawable can render any thumbnail type.
                        LayerDrawable layerDrawable = thumbnail instanceof LayerDrawable ? (LayerDrawable) thumbnail : new LayerDrawable(new Drawable[]{thumbnail});

                        // layerToBitmapDrawable always returns a BitmapDrawable, so this cast
                        // succeeds.
                        wallpaperBitmap = ((BitmapDrawable) layerToBitmapDrawable(layerDrawable)).getBitmap();
                        wallpaperDrawable = RoundedBitmapDrawableFactory.create(getResources(), wallpaperBitmap);

                        // Retrieve the imageview and set the rounded wallpaper
                        wallpaperView = findViewById(R.id.wallpaper);
                        Glide.with(this).load(wallpaperDrawable).centerCrop().into(wallpaperView);
                    } catch (NullPointerException npe) {
                        // If NPE happens, there are no chance to retrieve current wallpaper
                        // so just hide main card view and display and error card instead
                        mainCard = findViewById(R.id.cardViewMain);
                        // The preview card is hidden and replaced by an error card whose click
                        // opens the wallpaper error sheet.
                        mainCard.setVisibility(View.GONE);
                        MaterialCardView errorCard = findViewById(R.id.cardError);
                        errorCard.setVisibility(View.VISIBLE);
                        // Show dialog explaining how to fix the API issue
                        errorCard.setOnClickListener(v -> {
                            showWallpaperErrorSheet();
                        });

                        // Set Error Flag Variable to true (avoid buttons to work)
                        wallpaperError = true;
                    }
                }

            } catch (SecurityException se) {
                // If SecurityException occurred, means that Storage permission hasn't been granted yet
                showPermissionSheet();
            }

            // Set system bar flags depending on the theme
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later only. When isSettingEnabled returns true, content is laid
                // out behind the navigation bar. setSystemUiVisibility replaces all flags at once,
                // so each case lists its complete set.
                if (d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                    switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                        case Configuration.UI_MODE_NIGHT_YES: {
                            // If phone is in dark mode
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            break;
                        }
                        case Configuration.UI_MODE_NIGHT_NO: {
                            // The light status bar flag is used only in light mode, so status
                            // icons stay readable against a light background.
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            break;
                        }
                    }
                } else {
                    switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                        case Configuration.UI_MODE_NIGHT_YES: {
                            // If phone is in dark mode
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            // When the check is false, the layout stays clear of the navigation
                            // bar and the bar gets the primary colour in both modes.
                            getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                            break;
                        }
                        case Configuration.UI_MODE_NIGHT_NO: {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                            break;
                        }
                    }
                }
            }

            // Data Saving/Metered icon
            if (prefs.getBoolean("dataSavingPref", true)) {
                // Read from the default preferences, which is why this runs before prefs is
                // reassigned below. A missing key counts as true, so the icon shows by default.
                ImageView dataSaver = findViewById(R.id.dataSaving);
                dataSaver.setVisibility(View.VISIBLE);
                dataSaver.setOnClickListener(this::showDataSaverSheet);
            }

            // Make the heart clickable
            ImageView heart = findViewById(R.id.heart);
            // The heart icon opens LikesActivity with the app's shared transition animation.
            heart.setOnClickListener(v -> {
                startActivity(new Intent(getApplicationContext(), LikesActivity.class));
                this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });

            // -- MAIN CARD --
            mainCard = findViewById(R.id.cardViewMain);
            // All cards are looked up before any listener is attached; a missing id in the layout
            // would make the setOnClickListener calls below throw.
            natureCard = findViewById(R.id.cardNature);
            cityCard = findViewById(R.id.cardCity);
            plantsCard = findViewById(R.id.cardPlants);
            vehiclesCard = findViewById(R.id.cardVehicles);
            aerialCard = findViewById(R.id.cardAerial);
            geometryCard = findViewById(R.id.cardGeometry);
            texturesCard = findViewById(R.id.cardTextures);
            lifeCard = findViewById(R.id.cardLife);
            spaceCard = findViewById(R.id.cardSpace);
            mixCard = findViewById(R.id.cardMix);
            seaCard = findViewById(R.id.cardSea);
            amoledCard = findViewById(R.id.cardAmoled);
            animalsCard = findViewById(R.id.cardAnimals);
            sportCard = findViewById(R.id.cardSport);
            proCard = findViewById(R.id.cardPro);

            // Set Quick Wallpaper Customization on click
            mainCard.setOnClickListener(v -> {
                // Not gated on wallpaperError; in the error case this card is hidden, so the
                // listener cannot be reached.
                Intent intent = new Intent(getApplicationContext(), CustomizeWallpaperActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });

            // Category shortcuts
            // Nature On Click
            if (!wallpaperError) {
                // The category listeners differ only in the "Category" extra passed to
                // ShowcaseHandler. With wallpaperError set, each card opens the error sheet
                // instead.
                natureCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Nature");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                // With wallpaperError set, each category card opens the error sheet when clicked.
                natureCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // City On Click
            if (!wallpaperError) {
                cityCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "City");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                cityCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Plants On Click
            if (!wallpaperError) {
                plantsCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Plants");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                plantsCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Vehicles On Click
            if (!wallpaperError) {
                vehiclesCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Vehicles");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                vehiclesCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Aerial On Click
            if (!wallpaperError) {
                aerialCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Aerial");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                aerialCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Geometry On Click
            if (!wallpaperError) {
                geometryCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Geometry");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                geometryCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Textures On Click
            if (!wallpaperError) {
                texturesCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Textures");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                texturesCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Life On Click
            if (!wallpaperError) {
                lifeCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Life");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                lifeCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Space On Click
            if (!wallpaperError) {
                spaceCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Space");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                spaceCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Mix On Click
            if (!wallpaperError) {
                mixCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Mix");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                mixCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Sea On Click
            if (!wallpaperError) {
                seaCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Sea");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                seaCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Amoled On Click
            if (!wallpaperError) {
                amoledCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Amoled");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                amoledCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Sport On Click
            if (!wallpaperError) {
                sportCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Sport");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                sportCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // Exclusive On Click (If is the base or pro version)
            if (App.isProVersion()) {
                // In the pro version the Exclusive card behaves like the other categories,
                // including the error fallback.
                if (!wallpaperError) {
                    proCard.setOnClickListener(v -> {
                        Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                        intent.putExtra("Category", "Exclusive");
                        startActivity(intent);
                        this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    });
                } else {
                    proCard.setOnClickListener(v -> showWallpaperErrorSheet());
                }

            } else {
                // In the base version this card always opens PurchaseActivity, whether or not
                // wallpaperError is set.
                proCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            }

            // Animals On Click
            if (!wallpaperError) {
                animalsCard.setOnClickListener(v -> {
                    Intent intent = new Intent(getApplicationContext(), ShowcaseHandler.class);
                    intent.putExtra("Category", "Animals");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                });
            } else {
                animalsCard.setOnClickListener(v -> showWallpaperErrorSheet());
            }

            // --- ADVANCED PRO SHEET ---

            proBlock:
            if (!App.isProVersion()) {
                // Runs only in the base version. Launches are counted only until the sheet has
                // been dismissed once.
                prefs = getSharedPreferences(proPrefsName, Context.MODE_PRIVATE);

                if (prefs.getBoolean(proDismissedKey, false)) {
                    // Once the pro sheet has been dismissed only this block is skipped: the rating
                    // and video blocks and the analytics call below still run.
                    break proBlock;
                }

                prefsEditor = prefs.edit();
                // The local copy is kept because the rating and video blocks reassign prefsEditor
                // before the sheet can be dismissed. The listener must therefore write through
                // this pro-file editor.
                SharedPreferences.Editor proEditor = prefsEditor;

                // 1. Increment Launch Count
                long launchCount = prefs.getLong(proLaunchCountKey, 0) + 1;
                // The count is written on every non-dismissed launch, even when the sheet is not
                // shown, by the apply at the end of the block.
                prefsEditor.putLong(proLaunchCountKey, launchCount);

                // 2. Track start date
                long firstLaunchDate = prefs.getLong(proFirstLaunchKey, 0);

                // If it is the first launch, set the date.
                if (firstLaunchDate == 0) {
                    // 0 marks that no first launch has been recorded yet; the current time is
                    // stored once and kept from then on.
                    firstLaunchDate = System.currentTimeMillis();
                    prefsEditor.putLong(proFirstLaunchKey, firstLaunchDate);
                }

                // 3. Check if both condition are satisfiedy
                if (launchCount >= proLaunchThreshold) {
                    // Example: on the 10th launch at day 6 the sheet stays hidden. It shows on the
                    // first later launch after day 7, since the count is still at least 10.
                    if (System.currentTimeMillis() >= firstLaunchDate + (proDelayDays * 24 * 60 * 60 * 1000)) {
                        proSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);

                        View bottomSheet = View.inflate(this, R.layout.bottom_sheet_pro, null);
                        // The navigation bar is made transparent while the sheet is showing.
                        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
                        proSheet.setContentView(bottomSheet);
                        proSheet.setCancelable(true);
                        proSheet.show();
                        // Any dismissal, whether cancel, swipe or button, sets the dismissed flag,
                        // so the sheet never returns after it has closed once.
                        proSheet.setOnDismissListener(dialog -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                                proSheet.dismiss();
                            }
                            proEditor.putBoolean(proDismissedKey, true);
                            proEditor.apply();
                        });

                        MaterialButton proAdBtn = bottomSheet.findViewById(R.id.button_pro_ad);

                        proAdBtn.setOnClickListener(v -> {
                            Intent i = new Intent(this, PurchaseActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            // The purchase button opens PurchaseActivity, clearing any activities
                            // above it, and finishes this screen.
                            finish();
                        });

                    }
                }
                // 4. Apply edits
                prefsEditor.apply();
            }

            // --- RATING AND VIDEO CARDS
            ratingBlock:
            if (!App.isProVersion() || App.isProVersion()) {
                // Rating counters use their own file, so they advance independently of the pro
                // counters.
                prefs = getSharedPreferences(ratingPrefsName, Context.MODE_PRIVATE);

                if (prefs.getBoolean(ratingDismissedKey, false)) {
                    // After the rating card is clicked only this block is skipped: the video
                    // block and the analytics call below still run.
                    break ratingBlock;
                }

                prefsEditor = prefs.edit();
                // A local copy again, because the video block reassigns prefsEditor before the
                // card can be clicked.
                SharedPreferences.Editor ratingEditor = prefsEditor;

                // 1. Increment Launch Count
                long launchCount = prefs.getLong(ratingLaunchCountKey, 0) + 1;
                prefsEditor.putLong(ratingLaunchCountKey, launchCount);

                // 2. Track start date
                long firstLaunchDate = prefs.getLong(ratingFirstLaunchKey, 0);

                // If it is the first launch, set the date.
                if (firstLaunchDate == 0) {
                    firstLaunchDate = System.currentTimeMillis();
                    prefsEditor.putLong(ratingFirstLaunchKey, firstLaunchDate);
                }

                // 3. Check if both condition are satisfiedy
                if (launchCount >= ratingLaunchThreshold) {
                    // Example: the 4th launch on day 2 keeps the card hidden. A launch after day 3
                    // with a count of 4 or more shows it.
                    if (System.currentTimeMillis() >= firstLaunchDate + (ratingDelayDays * 24 * 60 * 60 * 1000)) {

                        // show rating card
                        MaterialCardView ratingCard = findViewById(R.id.cardReview);
                        Space margin = findViewById(R.id.spaceForCard);
                        ratingCard.setVisibility(View.VISIBLE);
                        margin.setVisibility(View.VISIBLE);

                        ratingCard.setOnClickListener(v -> {
                            // The store page comes from the app_link string. The card then
                            // collapses together with the shared spacer, and the flag stops the
                            // counting.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link)));
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            // Collapse card
                            ratingCard.setVisibility(View.GONE);
                            margin.setVisibility(View.GONE);

                            // Avoid to repetitively show this card
                            ratingEditor.putBoolean(ratingDismissedKey, true);
                            ratingEditor.apply();
                        });

                    }
                }

                // 4. Apply edits
                prefsEditor.apply();
            }

            videoBlock:
            if (!App.isProVersion() || App.isProVersion()) {
                // Video counters live in a third file; the block runs on every launch until the
                // card has been clicked.
                prefs = getSharedPreferences(videoPrefsName, Context.MODE_PRIVATE);

                if (prefs.getBoolean(videoDismissedKey, false)) {
                    // Only this block is skipped: the analytics call at the end of onCreate runs.
                    break videoBlock;
                }

                // No local copy is made: the click listener reads prefsEditor when it fires.
                // Nothing after this block reassigns the field, so it still holds the video file's
                // editor.
                prefsEditor = prefs.edit();

                // 1. Increment Launch Count
                long launchCount = prefs.getLong(videoLaunchCountKey, 0) + 1;
                prefsEditor.putLong(videoLaunchCountKey, launchCount);

                // 2. Track start date
                long firstLaunchDate = prefs.getLong(videoFirstLaunchKey, 0);

                // If it is the first launch, set the date.
                if (firstLaunchDate == 0) {
                    firstLaunchDate = System.currentTimeMillis();
                    prefsEditor.putLong(videoFirstLaunchKey, firstLaunchDate);
                }

                // 3. Check if both condition are satisfiedy
                if (launchCount >= videoLaunchThreshold) {
                    // With videoDelayDays at 0, this reduces to the current time being at or after
                    // the stored first launch.
                    if (System.currentTimeMillis() >= firstLaunchDate + (videoDelayDays * 24 * 60 * 60 * 1000)) {

                        // show video tutorial card
                        MaterialCardView videoCard = findViewById(R.id.cardVideoTutorial);
                        Space margin = findViewById(R.id.spaceForCard);
                        videoCard.setVisibility(View.VISIBLE);
                        margin.setVisibility(View.VISIBLE);

                        // Clicking opens the tutorial video, hides the card and the shared spacer,
                        // and stores the dismissed flag.
                        videoCard.setOnClickListener(v -> {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=VIDEO_ID"));
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            // Collapse card
                            videoCard.setVisibility(View.GONE);
                            margin.setVisibility(View.GONE);

                            // Avoid to repetitively show this card
                            prefsEditor.putBoolean(videoDismissedKey, true);
                            prefsEditor.apply();
                        });

                    }
                }

                // 4. Apply edits
                prefsEditor.apply();
            }

            // FIREBASE ANALYTIC
            FirebaseAnalytics.getInstance(this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate. Only
        // resumeInAppUpdate reacts here, to a different availability value than
        // onUpdateInfoAvailable checks.
        q<d.f.a.d.a.a.a> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(d.f.a.d.a.h.d_2.MAIN_THREAD, (d.f.a.d.a.h.b_2<d.f.a.d.a.a.a>) this::resumeInAppUpdate);
    }

    /**
     * Starts the update flow only when availability equals 2 and the options lookup returns
     * non-null. A SendIntentException is only printed, so the screen carries on without updating.
     */
    public void onUpdateInfoAvailable(d.f.a.d.a.a.a appUpdateInfo) {
        // Update available and the platform allows an immediate update
        if (appUpdateInfo.updateAvailability() == 2
                && appUpdateInfo.a(d.f.a.d.a.a.c_2.defaultOptions(1)) != null) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 17326);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the flow when availability equals 3. It uses the same mode (1) and request code
     * (17326) as onUpdateInfoAvailable.
     */
    public void resumeInAppUpdate(d.f.a.d.a.a.a appUpdateInfo) {
        // Resume an update that is already in progress
        if (appUpdateInfo.updateAvailability() == 3) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 17326);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Completion listener registered in firebaseAuthWithGoogle. On success the user is read from
     * firebaseAuth, not from the result, and their photo is loaded into both the toolbar icon and
     * the login sheet icon.
     */
    public void onSignInComplete(i_2 task) {
        if (task.isSuccessful()) {
            // Sign in success, update UI with the signed-in user's information
            Log.d("Firebase login", "signInWithCredential:success");
            final FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                Picasso.get().load(user.getPhotoUrl()).into(profileIcon, null);
                Picasso.get().load(user.getPhotoUrl()).into(loginAccountIcon, null);
                showLoggedInToast();
            }
        } else {
            // If sign in fails, display a message to the user.
            Log.w("Firebase login", "signInWithCredential:failure", task.getException());
            loginSheet.dismiss();
            showLoginError();
        }

    }

    /**
     * Inflates a new login sheet on every call and rebinds all account view fields to it. The
     * signed-out layout is shown unless a current user exists.
     */
    public void showLoginSheet(View v) {
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_login, null); // get the view
        loginSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme); // new bottom sheet dialog

        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));

        loginSheet.setContentView(bottomSheet); // set view
        loginSheet.show(); // show dialog
        loginSheet.setOnDismissListener(dialog -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            }
        });

        loginAccountIcon = bottomSheet.findViewById(R.id.account_icon);
        userName = bottomSheet.findViewById(R.id.user_name);
        userEmail = bottomSheet.findViewById(R.id.user_email);
        logoutButton = bottomSheet.findViewById(R.id.account_logout);
        uploadButton = bottomSheet.findViewById(R.id.account_upload);
        loginButton = bottomSheet.findViewById(R.id.account_login);
        FirebaseUser user = firebaseAuth.getCurrentUser();

        if (user != null) {
            Picasso.get().load(user.getPhotoUrl()).into(loginAccountIcon, null);
            userEmail.setVisibility(View.VISIBLE);
            // The current user must be of class j0, or this cast throws ClassCastException. Its
            // fields fill the name and email views.
            j0 userInfo = (j0) user;
            userName.setText(userInfo.m_2.n);
            userEmail.setText(userInfo.m_2.q);
            logoutButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shown from the data saving icon; it only informs and resets the navigation bar colour on
     * dismiss.
     */
    public void showDataSaverSheet(View v) {
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_data_saver, null); // get the view
        dataSaverSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme); // new bottom sheet dialog

        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        dataSaverSheet.setContentView(bottomSheet); // set view
        dataSaverSheet.setCancelable(true);
        dataSaverSheet.show(); // show dialog
        dataSaverSheet.setOnDismissListener(dialog -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int

            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the sign in intent
        if (requestCode == 234) {
            // The returned status becomes a completed result. Success with a non-null account
            // yields one holding the account; anything else yields one carrying an exception built
            // from the status. getResult then returns the account or throws ApiException, whose
            // message is shown as a toast.
            d.f.a.b.b.a.e.b_2 result = m.b(data);
            GoogleSignInAccount account = result.getSignInAccount();
            i_2<GoogleSignInAccount> task;
            if (result.getStatus().isSuccess() && account != null) {
                task = d.f.a.b.e.r.e_2.forResult(account);
            } else {
                Exception exception = ApiExceptionUtil.fromStatus(result.getStatus());
                task = d.f.a.b.e.r.e_2.forException(exception);
            }
            try {
                GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(signedInAccount);


            } catch (ApiException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Exchanges the Google account's ID token for a Firebase sign-in and arranges for
     * onSignInComplete to run on the main thread when it finishes.
     */
    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Firebase login", "firebaseAuthWithGoogle:" + acct.getId());
        // Only the ID token is passed; the second credential argument is null.
        GoogleAuthCredential credential = new GoogleAuthCredential(acct.getIdToken(), null);
        i_2<Object> task = firebaseAuth.signInWithCredential(credential);
        d.f.a.b.l.d_2 listener = this::onSignInComplete;
        f0 taskImpl = (f0) task;

        // Register the completion listener, bound to this activity's lifecycle
        Executor executor = TaskExecutors.MAIN_THREAD;
        g0.a(executor);
        // The listener is wrapped with the main-thread executor and added to the task's listener
        // list.
        u listenerWrapper = new u<>(executor, listener);
        taskImpl.b_4.b(listenerWrapper);
        // The wrapper is also recorded by weak reference in a callback found or created under the
        // tag "TaskOnStopCallback" on this activity's lifecycle fragment. This ties the listener
        // to the activity without keeping it alive.
        h_2 lifecycleFragment = LifecycleCallback.getFragment(this);
        f0.a stopCallback = lifecycleFragment.c("TaskOnStopCallback", f0.a.class);
        if (stopCallback == null) {
            stopCallback = new f0.a(lifecycleFragment);
        }
        synchronized (stopCallback.m) {
            stopCallback.m.add(new WeakReference(listenerWrapper));
        }
        // Called only after the listener is fully registered.
        taskImpl.q();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the home item but still passes every item to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signs out of Firebase, dismisses the login sheet (which must exist), restarts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP and no transition, and shows the logout toast.
     */
    public void logOut(View v) {
        // Firebase sign out
        FirebaseAuth.getInstance().signOut();
        loginSheet.dismiss();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(0, 0);

        // Logout style toast
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_logout, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public final Drawable layerToBitmapDrawable(LayerDrawable layerDrawable) {
        // The size follows screen density at a 153:136 ratio. Example: densityDpi 420 gives width
        // 378 and height 378 * 136 / 153 = 336.
        int density = getResources().getDisplayMetrics().densityDpi;
        int width = (int) (density * 0.9f);
        int height = width * 136 / 153;

        // Set a small inset on the foreground layer, when there is one
        if (layerDrawable.getNumberOfLayers() > 1) layerDrawable.setLayerInset(1, 10, 10, 10, 10);
        // The layer at index 1 (when present) was inset by 10 px on each side above; the inset
        // stays on the passed drawable after this returns.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the layers have no area to paint into the bitmap.
        layerDrawable.setBounds(0, 0, width, height);
        layerDrawable.draw(canvas);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        bitmapDrawable.setBounds(0, 0, width, height);
        return bitmapDrawable;
    }


    // --- BUTTON METHODS ---

    public final void showLoggedInToast() {
        // The toast is shown first, and its text is filled in afterwards on the same inflated
        // layout when a user is signed in.
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_login, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(layout);
        toast.show();

        final FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            TextView toastText = layout.findViewById(R.id.toast_logged_in);
            // "%s %s" joins the logged_in string and the user's field with a single space.
            String name = String.format("%s %s", getString(R.string.logged_in), ((j0) user).m_2.n);
            toastText.setText(name);
        }
    }

    public final void showLoginError() {
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_login_error, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Needs loginSheet to exist, so showLoginSheet must have run first. The sheet is dismissed
     * before the sign-in screen opens.
     */
    public void signIn(View v) {
        if (loginSheet.isShowing()) {
            loginSheet.dismiss();
        }
        // Build the sign in intent for the available sign in mode
        d.f.a.b.b.a.e.a client = signInClient;
        // The sign-in intent depends on the client's mode. If d() returns 3, the fallback action
        // is used. If it returns 4, the intent is used without a custom action. Any other value
        // sets the no-implementation action.
        Context context = client.a_5;
        int signInMode = client.d();
        int modeIndex = signInMode - 1;
        Intent signInIntent;
        if (modeIndex != 2) {
            if (modeIndex != 3) {
                GoogleSignInOptions options = (GoogleSignInOptions) client.d_4;
                m.a.a("getNoImplementationSignInIntent()");
                signInIntent = m.a(context, options);
                signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                signInIntent = m.a(context, (GoogleSignInOptions) client.d_4);
            }
        } else {
            GoogleSignInOptions options = (GoogleSignInOptions) client.d_4;
            m.a.a("getFallbackSignInIntent()");
            signInIntent = m.a(context, options);
            signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        // Request code 234 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(signInIntent, 234);
    }

    public void requestStoragePermission() {
        // Request code 1 must match onRequestPermissionsResult. permissionSheet must exist; this
        // is normally called from its dismiss listener, when isShowing is already false.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        if (permissionSheet.isShowing()) {
            permissionSheet.dismiss();
        }
    }

    public void showPermissionSheet() {
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_permission, null); // get the view
        permissionSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme); // new bottom sheet dialog
        permissionSheet.setContentView(bottomSheet); // set view

        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        permissionSheet.setCancelable(true);
        permissionSheet.show(); // show dialog
        // Every dismissal of this sheet, including a cancel, triggers the system permission
        // request.
        permissionSheet.setOnDismissListener(dialog -> {
            // Request permission as query argument to get permission built-in dialog
            requestStoragePermission();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            }
        });
    }

    /**
     * A new sheet is built on each call and is not stored in a field, so nothing else can dismiss
     * it.
     */
    public void showWallpaperErrorSheet() {
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper_error, null); // get the view
        BottomSheetDialog wallpaperSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme); // new bottom sheet dialog

        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        wallpaperSheet.setContentView(bottomSheet);
        wallpaperSheet.setCancelable(true);
        wallpaperSheet.show(); // show dialog
        wallpaperSheet.setOnDismissListener(dialog -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            }
        });
    }

    // --- SETTINGS INTENTS METHODS ---
    public void openSettings(View v) {
        // These View-taking openers start their screen with the shared transition animation.
        startActivity(new Intent(this, SettingsActivity.class));
        this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    public void openStore(View v) {
        startActivity(new Intent(this, PurchaseActivity.class));
        this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    public void openAbout(View v) {
        startActivity(new Intent(this, AboutActivity.class));
        this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Upload wallpaper method
     * Send users to a shared Google Drive folder to upload wallpapers
     */
    public void uploadWallpaper(View v) {
        // Needs loginSheet to exist; it dismisses it and opens the shared upload folder in a
        // viewer.
        loginSheet.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/drive/folders/FOLDER_ID?usp=sharing")));
        this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE in the order
        // requested.
        if (requestCode == 1) {

            // On a grant, MainActivity is started again with FLAG_ACTIVITY_CLEAR_TOP and no
            // transition, so the setup that needed the permission can run. A denial reopens the
            // sheet, and dismissing it asks again, so this repeats until the permission is
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.overridePendingTransition(0, 0);
            } else {
                showPermissionSheet();
            }
            return;
        }
    }
}
