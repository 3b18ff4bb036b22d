/*
 * Posts one of three video list requests and sorts the JSON answer into SplashActivity's static
 * lists. Each public loader builds a map from a field value to the list that value fills, then
 * hands the map and the field name to load. load shows the progress dialog, enqueues the call and,
 * on an answer, clears every mapped list before refilling it from the "data" array. On success it
 * sets the AppController flag for that kind, closes the dialog and calls DataLoaded. A parse error
 * or a failed call closes the dialog and shows the no-internet dialog, without calling back.
 */
package milalia.aur.android.Class;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Adapter.VideoDetails;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the full-screen, category and language video lists into SplashActivity's lists behind a
 * progress dialog, sets the matching AppController flag and tells the caller through DataLoaded.
 * A failed request shows the no-internet dialog.
 */
public class ApiService {

    /**
     * Called once per successful load, after the lists are refilled and the flag is set. It is not
     * called when the request or the parsing fails.
     */
    public interface ServiceDataLoaded {
        void DataLoaded();
    }

    private Activity activity;
    private ServiceDataLoaded serviceDataLoaded;

    /**
     * activity anchors both the progress dialog and the no-internet dialog. serviceDataLoaded
     * receives every success of every load started through this object.
     */
    public ApiService(Activity activity, ServiceDataLoaded serviceDataLoaded) {
        this.activity = activity;
        this.serviceDataLoaded = serviceDataLoaded;
    }

    public void loadFullScreenVideos() {
        Map<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        // A null key marks the single list that takes every video, because load looks up null for
        // each item when its key argument is null. HashMap accepts a null key.
        lists.put(null, SplashActivity.listFullScreen);
        load(SplashActivity.apiInterface.postFullScreenVideoApi(SplashActivity.fullScreenVideoAPI, "Full_Screen_Video_Status", "string"), null, lists);
    }

    public void loadCategoryWiseVideos() {
        Map<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        lists.put("Cute", SplashActivity.catCute);
        lists.put("Trending", SplashActivity.catTrending);
        lists.put("Funny", SplashActivity.catFunny);
        lists.put("Love", SplashActivity.catLove);
        lists.put("Heart Broken", SplashActivity.catHeartBroken);
        lists.put("Romantic", SplashActivity.catRomantic);
        lists.put("Emotional", SplashActivity.catEmotional);
        lists.put("Sad", SplashActivity.catSad);
        lists.put("Wedding", SplashActivity.catWedding);
        lists.put("Birthday", SplashActivity.catBirthday);
        lists.put("Gujarati", SplashActivity.catGujarati);
        lists.put("Hindi", SplashActivity.catHindi);
        // Items are routed by their "category" field. An item whose value matches none of these
        // twelve names finds no list and is dropped.
        load(SplashActivity.apiInterface.postCategoryVideoApi(SplashActivity.categoryVideoAPI, "Category_Wise_Video_Status", "string"), "category", lists);
    }

    public void loadLanguageWiseVideos() {
        Map<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        lists.put("Hindi", SplashActivity.langHindi);
        lists.put("English", SplashActivity.langEnglish);
        lists.put("Gujarati", SplashActivity.langGujarati);
        lists.put("Marathi", SplashActivity.langMarathi);
        lists.put("Telugu", SplashActivity.langTelugu);
        lists.put("Tamil", SplashActivity.langTamil);
        lists.put("Bengali", SplashActivity.langBengali);
        lists.put("Kanada", SplashActivity.langKanada);
        lists.put("Malayalam", SplashActivity.langMalayalam);
        lists.put("Kashmiri", SplashActivity.langKashmiri);
        lists.put("Sindhi", SplashActivity.langSindhi);
        lists.put("Punjabi", SplashActivity.langPunjabi);
        lists.put("Urdu", SplashActivity.langUrdu);
        // Items are routed by their "language" field. The "Hindi" and "Gujarati" lists here are
        // separate from the category lists with the same names.
        load(SplashActivity.apiInterface.postLanguageVideoApi(SplashActivity.languageVideoAPI, "Language_Wise_Video_Status", "string"), "language", lists);
    }

    /**
     * Each video goes to the list named by its value under key (the one list under null when key
     * is null). The lists are refilled, not appended to, so a second load does not repeat them.
     */
    private void load(Call<ResponseBody> call, final String key, final Map<String, ArrayList<VideoDetails>> lists) {
        // Shown before the call is enqueued, so it covers the whole request. Every path through
        // the callback below closes it again.
        Methods.progressDialogShow(activity);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, which Retrofit gives for an error status, throws here and lands
                    // in the catch, as does a body with no "data" array. The lists are untouched
                    // until this parse succeeds.
                    JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
                    // Clearing first makes a reload replace the old contents. A list with no
                    // matching items in the answer ends up empty.
                    for (ArrayList<VideoDetails> list : lists.values()) {
                        list.clear();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        // Example: with key "category", an item whose category is "Funny" gets
                        // catFunny. With a null key, every item gets listFullScreen.
                        ArrayList<VideoDetails> list = lists.get(key == null ? null : c.optString(key));
                        if (list == null) {
                            continue;
                        }
                        VideoDetails obj = new VideoDetails();
                        obj.setVideoId(c.optString("id"));
                        obj.setVideoUrl(c.optString("videourl"));
                        obj.setThumbUrl(c.optString("thumburl"));
                        obj.setVideoSize(c.optString("videosize"));
                        list.add(obj);
                    }
                    // The key picks the flag: null means the full-screen load, "category" the
                    // category load, and any other key the language load.
                    if (key == null) {
                        AppController.isFullScreenApiLoaded = true;
                    } else if (key.equals("category")) {
                        AppController.isCategoryApiLoaded = true;
                    } else {
                        AppController.isLanguageApiLoaded = true;
                    }
                    Methods.progressDialogClose();
                    serviceDataLoaded.DataLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.progressDialogClose();
                    Methods.dialogNoInternet(activity);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure takes the same path as a parse error: no flag is set and
                // DataLoaded is not called.
                Methods.progressDialogClose();
                Methods.dialogNoInternet(activity);
            }
        });
    }
}
