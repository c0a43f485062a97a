/*
 * An activity that reads labels, counters, keys and a JSON settings blob from the "winners"
 * preferences and builds a screen with two action buttons, a finish button and an optional rating
 * bar. onCreate decides whether to show the rating prompt, whether to collapse the layout to one
 * centred button, and whether to preload ads through AdManager, using stored counters and per-key
 * daily limits. The "torino" preference acts as a marker shared between the listeners and
 * onResume: it is reset to savedState at create, resume and destroy, and set to another key before
 * an external link opens. onResume compares that marker to decide whether the activity stays open
 * or finishes.
 */
package com.green.wallpaper.green.backgrounds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class shiv extends Activity {

    
    /**
     * Rebuilt from prefs.edit() before each counter write instead of being kept open between
     * writes.
     */
    android.content.SharedPreferences.Editor editor;
    android.content.SharedPreferences prefs;
    /**
     * Counters are loaded once in onCreate; only quinnCount and aghatCount are incremented in
     * memory afterwards, each right after its stored value is written.
     */
    long shortsCount;
    String savedState;
    String role;
    /**
     * Reset to 0 in onCreate and raised on every onResume, so the first resume, which follows
     * creation directly, skips the marker checks.
     */
    long resumeCount;
    
    /**
     * Each of these holds a value read from preferences and is used as a marker, an AdManager key
     * or a URI prefix, not as a literal.
     */
    String seatedPackage,fabricatedKey,metabolismKey,associatesKey,monacoKey,
           fireplacesKey,syntheticKey,preventsKey,gearedKey,bookingKey,
           muellerKey,lumpKey,imprintKey,costKey,hingeKey,
           comparisonPrefix,fallbackUriPrefix,ramithPrefix,autographKey,lexusKey,
           nipunKey,shelbyKey;
    /**
     * Added to the external link intent in MainButtonListener.
     */
    int intentFlags;
    Button eternalButton;
    Button scamButton;
    evolving evolvingState;
    long pagesCount;
    long quinnCount;
    long aghatCount;
    long thenappanCount;
    long bellyCount;
    long safelyValue;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resumeCount = 0;
        super.onCreate(savedInstanceState);
        evolvingState = new evolving();
        // Fills in the shipped default settings, never over values already stored.
        PreferenceManager.setDefaultValues(this, "winners", MODE_PRIVATE, R.xml.winners, false);
        prefs = getSharedPreferences("winners", MODE_PRIVATE);
      
        // savedState is the neutral value "torino" is reset to; onResume treats a match with it as
        // a normal return.
        savedState=prefs.getString("kris","");
        shelbyKey=prefs.getString("shelby","");
        fabricatedKey=prefs.getString("fabricated","");
        metabolismKey=prefs.getString("metabolism","");
        associatesKey=prefs.getString("humidity","");
        
        monacoKey=prefs.getString("monaco","");
        fireplacesKey=prefs.getString("fireplaces","");
        syntheticKey=prefs.getString("synthetic","");
        preventsKey=prefs.getString("prevents","");
        seatedPackage=prefs.getString("seated","");
        
        role="";
        gearedKey=prefs.getString("geared","");
        bookingKey=prefs.getString("replacing","");
        muellerKey=prefs.getString("mueller","");
        lumpKey=prefs.getString("aristotle","");
        imprintKey=prefs.getString("ones","");
        
        costKey=prefs.getString("cost","");
        hingeKey=prefs.getString("chittaranjan","");
        comparisonPrefix=prefs.getString("remembered","");
        fallbackUriPrefix=prefs.getString("reunion","");
        ramithPrefix=prefs.getString("ramith","");
        
        autographKey=prefs.getString("autograph","");
        lexusKey=prefs.getString("skeptical","");
        nipunKey=prefs.getString("nipun","");
        // "wwii" is parsed as an int, with the "skeptical" value as the default when it is absent,
        // so whichever is used must be numeric text.
        intentFlags =Integer.parseInt(prefs.getString("wwii", lexusKey));
        final SharedPreferences sharedPreferences = getSharedPreferences("winners", MODE_PRIVATE);
        // Stores the neutral marker so a later onResume matches savedState unless a listener has
        // changed "torino" in the meantime.
        sharedPreferences.edit().putString("torino",savedState).apply();

        Gson gson = new Gson();
        // "letter" holds the JSON for the evolving settings; it is parsed again in onResume and
        // ProceedListener so they see the current stored JSON.
        String json = prefs.getString("letter", "");
        evolving obj = gson.fromJson(json, evolving.class);


        shortsCount=prefs.getLong("shorts", 0);
        pagesCount=prefs.getLong("pages", 0);
        thenappanCount=prefs.getLong("thenappan", 0);
        bellyCount=prefs.getLong("belly", 0);
        safelyValue=prefs.getLong("safely", 0);
        quinnCount=prefs.getLong("quinn", 0);
        aghatCount=prefs.getLong("aghat", 0);
        
        
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.jaigupta);



        scamButton = findViewById(R.id.scam);
        scamButton.setText(prefs.getString("schultz",""));
        eternalButton = findViewById(R.id.eternal);
        eternalButton.setText(prefs.getString("junction",""));


        // The listeners keep a reference to this activity and read its fields and counters when
        // clicked.
        scamButton.setOnClickListener(new MainButtonListener(this));
        eternalButton.setOnClickListener(new ProceedListener(this));


        Button buttonFinish = findViewById(R.id.proquest);
        final RatingBar myRatings = findViewById(R.id.downward);
        // Hidden by default; only the rating-prompt branch below makes it visible.
        myRatings.setVisibility(View.GONE);
        buttonFinish.setOnClickListener(new FinishListener(this));

        // A null value is replaced with an empty string before it is passed to the leica
        // constructor.
        if(obj.galleries31==null){obj.galleries31="";}
        AdManager.init(this);
        
        boolean shelbyAdDue = false;
        
        leica shelbySettings=new leica(obj.galleries31);
        // shelbyAdDue is true only when all five checks pass; it suppresses the rating prompt
        // below and triggers the calls further down.
        if( (AdManager.getClickCount(this,shelbyKey)<shelbySettings.dailyCallLimit&&
            AdManager.getCommitCount(this,shelbyKey)<shelbySettings.dailyCommitLimit&&
            prefs.getLong("quinn",0)<1&&
            prefs.getBoolean("risk",false)&&AdManager.shouldShowAd(this,shelbyKey,shelbySettings.startAfter,shelbySettings.interval,shelbySettings.signupCountMax))){shelbyAdDue=true;}
        // The rating prompt appears only when no clicks are recorded for fireplacesKey, no ad is
        // due, "quinn" is below 1 and aghatCount is below 5. Example: aghatCount 4 shows the
        // prompt, and a collapse below raises it to 5, so the next creation shows the "shipped"
        // text instead.
        if(AdManager.getClickCount(this,fireplacesKey)==0&&!shelbyAdDue&&quinnCount<1&&aghatCount<5){
            ((TextView)findViewById(R.id.darpad)).setText(prefs.getString("churches",""));
            myRatings.setVisibility(View.VISIBLE);

        // A second, separate object is parsed from the same JSON for the collapse check.
        evolving obj2 = gson.fromJson(json, evolving.class);
        if(obj2.galleries32==null){obj2.galleries32="";}
        leica fabricatedSettings=new leica(obj2.galleries32);
            // The layout collapses when either ("risk" is false or fireplacesKey has no clicks)
            // and shorts+pages exceeds ibid and turtle equals nipunKey, or thenappan+belly exceeds
            // 15 and shorts+pages exceeds 1. Example: thenappan 10, belly 6 (sum 16) with shorts
            // 1, pages 1 (sum 2) collapses regardless of the first part. This check runs only
            // inside the rating-prompt branch.
            if(((!prefs.getBoolean("risk",false)||AdManager.getClickCount(this,fireplacesKey)== 0)&&shortsCount+pagesCount>obj2.ibid&&obj2.turtle.equals(nipunKey))||(thenappanCount+bellyCount>15&&shortsCount+pagesCount>1)){

            eternalButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scamButton.getLayoutParams();
            // In RelativeLayout rules, 0 removes ALIGN_PARENT_RIGHT and TRUE sets
            // CENTER_IN_PARENT, so the remaining button moves to the middle.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            scamButton.setLayoutParams(params);
                editor=prefs.edit();
                // "aghat" counts collapses, and the aghatCount < 5 check limits how often the
                // prompt branch can run.
                editor.putLong("aghat",prefs.getLong("aghat",0)+1);
                editor.apply();
                prefs = getSharedPreferences("winners", MODE_PRIVATE);
                // Keeps the in-memory copy equal to the stored value for the later check in
                // MainButtonListener.
                aghatCount++;
            
            }
        }
        else{
            ((TextView)findViewById(R.id.darpad)).setText(prefs.getString("shipped",""));
        }

        ((TextView)findViewById(R.id.gorilla)).setText(prefs.getString("seeds",""));
        ((TextView)findViewById(R.id.yeah)).setText(prefs.getString("italiano",""));
        
        if (shelbyAdDue){
            // The network must be set before loading so the ad unit is requested from the
            // configured network.
            AdManager.setNetwork(shelbySettings.network);
            AdManager.loadAdWithListener(shelbySettings.adUnit, this, shelbySettings.instituteId, shelbyKey);
            
        }

        if(obj.galleries32==null){obj.galleries32="";}
        // This leica is built from the first parsed object; the earlier one of the same name
        // exists only inside the prompt block.
        leica fabricatedSettings=new leica(obj.galleries32);
            // Same gate as ProceedListener and onResume but without the AdManager.shouldShowAd check.
            if(AdManager.getClickCount(this,fabricatedKey)<fabricatedSettings.dailyCallLimit&&
            AdManager.getCommitCount(this,fabricatedKey)<fabricatedSettings.dailyCommitLimit&&
            prefs.getLong("quinn",0)<1&&
            prefs.getBoolean("risk",false)){
                AdManager.setNetwork(fabricatedSettings.network);
                // The preload here gives ProceedListener a chance to find AdManager.isAdReady true
                // when the button is tapped.
                AdManager.loadAdSimple(fabricatedSettings.adUnit, this, fabricatedKey);
            }
    }//end onCreate

    @Override
    protected void onDestroy(){

        // Leaves the neutral marker stored when the activity is destroyed.
        final SharedPreferences sharedPreferences = getSharedPreferences("winners", MODE_PRIVATE);
        sharedPreferences.edit().putString("torino",savedState).apply();

        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Stays false unless one of the accepted marker values below matches.
        boolean reactivated=false;

        resumeCount++;

        if (resumeCount>1){
            if (resumeCount>1){
                 // Three marker values keep the activity open: metabolismKey, associatesKey only
                 // when AdManager.adKey equals shelbyKey, and savedState. Example: after the link
                 // branch stores monacoKey and the user returns, none of these match unless
                 // monacoKey equals one of them, so the activity finishes.
                 if (getSharedPreferences("winners", MODE_PRIVATE).getString("torino","").equals(metabolismKey)){
                     reactivated=true;
                 }else if (getSharedPreferences("winners", MODE_PRIVATE).getString("torino","").equals(associatesKey)){
                     if (AdManager.adKey.equals(shelbyKey)){
                         reactivated=true;
                     }else{
                         reactivated = false;
                     }
                 }
                else if(getSharedPreferences("winners", MODE_PRIVATE).getString("torino","").equals(savedState)){
                     reactivated=true;
                 }else{
                     reactivated = false;
                 }

            }else{
                reactivated = false;
            }

            if (reactivated){

                // On a valid return, the fabricated ad is reloaded under the same limits, "quinn"
                // and "risk" checks as in onCreate.
                Gson gson = new Gson();
                String json = prefs.getString("letter", "");
                evolving obj2 = gson.fromJson(json, evolving.class);
                if(obj2.galleries32==null){obj2.galleries32="";}
                leica fabricatedSettings=new leica(obj2.galleries32);
                if(AdManager.getClickCount(this,fabricatedKey)<fabricatedSettings.dailyCallLimit&&
                    AdManager.getCommitCount(this,fabricatedKey)<fabricatedSettings.dailyCommitLimit&&
                    prefs.getLong("quinn",0)<1&&
                    prefs.getBoolean("risk",false)){
                        if (AdManager.isAdReady(this)){
                            // When AdManager.isAdReady is true and AdManager.lastAdKeyAlt equals fabricatedKey,
                            // nothing is called.
                            if (AdManager.lastAdKeyAlt.equals(fabricatedKey)){
                            }else{
                                // A ready ad under another key is destroyed first, so the next ad
                                // loads for fabricatedKey.
                                AdManager.destroyAd(this);
                                AdManager.setNetwork(fabricatedSettings.network);
                                AdManager.loadAdSimple(fabricatedSettings.adUnit, this, fabricatedKey);
                            }
                        }else{
                            AdManager.setNetwork(fabricatedSettings.network);
                            AdManager.loadAdSimple(fabricatedSettings.adUnit, this, fabricatedKey);
                        }
                }


            }
            // Both branches reset "torino" to savedState, so the next resume is judged against a
            // fresh marker.
            if (!reactivated){
            final SharedPreferences sharedPreferences = getSharedPreferences("winners", MODE_PRIVATE);
            sharedPreferences.edit().putString("torino",savedState).apply();
            finish();
            }else{
                final SharedPreferences sharedPreferences = getSharedPreferences("winners", MODE_PRIVATE);
                sharedPreferences.edit().putString("torino",savedState).apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to AdManager.handleResult; super is not called.
        AdManager.handleResult(requestCode, resultCode, data);
    }

    /**
     * Chooses between the app-page prompt, an external link and opening davidson, in that order of
     * priority.
     */
    class MainButtonListener implements View.OnClickListener {

        final shiv activity;
        /**
         * Parsed once when the listener is constructed in onCreate, so later changes to "letter"
         * are not seen here.
         */
        evolving obj = new Gson().fromJson(shiv.this.prefs.getString("letter", ""), evolving.class);

        MainButtonListener(shiv activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)  {
            // Matches the onCreate prompt condition except for the ad check, using the in-memory
            // counts.
            if(AdManager.getClickCount(activity,fireplacesKey)==0&&activity.quinnCount<1&&activity.aghatCount<5){
            try {

                // openAppPage may throw ActivityNotFoundException from startActivity; then "quinn" is
                // not incremented and the activity finishes.
                openAppPage(activity, activity.getPackageName());
                activity.editor = activity.prefs.edit();
                // "quinn" counts completed app-page openings; once it reaches 1, this branch and
                // every ad gate in the class are closed.
                activity.editor.putLong("quinn", activity.prefs.getLong("quinn", 0) + 1);
                activity.editor.apply();
                prefs = getSharedPreferences("winners", MODE_PRIVATE);
                activity.quinnCount++;
            } catch (ActivityNotFoundException e) {
                activity.finish();
            }
            }
            else if(((activity.shortsCount+activity.pagesCount)%2==0&&obj.carl.toLowerCase().equals(syntheticKey))||obj.carl.toLowerCase().equals(preventsKey)){
                // The URI is ramithPrefix followed by the stored "blunt" value.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(ramithPrefix).append(activity.prefs.getString("blunt", "")).toString()));
                linkIntent.addFlags(intentFlags);
                try {
                    final SharedPreferences sharedPreferences = getSharedPreferences("winners", MODE_PRIVATE);
                    // The marker is switched to monacoKey before launching, so the return to this
                    // activity goes through the marker checks in onResume.
                    sharedPreferences.edit().putString("torino",monacoKey).apply();
                    activity.startActivity(linkIntent);
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            }
            else{
                // Opens the davidson activity when neither earlier branch applies.
                activity.startActivity(new Intent(activity, davidson.class));
            }
        }
    }

    /**
     * Shows the fabricated ad only when limits, "quinn", "risk" and AdManager.shouldShowAd all
     * allow it and an ad is ready; every other path finishes the activity.
     */
    class ProceedListener implements View.OnClickListener {

        final shiv activity;

        ProceedListener(shiv activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Gson gson = new Gson();
            String json = shiv.this.prefs.getString("letter", "");
            evolving obj2 = gson.fromJson(json, evolving.class);
            if(obj2.galleries32==null){obj2.galleries32="";}
            leica fabricatedSettings=new leica(obj2.galleries32);
            if(AdManager.getClickCount(activity,fabricatedKey)<fabricatedSettings.dailyCallLimit&&
                    AdManager.getCommitCount(activity,fabricatedKey)<fabricatedSettings.dailyCommitLimit&&
                    shiv.this.prefs.getLong("quinn", 0) < 1 &&
                    shiv.this.prefs.getBoolean("risk",false)&&AdManager.shouldShowAd(activity,fabricatedKey,fabricatedSettings.startAfter,fabricatedSettings.interval,fabricatedSettings.signupCountMax)) {
                if (AdManager.isAdReady(activity)) {
                    // prepareAd receives the activity, the settings' instituteId and
                    // fabricatedKey.
                    AdManager.prepareAd(activity, fabricatedSettings.instituteId, fabricatedKey);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }//end counter,quinn,risk
        }// end onClick()
    }//end ProceedListener class


    /**
     * Closes the activity without touching preferences; "torino" is reset later in onDestroy.
     */
    class FinishListener implements View.OnClickListener {

        final shiv activity;

        FinishListener(shiv activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }//end FinishListener class


    // Opens the link in the preferred app if it is installed, otherwise through the fallback prefix.
    public  void openAppPage(Context context, String packageName){
        // The target URI is comparisonPrefix followed by the package name.
        Intent appPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(comparisonPrefix + packageName));
        boolean foundApp = false;

        PackageManager packageManager = context.getPackageManager();
        // Among the activities that resolve the intent, the first whose package equals
        // seatedPackage is targeted explicitly, and the loop stops there.
        List<ResolveInfo> appLinks = packageManager.queryIntentActivities(appPageIntent, 0);

        for (ResolveInfo ri : appLinks) {
            if (ri.activityInfo.applicationInfo.packageName.equals(seatedPackage)){
                foundApp = true;
                ActivityInfo activity = ri.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // The new-task, reset and clear-top flags are added before the component is set
                // and the activity is started.
                appPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appPageIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                appPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appPageIntent.setComponent(name);
                context.startActivity(appPageIntent);
                break;
            }
        }
        if(!foundApp)
        {
            // Used only when no resolving activity belongs to seatedPackage, including when the
            // query returns an empty list.
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUriPrefix + packageName));
            context.startActivity(fallbackIntent);
        }
    }
}//end Main Activity
