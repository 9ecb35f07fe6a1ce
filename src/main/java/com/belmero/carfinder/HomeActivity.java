/*
 * Runs the home screen of a plate-lookup app. The user enters a plate number and code and picks a
 * report type, and the activity posts them to one of four service URLs read from the database
 * "settings" node. It then opens a result, mechanic, speed, parking-meter or empty screen and
 * finishes itself. Each search costs points from a balance stored as a string under
 * "users/<phoneNumber>", and the "vip" or "vipbyadmin" flags in the same record skip both points
 * and ads. Loading is chained: settings start ads, the rating prompt and the carousel, while
 * billing setup calls initPoints, which loads the balance and hides the loader.
 */
package com.belmero.carfinder;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belmero.carfinder.custom.CardItem;
import com.belmero.carfinder.custom.CardPagerAdapter;
import com.belmero.carfinder.custom.ShadowTransformer;
import com.belmero.carfinder.interfaces.YouTubeActivityView;
import com.belmero.carfinder.model.CarDetail;
import com.belmero.carfinder.model.Settings;
import com.belmero.carfinder.utility.YouTubeActivityPresenter;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every callback registers this activity as its listener, so billing, acknowledgement,
 * profile-dialog, permission, connection and YouTube presenter results all arrive here and share
 * the fields below.
 */
