/*
 * Base activity that hosts the OpenGL game view, the loading screen and the ad consent check.
 * onCreate picks a theme from the full_screen resource, inflates the layout, attaches a
 * GameRenderer to glView and posts loadCore, which creates GameEngine.instance from the subclass's
 * createGameConfig. checkConsent asks the User Messaging Platform for consent info and may load
 * and show a form; each error branch and each branch that ends the check without showing the form
 * call onConsentCheckFinished, which starts the engine's load thread. Lifecycle callbacks forward
 * to GameEngine.instance and pause or resume the renderer, and UI work is posted through a lazily
 * created main-looper Handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bririmex.blocks.R;
import com.bririmex.core.ASView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public abstract class GameActivity extends Activity {

    public RelativeLayout rootLayout = null;

    public ASView glView = null;
    public LinearLayout loadingLayout = null;
    public ProgressBar progressBar = null;
    public ImageView splashImage = null;
    public GameActivity activity = null;

    public GameRenderer renderer = null;
    public boolean fullScreen = false;
    public Handler handler = null;
    /**
     * Reset to false when a check starts and set to true once onConsentCheckFinished runs.
     */
    public boolean consentChecked = false;

    public ConsentInformation consentInformation;
    public ConsentForm consentForm;
    /**
     * Progress in thousandths; it only ever increases.
     */
    public int loadProgress = 0;


    /**
     * Called once per activity, from loadCore, to build the engine.
     */
    public abstract GameCallbacks createGameConfig();



    public RelativeLayout getRootLayout(){
        return this.rootLayout;
    }



    /**
     * Clamps progress/maxProgress to 0..1 and scales it to 0..1000, so 3 of 8 gives 0.375 and 375;
     * a lower value than the one shown is ignored.
     */
    private void updateProgress(int progress, int maxProgress) {

        float fraction = GameEngine.clampFloat(0, progress / (float) maxProgress, 1.0f);
        int newProgress = (int)(fraction * 1000.0f);

        if (this.loadProgress < newProgress){
            this.loadProgress = newProgress;
            this.progressBar.setProgress(newProgress);
        }
    }



    /**
     * A thrown exception ends the check so the game still loads without consent.
     */
    public void loadConsentForm() {

        try{
            // if upd fails.
            // nothing to do, proceed without consent
            UserMessagingPlatform.loadConsentForm(this.activity
                , this::onConsentFormLoaded
                ,  this::onConsentFormLoadFailed);

        }catch(Exception e){
            GameEngine.logException(e);
            this.onConsentCheckFinished();
        }
    }



    public void logConsentError(FormError error) {

        if (error == null) return;
        GameEngine.logMessage("ConsentDlg", "Consent Form Error [Code " + error.getErrorCode() + "] '" + error.getMessage() + "'");
    }



    public void postToUi(Runnable runnable){

        this.getHandler().post(runnable);
    }



    /**
     * The handler runs on the main looper, so delayed work lands on the UI thread.
     */
    public void postToUiDelayed(Runnable runnable, int delayMs){

        this.getHandler().postDelayed(runnable, delayMs);
    }



    /**
     * Safe to call from the load thread because the bar update is posted to the UI thread; ignored
     * until onCreate has found the progress bar.
     */
    public void setLoadProgress(int progress, int maxProgress) {

        if (this.progressBar == null) return;

        this.postToUi(() -> {
            this.updateProgress(progress, maxProgress);
        });
    }



    public void showConsentFormOnUi() {

        if (this.consentForm == null) return;

        GameEngine.instance.getActivity().runOnUiThread(this::showConsentForm);
    }



    public ASView getGlView() {
        return this.glView;
    }



    public void hideLoadingOnUi() {

        GameEngine.instance.getActivity().runOnUiThread(this::hideLoadingScreen);
    }



    /**
     * Monkey tests skip the check entirely. The under-age tag comes from ConfigLoader.isAdult(); a
     * successful info update goes to showConsentFormIfAvailable and a failed one to
     * onConsentInfoFailed, while any thrown exception ends the check.
     */
    public void checkConsent() {

        GameEngine.logMessage("ConsentDlg", "check consent");
        this.consentChecked = false;

        try{
            if (GameEngine.isMonkeyTest()){
                // skip the consent check in monkey tests.
                this.onConsentCheckFinished();
                return;
            }

            // Set tag for underage of consent.
            boolean underAgeOfConsent = !ConfigLoader.isAdult();
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(underAgeOfConsent)
                    .build();

            this.consentInformation = UserMessagingPlatform.getConsentInformation(this);
            this.consentInformation.requestConsentInfoUpdate(
                    this, params, this::showConsentFormIfAvailable, this::onConsentInfoFailed);

        }catch(Exception e){
            GameEngine.logException(e);
            this.onConsentCheckFinished();
        }
    }



    /**
     * Each consent branch ends here, so game loading waits until the check is over.
     */
    public void onConsentCheckFinished() {

        GameEngine.logMessage("ConsentDlg", "consent check finished");
        GameEngine.instance.startLoadThread();
        this.consentChecked = true;
    }



    /**
     * If showing the form throws, the check ends so loading is not held up.
     */
    private void showConsentForm(){

        try {
            this.consentForm.show(this.activity, this::onConsentFormDismissed);

        } catch (Exception e) {
            GameEngine.logException(e);
            this.onConsentCheckFinished();
        }
    }



    /**
     * Must run on the UI thread, as hideLoadingOnUi arranges; rendering starts only once the
     * loading layout is gone.
     */
    private void hideLoadingScreen(){

        this.loadingLayout.setVisibility(View.GONE);
        this.renderer.startDrawing();
    }



    private void showConsentFormIfAvailable(){

        if (this.consentInformation.isConsentFormAvailable()) {
            this.loadConsentForm();
        } else {
            this.onConsentCheckFinished();
        }
    }



    private void onConsentInfoFailed(FormError error){

        this.onConsentCheckFinished();
        this.logConsentError(error);
    }



    /**
     * The form is shown only when consent status is REQUIRED; any other status ends the check
     * without showing it.
     */
    private void onConsentFormLoaded(ConsentForm form){

        this.consentForm = form;
        if (this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {

            if (this.consentForm != null){
                this.showConsentFormOnUi();
                return;
            }

        }

        this.onConsentCheckFinished();
    }



    private void onConsentFormLoadFailed(FormError loadError){

        this.onConsentCheckFinished();
        this.logConsentError(loadError);
    }



    /**
     * Reloading after dismissal sends control back through onConsentFormLoaded, which shows the
     * form again while status is still REQUIRED and otherwise ends the check.
     */
    private void onConsentFormDismissed(FormError dismissError){

        this.loadConsentForm();
        this.logConsentError(dismissError);
    }



    /**
     * Runs on the UI thread after onCreate has returned; the engine is built and initialised
     * before the renderer is asked to load and unpaused.
     */
    private void loadCore(){

        GameEngine.logVerbose("AS ASActivity", "load core");

        GameEngine.instance = new GameEngine(this.activity, this.createGameConfig());
        GameEngine.instance.initGame();

        GameEngine.instance.postUpdateScreen();

        this.renderer.requestLoad();
        this.renderer.setPaused(false);
    }



    /**
     * Failures in reapplying immersive mode are logged and do not affect resume.
     */
    private void updateSystemUiVisibility(){

        try{
            if (this.glView != null){
                GameEngine.logVerbose("ASActivity", "onResume updateSystemUiVisibility");
                this.glView.applyImmersiveMode();
            }
        }catch(Exception ex){
            GameEngine.logException(ex);
        }
    }



    /**
     * The renderer is unpaused only when an engine exists.
     */
    private void resumeCore(){

        if (GameEngine.instance != null){
            GameEngine.instance.onResumeGame();
            if (this.renderer != null) {
                this.renderer.setPaused(false);
            }
        }
    }



    /**
     * Hides both status and navigation bars; IMMERSIVE without STICKY lets a swipe reveal the
     * bars, and they stay until these flags are applied again.
     */
    public final void hideSystemUi(){

        GameEngine.logMessage("ASActivity", "hideSystemUI");

        View decorView = this.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                ;
        // (choose from: SYSTEM_UI_FLAG_LOW_PROFILE, SYSTEM_UI_FLAG_FULLSCREEN,
        // SYSTEM_UI_FLAG_LAYOUT_STABLE, SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION,
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, SYSTEM_UI_FLAG_HIDE_NAVIGATION,
        // SYSTEM_UI_FLAG_IMMERSIVE, SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.setSystemUiVisibility(uiOptions);
    }



    public boolean isFullScreen(){

        return this.fullScreen;
    }



    /**
     * Lazy creation is synchronized so threads calling this for the first time at once share one
     * handler bound to the main looper.
     */
    public Handler getHandler(){

        synchronized (this){
            if(this.handler == null){
                this.handler = new Handler(this.getMainLooper());
            }
        }

        return this.handler;
    }



    public boolean hasConsentForm(){

        return this.consentForm != null;
    }



    /**
     * The engine gets the result first; if it reports handling it, the default handling is
     * skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        if (GameEngine.instance != null){
            if (GameEngine.instance.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Back is turned into a synthetic key-up on the game view and the default back action never
     * runs, so the game decides what Back does.
     */
    @Override
    public void onBackPressed(){

        if (GameEngine.instance == null) return;
        if (GameEngine.instance.getGlView() == null) return;

        GameEngine.instance.getGlView().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0));
    }




    @Override
    public void onConfigurationChanged(Configuration newConfig){

        GameEngine.logMessage("ASActivity", "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        if (GameEngine.instance != null){
            GameEngine.instance.postUpdateScreen();
            GameEngine.instance.applyBarColors();
        }
    }




    /**
     * Installs the crash reporter as the default uncaught-exception handler, then sets the theme
     * and window feature, which must happen before setContentView inflates the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){

        GameEngine.logVerbose("AS ASActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        this.activity = this;

        try {
            CrashReporter crashHandler = GameEngine.getCrashHandler();
            if (crashHandler != null) {
                crashHandler.readPackageInfo(this);
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            }
        } catch (Exception e) {
            GameEngine.logVerbose("ASActivity", "can't init bug tracker");
        }

        try {
            if (this.getResources().getBoolean(R.bool.full_screen)) {

                this.fullScreen = true;

                // enable full screen mode in the os
                this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                this.hideSystemUi();
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                // use the theme without title bar
                this.fullScreen = false;
                this.setTheme(android.R.style.Theme_NoTitleBar);
            }
        } catch (Exception e) {
            GameEngine.logVerbose("ASActivity", "can't update title bar");
        }

        // set the layout for the activity
        this.setContentView(R.layout.game);

        // store views
        this.loadingLayout = findViewById(R.id.loadingLayout);
        this.rootLayout = findViewById(R.id.rootLayout);
        this.progressBar = findViewById(R.id.progressBar);
        this.splashImage = findViewById(R.id.splashImage);

        // The renderer must exist before setRenderer, which starts the GL thread.
        this.renderer = new GameRenderer();
        this.glView = findViewById(R.id.glView);
        this.glView.setActivity(this);

        // They're called before setRenderer().
        this.glView.setEGLContextClientVersion(2);

        this.glView.setRenderer(this.renderer);
        // Keeping the EGL context across pauses can spare resources a reload; rendering runs
        // continuously.
        this.glView.setPreserveEGLContextOnPause(true);
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // set the focus for the game view
        this.glView.setFocusableInTouchMode(true);

        // activate fullscreen mode in the OS
        if (this.fullScreen){
            // Window flags and cutout settings are applied after the view setup so the insets
            // listener can be attached to glView.
            this.enableFullScreen();
        }

        // Posted rather than called so engine creation happens after onCreate has finished.
        this.postToUi(this::loadCore);
    }



    /**
     * On API 28 and above, content is laid out into short-edge display cutouts, and each insets
     * change asks the engine to update the screen.
     */
    public void enableFullScreen() {

        GameEngine.logMessage("ASActivity", "Switch to full screen");

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // handling the notch
        if (Build.VERSION.SDK_INT >= 28) {
            // specify that the app content should be laid out inside the notch
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // values are LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS or LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            // update the screen when the window insets change
            if (this.glView != null){
                this.glView.setOnApplyWindowInsetsListener((view, insets) -> {
                    if (GameEngine.instance != null){
                        GameEngine.instance.postUpdateScreen();
                    }
                    // Consuming the insets stops them from being dispatched further.
                    return insets.consumeSystemWindowInsets();
                });
            }
        }
    }



    /**
     * The engine is shut down before the renderer is paused.
     */
    @Override
    public void onDestroy(){

        GameEngine.logMessage("ASActivity", "onDestroy()");

        if (GameEngine.instance != null) {
            GameEngine.instance.onDestroy();
        }

        if (this.renderer != null){
            this.renderer.setPaused(true);
        }
        super.onDestroy();
    }



    /**
     * The renderer is paused before the GL view, and errors there are logged so the engine still
     * gets onAppPaused.
     */
    @Override
    public void onPause() {

        GameEngine.logMessage("ASActivity", "onPause()");
        super.onPause();

        try {
            if (this.renderer != null){
                this.renderer.setPaused(true);
            }

            if (this.glView != null){
                this.glView.onPause();
                GameEngine.logVerbose("ASActivity", "GLSurfaceView paused");
            }

        } catch (Exception ex) {
            GameEngine.logException(ex);
        }

        if (GameEngine.instance != null){
            GameEngine.instance.onAppPaused();
        }
    }



    /**
     * Immersive mode is reapplied one second after resume; resumeCore is posted only when an
     * engine already exists.
     */
    @Override
    public void onResume() {

        GameEngine.logMessage("ASActivity", "onResume()");
        super.onResume();

        try {
            if (this.glView != null){
                this.glView.onResume();
                this.postToUiDelayed(this::updateSystemUiVisibility, 1000);
                GameEngine.logVerbose("ASActivity", "GLSurfaceView resumed");
            }

        } catch (Exception ex) {
            GameEngine.logException(ex);
        }

        if (GameEngine.instance != null){
            this.postToUi(this::resumeCore);
        }
    }



    /**
     * The renderer stays paused from start until resumeCore unpauses it; the engine is checked
     * again when the posted task runs.
     */
    @Override
    public void onStart() {

        GameEngine.logMessage("ASActivity", "onStart()");
        super.onStart();
        if (this.renderer != null){
            this.renderer.setPaused(true);
        }

        if (GameEngine.instance != null){
            this.postToUi(() -> {
                if (GameEngine.instance != null){
                    GameEngine.instance.onAppStarted();
                }
            });
        }
    }



    /**
     * The engine hears about the stop before the renderer is paused.
     */
    @Override
    public void onStop() {

        GameEngine.logMessage("ASActivity", "onStop()");
        super.onStop();

        if (GameEngine.instance != null) {
            GameEngine.instance.onAppStopped();
        }

        if (this.renderer != null){
            this.renderer.setPaused(true);
        }
    }
}
