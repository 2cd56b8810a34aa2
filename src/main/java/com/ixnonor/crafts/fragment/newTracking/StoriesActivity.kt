/*
 * Shows a sequence of story pages fetched from a remote service, each page with up to three text
 * lines and a top and a bottom image, advanced by a StoriesProgressView timer. onCreate binds the
 * views and checks connectivity; loadStories then enqueues a Retrofit call whose StoriesCallback
 * flattens every page of every story into parallel lists of texts, bold flags and image URLs. The
 * callback shows page 0 and starts the progress view, after which onNext and onPrev move pageIndex
 * and redraw from those same lists, so one index addresses all of them. A failed load, a failed
 * first render and a missing connection all lead to a retry dialog that calls loadStories again.
 * Holding a finger on the reverse or skip area pauses the timer.
 */
package com.ixnonor.crafts.fragment.newTracking

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import api.ApiProvider
import api.ImageRequestOptions
import api.StoriesService

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnonor.crafts.fragment.newTracking.model.Base

import java.lang.reflect.Type

import jp.shts.android.storiesprogressview.StoriesProgressView

import nature.sounds.video.relax.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the progress view's listener, so the view drives page changes through onNext, onPrev and
 * onComplete as segments end or are tapped.
 */
class StoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {

    //creating some variables
    private var progressView: StoriesProgressView? = null
    /**
     * Index of the page on screen, shared by onNext, onPrev and the callback's first render; it
     * starts at 0, the page the callback shows first.
     */
    private var pageIndex = 0
    /**
     * Holds the textColor of the last parsed page; here it is only logged and stored in prefs,
     * while the texts are drawn in a fixed color.
     */
    private var textColor : String? = null
    /**
     * Stays null until a page is parsed, so setStoriesCount is skipped when the response held no
     * pages.
     */
    private var storyCount : Int? = null
    /**
     * These view fields are filled in onCreate by findViewById; every later use goes through ?. so
     * a view missing from the layout is skipped rather than crashing.
     */
    private var titleText : TextView? = null
    private var subtitleText : TextView? = null
    private var footerText : TextView? = null
    private var bottomImageView : ImageView? = null
    private var topImageView : ImageView? = null
    private var loadingBar : ProgressBar? = null

    //creating array lists for texts, bold flags and images
    private var titles = ArrayList<String>()
    /**
     * Bold flags are kept as strings built from the page's bold value, so they read "true",
     * "false", "null" or the " " placeholder; only an exact "true" picks the large font size.
     */
    private var titleBolds = ArrayList<String>()
    /**
     * Gets " " for a page with a single text, keeping this list the same length as titles.
     */
    private var subtitles = ArrayList<String>()
    private var subtitleBolds = ArrayList<String>()
    /**
     * Gets " " for any page with fewer than three texts.
     */
    private var footers = ArrayList<String>()
    private var footerBolds = ArrayList<String>()

    /**
     * One URL per parsed page in page order; its size becomes storyCount, the number of progress
     * segments.
     */
    private var topImageUrls = ArrayList<String>()
    private var bottomImageUrls = ArrayList<String>()
    /**
     * Filled only when a page has three texts, by reading back the JSON that was just written to
     * prefs.
     */
    private var savedTopImages = ArrayList<String>()
    private var savedBottomImages = ArrayList<String>()

    //closing the stories when all pages have been shown
    override fun onComplete() {
        // Runs after the last segment ends and closes the screen the way a back press would.
        onBackPressed()
    }