public class HomeActivity extends AppCompatActivity implements PurchasesUpdatedListener
        , BillingClientStateListener, AcknowledgePurchaseResponseListener, ProfileDialog.ExampleDialogListener, GoogleApiClient.OnConnectionFailedListener
        , EasyPermissions.PermissionCallbacks, YouTubeActivityView, CardPagerAdapter.YouTubeSubscribe {

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult.
     * RC_SIGN_IN carries both the first sign-in from subscribe and the retry sign-in from
     * onSubscriptionFail.
     */
    private static final int RC_SIGN_IN = 1212;
    private static final int YOUTUBE_RC_SIGN_IN = 12311;
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    /**
     * Translates each spinner code into the value posted as "code" to the details service. Both
     * getDetails overloads look the chosen code up here, so every entry of the codes array must
     * also be a key, or a null code is posted. Several codes map to themselves.
     */
    private static HashMap<String, String> symboles = new HashMap<String, String>();

    static {
        symboles.put("G", "ج");
        symboles.put("S", "ص");
        symboles.put("M", "م");
        symboles.put("P", "P");
        symboles.put("B", "ب");
        symboles.put("O", "و");
        symboles.put("Z", "ز");
        symboles.put("T", "ط");
        symboles.put("C", "ق");
        symboles.put("N", "ن");
        symboles.put("A", "A");
        symboles.put("D", "د");
        symboles.put("R", "ر");
        symboles.put("Y", "Y");
        symboles.put("J", "ع");
        symboles.put("AP", "AP");
        symboles.put("AG", "AG");
        symboles.put("MP", "MP");
        symboles.put("Not Coded", "Not Coded");
        symboles.put("--", "--");
        symboles.put("*", "*");
        symboles.put("#", "#");
    }

    /**
     * Store button; it pulses forever and is made visible only for non-VIP users in initPoints.
     */
    private ImageView pulse_anim;
    private TextView pointsTv;
    private FloatingActionButton whatsappChat, remoteControl;
    Handler handler;
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    LinearLayout layout_dot;
    /**
     * delay is the carousel interval in milliseconds. page is the index the runnable shows on its
     * next tick, and onPageSelected also writes it.
     */
    Integer delay = 8000;
    Integer page = 0;
    /**
     * Incremented once per visible carousel card. It sizes the dot indicator in addDot and is
     * never reset in this class.
     */
    Integer arrayListSize = 0;
    TextView[] dot;
    /**
     * Filled from the user record by initPoints. While isVIP and isVipByAdmin are both false,
     * searches cost points and ads are shown; isAdmin only reveals the remote-control button and
     * the showExtra extra.
     */
    boolean isVIP = false, isVipByAdmin = false, isAdmin = false;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Forwarded as the "ViewAds" extra to result screens for non-VIP users. No code in this class
     * changes it from true.
     */
    boolean ViewAds = true;

    // Moves the card pager to the next page and reschedules itself
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Shows the current page, re-posts itself, then advances. With 3 cards page runs 0, 1,
            // 2, 3 and returns to 0 after the tick that shows 3, because the reset happens only
            // when page equals the adapter count. handler must already exist, which is why it is
            // created just before the first run().
            mViewPager.setCurrentItem(page, true);
            handler.postDelayed(this, delay);
            if (mCardAdapter.getCount() == page) {
                page = 0;
            } else {
                page = page + 1;
            }
        }
    };

    /**
     * Static, so the client and the SKU list outlive any single instance. skuDetails is assigned
     * only when the details query returns OK.
     */
    private static BillingClient billingClient;
    private static List<SkuDetails> skuDetails;
    private String in_app_billing = "YOUR_PLAY_LICENSE_KEY";
    /**
     * Order matters: onPurchasesUpdated grants VIP only when the purchase's SKU matches the first
     * entry.
     */
    private List<String> skuList = Arrays.asList("1_month", "3_month");
    /**
     * Hold the last validated search. The request builders' getParams read these fields when
     * Volley sends the request, so the click handler sets them before calling a get method;
     * getDetails() also overwrites code with its mapped value.
     */
    private String searchinput = "", code = "";
    private ProgressDialog pDialog;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Form field names posted by the mechanic, speed and parking-meter requests, together with the
     * fixed language value "ar".
     */
    private String PLATENUMBER = "plate_number", PLATECODE = "plate_code", LANGUAGE = "lang";
    /**
     * Service endpoints copied from the settings node. They stay empty strings until that single
     * read completes or when it is cancelled.
     */
    private String detailsURL = "", mechanicURL = "", speedTicketsURL = "", parkemeterURL = "";
    private UpdateManager mUpdateManager;
    private TextView txtFlexibleUpdateProgress;
    /**
     * Spinner choices in display order; each must also be a key of symboles for the details
     * lookup.
     */
    private final String[] codes = new String[]{
            "G",
            "A",
            "Y",
            "S",
            "B",
            "O",
            "Z",
            "T",
            "M",
            "J",
            "P",
            "C",
            "N",
            "D",
            "R",
            "AP",
            "AG",
            "MP",
            "Not Coded",
            "--",
            "*",
            "#"
    };
    /**
     * Database references: "users" is keyed by the phone number from USER_PREF, "settings" holds
     * URLs and ad switches, and "Ads" holds the carousel cards.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private DatabaseReference mdbRef = database.getReference().child("users");
    private DatabaseReference mdbSettingsRef = database.getReference().child("settings");
    private String phoneNumber;
    private DatabaseReference mdbAddRef = database.getReference().child("Ads");

    private YouTubeActivityPresenter presenter;
    private GoogleAccountCredential mCredential;
    /**
     * Set by subscribe and read later by getResultsFromApi once sign-in, Play services and account
     * checks pass.
     */
    private String mChannelId = "";
    private String mEmail = "";
    /**
     * Counts YouTube subscription failures; onSubscriptionFail retries sign-in while it is below
     * 3.
     */
    private int counter = 0;
    private Button advanced_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The loader stays up until initPoints finishes (reached through billing setup) or until
        // search validation fails.
        showLoader();
        EditText plate = findViewById(R.id.edt_platenumber);
        Spinner codespin = findViewById(R.id.spinner_code);
        //load last search
        SharedPreferences prefs = getSharedPreferences("Plate", MODE_PRIVATE);
        // Restores the last searched plate from the "Plate" preferences, which the search button
        // writes and doExit clears to "".
        String platenumber = prefs.getString("platenumber", "");
        if (platenumber != null && platenumber != "") {
            plate.setText(platenumber);
        }

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs each ad mediation adapter's name, description and latency; nothing else
                // uses the result.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        //updateVersion
        TextView txtCurrentVersion = findViewById(R.id.txt_current_version);
        // Label shown to the user. The update listener below compares the store's version code
        // with 77, so both values change together.
        txtCurrentVersion.setText("0.1.77");

        mUpdateManager = UpdateManager.Builder(this);
        txtFlexibleUpdateProgress = findViewById(R.id.txt_flexible_progress);
        mUpdateManager.addFlexibleUpdateDownloadListener(new UpdateManager.FlexibleUpdateDownloadListener() {
            @Override
            public void onDownloadProgress(long bytesDownloaded, long totalSize) {
                // Progress is bytesDownloaded * 100 / totalSize in long arithmetic, multiplied
                // first to keep precision, e.g. 2,500,000 of 10,000,000 bytes shows 25%.
                txtFlexibleUpdateProgress.setText(getString(R.string.download) + bytesDownloaded * 100 / totalSize + "%");
            }
        });

        mUpdateManager.addUpdateInfoListener(new UpdateManager.UpdateInfoListener() {
            @Override
            public void onReceiveVersionCode(int versionCode) {
                // Any reported version code other than 77 offers the update dialog. Exceptions
                // from building it are swallowed so startup continues.
                if (77 != versionCode) {
                    try {
                        doUpdate();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onReceiveStalenessDays(int staleDays) {

            }
        });

        // Notification channels only exist from Android O, so older devices skip this; the channel
        // uses low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // One-time read of the settings node. Each value falls back to "" or false when its child
        // is missing, and that fallback happens before initAds, the topic subscription, the rating
        // prompt and the carousel, which all depend on these values.
        mdbSettingsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                detailsURL = (dataSnapshot.child("detailsURL").getValue(String.class) != null) ? dataSnapshot.child("detailsURL").getValue(String.class) : "";
                mechanicURL = (dataSnapshot.child("mechanicURL").getValue(String.class) != null) ? dataSnapshot.child("mechanicURL").getValue(String.class) : "";
                speedTicketsURL = (dataSnapshot.child("speedTicketsURL").getValue(String.class) != null) ? dataSnapshot.child("speedTicketsURL").getValue(String.class) : "";
                parkemeterURL = (dataSnapshot.child("parkemeterURL").getValue(String.class) != null) ? dataSnapshot.child("parkemeterURL").getValue(String.class) : "";
                String subscribe = "";


                Settings.switchAds = (dataSnapshot.child("switchAds").getValue(Boolean.class) != null) ? dataSnapshot.child("switchAds").getValue(Boolean.class) : false;
                Settings.hideAds = (dataSnapshot.child("hideAds").getValue(Boolean.class) != null) ? dataSnapshot.child("hideAds").getValue(Boolean.class) : false;
                Settings.RewardedAd = (dataSnapshot.child("rewardAd").getValue(String.class) != null) ? dataSnapshot.child("rewardAd").getValue(String.class) : "";
                Settings.RewardedFBAd = (dataSnapshot.child("rewardedAdFb").getValue(String.class) != null) ? dataSnapshot.child("rewardedAdFb").getValue(String.class) : "";
                Settings.InterstitialAd = (dataSnapshot.child("interstitialAd").getValue(String.class) != null) ? dataSnapshot.child("interstitialAd").getValue(String.class) : "";
                Settings.BannerAd = (dataSnapshot.child("bannerAd").getValue(String.class) != null) ? dataSnapshot.child("bannerAd").getValue(String.class) : "";
                Settings.WhatsappNumber = (dataSnapshot.child("whatsappNumber").getValue(String.class) != null) ? dataSnapshot.child("whatsappNumber").getValue(String.class) : "";
                Settings.YoutubeURL = (dataSnapshot.child("youtubeURL").getValue(String.class) != null) ? dataSnapshot.child("youtubeURL").getValue(String.class) : "";

                //initilize the ads
                initAds();


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // The topic name comes from settings and is subscribed only on Android O or
                    // later, matching the channel creation guard above.
                    subscribe = (dataSnapshot.child("topic").getValue(String.class) != null) ? dataSnapshot.child("topic").getValue(String.class) : "";
                    FirebaseMessaging.getInstance().subscribeToTopic(subscribe);
                }

                // Requests the in-app rating flow every time settings load. Success launches it;
                // failure and the flow's outcome are both ignored.
                final ReviewManager manager = ReviewManagerFactory.create(HomeActivity.this);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(HomeActivity.this, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                    // The flow has finished. The API does not indicate whether the user
                                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                                    // matter the result, we continue our app flow.

                                }


                            });


                        } else {
                            // There was some problem, continue regardless of the result.

                        }
                    }
                });

                //Adds Configuration
                if (!Settings.hideAds) {
                    // The carousel is built only when hideAds is false. That is also the only
                    // place handler gets created, which is why onDestroy null-checks it.
                    mViewPager = findViewById(R.id.viewer_pager);
                    mdbAddRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // Builds the card list from every child of "Ads". On API 24+ the cards
                            // are sorted by getOrder; on older devices they keep database order.
                            // Only cards whose getVisible is true are added and counted in
                            // arrayListSize.
                            mCardAdapter = new CardPagerAdapter();
                            ArrayList<CardItem> myDataset = new ArrayList<CardItem>();
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                CardItem item = postSnapshot.getValue(CardItem.class);
                                myDataset.add(item);

                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Collections.sort(myDataset, Comparator.comparing(CardItem::getOrder));
                            }

                            for (CardItem item : myDataset) {
                                if (item.getVisible()) {
                                    arrayListSize += 1;
                                    mCardAdapter.addCardItem(item);
                                }

                            }

                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                            mCardShadowTransformer.enableScaling(true);
                            mViewPager.setAdapter(mCardAdapter);
                            mViewPager.setPageTransformer(false, mCardShadowTransformer);
                            // Keeps three pages on each side of the current one attached, so the
                            // shadow transformer's neighbours stay rendered.
                            mViewPager.setOffscreenPageLimit(3);
                            layout_dot = findViewById(R.id.layout_dot);
                            // Runs after all visible cards are counted, because addDot sizes the
                            // indicator from arrayListSize.
                            addDot(0);
                            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {

                                    // Manual swipes update the dots and move page, so auto-advance
                                    // continues from where the user left off.
                                    addDot(position);
                                    page = position;
                                }


                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });
                            // Auto start of viewpager
                            handler = new Handler();
                            // The first run shows page 0 at once and schedules the next tick delay
                            // milliseconds later on the new handler.
                            runnable.run();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // A failed carousel read only shows the database message; no handler
                            // is created, so no auto-advance runs.
                            Toast.makeText(HomeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    });

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });

        // Fills the spinner with the codes array in order; the selected item's text is what the
        // search handler reads.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, codes);
        codespin.setAdapter(spinnerArrayAdapter);

        // on click button logout
        findViewById(R.id.buttonLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExit();
            }
        });

        //Breathing pluse for Store
        Animation pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulse_anim = findViewById(R.id.store_btn);
        pulse_anim.startAnimation(pulseAnimation);
        pulse_anim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the phone number and the current points text to the store screen. For VIP
                // users that text is the "♕ VIP" label, not a number.
                startActivity(new Intent(HomeActivity.this, StoreFragment.class).putExtra("phoneNumber", phoneNumber).putExtra("points", pointsTv.getText()));
            }
        });


        //Start Search View
        advanced_search = findViewById(R.id.searchBtn);
        advanced_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing Loader
                showLoader();
                // The plate is saved to preferences before validation, so even an empty entry
                // replaces the remembered plate.
                String platenumber = plate.getText().toString();

                //Save last plate number
                SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("Plate", MODE_PRIVATE).edit();
                editor.putString("platenumber", platenumber);
                // commit writes synchronously, so the value is on disk before any request starts.
                editor.commit();

                String code = "";
                if (codespin != null && codespin.getSelectedItem() != null) {
                    code = codespin.getSelectedItem().toString();
                }

                // matches("") is true only for an empty string. Either empty field gets an error
                // mark, the loader is hidden and no request is sent.
                if (platenumber.matches("") || code.matches("")) {
                    if (platenumber.matches("")) {
                        plate.setError(getString(R.string.EnterPlate));
                    }
                    if (code.matches("")) {
                        //Just to highlight that Spinner has Error
                        TextView errorText = (TextView) codespin.getSelectedView();
                        // The spinner's selected row view is cast to TextView so the error icon
                        // can be shown on it.
                        errorText.setError(getString(R.string.EnterCode));
                    }
                    hideLoader();
                } else {
                    searchinput = platenumber;
                    // Copied into fields because each request's getParams reads searchinput and
                    // code rather than these locals.
                    HomeActivity.this.code = code;
                    // pts stays 0 for VIP users because parsing is skipped, and every threshold
                    // check below is bypassed by the VIP flags.
                    int pts = 0;
                    if (!isVIP && !isVipByAdmin) {
                        try {
                            // Non-numeric points text, for example before initPoints has filled
                            // it, leaves pts at 0 and leads to noPointDialog.
                            pts = Integer.parseInt(pointsTv.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pts <= 0 && !isVIP && !isVipByAdmin) {
                        noPointDialog();
                    } else {
                        // The report is chosen by comparing the checked radio button's text with
                        // localised strings. report1 needs 4 points and the other three need 2,
                        // matching the amounts the request handlers deduct; with 3 points a
                        // mechanic search runs, but report1 shows noPointDialog.
                        int selectedId = ((RadioGroup) findViewById(R.id.rdogrp)).getCheckedRadioButtonId();
                        RadioButton radioButton = findViewById(selectedId);
                        String report = (String) radioButton.getText();

                        if (report.equals(getString(R.string.report1))) {
                            if (pts >= 4 || isVIP || isVipByAdmin) {
                                getDetails();
                            } else {
                                noPointDialog();
                            }
                        } else if (report.equals(getString(R.string.report2))) {
                            if (pts >= 2 || isVIP || isVipByAdmin) {
                                getMechanic();
                            } else {
                                noPointDialog();
                            }
                        } else if (report.equals(getString(R.string.report3))) {
                            if (pts >= 2 || isVIP || isVipByAdmin) {
                                getParkMeter();
                            } else {
                                noPointDialog();
                            }
                        } else {
                            if (pts >= 2 || isVIP || isVipByAdmin) {
                                getSpeedTicket();
                            } else {
                                noPointDialog();
                            }
                        }
                    }
                }
            }
        });//End Search View

        // Looked up here, after the click listeners are registered but before any click or
        // database callback can run.
        pointsTv = findViewById(R.id.txt_pts);
        // Key for this user's record under "users", used by every points and VIP read and write.
        // It is "" when USER_PREF has no value.
        phoneNumber = getApplicationContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("phoneNumber", "");
      
        remoteControl = findViewById(R.id.remoteControl);
        // The button is shown only for admins by initPoints. It opens the admin screen and
        // finishes this one.
        remoteControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, AdminActivity.class);
                startActivity(intent);
                finish();
            }
        });

        whatsappChat = findViewById(R.id.whatsappChat);
        whatsappChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the number loaded from settings; it is "" if settings have not arrived yet.
                openWhatsApp(Settings.WhatsappNumber);
            }
        });

        findViewById(R.id.dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProfileDialog returns its plate and code through applyTexts, which runs the
                // saving variant of getDetails.
                new ProfileDialog().show(getFragmentManager(), "ProfileDialog");
            }
        });

        CardView btn = findViewById(R.id.card_news);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), NewsActivity.class));
            }
        });

        // Billing is connected last. Its setup callback calls initPoints or setVip, and those are
        // what show the balance and hide the loader; enablePendingPurchases is required by the
        // billing library before build.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(this);
    }

   
    /**
     * Rebuilds the indicator from scratch on every call: arrayListSize grey dots, with the one at
     * page_position in the accent colour. A position at or beyond the count leaves every dot grey,
     * e.g. position 3 with 3 dots.
     */
    public void addDot(int page_position) {
        dot = new TextView[arrayListSize];
        layout_dot.removeAllViews();

        for (int i = 0; i < dot.length; i++) {
            dot[i] = new TextView(this);
            dot[i].setText(Html.fromHtml("&#9673;"));
            dot[i].setTextSize(22);
            dot[i].setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
            layout_dot.addView(dot[i]);
        }
        if (page_position < dot.length) {
            dot[page_position].setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Creates the banner and the interstitial with placement ids from Settings, so it must run
     * after the settings read. The banner is attached only if the container exists and is loaded
     * later by initPoints for non-VIP users. The interstitial loads now and is shown by displayAd.
     */
    private void initAds() {
        AudienceNetworkAds.initialize(this);

        // Instantiate an AdView object.
        adView = new AdView(HomeActivity.this, Settings.BannerAd, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        if (adContainer != null) {
            adContainer.addView(adView);
        }

        // Create the interstitial ad with your placement id
        interstitialAd = new InterstitialAd(this, Settings.InterstitialAd);

        // Load the interstitial ad
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().build());

    }

    /**
     * Starts the update in the mode passed as 0 and reveals the progress text, which the download
     * listener from onCreate keeps updating.
     */
    public void callFlexibleUpdate() {

        // flexible update mode
        mUpdateManager
                .mode(0)
                .start();
        txtFlexibleUpdateProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the user record once and sets the three flags from it, treating missing children as
     * false. Non-VIP users get the banner loaded, the stored points shown or seeded to "10" when
     * missing or empty, and the store button. VIP users get the "♕ VIP" label and the alternative
     * layout. The loader is hidden on both success and cancel.
     */
    public void initPoints(String phoneNumber) {
        mdbRef.child(phoneNumber).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                isAdmin = (dataSnapshot.child("admin").getValue(Boolean.class) != null) ? dataSnapshot.child("admin").getValue(Boolean.class) : false;
                isVIP = (dataSnapshot.child("vip").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vip").getValue(Boolean.class) : false;
                isVipByAdmin = (dataSnapshot.child("vipbyadmin").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vipbyadmin").getValue(Boolean.class) : false;
                String value = (String) dataSnapshot.child("points").getValue(String.class);
                if (!isVIP && !isVipByAdmin) {
                    // load the ad after points loaded
                    if (adView != null) {
                        adView.loadAd();
                    }
                    if (value != null && !value.isEmpty()) {
                        pointsTv.setText(value);
                    } else {
                        setPoints(phoneNumber, "10");
                    }
                    pulse_anim.setVisibility(View.VISIBLE);
                } else {
                    pointsTv.setText("♕ " + "VIP");

                    findViewById(R.id.grdWrapper).setVisibility(View.GONE);
                    findViewById(R.id.dashboard).setVisibility(View.VISIBLE);
                    findViewById(R.id.terms).setVisibility(View.GONE);
                    findViewById(R.id.txtdashboard).setVisibility(View.GONE);
                    findViewById(R.id.horizontal_scroll).setVisibility(View.VISIBLE);
                }
                if (isAdmin) remoteControl.setVisibility(View.VISIBLE);
                hideLoader();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(HomeActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                hideLoader();
            }
        });
    }

    /**
     * Points are stored as a string and mirrored on screen. The on-screen text is what the search
     * handler and decreasePoints read next.
     */
    public void setPoints(String phoneNumber, String value) {
        mdbRef.child(phoneNumber).child("points").setValue(value);
        pointsTv.setText(value);
    }

    /**
     * Re-reads the VIP flags from the database instead of trusting the fields, and charges only
     * non-VIP users. The new value is computed from the displayed text, not the stored one:
     * showing 10 with a price of 4 writes "6". Non-numeric text makes parseInt throw inside the
     * callback.
     */
    public void decreasePoints(int ticketPrice) {
        mdbRef.child(this.phoneNumber).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                boolean vip = (dataSnapshot.child("vip").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vip").getValue(Boolean.class) : false;
                boolean vipByAdmin = (dataSnapshot.child("vipbyadmin").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vipbyadmin").getValue(Boolean.class) : false;
                if (!vip && !vipByAdmin) {
                    // Normal Users Points perform minus
                    int pointsCounter = Integer.parseInt(pointsTv.getText().toString()) - ticketPrice;
                    setPoints(phoneNumber, String.valueOf(pointsCounter));
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }


    /**
     * Full-details search using the fields set by the search handler. It maps code through
     * symboles, overwriting the field, posts searchinput and code as form data, and expects a JSON
     * array whose first element is the owner record as a string.
     */
    public void getDetails() {

        code = symboles.get(code);

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                detailsURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Hiding Loader
                hideLoader();
                if (response.matches("") && response.contains("No Data Available")) {
                    launchEmptyActivity("No Result Found");
                } else {
                    try {
                        JSONArray jsonarray = new JSONArray(response);
                        // Only the first array element is used; an empty array throws
                        // JSONException and leads to the empty screen.
                        JSONObject jsonobject = new JSONObject(jsonarray.getString(0));

                        // Four points are deducted as soon as the first record parses, before
                        // ActualNB is checked, so an empty ActualNB still costs points.
                        CarDetail carDetail = new CarDetail();

                        //decrease points of value 4
                        decreasePoints(4);

                        //ActualNb
                        if (!jsonobject.getString("ActualNB").matches("")) {
                            carDetail.setPlateNb(jsonobject.getString("ActualNB") + " " + jsonobject.getString("CodeDesc"));
                            // Strips every non-digit from the phone text, e.g. "+961 3-123"
                            // becomes "9613123".
                            carDetail.setPhoneNb(jsonobject.getString("TelProp").replaceAll("[^\\d]", ""));
                            // replace("null", "-") swaps the text null wherever it occurs in the
                            // value, which covers fields the service returns as the literal null.
                            carDetail.setColor(jsonobject.getString("CouleurDesc").replace("null", "-"));
                            carDetail.setModel(jsonobject.getString("MarqueDesc").replace("null", "-")
                                    + " " + jsonobject.getString("TypeDesc").replace("null", "-")
                                    + " " + jsonobject.getString("PRODDATE").replace("null", "-"));
                            carDetail.setOwnerName(jsonobject.getString("Prenom").replace("null", "-")
                                    + " " + jsonobject.getString("Nom").replace("null", "-"));
                            carDetail.setBirthPlace(jsonobject.getString("BirthPlace").replace("null", "-"));
                            carDetail.setRecordNumber(jsonobject.getString("NoRegProp").replace("null", "-"));
                            carDetail.setMotherName(jsonobject.getString("NomMere").replace("null", "-"));
                            carDetail.setAddress(jsonobject.getString("Addresse").replace("null", "-"));
                            carDetail.setUseDisc(jsonobject.getString("UtilisDesc").replace("null", "-"));
                            carDetail.setAcquisitionDate(jsonobject.getString("dateaquisition").replace("null", "-"));
                            carDetail.setMotor(jsonobject.getString("Moteur").replace("null", "-"));
                            carDetail.setChassis(jsonobject.getString("Chassis").replace("null", "-"));

                            Intent intent = new Intent(getApplicationContext(),
                                    ResultActivity.class);
                            intent.putExtra("carDetail", carDetail);
                            // The admin flag travels as showExtra; VIP users always get ViewAds
                            // false and others get the ViewAds field.
                            intent.putExtra("showExtra", isAdmin);
                            if (isVIP || isVipByAdmin) {
                                intent.putExtra("ViewAds", false);
                            } else {
                                intent.putExtra("ViewAds", ViewAds);
                            }
                            // The result screen starts and this activity finishes before
                            // displayAd, so the interstitial appears over the new screen.
                            startActivity(intent);
                            finish();
                            //show ad
                            displayAd();
                        } else {
                            launchEmptyActivity("No Result Found");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        launchEmptyActivity("No Result Found");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network error, timeout included, goes to the empty screen with the same
                // message as an empty result.
                launchEmptyActivity("No Result Found");
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("searchinput", searchinput);
                params.put("code", code);
                return params;
            }
        };
        // A new request queue is created for each search.
        RequestQueue queue = Volley.newRequestQueue(this);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off so this POST never reuses a stored response.
        strReq.setShouldCache(false);
        queue.add(strReq);
    }

    /**
     * Mechanic report. The response is an object whose "data" string holds "status" and a
     * "mechanic_data" string; two points are deducted once those parse. Success requires status
     * "0" and ResponseCode "3", and the raw FeesDtl, Month_Due and Total_Amt strings are forwarded
     * to the mechanic screen.
     */
    public void getMechanic() {

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                mechanicURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Hiding Loader
                hideLoader();

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = new JSONObject(obj.getString("data"));
                    JSONObject mechanic_data = new JSONObject(data.getString("mechanic_data"));

                    //decrease points of value 2
                    decreasePoints(2);

                    //Condition to check the RespnseCode is 3 and group/array contain some List
                    if (!(data.getString("status").matches("0") && mechanic_data.getString("ResponseCode").matches("3"))) {
                        launchEmptyActivity(getString(R.string.NoMechanic));
                    } else {
                        JSONArray feeList = new JSONArray(mechanic_data.getString("FeesDtl"));
                        // An empty fee list starts nothing: the loader is already hidden and the
                        // user stays on this screen.
                        if (feeList.length() > 0) {
                            Intent intent = new Intent(getApplicationContext(),
                                    MechanicActivity.class);
                            intent.putExtra("feeList", mechanic_data.getString("FeesDtl"));
                            intent.putExtra("MonthDue", mechanic_data.getString("Month_Due"));
                            intent.putExtra("TotalAmt", mechanic_data.getString("Total_Amt"));
                            if (isVIP || isVipByAdmin) {
                                intent.putExtra("ViewAds", false);
                            } else {
                                intent.putExtra("ViewAds", ViewAds);
                            }
                            startActivity(intent);
                            finish();
                            //show ad
                            displayAd();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    launchEmptyActivity(getString(R.string.NoMechanic));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                launchEmptyActivity(getString(R.string.NoMechanic));
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(PLATENUMBER, searchinput);
                params.put(PLATECODE, code);
                params.put(LANGUAGE, "ar");
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        // Allows 100,000 ms per attempt with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(strReq);
    }

    /**
     * Speed report. It parses data.returndata as an array, deducts two points, and forwards the
     * raw returndata string when the array has at least one entry; otherwise it shows the
     * no-results screen. Parse and network failures end on the same screen.
     */
    public void getSpeedTicket() {

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                speedTicketsURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Hiding Loader
                hideLoader();

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = new JSONObject(obj.getString("data"));
                    JSONArray returndata = new JSONArray(data.getString("returndata"));

                    //decrease points of value 2
                    decreasePoints(2);

                    if (returndata.length() > 0) {
                        Intent intent = new Intent(getApplicationContext(),
                                SpeedActivity.class);
                        intent.putExtra("speedList", data.getString("returndata"));
                        if (isVIP || isVipByAdmin) {
                            intent.putExtra("ViewAds", false);
                        } else {
                            intent.putExtra("ViewAds", ViewAds);
                        }
                        startActivity(intent);
                        finish();
                        //show ad
                        displayAd();
                    } else {

                        launchEmptyActivity(getString(R.string.NoTickets));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    launchEmptyActivity(getString(R.string.NoTickets));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                launchEmptyActivity(getString(R.string.NoTickets));
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(PLATENUMBER, searchinput);
                params.put(PLATECODE, code);
                params.put(LANGUAGE, "ar");
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(strReq);
    }


    /**
     * Parking-meter report. It requires data.parkmeter_data.Ticket_Details to parse as an array
     * and deducts two points before checking its length. The whole parkmeter_data string is
     * forwarded, and unlike the other reports no ViewAds extra is added.
     */
    public void getParkMeter() {


        final StringRequest strReq = new StringRequest(Request.Method.POST,
                parkemeterURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Hiding Loader
                hideLoader();

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = new JSONObject(obj.getString("data"));
                    JSONObject parkmeter_data = new JSONObject(data.getString("parkmeter_data"));
                    JSONArray ticket_details = new JSONArray(parkmeter_data.getString("Ticket_Details"));

                    //decrease points of value 2
                    decreasePoints(2);

                    if (ticket_details.length() > 0) {
                        Intent intent = new Intent(getApplicationContext(),
                                ParkemeterActivity.class);
                        intent.putExtra("parkmeterList", data.getString("parkmeter_data"));
                        startActivity(intent);
                        finish();
                        //show ad
                        displayAd();
                    } else {

                        launchEmptyActivity(getString(R.string.NoParkmeter));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    launchEmptyActivity(getString(R.string.NoParkmeter));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                launchEmptyActivity(getString(R.string.NoParkmeter));
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(PLATENUMBER, searchinput);
                params.put(PLATECODE, code);
                params.put(LANGUAGE, "ar");
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(strReq);
    }

    /**
     * Profile-dialog variant of the details lookup. It maps the code into a local, so the code
     * field is left untouched, charges no points and opens no result screen. On success it stores
     * the plate, the mapped code and selected owner fields in "CarPref" and the user stays here
     * with the loader hidden.
     */
    public void getDetails(String platenumber, String code) {

        //STart Loader
        showLoader();

        String finalCode = symboles.get(code);

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                detailsURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Hiding Loader
                hideLoader();

                if (response.matches("") && response.contains("No Data Available")) {
                    launchEmptyActivity(getString(R.string.NoResult));
                } else {
                    try {
                        JSONArray jsonarray = new JSONArray(response);
                        JSONObject jsonobject = new JSONObject(jsonarray.getString(0));
                        CarDetail carDetail = new CarDetail();
                        //ActualNb
                        if (!jsonobject.getString("ActualNB").matches("")) {

                            // The raw values are saved without the null-to-dash replacement used
                            // by the result-screen variant.
                            SharedPreferences.Editor editor = getSharedPreferences("CarPref", MODE_PRIVATE).edit();
                            editor.putString("platenumber", platenumber);
                            editor.putString("code", finalCode);
                            editor.putString("plate_number", jsonobject.getString("ActualNB") + " " + jsonobject.getString("CodeDesc")); //Plate Number
                            editor.putString("phonenumber", jsonobject.getString("TelProp").replaceAll("[^\\d]", "")); //PhoneNumber
                            editor.putString("car_color", jsonobject.getString("CouleurDesc")); //Car Color
                            editor.putString("car_model", jsonobject.getString("MarqueDesc") + " " + jsonobject.getString("PRODDATE")); //Car Model
                            editor.putString("profile_name", jsonobject.getString("Prenom") + " " + jsonobject.getString("Nom")); // profile name
                            editor.commit();
                        } else {
                            launchEmptyActivity(getString(R.string.NoResult));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        launchEmptyActivity(getString(R.string.NoResult));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                launchEmptyActivity(getString(R.string.NoResult));
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("searchinput", platenumber);
                params.put("code", finalCode);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        queue.add(strReq);
    }


    /**
     * Acknowledges only purchases in the PURCHASED state that are not yet acknowledged; the
     * outcome arrives in onAcknowledgePurchaseResponse.
     */
    public void handlePurchase(Purchase purchases) {
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchases.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchases.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    /**
     * Promotes the current user after a subscription purchase. If the record exists and neither
     * flag is set, vip is written true and a congratulation message is built; otherwise the dialog
     * message is "". Pressing OK reloads everything through initPoints, and a missing record shows
     * nothing.
     */
    public void buyPackage() {
        mdbRef.child(this.phoneNumber).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    boolean vip = (dataSnapshot.child("vip").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vip").getValue(Boolean.class) : false;
                    boolean vipByAdmin = (dataSnapshot.child("vipbyadmin").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vipbyadmin").getValue(Boolean.class) : false;
                    String successMsg = "";
                    if (!vip && !vipByAdmin) {
                        successMsg = getString(R.string.Congrates) + phoneNumber + getString(R.string.VipUser);
                        mdbRef.child(phoneNumber).child("vip").setValue(true);
                    }

                    successDialog(successMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            initPoints(phoneNumber);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Keeps the stored vip flag in line with the subscription state unless an admin granted VIP,
     * and writes only when the value differs. initPoints always runs afterwards, record or not.
     * Example: vip true, vipbyadmin false, setVip(false) writes false and the points view returns.
     */
    public void setVip(boolean isvip) {
        mdbRef.child(this.phoneNumber).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    boolean vip = (dataSnapshot.child("vip").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vip").getValue(Boolean.class) : false;
                    boolean vipByAdmin = (dataSnapshot.child("vipbyadmin").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vipbyadmin").getValue(Boolean.class) : false;
                    if (!vipByAdmin) {
                        if (vip != isvip) {
                            mdbRef.child(phoneNumber).child("vip").setValue(isvip);
                        }
                    }
                    initPoints(phoneNumber);
                } else {
                    initPoints(phoneNumber);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when the messaging app is absent, which shows a
     * toast. Otherwise the send link is opened with the number appended exactly as stored in
     * settings.
     */
    private void openWhatsApp(String number) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            String url = "https://api.whatsapp.com/send?phone=" + number;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Both loader helpers look up the progress bar on each call and only toggle its visibility.
     */
    private void showLoader() {
        ProgressBar pBar = findViewById(R.id.pBar);
        pBar.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        ProgressBar pBar = findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
    }

    /**
     * Starts the empty screen with the message and finishes this activity; every request failure
     * path ends here.
     */
    private void launchEmptyActivity(String msg) {
        Intent intent = new Intent(getApplicationContext(), EmptyActivity.class);
        intent.putExtra("msg", msg);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the interstitial only for non-VIP users and only when it is loaded and not
     * invalidated; otherwise it does nothing.
     */
    private void displayAd() {
        if (!isVIP && !isVipByAdmin) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                if (interstitialAd.isAdInvalidated()) {
                    return;
                }
                // Show ad
                interstitialAd.show();
            }
        }
    }

    /**
     * Confirmation for the store update: Yes starts the flexible download and No just closes the
     * dialog.
     */
    private void doUpdate() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callFlexibleUpdate();
                    }
                });

        builder.setNegativeButton(R.string.No, null);

        builder.setMessage(R.string.newUpdate);
        builder.setTitle(R.string.app_name);
        builder.show();
    }

    /**
     * Yes clears the remembered plate, so the next launch starts with an empty field, then
     * finishes the activity; back presses route here too.
     */
    private void doExit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //We reset Plate Number
                        SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("Plate", MODE_PRIVATE).edit();
                        editor.putString("platenumber", "");
                        editor.commit();
                        HomeActivity.this.finish();
                    }
                });

        builder.setNegativeButton(R.string.No, null);

        builder.setMessage(R.string.Exit);
        builder.setTitle(R.string.app_name);
        builder.show();
    }

    /**
     * The listener runs when OK is pressed; buyPackage uses it to reload the user state.
     */
    private void successDialog(String msg, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Ok", listener);
        builder.setMessage(msg);
        builder.setTitle(R.string.success);
        builder.show();
    }

    /**
     * Hides the loader at once, then re-reads the VIP flags from the database. The low-points
     * dialog appears only if the stored record is still non-VIP.
     */
    private void noPointDialog() {
        hideLoader();
        mdbRef.child(this.phoneNumber).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                boolean vip = (dataSnapshot.child("vip").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vip").getValue(Boolean.class) : false;
                boolean vipByAdmin = (dataSnapshot.child("vipbyadmin").getValue(Boolean.class) != null) ? (boolean) dataSnapshot.child("vipbyadmin").getValue(Boolean.class) : false;
                if (!vip && !vipByAdmin) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setPositiveButton("Ok", null);
                    builder.setMessage(R.string.LowPoint);
                    builder.setTitle(R.string.oops);
                    builder.show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Only the first purchase in the list is examined, and only a SKU matching the first skuList
     * entry gets VIP and an acknowledgement. matches() acts as an exact comparison here because
     * the SKU names contain no regex characters.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (purchases.get(0).getSku().matches(skuList.get(0))) {
                buyPackage();
                //acknowledge the purchase
                handlePurchase(purchases.get(0));
            }
        }
    }

    /**
     * On a ready, OK connection it queries the SKU details asynchronously and the current
     * subscriptions synchronously. If the first subscription is PURCHASED, the stored flags are
     * shown through initPoints; otherwise setVip(false) clears a non-admin vip flag first. Any
     * other setup result calls neither, so the loader stays visible.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.querySkuDetailsAsync(params,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                skuDetails = skuDetailsList;
                            }
                        }
                    });

            //Check if is vip user
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchaseList = result.getPurchasesList();

            if (purchaseList.size() > 0) {
                if (purchaseList.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    initPoints(phoneNumber);
                } else {
                    setVip(false);
                }
            } else {
                setVip(false);
            }

        }

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }

    /**
     * Back presses ask for exit confirmation instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        doExit();
    }


    /**
     * Destroys the banner and removes the pending carousel tick, so the runnable cannot touch the
     * pager after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void applyTexts(String plateNb, String code) {
        getDetails(plateNb, code);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Begins a YouTube subscription for the given channel. It signs out any remembered account so
     * the chooser always appears, then starts sign-in under RC_SIGN_IN; onActivityResult passes
     * the chosen e-mail to subscribeNow.
     */
    @Override
    public void subscribe(String channelId) {
        mChannelId = channelId;
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build());
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            mGoogleSignInClient.signOut();
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Builds an OAuth2 credential for the YouTube scope with exponential backoff and a presenter
     * that reports back through onSubscriptionSuccess or onSubscriptionFail.
     */
    private void subscribeNow(final String email) {
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList("https://www.googleapis.com/auth/youtube"))
                .setBackOff(new ExponentialBackOff());
        presenter = new YouTubeActivityPresenter(this, this);
        mEmail = email;
        getResultsFromApi();
    }


    /**
     * Gate checked again after each prerequisite is met: Play services first, then a selected
     * account, then the subscription call with a progress dialog. onActivityResult and the
     * permission callbacks re-enter it until all checks pass.
     */
    private void getResultsFromApi() {
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.show();
            presenter.subscribeToYouTubeChannel(mCredential, mChannelId);
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        final int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    private void acquireGooglePlayServices() {
        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = availability.isGooglePlayServicesAvailable(this);

        // The resolution dialog is shown only for errors the user can fix; its result comes back
        // as REQUEST_GOOGLE_PLAY_SERVICES.
        if (availability.isUserResolvableError(connectionStatusCode)) {
            final Dialog dialog = availability.getErrorDialog(this, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
            dialog.show();
        }
    }

    private void chooseAccount() {
        // With GET_ACCOUNTS granted and an e-mail known, the e-mail becomes the selected account
        // and the gate is re-entered. Without the permission, EasyPermissions asks, and
        // onPermissionsGranted re-enters the gate.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.GET_ACCOUNTS)) {
            if (mEmail != null) {
                mCredential.setSelectedAccountName(mEmail);
                getResultsFromApi();
            } else {
                // Start a dialog from which the user can choose an account
                startActivityForResult(mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(this, "This app needs to access your Google account for YouTube channel subscription.", REQUEST_PERMISSION_GET_ACCOUNTS, Manifest.permission.GET_ACCOUNTS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RC_SIGN_IN:
                // A successful sign-in hands the account e-mail to subscribeNow; a null or failed
                // result only shows a toast.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    // Signed in successfully, subscribe with the account's e-mail
                    subscribeNow(result.getSignInAccount().getEmail());
                } else {
                    Toast.makeText(this, "Check your internet", Toast.LENGTH_SHORT).show();
                }
                break;
            case YOUTUBE_RC_SIGN_IN:
                if (data != null && Auth.GoogleSignInApi.getSignInResultFromIntent(data).isSuccess()) {
                    getResultsFromApi();
                } else {
                    Toast.makeText(this, "Permission Required if granted then check internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode == RESULT_OK) {
                    getResultsFromApi();
                } else {
                    Toast.makeText(this, "This app requires Google Play Services. Please install Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The picker returns the account name under KEY_ACCOUNT_NAME; a cancelled pick or
                // a missing name ends the chain silently.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (mEmail != null) {
                        mCredential.setSelectedAccountName(mEmail);
                        getResultsFromApi();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode == RESULT_OK) {
                    getResultsFromApi();
                }
                break;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        getResultsFromApi();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Toast.makeText(this, "This app needs to access your Google account for YouTube channel subscription.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onSubscriptionSuccess(String channelTitle) {
        // Both presenter callbacks close the progress dialog opened by getResultsFromApi before
        // reporting.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Toast.makeText(this, "Successfully subscribe to " + channelTitle, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubscriptionFail() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Each of the first three failures signs in again, this time asking for the YouTube scope,
        // and the result returns under RC_SIGN_IN. The fourth and later failures only show a long
        // toast, because counter is never reset.
        if (counter < 3) {
            counter = counter + 1;
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/youtube"))
                    .build();
            GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {

            Toast.makeText(this, "goto following link and enable the youtube api access\nhttps://console.developers.google.com/apis/api/youtube.googleapis.com/overview?project=YOUR_PROJECT_ID", Toast.LENGTH_LONG).show();
        }

    }

}
