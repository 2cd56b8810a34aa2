package api;

import com.ixnonor.crafts.fragment.newTracking.model.Base;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The stories of a plan (dietData: its package_name or its JSON), in a language. */
public interface StoriesService {
    @GET("app-console/get-learn-series-api.php")
    Call<Base> getStories(@Query("dietData") String dietData, @Query("type") String type,
                          @Query("appname") String app, @Query("language") String language,
                          @Query("versionCode") String version);
}
