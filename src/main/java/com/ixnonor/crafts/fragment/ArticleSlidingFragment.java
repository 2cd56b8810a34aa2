/*
 * Shows a feed of articles, fetched as a JSON array, in a swipeable pager, and can read each
 * article aloud one paragraph at a time. onCreateView builds the views once, wires up the pager
 * listener and starts loadArticles. Its response handler fills the shared articles list, reverses
 * it and refreshes the adapter, and then ArticleLoadTask hides the progress overlay and schedules
 * the swipe tutorial. Each page gets listen, skip, pause and stop controls that all move the
 * shared ttsSentenceIndex and speak through one TextToSpeech engine, while the completion listener
 * moves through currentPage's paragraphs until they run out. Page changes stop speech, reset the
 * index and request short share links for the shown article and the next one.
 */
package com.ixnonor.crafts.fragment;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.ArticleItem;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import nature.sounds.video.relax.R;

import org.json.JSONArray;

/**
 * The fields below are shared by the pager listener, the HTTP response handler, the load task and
 * every page's click handlers. The speech engine's completion callback moves to the main thread
 * before it reads or changes any of them.
 */
public class ArticleSlidingFragment extends Fragment {


    /**
     * Created once in onCreateView. It reads the articles list directly, so every change to that
     * list has to be followed by notifyDataSetChanged before the pager lays out again.
     */
    ArticlePagerAdapter pagerAdapter;
    /**
     * Overlay that is visible from the moment the view is built until ArticleLoadTask finishes or
     * the request fails. The retry action shows it again.
     */
    private View progressView;
    /**
     * One flag for the whole fragment, so the end-of-article snackbar appears at most once per
     * fragment instance, on whichever page is first scrolled to its end.
     */
    boolean swipeHintShown = false;
    boolean loadingFlag = false;
    boolean reloadFlag = false;
    /**
     * Index equals pager position. onSuccess fills the list and then reverses it, and
     * generateShareLink later stores each article's short link in it.
     */
    private ArrayList<ArticleItem> articles;
    /**
     * Kept across view recreation. onCreateView builds the pages and starts a request only while
     * this is null, so coming back to the fragment reuses the same pages without loading again.
     */
    View rootView;
    ApiClient apiHelper;
    View tutorialOverlay;
    /**
     * Starts from the "scrolled" preference and becomes true once the reader reaches position 2.
     * After loading, false shows the tutorial overlay and true allows only the occasional toast.
     */
    boolean hasScrolled = false;
    /**
     * Taken from the "id" argument. Null or empty loads the general feed; any other value asks the
     * feed for that id.
     */
    String articleId = "";
    public CustomViewPager viewPager;


    /**
     * One engine for all pages. It is created in onCreateView, stopped in onPause and shut down in
     * onDestroy, but the field is never set back to null.
     */
    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak. While a paragraph is being read, this is one past it:
     * reading paragraph 2 leaves it at 3. It goes back to 0 on any page scroll and when an article
     * has been read to its end.
     */
    int ttsSentenceIndex = 0;
    /**
     * Set by page selection and by a page's listen button. The completion listener reads the
     * paragraphs of this page, not those of the page it was created with.
     */
    int currentPage = 0;