    //setting the next page
    override fun onNext() {
        // Any failure here, such as an index past the end of a list or a font lookup, is swallowed
        // and leaves the rest of the page as it was.
        try {
            //getting texts at particular index
            titleText?.text = titles[++pageIndex]
            subtitleText?.text = subtitles[pageIndex]
            footerText?.text = footers[pageIndex]
            //using glide library to show images
            bottomImageView?.let {
                // Glide caches both source and resized images on disk and applies the shared
                // request options; with(this) ties the load to this activity's lifecycle.
                Glide.with(this).load(bottomImageUrls[pageIndex]).diskCacheStrategy(
                    DiskCacheStrategy.ALL).apply(
                    ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
            }
            topImageView?.let {
                Glide.with(this).load(topImageUrls[pageIndex]).diskCacheStrategy(
                    DiskCacheStrategy.ALL).apply(
                    ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
            }
          // The language is read on each page from the prefs file named after the package,
          // defaulting to "en"; exactly "en" uses 30/23 sp, any other value uses 28/20 sp.
          if(getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("languageset", "en")=="en"){
              //getting bold texts and setting their size and typeface
              if(titleBolds[pageIndex]=="true"){
                  titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                  titleText?.setTextSize(30F)
              }else{
                  titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                  titleText?.setTextSize(23F)
              }
              if(subtitleBolds[pageIndex]=="true"){
                  subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                  subtitleText?.setTextSize(30F)
              }else{
                  subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                  subtitleText?.setTextSize(23F)
              }
              // The test is written the other way round but gives the same result: any flag other
              // than "true" takes the medium font at 23 sp.
              if(footerBolds[pageIndex]!="true"){
                  footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                  footerText?.setTextSize(23F)
              }else{
                  footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                  footerText?.setTextSize(30F)
              }
          }else{
              //for other languages, set typeface and sizes accordingly
              if(titleBolds[pageIndex]=="true"){
                  titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                  titleText?.setTextSize(28F)
              }else{
                  titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                  titleText?.setTextSize(20F)
              }
              if(subtitleBolds[pageIndex]=="true"){
                  subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                  subtitleText?.setTextSize(28F)
              }else{
                  subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                  subtitleText?.setTextSize(20F)
              }
              if(footerBolds[pageIndex]!="true"){
                  footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                  footerText?.setTextSize(20F)
              }else{
                  footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                  footerText?.setTextSize(28F)
              }
          }
            // The same fixed color is set after the fonts on every page, whatever textColor the
            // response carried.
            titleText?.setTextColor(Color.parseColor("#364e5f"))
            footerText?.setTextColor(Color.parseColor("#364e5f"))
            subtitleText?.setTextColor(Color.parseColor("#364e5f"))
        }catch (e: Exception){
        }
    }

    //setting the previous page and updating the texts and images and there colors
    override  fun onPrev() {
        try {
        // On the first page nothing changes and pageIndex stays 0.
        if ((pageIndex - 1) < 0) return
        // The pre-decrement steps back first, e.g. from pageIndex 3 this shows titles[2].
        titleText?.text = titles[--pageIndex]
        subtitleText?.text = subtitles[pageIndex]
        footerText?.text = footers[pageIndex]
            bottomImageView?.let {
                Glide.with(this).load(bottomImageUrls[pageIndex]).diskCacheStrategy(
                    DiskCacheStrategy.ALL).apply(
                    ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
            }
            topImageView?.let {
                Glide.with(this).load(topImageUrls[pageIndex]).diskCacheStrategy(
                    DiskCacheStrategy.ALL).apply(
                    ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
            }

            // Uses the same font and size rules as onNext, with the language read again from
            // prefs.
            if(getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("languageset", "en")=="en"){
                if(titleBolds[pageIndex]=="true"){
                    titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                    titleText?.setTextSize(30F)
                }else{
                    titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                    titleText?.setTextSize(23F)
                }
                if(subtitleBolds[pageIndex]=="true"){
                    subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                    subtitleText?.setTextSize(30F)
                }else{
                    subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                    subtitleText?.setTextSize(23F)
                }
                if(footerBolds[pageIndex]!="true"){
                    footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                    footerText?.setTextSize(23F)
                }else{
                    footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                    footerText?.setTextSize(30F)
                }
            }else{
                if(titleBolds[pageIndex]=="true"){
                    titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                    titleText?.setTextSize(28F)
                }else{
                    titleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                    titleText?.setTextSize(20F)
                }
                if(subtitleBolds[pageIndex]=="true"){
                    subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                    subtitleText?.setTextSize(28F)
                }else{
                    subtitleText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                    subtitleText?.setTextSize(20F)
                }
                if(footerBolds[pageIndex]!="true"){
                    footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans_medium))
                    footerText?.setTextSize(20F)
                }else{
                    footerText?.setTypeface(ResourcesCompat.getFont(this,R.font.googlesans))
                    footerText?.setTextSize(28F)
                }
            }
        titleText?.setTextColor(Color.parseColor("#364e5f"))
        footerText?.setTextColor(Color.parseColor("#364e5f"))
        subtitleText?.setTextColor(Color.parseColor("#364e5f"))
        }catch (e: Exception){
    }
    }

    //setting the previous page
    private fun onReverseClicked(view: View) {
        // Moves the progress view back one segment; the page content itself is redrawn in onPrev.
        progressView?.reverse()
    }

    //setting the next page
    private fun onSkipClicked(view: View) {
        // Ends the current segment early; the page content is redrawn in onNext.
        progressView?.skip()
    }

    //long click listener
    val HOLD_THRESHOLD: Long = 500
    /**
     * Time of the last ACTION_DOWN, compared with HOLD_THRESHOLD (500 ms) when the finger lifts.
     */
    var pauseStartTime: Long = 0

    /**
     * Pauses the timer on down and returns false so the click is still tracked. On up it resumes
     * and returns true only for a hold longer than the threshold, which consumes the event so no
     * click runs. E.g. a 120 ms tap returns false and skip or reverse fires; an 800 ms hold
     * returns true and the page stays.
     */
    private val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pauseStartTime = System.currentTimeMillis()
                    // Relies on progressView being bound, which onCreate does before attaching
                    // this listener.
                    progressView!!.pause()
                    return false
                }
                MotionEvent.ACTION_UP -> {
                    val pauseEndTime = System.currentTimeMillis()
                    progressView!!.resume()
                    return HOLD_THRESHOLD < pauseEndTime - pauseStartTime
                }
                else -> return false
            }
        }
    }

    /**
     * Shows the loading bar, collects the request parameters (dietData, "story", package name,
     * language and version code) and enqueues the call. The response arrives later in
     * StoriesCallback. With a null dietData no request is made and no callback runs.
     */
    private fun loadStories(dietData: String?) {
        //getting shared preferences as prefs
        val layout: ConstraintLayout? = findViewById(R.id.parent)
        loadingBar?.visibility = View.VISIBLE
        val prefs = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
        // Sends the installed version code as a string, and a fixed fallback string if the lookup
        // throws.
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "241"
        }
        val app = packageName
        val prefsLang = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // The same language value is sent to the service and handed to the callback for choosing
        // font sizes.
        val language = prefsLang.getString("languageset", "en");

        //getting stories data from service using retrofit library
        var storiesCall : Call<Base>? = null;
        if (dietData != null) {
            // If getClient returns null the chain yields null and the enqueue below is skipped.
            storiesCall = ApiProvider.getClient()?.create(StoriesService::class.java)
                ?.getStories(dietData,"story", app, language!!, version)
        };
        // The request runs asynchronously; the callback receives the prefs, this activity, the
        // root layout and the language.
        storiesCall?.enqueue(StoriesCallback(prefs, this, layout, language))

    }

    //checking if internet is connected
    private fun isNetworkAvailable(): Boolean {
        // Reports true if Wi-Fi, mobile data or the active network is connected, checked in that
        // order.
        val connectivityManager =
            this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true) return true
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true) return true
        val activeNetworkInfo = connectivityManager.activeNetworkInfo;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    // function to retry if no internet connection, using alert dialog
    private fun onRetryClicked(dietData: String?, dialog: DialogInterface?, which: Int) {
        // Retries by calling loadStories again without checking connectivity first; the dialog and
        // the button id are not used.
        loadStories(dietData);
    }
    override  fun onCreate(savedInstanceState: Bundle?) {
        // setContentView must run before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState)
        // finding elements in the view
        setContentView(R.layout.activity_stories)
        val layout: ConstraintLayout? = findViewById(R.id.parent)
        titleText = findViewById(R.id.tvStories)
        subtitleText = findViewById(R.id.tvStories2)
        footerText = findViewById(R.id.tvStories3)
        bottomImageView =  findViewById(R.id.ivStories)
        loadingBar =  findViewById(R.id.progressbar)
        topImageView =  findViewById(R.id.ivStoriesTop)
        progressView = findViewById(R.id.stories)
        // Makes the title bold until the first page's fonts replace its typeface.
        titleText?.setTypeface(titleText?.typeface, Typeface.BOLD)
        //creating reference to local storage object
        val prefs = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)

        //getting data from previous activity
        val dietData = intent.getStringExtra("dietData");
        val noConnection = getString(R.string.no_connection)
        val noInternet = getString(R.string.no_internet)
        // The request starts only when a connection is present; otherwise the retry dialog is
        // shown.
        if(isNetworkAvailable()){
            loadStories(dietData)
        }else {
            try {
                val alertDialog = AlertDialog.Builder(this).create()
                alertDialog.setTitle(noConnection)
                alertDialog.setMessage(noInternet)
                // The dialog's single button retries with the same dietData taken from the intent.
                alertDialog.setButton(getString(R.string.retry)) { dialog, which ->
                    run {
                        onRetryClicked(
                            dietData,
                            dialog,
                            which
                        );
                    }
                }
                alertDialog.show();
            } catch (e: java.lang.Exception) {
                // A failure to show the dialog is only logged, and the screen stays without
                // stories.
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }
        //reading the stored text color
        prefs.getString("textColor", "")
        //using progress view library to add progress bar which shows time elapsed
                progressView?.setStoriesListener(this);
        // The reverse and skip areas each get a click listener for changing pages and the touch
        // listener for pausing while held; a failure here leaves them without listeners.
        try{
            val reverse = findViewById<View>(R.id.reverse)

            reverse.setOnClickListener(View.OnClickListener { onReverseClicked(it) })
            reverse.setOnTouchListener(touchListener)

            val skip = findViewById<View>(R.id.skip)

            skip.setOnClickListener(View.OnClickListener { onSkipClicked(it) })
            skip.setOnTouchListener(touchListener)
        }catch (e: Exception){
        }
    }

    override fun onDestroy(){
        // Releases the progress view before the activity is torn down; this needs the view to have
        // been bound in onCreate.
        progressView!!.destroy()
        super.onDestroy()
    }

    /**
     * As an inner class it writes the activity's lists, views and storyCount directly; the
     * activity reference is used to build the failure dialog.
     */
    inner class StoriesCallback(
        private val preferences: SharedPreferences,
        private val activity: StoriesActivity,
        private val layout: ConstraintLayout?,
        private val language: String?
    ) :
        Callback<Base> {
        override fun onResponse(call: Call<Base>, response: Response<Base>) {
            //getting data from response
            if (response.isSuccessful) {
                val body = response.body()
                // Every story's pages are appended in order, so a page's overall index equals the
                // pages of earlier stories plus its own index.
                val size = body?.home?.stories?.size!!
                for (i in 0 until size){
                    // E.g. with stories of 4 and 3 pages, the first page of the second story lands
                    // at index 4 in every list.
                    val pageCount = body.home.stories[i].pages.size
                    //setting the data into local variables for each page of story
                    for (j in 0 until pageCount){
                        val page = body.home.stories[i].pages[j]
                        // Each put is applied at once. backgroundColor and textColor are
                        // overwritten by every page, so the last page's values remain, and "count"
                        // ends up holding the page count of the last story.
                        val editor = preferences.edit()
                        val topImageUrl = page.topImageUrl
                        val bottomImageUrl = page.bottomImageUrl
                        // Image URLs are added for every page, whatever its number of texts.
                        topImageUrls.add(topImageUrl)
                        bottomImageUrls.add(bottomImageUrl)
                        val backgroundColor = page.backgroundColor
                        textColor = page.textColor
                        Log.d("textColor1" , "$textColor")
                        editor.putString("backgroundColor", backgroundColor).apply()
                        editor.putString("textColor", textColor).apply()
                        // The pages of all stories so far, which becomes the number of progress
                        // segments. For example, stories with 4 and 3 pages give 7.
                        storyCount = topImageUrls.size
                        editor.putInt("count", pageCount).apply()
                        val textCount = page.texts.size
                        //based on size, we are setting different layouts in stories
                        if(textCount==1) {
                        val text = page.texts[0].text
                            // The string template turns the bold value into text, so true becomes
                            // "true" and null becomes "null".
                            val textBold = "${page.texts[0].bold}"
                        titles.add(text)
                            subtitles.add(" ")
                            footers.add(" ")
                            titleBolds.add(textBold)
                            subtitleBolds.add(" ")
                            footerBolds.add(" ")
                     }
                        if(textCount==2){
                            val text = page.texts[0].text
                            val textSec = page.texts[1].text
                            val textBold = "${page.texts[0].bold}"
                            val textSecBold = "${page.texts[1].bold}"
                            text?.let { titles.add(it) }
                            textSec?.let { subtitles.add(it) }
                            footers.add(" ")
                            titleBolds.add(textBold)
                            subtitleBolds.add(textSecBold)
                            footerBolds.add(" ")
                        }
                        if(textCount==3){
                            val text = page.texts[0].text
                            val textSec = page.texts[1].text
                            val textTrd = page.texts[2].text
                            val textBold = "${page.texts[0].bold}"
                            val textSecBold = "${page.texts[1].bold}"
                            val textTrdBold = "${page.texts[2].bold}"
                                text?.let { titles.add(it) }
                                textSec?.let { subtitles.add(it) }
                                textTrd?.let { footers.add(it) }
                                titleBolds.add(textBold)
                                subtitleBolds.add(textSecBold)
                                footerBolds.add(textTrdBold)
                            // Serializes both URL lists to JSON under "topImages" and
                            // "bottomImages". apply updates the in-memory prefs at once, so the
                            // getString calls just after read the new JSON.
                            val gson = Gson()
                            var json = gson.toJson(bottomImageUrls)
                            editor.putString("bottomImages", json).apply()
                            json = gson.toJson(topImageUrls)
                            editor.putString("topImages", json).apply()
                            val topImages = preferences.getString("topImages", "")
                            val bottomImages = preferences.getString("bottomImages", "")
                            // The TypeToken carries the generic type so Gson builds an
                            // ArrayList<String> rather than a raw list.
                            val type: Type = object : TypeToken<ArrayList<String>>() {}.type
                            savedTopImages = gson.fromJson(topImages, type)
                            savedBottomImages = gson.fromJson(bottomImages, type)
                        }
                    }
                }
            }
            // If no pages were parsed (an unsuccessful answer too), titles[0] throws here and the
            // catch offers to load the stories again.
            try{
                //hiding progress bar
                loadingBar?.visibility = View.GONE
                Log.d("textColor1" , "$textColor")
                titleText?.setTextColor(Color.parseColor("#364e5f"))
                footerText?.setTextColor(Color.parseColor("#364e5f"))
                subtitleText?.setTextColor(Color.parseColor("#364e5f"))
                // Page 0 is drawn directly here; the progress view started below then drives
                // onNext and onPrev from the same index.
                titleText?.text = titles[0]
                subtitleText?.text = subtitles[0]
                footerText?.text = footers[0]
                val bottomImagesSize = bottomImageUrls.size
                // Each into() on the same view replaces the request before it, so these loops do
                // not leave their images on screen; the loads at index 0 below decide what is
                // shown.
                for (i in 0 until bottomImagesSize){
                    bottomImageView?.let {
                        Glide.with(applicationContext).load(bottomImageUrls[i]).diskCacheStrategy(
                            DiskCacheStrategy.ALL).apply(
                            ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
                    }
                }
                val topImagesSize = topImageUrls.size
                for (i in 0 until topImagesSize) {
                    topImageView?.let {
                        Glide.with(applicationContext).load(topImageUrls[i]).diskCacheStrategy(
                            DiskCacheStrategy.ALL).apply(
                            ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
                    }
                }
                bottomImageView?.let {
                    Glide.with(applicationContext).load(bottomImageUrls[0]).diskCacheStrategy(
                        DiskCacheStrategy.ALL).apply(
                        ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
                }
                topImageView?.let {
                    Glide.with(applicationContext).load(topImageUrls[0]).diskCacheStrategy(
                        DiskCacheStrategy.ALL).apply(
                        ImageRequestOptions.getInstance().requestOptions).centerCrop().into(it)
                }
                // Holds the background color of the last parsed page, since each page overwrote
                // this key.
                val bgColor = preferences.getString("backgroundColor","")
                // Color.parseColor throws on an empty or malformed string; the layout then keeps
                // its own background and the stories still start.
                try {
                    layout?.setBackgroundColor(Color.parseColor(bgColor))
                } catch (e: IllegalArgumentException) {
                }
                // One segment per parsed page, each lasting 5000 ms, e.g. 7 pages run 35 s when
                // nobody taps.
                storyCount?.let {
                    progressView?.setStoriesCount(it)
                }
                progressView?.setStoryDuration(5000L)
                // Starts the timer at segment 0, matching the page drawn above.
                progressView?.startStories(0)
                // Uses the language captured when the request was made, while onNext and onPrev
                // read it again from prefs.
                if(language=="en"){
                    if(titleBolds[0]=="true"){
                        titleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans))
                        titleText?.setTextSize(30F)
                    }else{
                        titleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium))
                        titleText?.setTextSize(23F)
                    }
                    if(subtitleBolds[0]=="true"){
                        subtitleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans))
                        subtitleText?.setTextSize(30F)
                    }else{
                        subtitleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium))
                        subtitleText?.setTextSize(23F)
                    }
                    if(footerBolds[0]!="true"){
                        footerText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium))
                        footerText?.setTextSize(23F)
                    }else{
                        footerText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans))
                        footerText?.setTextSize(30F)
                    }
                }else{
                    // Reads at pageIndex, which is 0 at this point unless the pages were already
                    // moved.
                    if(titleBolds[pageIndex]=="true"){
                        titleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans))
                        titleText?.setTextSize(28F)
                    }else{
                        titleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium))
                        titleText?.setTextSize(20F)
                    }
                    if(subtitleBolds[pageIndex]=="true"){
                        subtitleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans))
                        subtitleText?.setTextSize(28F)
                    }else{
                        subtitleText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium))
                        subtitleText?.setTextSize(20F)
                    }
                    if(footerBolds[pageIndex]!="true"){
                        footerText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium))
                        footerText?.setTextSize(20F)
                    }else{
                        footerText?.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.googlesans))
                        footerText?.setTextSize(28F)
                    }
                }
            } catch (e: Exception){
                // Any exception while rendering the first page goes to onFailure, which offers a
                // retry.
                onFailure(call, e)
            }

        }

        /**
         * Retrofit calls this on a network or parsing failure, and onResponse calls it directly
         * when the first render throws.
         */
        override fun onFailure(call: Call<Base>, t: Throwable) {
            // The loading bar gives way to the retry dialog, as when there is no connection at the
            // start.
            Log.d("TAG", t.message.toString())
            loadingBar?.visibility = View.GONE
            // Built from the activity passed in. The retry button reads dietData from the intent
            // again, so it gets the same value as the first load.
            val alertDialog = AlertDialog.Builder(activity).create()
            alertDialog.setTitle(getString(R.string.no_connection))
            alertDialog.setMessage(getString(R.string.no_internet))
            alertDialog.setButton(getString(R.string.retry)) { dialog, which ->
                onRetryClicked(intent.getStringExtra("dietData"), dialog, which)
            }
            alertDialog.show()
        }

    }

}
