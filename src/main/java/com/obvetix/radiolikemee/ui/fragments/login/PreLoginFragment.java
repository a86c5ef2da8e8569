/*
 * Shows one of four pre-login screens, each a headline, copy text and optional background image,
 * with close, login and register buttons. The content lives in static fields shared by every
 * instance. fetchPreLoginContent downloads JSON from apiUrl on a background task and parses it on
 * the main thread into the copy and headline fields. It then starts one image task per non-empty
 * image URL, and each task stores its decoded bitmap in its own static field. onCreateView reads
 * these fields once, chosen by contentState, so a screen shows fetched content only if the fetch
 * and setContentState came before the view was created.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.ui.fragments.BaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.radio90s90s.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Broadcaster;
import analytics.FeedbackTracker;

import util.Validator;

public class PreLoginFragment extends BaseFragment {
    public static final String TAG = PreLoginFragment.class.getSimpleName();

    private com.facebook.CallbackManager callbackManager;

    @BindView(R.id.prelogin_close_button) protected Button closeButton;
    @BindView(R.id.prelogin_login_button) protected Button loginButton;
    @BindView(R.id.prelogin_register_button) protected Button registerButton;
    @BindView(R.id.prelogin_description) protected CustomTextView descriptionTV;
    @BindView(R.id.prelogin_title) protected CustomTextView titleTV;
    @BindView(R.id.prelogin_image) protected ImageView backgroundImage;

    private View rootView;
    private Unbinder unbinder;

    /**
     * Endpoint read by fetchPreLoginContent and cleared when parsing fails; a fetch with the empty
     * value throws MalformedURLException inside doInBackground and produces no content.
     */
    public static String apiUrl = "";

    /**
     * Set to true only after a complete parse while the fetch task's context is still alive; it
     * does not wait for the image downloads, and nothing in this class sets it back to false.
     */
    public static Boolean contentLoaded = false;

    /**
     * Copy and headline strings per screen, filled by FetchContentTask.onPostExecute; they stay
     * empty until then, so a view created earlier shows blank text.
     */
    public static String favoritesCopy = "";
    public static String generalCopy = "";
    public static String loginContentCopy = "";

    public static String messengerCopy = "";

    public static String favoritesHeadline = "";
    public static String generalHeadline = "";
    public static String loginContentHeadline = "";

    public static String messengerHeadline = "";

    /**
     * Background bitmaps per screen, written from the image tasks' background threads; null until
     * a download finishes, after a failed download, or when decoding yields null.
     */
    public static Bitmap favoritesImage = null;
    public static Bitmap generalImage = null;
    public static Bitmap loginContentImage = null;

    public static Bitmap messengerImage = null;


    /**
     * Selects the screen: 0 general, 1 favorites, 2 login content, 3 messenger; any other value
     * leaves the views as inflated, and the default is 0.
     */
    private int contentState;

    public static BaseFragment newInstance() {
        return new PreLoginFragment();
    }

    /**
     * Records that the pre-login screen was shown, but skips tracking when the fragment has no
     * activity yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FeedbackTracker.trackPreLoginShown(requireActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only when a callback manager is set; while it is null they are
        // ignored here.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binding must come before applyContentForState because that method writes to the bound views;
     * content is applied only here, so later changes to the static fields or contentState need a
     * newly created view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Broadcaster.dispatchSync();
        rootView = inflater.inflate(R.layout.fragment_prelogin, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        applyContentForState();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners; unbinding twice throws, so this relies
        // on exactly one bind per view creation.
        unbinder.unbind();
    }

    @OnClick(R.id.prelogin_close_button)
    void onCloseClick() {
        // Finishes the whole host activity, not just this fragment; getActivity() must be non-null
        // when the click arrives.
        getActivity().finish();
    }

    /**
     * The click is always tracked, but navigation happens only when a login flow view model is
     * available.
     */
    @OnClick(R.id.prelogin_login_button)
    void onLoginClick() {
        FeedbackTracker.trackLoginClick(getActivity());
        if (this.loginFlowViewModel != null) {
            this.loginFlowViewModel.showLogin();
        }
    }

    /**
     * Same pattern as login: tracking always runs, and registration is shown only with a view
     * model.
     */
    @OnClick(R.id.prelogin_register_button)
    void onRegisterClick() {
        FeedbackTracker.trackRegisterClick(getActivity());
        if (this.loginFlowViewModel != null) {
            this.loginFlowViewModel.showRegistration();
        }
    }

    /**
     * Takes effect only if called before onCreateView, since the state is read once there.
     */
    public void setContentState(int contentState) {
        this.contentState = contentState;
    }

    /**
     * Each case sets both texts unconditionally but replaces the image only when its bitmap
     * exists, so a missing download keeps the layout's default image; for example, state 2 shows
     * loginContentHeadline, loginContentCopy and loginContentImage.
     */
    private void applyContentForState() {
        switch (this.contentState) {
            case 0:
                this.descriptionTV.setText(generalCopy);
                this.titleTV.setText(generalHeadline);
                if (generalImage != null) {
                    this.backgroundImage.setImageBitmap(generalImage);
                }
                break;
            case 1:
                this.descriptionTV.setText(favoritesCopy);
                this.titleTV.setText(favoritesHeadline);
                if (favoritesImage != null) {
                    this.backgroundImage.setImageBitmap(favoritesImage);
                }
                break;
            case 2:
                this.descriptionTV.setText(loginContentCopy);
                this.titleTV.setText(loginContentHeadline);
                if (loginContentImage != null) {
                    this.backgroundImage.setImageBitmap(loginContentImage);
                }
                break;
            case 3:
                this.descriptionTV.setText(messengerCopy);
                this.titleTV.setText(messengerHeadline);
                if (messengerImage != null) {
                    this.backgroundImage.setImageBitmap(messengerImage);
                }
                break;
        }
    }

    /**
     * Uses whatever apiUrl holds at call time; AsyncTask.execute must be called from the main
     * thread.
     */
    public static void fetchPreLoginContent(Context context) {
        new PreLoginFragment.FetchContentTask(context).execute(new String[] { PreLoginFragment.apiUrl });
    }
    /**
     * Fetches the content document in the background, then parses it in onPostExecute on the main
     * thread, where it writes the static fields and starts the image tasks.
     */
    private static class FetchContentTask extends AsyncTask<String, String, String> {
        /**
         * Weak so a pending request does not keep the context alive; if it is cleared before
         * parsing ends, the texts are still updated but no images are requested and contentLoaded
         * stays false.
         */
        private final WeakReference<Context> contextRef;
        FetchContentTask(Context context) {
            this.contextRef = new WeakReference(context);
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Returns the whole response body, or null on a URL or I/O error, which makes
         * onPostExecute fall into its catch.
         */
        protected String doInBackground(String... params) {
            String endpointUrl = params[0];
            BufferedReader reader = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(endpointUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets a newline appended back.
                    buffer.append(line + "\n");
                }

                return buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after the return above as well as after an exception, releasing the
                // connection and the reader in both cases.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Download complete. Let us update UI
            try {
                // A null or malformed result, or any missing key, throws here or below and skips
                // to the catch; fields assigned before the failure keep their new values.
                JSONObject response = new JSONObject(result);
                JSONObject data = response.getJSONObject("data");
                JSONObject attributes = data.getJSONObject("attributes");

                favoritesCopy = attributes.getString("copy_text_favorites");
                generalCopy = attributes.getString("copy_text_general");
                loginContentCopy = attributes.getString("copy_text_login_content");
                messengerCopy = attributes.getString("copy_text_messenger");

                favoritesHeadline = attributes.getString("favorites_headline");
                generalHeadline = attributes.getString("headline_general");
                loginContentHeadline = attributes.getString("headline_login_content");
                messengerHeadline = attributes.getString("headline_messenger");


                //Relationships
                JSONObject relationships = data.getJSONObject("relationships");
                // Each relationship's data id names a media--image entry in included, not the file
                // that holds the picture.
                JSONObject favoritesImage = relationships.getJSONObject("image_favorites").getJSONObject("data");
                JSONObject generalImage = relationships.getJSONObject("image_general").getJSONObject("data");
                JSONObject loginContentImage = relationships.getJSONObject("image_login_content").getJSONObject("data");
                JSONObject messengerImage = relationships.getJSONObject("image_messenger").getJSONObject("data");

                String favoritesImageId = favoritesImage.getString("id");
                String generalImageId = generalImage.getString("id");
                String loginContentImageId = loginContentImage.getString("id");
                String messengerImageId = messengerImage.getString("id");


                // Get Thumbnails
                JSONArray included = response.getJSONArray("included");
                // First pass: a media--image entry whose id matches replaces that image id with
                // its thumbnail's file id. Example: image_general data id m1 matches media--image
                // m1 whose thumbnail data id is f1, so generalImageId becomes f1.
                for (int i = 0; i < included.length(); i++) {
                    JSONObject item = included.getJSONObject(i);
                    if(item.getString("type").equals("media--image")) {
                        if(item.getString("id").equals(favoritesImageId)) {
                            JSONObject file = item.getJSONObject("relationships").getJSONObject("thumbnail").getJSONObject("data");
                            favoritesImageId = file.getString("id");
                        }

                        if(item.getString("id").equals(generalImageId)) {
                            JSONObject file = item.getJSONObject("relationships").getJSONObject("thumbnail").getJSONObject("data");
                            generalImageId = file.getString("id");
                        }

                        if(item.getString("id").equals(loginContentImageId)) {
                            JSONObject file = item.getJSONObject("relationships").getJSONObject("thumbnail").getJSONObject("data");
                            loginContentImageId = file.getString("id");
                        }

                        if(item.getString("id").equals(messengerImageId)) {
                            JSONObject file = item.getJSONObject("relationships").getJSONObject("thumbnail").getJSONObject("data");
                            messengerImageId = file.getString("id");
                        }
                    }
                }

                // Second pass below takes attributes.url from the file--file entry whose id equals
                // the id found above, so file--file f1 gives generalUrl; a URL left empty means no
                // match and skips that screen's download.
                String favoritesUrl = "";
                String generalUrl = "";
                String loginContentUrl = "";
                String messengerUrl = "";

                //Get Links for images
                for (int i = 0; i < included.length(); i++) {
                    JSONObject item = included.getJSONObject(i);
                    if(item.getString("type").equals("file--file")) {

                        if(item.getString("id").equals(favoritesImageId)) {
                            favoritesUrl = item.getJSONObject("attributes").getString("url");
                        }
                        if(item.getString("id").equals(generalImageId)) {
                            generalUrl  = item.getJSONObject("attributes").getString("url");
                        }
                        if(item.getString("id").equals(loginContentImageId)) {
                            loginContentUrl = item.getJSONObject("attributes").getString("url");
                        }
                        if(item.getString("id").equals(messengerImageId)) {
                            messengerUrl = item.getJSONObject("attributes").getString("url");
                        }
                    }
                }

                // Each URL goes through Validator.validateUrl with the live context before its
                // task starts; the four image tasks run independently and may finish in any order.
                if(this.contextRef.get() != null) {
                    if (favoritesUrl.length() > 0) {
                        FavoritesImageTask asyncTask = new PreLoginFragment.FavoritesImageTask();
                        asyncTask.execute(new String[]{Validator.validateUrl(this.contextRef.get(), favoritesUrl)});
                    }
                    if (generalUrl.length() > 0) {
                        GeneralImageTask asyncTask = new PreLoginFragment.GeneralImageTask();
                        asyncTask.execute(new String[]{Validator.validateUrl(this.contextRef.get(), generalUrl)});
                    }
                    if( loginContentUrl.length() > 0 ) {
                        LoginContentImageTask asyncTask = new PreLoginFragment.LoginContentImageTask();
                        asyncTask.execute(new String[]{Validator.validateUrl(this.contextRef.get(), loginContentUrl)});
                    }
                    if( messengerUrl.length() > 0 ) {
                        MessengerImageTask asyncTask = new PreLoginFragment.MessengerImageTask();
                        asyncTask.execute(new String[]{Validator.validateUrl(this.contextRef.get(), messengerUrl)});
                    }
                    // Marks content as loaded before any image has arrived.
                    contentLoaded = true;
                }
            } catch (Exception e) {
                // Clearing apiUrl makes later fetches fail until it is set again.
                PreLoginFragment.apiUrl = "";
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads into loginContentImage whatever the contentState; the bitmap is stored, but the
     * current view is not refreshed.
     */
    public void downloadImage(String url) {
        LoginContentImageTask asyncTask = new PreLoginFragment.LoginContentImageTask();
        asyncTask.execute(new String[]{url});
    }
    /**
     * These setters write shared static fields, so they affect every instance and show only in
     * views created afterwards.
     */
    public void setLoginContentCopy(String text) {
        loginContentCopy = text;
    }

    public void setLoginContentHeadline(String text) {
        loginContentHeadline = text;
    }

    /**
     * Downloads and decodes one bitmap into loginContentImage on a background thread;
     * onPostExecute ignores the 'success' or 'fail' result.
     */
    private static class LoginContentImageTask extends AsyncTask<String, String, String> {

        public LoginContentImageTask() {
        }

        protected String doInBackground(String... src) {
            String val = "";

            try {
                String urldisplay = src[0];
                URL aURL = new URL(urldisplay);

                //Create a new image bitmap and attach a brand new InputStream to it, closed once read
                Bitmap bitmap;
                // try-with-resources closes the stream even if decoding throws; decodeStream
                // returns null for data it cannot decode, and that null is stored as if it were a
                // success.
                try (InputStream stream = aURL.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }

                loginContentImage = bitmap;
                val = "success";
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download clears any earlier bitmap for this screen.
                loginContentImage = null;
                val = "fail";
            }

            return val;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Same steps as LoginContentImageTask, writing favoritesImage instead.
     */
    private static class FavoritesImageTask extends AsyncTask<String, String, String> {

        public FavoritesImageTask() {
        }

        protected String doInBackground(String... src) {
            String val = "";
            try {
                String urldisplay = src[0];
                URL aURL = new URL(urldisplay);

                //Create a new image bitmap and attach a brand new InputStream to it, closed once read
                Bitmap bitmap;
                try (InputStream stream = aURL.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }

                favoritesImage = bitmap;
                val = "success";
            } catch (Exception e) {
                e.printStackTrace();
                favoritesImage = null;
                val = "fail";

            }
            return val;
        }

        protected void onPostExecute(String result) {

        }
    }

    /**
     * Same steps as LoginContentImageTask, writing messengerImage instead.
     */
    private static class MessengerImageTask extends AsyncTask<String, String, String> {

        public MessengerImageTask() {

        }

        protected String doInBackground(String... src) {
            String val = "";
            try {
                String urldisplay = src[0];
                URL aURL = new URL(urldisplay);

                //Create a new image bitmap and attach a brand new InputStream to it, closed once read
                Bitmap bitmap;
                try (InputStream stream = aURL.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }

                messengerImage = bitmap;
                val = "success";
            } catch (Exception e) {
                e.printStackTrace();
                messengerImage = null;
                val = "fail";
            }
            return val;
        }

        protected void onPostExecute(String result) {

        }
    }

    /**
     * Same steps as LoginContentImageTask, writing generalImage instead.
     */
    private static class GeneralImageTask extends AsyncTask<String, String, String> {

        public GeneralImageTask() {

        }

        protected String doInBackground(String... src) {
            String val = "";
            try {
                String urldisplay = src[0];
                URL aURL = new URL(urldisplay);

                //Create a new image bitmap and attach a brand new InputStream to it, closed once read
                Bitmap bitmap;
                try (InputStream stream = aURL.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }

                generalImage = bitmap;
                val = "success";
            } catch (Exception e) {
                e.printStackTrace();
                generalImage = null;
                val = "fail";

            }

            return val;
        }

        protected void onPostExecute(String result) {

        }
    }

}