    /**
     * QUEUE_FLUSH drops anything already queued or playing. The fixed utterance id makes the
     * engine report completion to onDone, which chains on to the next paragraph. Empty text is
     * never spoken, so no completion arrives and automatic reading stops at that paragraph.
     */
    private void speak(String text){
        try {
            Log.e("tts callback text",text);
            if(tts !=null && text!=null && !text.isEmpty()) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            }else{
                Log.e("tts","tts is null");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Everything inside the null check runs only the first time. Each setup step has its own try
     * block, so one failing step does not stop the later ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            // Needed for onOptionsItemSelected to receive menu clicks from the host's menu.
            setHasOptionsMenu(true);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Static and set on every call, including calls that reuse the cached view.
        initialized = true;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);

            try {
                // When the host is not a SecondMainActivity, the cast throws and the catch creates
                // a client of its own. The same happens when the host's client is still null.
                apiHelper =  ((SecondMainActivity) getActivity()).apiClient;
                if(apiHelper ==null){
                    apiHelper = new ApiClient(getActivity(),null,null);
                }
            }catch (Exception e){
                apiHelper = new ApiClient(getActivity(),null,null);
            }

            try{
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                // An empty listener makes the overlay clickable, so it takes the touches meant for
                // the pager beneath it while loading is in progress.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Engine setup finishes asynchronously. tts is assigned at once, but its language
                // is only set later in onInit.
                initTextToSpeech();
            }catch (Exception e){
                e.printStackTrace();
            }



            try {
                Bundle bundle = new Bundle();
                // The analytics event carries the "languageset" preference, with "en" as the
                // default when nothing is stored.
                bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset","en"));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded",bundle);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // With no arguments, getArguments() returns null and the call throws. The catch
                // leaves articleId as "", so the general feed is loaded.
                articleId = getArguments().getString("id");

            }catch (Exception e){
                e.printStackTrace();
            }

            try{

                this.articles = new ArrayList<ArticleItem>();

            }catch (Exception e){
                e.printStackTrace();
            }

            try{

                // Must exist before setAdapter below. The adapter keeps this context for inflating
                // pages and loading images.
                pagerAdapter = new ArticlePagerAdapter(getContext());

            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                ApiClient.logEvent("Articles page", "Loaded", ApiClient.tracker, true);
            }catch (Exception e){
                e.printStackTrace();
            }


            try {
                // Readers who swiped in an earlier session skip the tutorial overlay.
                hasScrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled",false);
            }catch (Exception e){
                e.printStackTrace();
            }

            viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
            try {
                tutorialOverlay  = rootView.findViewById(R.id.tutorialOverlay);
                // Stays hidden until the load task decides whether to show it.
                tutorialOverlay.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            viewPager.setAdapter(pagerAdapter);
            // Selection requests share links and records progress, while scrolling stops speech.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                   try{
                       // onPageScrolled fires again and again during any drag. Even a partial
                       // swipe that snaps back therefore resets reading to the first paragraph and
                       // stops the engine.
                       ttsSentenceIndex = 0;
                   }catch (Exception e){
                       e.printStackTrace();
                   }

                    try{
                        if(tts != null && tts.isSpeaking()){
                            tts.stop();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageSelected(int position) {

                    try{
                        // The completion listener reads paragraphs from this page, so reading that
                        // continues after a swipe follows the newly selected page.
                        currentPage = position;
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try {

                        // Request share links for this page and the next one if they are still missing
                        try {
                            // A link is requested for the current article and the next one when
                            // either is missing or empty, so the next page usually has its link
                            // before it is shown. On the last page there is no next article: the
                            // get throws, and the catch ends this block after the current page's
                            // request.
                            if (articles.get(position).getShareLink() != null && !articles.get(position).getShareLink().isEmpty()) {

                            } else {
                                generateShareLink(position, getActivity());
                            }
                            if (articles.get(position + 1).getShareLink() != null && !articles.get(position + 1).getShareLink().isEmpty()) {

                            } else {
                                generateShareLink(position + 1, getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A position above 1 means the reader has swiped at least twice. The
                        // preference is saved so that later launches skip the tutorial overlay.
                        if (position > 1) {
                            hasScrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (position > 0) {
                            try {
                                // Any move past the first page hides the tutorial, including when
                                // it was shown during this visit.
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });


            // Loading starts only when ApiClient reports a connection. Otherwise the progress
            // overlay stays up and no retry snackbar appears, because onFailure never runs.
            if (ApiClient.isConnected(getContext(), true)) {
                loadArticles();
            }
        }
        return rootView;
    }








    @Override
    public void onPause() {
        // Speech stops when the fragment leaves the foreground. ttsSentenceIndex is kept, so the
        // page's controls carry on from where reading stopped.
        try {
            if(tts!=null){
                tts.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.twitter) {



            // Returning true consumes this item, so it is not passed on to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public static boolean initialized;


    @Override
    public void onDestroy() {
        try {
            // shutdown releases the engine. Later calls reach the shut-down instance because tts
            // is not cleared, and each of those calls sits inside its own try block.
            if(tts!=null){ tts.stop(); tts.shutdown(); }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {



        super.onResume();
    }





    /**
     * Requests a short share link for the article at position and stores it in that article once
     * the request finishes. It is called for page 0 after loading and for the selected and next
     * pages on each selection.
     */
    void generateShareLink(final int position, final Activity activity) {
        // Build the long article link first, then request its short form
        Uri link = Uri.parse("https://articles.example/article/" + articles.get(position).getId());
        // Built locally, without a network call. It wraps the article's long link and sets a
        // minimum app version of 13 in the Android parameters.
        Uri dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(link)
                .setDomainUriPrefix("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(13).build())
                .buildDynamicLink()
                .getUri();

        // The short link is created asynchronously. Because the listener is tied to the activity,
        // it is dropped when the activity stops, and a result that arrives later is not stored;
        // onPageSelected then asks again when the page is next selected.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(dynamicLink).setDomainUriPrefix("links.example").buildShortDynamicLink().addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {

                try {
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        // position was captured when the request was made, so the link goes to
                        // whatever article sits at that index when the result arrives.
                        articles.get(position).setShareLink("" + shortLink);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    /**
     * Builds the feed URL from articleId, the package name and the language preference, then
     * fetches it. A successful response fills articles and starts ArticleLoadTask; a failed one
     * offers a retry that calls this method again.
     */
    public void loadArticles(){

        try {
            String url;

            // No id means the general feed, built from apiHelper's query parameters. With an id,
            // the id and apiHelper's extra parameters are used instead.
            if (articleId == null || articleId.isEmpty()) {

                try {
                    // For the two listed package names, a fixed appname parameter is added so that
                    // both share one feed.
                    if(            getActivity().getPackageName().equals("com.example.kidscrafts") || getActivity().getPackageName().equals("example.diy.papercrafts") ) {
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php?"+ apiHelper.getQueryParams(getActivity()) +"&appname=com.example.crafts";
                    }else {
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php?" + apiHelper.getQueryParams(getActivity());
                    }
                }catch (Exception e){
                    url = "https://articles.example/otherapps/videoFeeds/article_json.php?" + apiHelper.getQueryParams(getActivity());
                    e.printStackTrace();
                }

            } else {


                try {
                    if(            getActivity().getPackageName().equals("com.example.kidscrafts") || getActivity().getPackageName().equals("example.diy.papercrafts")) {
                        // The one-argument URLEncoder.encode uses the platform default charset.
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" +
                                URLEncoder.encode(articleId) + apiHelper.getExtraParams(getActivity())+"&appname=com.example.crafts";
                    }else {
                        url = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" +
                                URLEncoder.encode(articleId) + apiHelper.getExtraParams(getActivity());
                    }
                }catch (Exception e){
                    url = "https://articles.example/otherapps/videoFeeds/article_json.php?id=" +
                            URLEncoder.encode(articleId) +  apiHelper.getExtraParams(getActivity());
                    e.printStackTrace();
                }

            }

            // Language specific feeds for some apps
            if(getActivity().getPackageName().equals("com.example.ketorecipes")) {
                if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("ar")){
                    url = url  +"&appname=com.example.ketorecipes_ar";
                } else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("ru")){
                    url = url  +"&appname=com.example.ketorecipes_ru";
                } else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("fr")){
                    url = url  +"&appname=com.example.ketorecipes_fr";
                }else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("es")){
                    url = url  +"&appname=com.example.ketorecipes_es";
                }else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("pl")){
                    url = url  +"&appname=com.example.ketorecipes_pl";
                }
            }else if(getContext().getPackageName().equals("learn.all.anime.drawing")){
                if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("ar")) {
                    url = url + "&appname=learn.all.anime.drawing_ar";
                } else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("fr")) {
                    url = url + "&appname=learn.all.anime.drawing_fr";
                } else if(getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en").equals("th")) {
                    url = url + "&appname=learn.all.anime.drawing_th";
                }
            }

            // The request goes through apiHelper's shared HTTP client, and the activity is passed
            // along with it. Any exception while building the URL, such as a detached fragment
            // with a null activity, is caught by the outer catch, and no request is sent.
            apiHelper.getHttpClient().get(getActivity(),url, new AsyncHttpResponseHandler() {


                @Override
                public void onFailure(int statuscode, Header[] headers, byte[] response, Throwable throwable) {
                    // The overlay gives way to a message that offers to load the feed again.
                    try {
                        // Hiding the overlay lets the snackbar and its retry action be reached.
                        progressView.setVisibility(View.GONE);
                        Snackbar.make(rootView, R.string.no_internet, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The overlay comes back before the new request so the pager stays
                                // blocked while loading.
                                progressView.setVisibility(View.VISIBLE);
                                // Retrying runs the whole URL build again, so changes to the
                                // language preference are picked up.
                                loadArticles();
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statuscode, Header[] headers, byte[] response) {




                        try {
                            // Decoded with the platform default charset.
                            String result = new String(response);


                            // The body must be a JSON array. Anything else throws here, nothing is
                            // added, and the progress overlay stays up.
                            JSONArray json = new JSONArray(result);
                            for (int i=0; i<json.length(); i++){
                                ArticleItem item = new ArticleItem();

                                // Title, Author, id, img and hastags are all required. A missing
                                // key throws and ends the loop. Items added before it stay in
                                // articles, but they are neither reversed nor shown, because the
                                // catch skips the refresh and the task.
                                item.setTitle(json.getJSONObject(i).getString("Title"));
                                item.setAuthor(json.getJSONObject(i).getString("Author"));
                                item.setId(json.getJSONObject(i).getString("id"));
                                // The first img entry becomes the main image, so an empty img
                                // array also throws here.
                                item.setImage(json.getJSONObject(i).getJSONArray("img").getString(0));
                                // Hashtags are kept as the raw JSON text of the array.
                                item.setHashtags(json.getJSONObject(i).getJSONArray("hastags").toString());

                                ArrayList<String> paras = null;

                                try {

                                    // When "decsription" is missing, paras stays null and the item
                                    // still gets added. A page built for it later shows only its
                                    // header, because the paragraph loop throws on the null list.
                                    JSONArray paraArray = json.getJSONObject(i).getJSONArray("decsription");
                                    paras = new ArrayList<String>();
                                    for (int j = 0; j < paraArray.length();j++ ){
                                        paras.add(paraArray.getString(j   ));
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The first image is the main image, the rest belong to the paragraphs
                                ArrayList<String> imgArray = null;
                                try {

                                    JSONArray imgJson = json.getJSONObject(i).getJSONArray("img");
                                    imgArray = new ArrayList<String>();
                                    // Starting at 1 skips the main image, so paragraph i gets
                                    // img[i + 1]. Example: img with 3 entries gives the main image
                                    // img[0], paragraph 0 img[1], paragraph 1 img[2], and
                                    // paragraph 2 no image.
                                    for (int k = 1; k < imgJson.length();k++ ){

                                        imgArray.add(imgJson.getString(k));
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                item.setDescription(paras);
                                item.setImages(imgArray);
                                articles.add(item);
                            }
                            // After reversing, the last item of the feed becomes page 0. The whole
                            // list is reversed, including any items left over from an earlier
                            // load.
                            Collections.reverse(articles);
                            // The pager must hear of the change before its next layout pass,
                            // which may come before the task's onPostExecute.
                            pagerAdapter.notifyDataSetChanged();

                            // The task does no background work. It is used only so that its
                            // onPostExecute runs on the main thread after this handler.
                            new ArticleLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Completes a load on the main thread. It hides the progress overlay, refreshes the pager a
     * second time, schedules the tutorial or hint 1.5 seconds later, and asks for page 0's share
     * link.
     */
    public class ArticleLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                progressView.setVisibility(View.GONE);

            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Because getItemPosition returns POSITION_NONE, this rebuilds every live page
                // once more.
                pagerAdapter.notifyDataSetChanged();
                // onFinish runs once after 1500 ms. The 1000 ms tick interval has no effect,
                // because onTick does nothing.
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            Random r = new Random();

                            if (!hasScrolled) {
                                tutorialOverlay.setVisibility(View.VISIBLE);
                            } else {

                                // nextInt(5) returns a number from 0 to 4, so the toast appears on
                                // about one load in five.
                                if ((r.nextInt(5) == 1) ) {
                                    Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();

                try{
                    // Page 0 is requested here because selection callbacks only come with page
                    // changes, and the first page is shown without one.
                    generateShareLink(0, getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one scrolling page per article. The page view itself is the pager's key for that
     * page.
     */
    private class ArticlePagerAdapter extends PagerAdapter {

        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Every notifyDataSetChanged destroys and rebuilds all live pages. Each rebuild logs
            // the analytics events again and installs a new speech-completion listener.
            return POSITION_NONE;

        }

        @Override
        public int getCount() {
            // articles is created in onCreateView before this adapter, so the count is 0 until the
            // feed arrives.
            return articles.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Inflates the page, installs the speech-completion listener, wires the control buttons,
         * fills the title and author, and adds one paragraph view per description entry. The click
         * handlers capture position and use it for their paragraph list, except onDone, which
         * follows currentPage.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {


            try {
                ApiClient.logEvent("Article loaded", articles.get(position).getId(), ApiClient.tracker, true);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                ApiClient.logEvent("Article loaded name", articles.get(position).getTitle(), ApiClient.tracker, true);
            }catch (Exception e){
                e.printStackTrace();
            }

            // A position above 0 counts as a swipe. Rebuilt pages log this again.
            if(position > 0) {
                try {
                    ApiClient.logEvent("Article swiped", articles.get(position).getId(), ApiClient.tracker, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }





            ViewGroup itemView = null;

            try {
                // If inflation fails, itemView stays null and null is returned as the page key.
                itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.article_layout_new, container, false);
                // The position tag lets onDone find the page that is being read with
                // findViewWithTag.
                itemView.setTag(position);
                container.addView(itemView);

                final TextView authorText = itemView.findViewById(R.id.authorText);
                    final TextView dateText = itemView.findViewById(R.id.dateText);
                final TextView mainTitle = itemView.findViewById(R.id.main_title);
                final ImageView mainImage = itemView.findViewById(R.id.main_image);
                final LinearLayout listenButton = itemView.findViewById(R.id.listen_button);
                final LinearLayout listenButtonOn = itemView.findViewById(R.id.listen_button_on);
                final CardView ttsControlView = itemView.findViewById(R.id.ttsControlView);
                final ImageView skipPrevious = itemView.findViewById(R.id.skipPrevious);
                final ImageView playAndPause = itemView.findViewById(R.id.playAndPause);
                final ImageView stopTtsBtn = itemView.findViewById(R.id.stopTtsBtn);
                final ImageView skipNext = itemView.findViewById(R.id.skipNext);

                // With no engine, no listener is installed, and paragraphs never advance on their
                // own.
                if (tts != null) {
                    try {
                        // A TextToSpeech holds one progress listener, so each page instantiated
                        // here replaces the listener set by the page before. The page being read
                        // is found by its tag when the reading ends.
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {

                            }

                            @Override
                            public void onDone(final String utteranceId) {
                                // Checking against the main looper stops the posted call from
                                // being posted again. Once it runs on the main thread it goes
                                // straight on.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    // The engine calls this on its own thread. The reading goes on
                                    // on the main thread, where the views and the clicks that share
                                    // ttsSentenceIndex live.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onDone(utteranceId);
                                        }
                                    });
                                    return;
                                }

                                // Continue with the next paragraph of the page being read, or reset the controls at the end
                                try{
                                    // A null description throws here. The "main error" catch logs
                                    // it, and the controls are not reset.
                                    if(tts!=null && ttsSentenceIndex < articles.get(currentPage).getDescription().size()       ){

                                        // Speaking the next paragraph leads to another onDone
                                        // call, so the whole article is read one paragraph after
                                        // another until the index reaches the size.
                                        speak(articles.get(currentPage).getDescription().get(ttsSentenceIndex++));

                                    }else{
                                        // The controls reset are those of the page being read,
                                        // which need not be the page this listener came with.
                                        View readPage = viewPager.findViewWithTag(currentPage);
                                        LinearLayout listenButton = readPage.findViewById(R.id.listen_button);
                                        LinearLayout listenButtonOn = readPage.findViewById(R.id.listen_button_on);
                                        CardView ttsControlView = readPage.findViewById(R.id.ttsControlView);
                                        try{
                                            if(tts != null && tts.isSpeaking()){
                                                tts.stop();
                                            }
                                            listenButton.setVisibility(View.VISIBLE);
                                            listenButtonOn.setVisibility(View.INVISIBLE);

                                            Animation animationLeft = AnimationUtils.loadAnimation(getContext(),
                                                    R.anim.slide_in_left);
                                            listenButton.startAnimation(animationLeft);


                                            Log.d("articleTtsPos","1 bottom: ");
                                        }catch (Exception e){
                                            Log.d("articleTtsPos","error one: "+e.getMessage());
                                            e.printStackTrace();
                                        }

                                        try{
                                            Animation animationLeft = AnimationUtils.loadAnimation(getContext(),
                                                    R.anim.push_down_out);
                                            ttsControlView.startAnimation(animationLeft);
                                            ttsControlView.setVisibility(View.GONE);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        // Back to 0, so the next listen tap starts again from the
                                        // first paragraph.
                                        ttsSentenceIndex = 0;
                                    }
                                }catch (Exception e){
                                    Log.d("articleTtsPos","main error: "+e.getMessage());
                                    e.printStackTrace();
                                }
                                Log.d("articleTtsPos","tts ended");

                            }

                            @Override
                            public void onError(String utteranceId) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The placeholder drawable is shown while Glide loads the main image and stays
                    // if the load fails.
                    Glide.with(context).load((articles.get(position).getImage())).placeholder(ResourcesCompat.getDrawable(getResources(), nature.sounds.video.relax.R.drawable.tile_default_diet,null)).into(mainImage);


                    skipPrevious.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // ttsSentenceIndex is one past the paragraph being read, so
                                // subtracting 2 moves to the paragraph before it. Example: reading
                                // paragraph 3 means the index is 4; it becomes 2, paragraph 2 is
                                // spoken, and the index ends at 3.
                                if (ttsSentenceIndex > 1) {
                                    ttsSentenceIndex = ttsSentenceIndex - 2;
                                    if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {

                                        speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                        // The button shows the pause icon while reading is in
                                        // progress.
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), nature.sounds.video.relax.R.drawable.ic_baseline_pause_24,null)).placeholder(ResourcesCompat.getDrawable(getResources(),
                                                nature.sounds.video.relax.R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                    }
                                } else if (ttsSentenceIndex == 1) {
                                    ttsSentenceIndex = 0;
                                    if (tts != null && articles.get(position).getDescription().size() > 0) {
                                        speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), nature.sounds.video.relax.R.drawable.ic_baseline_pause_24,null)).placeholder(ResourcesCompat.getDrawable(getResources(),
                                                nature.sounds.video.relax.R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });

                    // Stopping keeps ttsSentenceIndex. A later listen tap goes on with the
                    // paragraph after the one that was cut off: stopped during paragraph 2 means
                    // the index is 3, so paragraph 3 is read next.
                    stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                if(tts != null && tts.isSpeaking()){
                                    tts.stop();
                                }
                                listenButton.setVisibility(View.VISIBLE);
                                listenButtonOn.setVisibility(View.INVISIBLE);

                                Animation animationLeft = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.slide_in_left);
                                listenButton.startAnimation(animationLeft);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                ttsControlView.setVisibility(View.GONE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    // Speaks the paragraph at the index, which is the one after the current
                    // paragraph. At the last paragraph the check fails and the press does nothing.
                    skipNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {

                                    speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                    Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), nature.sounds.video.relax.R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(),
                                            nature.sounds.video.relax.R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // If this block throws, the page is returned without its title, paragraphs or
                    // remaining buttons.
                    return itemView;
                }

                try {
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                if (tts != null) {

                                    // Stopping does not move the index, so pressing again resumes
                                    // reading.
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), nature.sounds.video.relax.R.drawable.ic_baseline_play_arrow_black, null)).placeholder(ResourcesCompat.getDrawable(getResources(),
                                                nature.sounds.video.relax.R.drawable.ic_baseline_play_arrow_black, null)).into(playAndPause);
                                    } else {

                                        Glide.with(context).load(ResourcesCompat.getDrawable(getResources(), nature.sounds.video.relax.R.drawable.ic_baseline_pause_24, null)).placeholder(ResourcesCompat.getDrawable(getResources(),
                                                nature.sounds.video.relax.R.drawable.ic_baseline_pause_24, null)).into(playAndPause);
                                        // Resume from the paragraph that was being read
                                        if (ttsSentenceIndex > 0) {
                                            ttsSentenceIndex = ttsSentenceIndex - 1;
                                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                            }
                                        } else if (ttsSentenceIndex == 0) {
                                            if (tts != null && ttsSentenceIndex < articles.get(position).getDescription().size()) {
                                                speak(articles.get(position).getDescription().get(ttsSentenceIndex++));
                                            }
                                        }


                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    listenButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                if (tts != null) {
                                    // Starts at ttsSentenceIndex rather than at 0. After a stop it
                                    // continues with the next paragraph; after a page scroll it
                                    // starts from the beginning.
                                    if (ttsSentenceIndex < articles.get(position).getDescription().size()) {

                                        speak(articles.get(position).getDescription().get(ttsSentenceIndex++));

                                        Animation slideOut = AnimationUtils.loadAnimation(getContext(),
                                                R.anim.slide_out_right);
                                        listenButton.startAnimation(slideOut);
                                        // The button swap waits 470 ms so the slide-out animation
                                        // can play before the button is hidden.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listenButton.setVisibility(View.INVISIBLE);
                                                listenButtonOn.setVisibility(View.VISIBLE);

                                            }
                                        },470);
                                    }
                                }

                                try{
                                    // The completion listener follows this page from now on, even
                                    // if the pager's selection points somewhere else.
                                    currentPage = position;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try{
                                // The control card is shown even when tts is null, and then no
                                // reading has started.
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation animationLeft = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.push_up_in);
                                ttsControlView.startAnimation(animationLeft);

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Works like the stop button, but it plays the push-down animation and hides
                    // the card 470 ms later so the animation can be seen.
                    listenButtonOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null && tts.isSpeaking()) {
                                    tts.stop();
                                }
                                listenButton.setVisibility(View.VISIBLE);
                                listenButtonOn.setVisibility(View.INVISIBLE);

                                Animation animationLeft = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.slide_in_left);
                                listenButton.startAnimation(animationLeft);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try{
                                Animation animationLeft = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.push_down_out);
                                ttsControlView.startAnimation(animationLeft);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                },470);

                            }catch (Resources.NotFoundException e){
                                e.printStackTrace();
                            }


                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                authorText.setText(articles.get(position).getAuthor());

                mainTitle.setText(articles.get(position).getTitle());
                // Adds 0.1 px to the line spacing and keeps the multiplier at 1.
                mainTitle.setLineSpacing(0.1f, 1f);
                // Each page loads new typefaces from assets; the fonts must be present there or
                // the call throws.
                authorText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf"));
                dateText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));

                // Hidden right after its text and font are set.
                authorText.setVisibility(View.GONE);
                final LinearLayout paragraphList = itemView.findViewById(R.id.recyclerView);

                // One paragraph layout is inflated for each description entry. A null description
                // throws here, the outer catch takes over, and the page keeps only its header.
                for(int i=0 ;i<articles.get(position).getDescription().size();i++){

                    final LinearLayout paragraph = (LinearLayout) View.inflate(getContext(),
                            R.layout.para_article_layout, null);


                    try {
                        TextView textView = paragraph.findViewById(R.id.main_title1);
                        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));

                        // The first paragraph starts with an enlarged capital letter
                        if(i == 0) {
                            // Upper-cases the first character and keeps the rest. An empty first
                            // paragraph makes substring throw, and the catch leaves that text view
                            // empty.
                            String text = articles.get(position).getDescription().get(i).substring(0, 1).toUpperCase() + articles.get(position).getDescription().get(i).substring(1);

                            SpannableString dropCap = new SpannableString(text);
                            // The span covers only the first character, which is drawn at 2.5
                            // times the normal size.
                            dropCap.setSpan(new RelativeSizeSpan(2.5f), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(dropCap, TextView.BufferType.SPANNABLE);
                        }else{
                            textView.setText(articles.get(position).getDescription().get(i));
                        }

                        Log.d("articledata", articles.get(position).getDescription().get(i));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        // Paragraph i shows images[i], which is img[i + 1] from the feed.
                        // Paragraphs beyond the images list get no picture, and a null images list
                        // throws and is skipped.
                        if(articles.get(position).getImages().size() > i) {
                            Glide.with(context).load(articles.get(position).getImages().get(i)).placeholder(ResourcesCompat.getDrawable(getResources(), nature.sounds.video.relax.R.drawable.tile_default_diet,null)).into((ImageView) paragraph.findViewById(R.id.main_image1));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    paragraphList.addView(paragraph);
                }


                ScrollView scrollView = itemView.findViewById(R.id.mainscroll);
                BottomNavigationView bottomNavigation = itemView.findViewById(R.id.BottomNavigation);

                // Shows the swipe hint when the reader scrolls to the end of any page.
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Show the swipe hint once the reader reaches the end of the article
                        try {
                            if(scrollView != null){
                                View content = scrollView.getChildAt(0);
                                // Pixels of content still below the visible area. Example: content
                                // bottom 3000, view height 1200, scrollY 1800 gives 0, so the end
                                // has been reached.
                                int belowScreen  = (content.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                                // Zero or less means the end of the article is visible. The
                                // fragment-wide flag keeps the snackbar to a single showing.
                                if(belowScreen <= 0 && !swipeHintShown){
                                    Snackbar.make(bottomNavigation,"Swipe to read more articles",Snackbar.LENGTH_SHORT).show();
                                    swipeHintShown = true;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return itemView;
        }
    }





    /**
     * Creates the shared engine. The language is chosen only in the asynchronous onInit callback,
     * so text spoken before that callback uses the engine's default language.
     */
    public void initTextToSpeech(){
        try {


            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    try {


                        if (status == TextToSpeech.SUCCESS) {
                            int languageResult;
                            try {
                                // The "en" setting uses the device locale; any other setting
                                // becomes a Locale built from that language code in lower case.
                                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                                    languageResult = tts.setLanguage(Locale.getDefault());
                                } else {
                                    languageResult = tts.setLanguage(new Locale(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 0 matches neither LANG_MISSING_DATA nor LANG_NOT_SUPPORTED, so
                                // an exception here still leads to the success message being
                                // logged.
                                languageResult = 0;
                            }

                            String res = "Initilization Success!";
                            try {
                                // The result is only logged. Speaking goes ahead whether or not
                                // the language is supported.
                                if (languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    res = "This Language is not supported";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Log.e("TTS", res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            String res = "Initilization Failed!";


                            try {
                                Log.e("TTS", res);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e ){
            try{
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }

    }

}
